/*
 * Binds one plate search result to a handler that makes it the selected item in shared state,
 * replacing any earlier selection; repeat calls keep it selected.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.queries.SearchPlateQuery
import kotlin.jvm.functions.Function0

internal class SelectPlateItemAction(
    private val plateItem: SearchPlateQuery.SearchPlate,
    private val selectedItem: MutableState<SearchPlateQuery.SearchPlate?>
) : Function0<Unit> {
  override fun invoke() {
    selectedItem.value = plateItem
  }
}
