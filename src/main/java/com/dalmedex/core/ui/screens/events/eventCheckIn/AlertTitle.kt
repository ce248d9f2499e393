/*
 * A composable function object that shows the current alert's title text; it reads the state
 * during composition, so the title is redrawn when the state changes.
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AlertTitle(private val alertObject: MutableState<AlertObject>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(alertObject.value.alertTitle)
    }
}
