/*
 * A composable function object that draws a TextButton from the shared alert state; clicking it
 * runs the state's alertOnDismissClick, and its label comes from DismissButtonLabel.
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AlertDismissButton(private val alertObject: MutableState<AlertObject>) :
    @Composable
    () -> Unit {

    @Composable
    override fun invoke() = TextButton(
        onClick = alertObject.value.alertOnDismissClick,
        content = { DismissButtonLabel(alertObject) }
    )
}
