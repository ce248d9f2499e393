/*
 * Shows the confirm button text from the current alert state, so the label follows whichever alert
 * was last shown.
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun RowScope.ConfirmButtonLabel(alertObject: MutableState<AlertObject>) {
  Text(alertObject.value.alertConfirmButtonText)
}
