/*
 * Picks the confirm button's content from the view model's isLoading flag. When the model is not
 * loading, it shows the text held in alertConfirmButtonTextState, and it takes the button's
 * RowScope so that AnimatedVisibility can be called on that scope.
 */
package com.dalmedex.core.ui.screens.claimPlate

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ClaimPlateConfirmButtonText(
    private val viewModel: ClaimPlateViewModel,
    private val alertConfirmButtonTextState: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        if (viewModel.isLoading) {
            // Progress shown in place of the label while a request runs
            scope.AnimatedVisibility(visible = true) {
                CircularProgressIndicator()
            }
        } else {
            Text(
                text = alertConfirmButtonTextState.value,
            )
        }
    }
}
