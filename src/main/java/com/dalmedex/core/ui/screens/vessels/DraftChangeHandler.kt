/*
 * Filters draft field edits: empty text or text that parses as a Double, like "3.2", is stored,
 * while "3x" is dropped.
 */
package com.dalmedex.core.ui.screens.vessels

import androidx.compose.runtime.MutableState

class DraftChangeHandler(
    private val draftState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        if (it == "" || it.toDoubleOrNull() != null) {
            draftState.value = it
        }
    }
}
