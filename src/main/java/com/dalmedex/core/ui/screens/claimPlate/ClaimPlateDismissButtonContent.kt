/*
 * Renders the alert's dismiss TextButton, which runs the lambda stored in
 * alertOnDismissClickState; unlike the confirm button, it stays enabled while loading, and
 * ClaimPlateDismissButtonText supplies its label.
 */
package com.dalmedex.core.ui.screens.claimPlate

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ClaimPlateDismissButtonContent(
    private val alertOnDismissClickState: MutableState<() -> Unit>,
    private val alertDismissButtonTextState: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = alertOnDismissClickState.value,
        ) {
            ClaimPlateDismissButtonText(alertDismissButtonTextState)(this)
        }
    }
}
