package com.dalmedex.core.ui.screens.events

import androidx.compose.runtime.MutableState

private class ExpandableRatesCardToggle(
    private val expandedState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Each call flips the current value; Compose then recomposes whatever reads expandedState.
        expandedState.value = !expandedState.value
    }
}
