package com.dalmedex.core.ui.screens.vessels

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * This class defines a composable content function that displays the title text in the alert dialog.
 *
 * @property alertTitleState Mutable state holding the title text.
 */
class AlertTitleText(
    val alertTitleState: MutableState<String>,
) {
    /**
     * Composable function to display the title text.
     */
    @Composable
    operator fun invoke() {
        // Reading .value here makes the title recompose whenever alertTitleState is reassigned.
        Text(text = alertTitleState.value)
    }
}
