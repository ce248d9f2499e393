/*
 * Hides the alert by setting the shared shown flag to false; repeat calls change nothing.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function0

internal class CloseAlertAction(
    private val alertIsShown: MutableState<Boolean>
) : Function0<Unit> {
  override fun invoke() {
    alertIsShown.value = false
  }
}
