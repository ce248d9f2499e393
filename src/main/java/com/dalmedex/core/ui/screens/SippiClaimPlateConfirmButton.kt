/*
 * Draws the alert dialog's confirm button from caller-held state.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Alert Dialog Buttons
@Composable
internal fun SippiClaimPlateConfirmButton(alertOnConfirmClick: MutableState<() -> Unit>, alertConfirmButtonText: MutableState<String>) {
    // Reading .value here recomposes the button whenever the caller swaps in a new handler.
    TextButton(
        onClick = alertOnConfirmClick.value
    ) {
        Text(text = alertConfirmButtonText.value)
    }

}
