/*
 * Shows the dismiss button's label as the current text of alertDismissButtonTextState, and
 * recomposes whenever that state changes.
 */
package com.dalmedex.core.ui.screens.claimPlate

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ClaimPlateDismissButtonText(
    private val alertDismissButtonTextState: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(
            text = alertDismissButtonTextState.value,
        )
    }
}
