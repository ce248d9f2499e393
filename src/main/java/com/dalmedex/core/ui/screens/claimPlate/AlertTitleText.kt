/*
 * Composable that shows the string held in a MutableState as Material 3 Text; reading value here
 * subscribes it to changes.
 */
package com.dalmedex.core.ui.screens.claimPlate

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AlertTitleText(private val alertTitle: MutableState<String>) {
    @Composable
    operator fun invoke() {
        Text(text = alertTitle.value)
    }
}
