/*
 * A shared no-op click handler: invoking it changes no state and returns.
 */
package com.dalmedex.core.ui.screens

import kotlin.jvm.functions.Function0

internal object AlertOnConfirmClick : Function0<Unit> {
  override fun invoke() {
  }
}
