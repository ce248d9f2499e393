/*
 * Binds one exit-plate search result to a handler that makes it the selected exit item in shared
 * state, replacing any earlier selection; repeat calls keep it selected.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.queries.SearchExitPlateQuery
import kotlin.jvm.functions.Function0

internal class SelectExitPlateItemAction(
    private val plateItem: SearchExitPlateQuery.SearchExitPlate,
    private val selectedExitItem: MutableState<SearchExitPlateQuery.SearchExitPlate?>
) : Function0<Unit> {
  override fun invoke() {
    selectedExitItem.value = plateItem
  }
}
