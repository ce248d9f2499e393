package com.dalmedex.core.ui.screens.vessels

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * This class defines a composable content function that displays the label for the confirm button in the alert dialog.
 *
 * @property alertConfirmButtonTextState Mutable state holding the text for the confirm button.
 */
class AlertConfirmButtonLabel(
    val alertConfirmButtonTextState: MutableState<String>,
) {
    /**
     * Composable function to display the label for the confirm button.
     *
     * @param scope Receiver scope of type [RowScope], used to provide the context.
     */
    @Composable
    operator fun invoke(scope: RowScope) {
        // Reading .value during composition ties this Text to the state, so assigning new text
        // recomposes the label.
        Text(
            text = alertConfirmButtonTextState.value
        )
    }
}
