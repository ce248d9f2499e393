/*
 * Callback bound to one plate search result: invoking it makes that item the value of the shared
 * nullable selection state.
 */
package com.dalmedex.core.ui.screens.claimPlate

import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.queries.SearchPlateQuery

internal class SelectPlateAction(
    private val plateItem: SearchPlateQuery.SearchPlate,
    private val selectedItem: MutableState<SearchPlateQuery.SearchPlate?>
) : Function0<Unit> {
    override operator fun invoke() {
        selectedItem.value = plateItem
    }
}
