/*
 * Renders a text button that runs the click handler stored in the current alert state and shows
 * its confirm label.
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ConfirmButton(alertObject: MutableState<AlertObject>) {
  TextButton(
    onClick = alertObject.value.alertOnConfirmClick,
    content = { ConfirmButtonLabel(alertObject) },
  )
}
