/*
 * Composable that shows the string held in a MutableState as Material 3 Text, recomposing when
 * that value changes.
 */
package com.dalmedex.core.ui.screens.claimPlate

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AlertText(private val alertText: MutableState<String>) {
    @Composable
    operator fun invoke() {
        Text(text = alertText.value)
    }
}
