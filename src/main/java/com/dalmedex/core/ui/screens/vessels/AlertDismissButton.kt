package com.dalmedex.core.ui.screens.vessels

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * This class defines a composable content function that displays the dismiss button in the alert dialog.
 *
 * @property alertOnDismissClickState Mutable state holding the action to perform when the dismiss button is clicked.
 * @property alertDismissButtonTextState Mutable state holding the text for the dismiss button.
 */
class AlertDismissButton(
    val alertOnDismissClickState: MutableState<() -> Unit>,
    val alertDismissButtonTextState: MutableState<String>,
) {
    /**
     * Composable function to display the dismiss button.
     */
    @Composable
    operator fun invoke() {
        // The handler is read from state at composition; assigning a new lambda recomposes and
        // swaps the click action.
        TextButton(
            onClick = alertOnDismissClickState.value
        ) {
            // `this` is the RowScope that TextButton gives its content lambda.
            AlertDismissButtonLabel(
                alertDismissButtonTextState
            )(this)
        }
    }
}
