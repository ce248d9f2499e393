/*
 * Filters tonnage field edits: empty text or text that parses as a Double, like "1200", is stored,
 * while "12t" is dropped.
 */
package com.dalmedex.core.ui.screens.vessels

import androidx.compose.runtime.MutableState

class TonChangeHandler(
    private val tonState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        if (it == "" || it.toDoubleOrNull() != null) {
            tonState.value = it
        }
    }
}
