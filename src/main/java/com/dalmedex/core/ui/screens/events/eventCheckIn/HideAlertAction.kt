/*
 * Wraps hiding the alert as a no-argument function object bound to the visibility state.
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

import androidx.compose.runtime.MutableState

internal class HideAlertAction(private val alertIsShown: MutableState<Boolean>) : Function0<Unit> {
  override fun invoke() {
    hideAlert(alertIsShown)
  }
}
