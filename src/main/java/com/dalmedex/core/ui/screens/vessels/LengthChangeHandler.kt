/*
 * Filters length field edits: empty text or text that parses as a Double, like "45.0", is stored,
 * while "45m" is dropped.
 */
package com.dalmedex.core.ui.screens.vessels

import androidx.compose.runtime.MutableState

class LengthChangeHandler(
    private val lengthState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        if (it == "" || it.toDoubleOrNull() != null) {
            lengthState.value = it
        }
    }
}
