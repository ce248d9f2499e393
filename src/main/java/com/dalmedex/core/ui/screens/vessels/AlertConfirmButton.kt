package com.dalmedex.core.ui.screens.vessels

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * This class defines a composable content function that displays the confirm button in the alert dialog.
 *
 * @property alertOnConfirmClickState Mutable state holding the action to perform when the confirm button is clicked.
 * @property alertConfirmButtonTextState Mutable state holding the text for the confirm button.
 */
class AlertConfirmButton(
    val alertOnConfirmClickState: MutableState<() -> Unit>,
    val alertConfirmButtonTextState: MutableState<String>,
) {
    /**
     * Composable function to display the confirm button.
     */
    @Composable
    operator fun invoke() {
        // The handler is read from state at composition; assigning a new lambda recomposes and
        // swaps the click action.
        TextButton(
            onClick = alertOnConfirmClickState.value
        ) {
            // `this` is the RowScope that TextButton gives its content lambda.
            AlertConfirmButtonLabel(
                alertConfirmButtonTextState
            )(this)
        }
    }
}
