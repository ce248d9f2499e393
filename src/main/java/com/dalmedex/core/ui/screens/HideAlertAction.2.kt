package com.dalmedex.core.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function0

internal class HideAlertAction(
    private val alertIsShown: MutableState<Boolean>
) : Function0<Unit> {
  /**
   * Hides the alert through hideAlert with the shared flag, not by setting it directly.
   */
  override fun invoke() {
    hideAlert(alertIsShown)
  }
}
