/*
 * Callback bound to one exit-search result: invoking it writes that item into the shared nullable
 * selection state, replacing any earlier choice.
 */
package com.dalmedex.core.ui.screens.claimPlate

import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.queries.SearchExitPlateQuery

internal class SelectExitPlateAction(
    private val plateItem: SearchExitPlateQuery.SearchExitPlate,
    private val selectedExitItem: MutableState<SearchExitPlateQuery.SearchExitPlate?>
) : Function0<Unit> {
    override operator fun invoke() {
        selectedExitItem.value = plateItem
    }
}
