/*
 * Setters that write a value into a Compose MutableState, so composables reading that state
 * recompose when it changes; they cover free text, a plate number, and entry and exit plate search
 * results, plus a helper that rethrows a throwable.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.queries.SearchExitPlateQuery
import com.dalmedex.core.graphql.queries.SearchPlateQuery

fun setText(state: MutableState<String>, s: String) {
    state.value = s
}

fun setPlateNumber(state: MutableState<String>, s: String) {
    state.value = s
}

fun setSearchPlate(state: MutableState<SearchPlateQuery.SearchPlate?>, plate: SearchPlateQuery.SearchPlate?) {
    state.value = plate
}

private fun setSearchPlates(state: MutableState<List<SearchPlateQuery.SearchPlate>>, list: List<SearchPlateQuery.SearchPlate>) {
    state.value = list
}

fun setExitSearchPlate(state: MutableState<SearchExitPlateQuery.SearchExitPlate?>, plate: SearchExitPlateQuery.SearchExitPlate?) {
    state.value = plate
}

private fun setExitSearchPlates(state: MutableState<List<SearchExitPlateQuery.SearchExitPlate>>, list: List<SearchExitPlateQuery.SearchExitPlate>) {
    state.value = list
}

private fun setSearchText(state: MutableState<String>, s: String) {
    state.value = s
}

/**
 * Throws the given throwable as is, so a call never returns normally even though it is declared to
 * return Unit.
 */
private fun rethrow(thrown: Throwable) {
    throw thrown
}
