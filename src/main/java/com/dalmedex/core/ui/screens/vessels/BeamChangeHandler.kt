/*
 * Filters beam field edits: empty text or text that parses as a Double, like "12.5", is stored,
 * while "12a" is dropped.
 */
package com.dalmedex.core.ui.screens.vessels

import androidx.compose.runtime.MutableState

class BeamChangeHandler(
    private val beamState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        if (it == "" || it.toDoubleOrNull() != null) {
            beamState.value = it
        }
    }
}
