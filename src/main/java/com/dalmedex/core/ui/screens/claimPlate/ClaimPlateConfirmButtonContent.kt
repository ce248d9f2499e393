/*
 * Renders the alert's confirm TextButton, which runs whatever lambda alertOnConfirmClickState
 * holds when tapped. The button stays disabled while the view model reports loading, and
 * ClaimPlateConfirmButtonText draws its content.
 */
package com.dalmedex.core.ui.screens.claimPlate

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ClaimPlateConfirmButtonContent(
    private val viewModel: ClaimPlateViewModel,
    private val alertOnConfirmClickState: MutableState<() -> Unit>,
    private val alertConfirmButtonTextState: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = alertOnConfirmClickState.value,
            enabled = !viewModel.isLoading,
        ) {
            ClaimPlateConfirmButtonText(viewModel, alertConfirmButtonTextState)(this)
        }
    }
}
