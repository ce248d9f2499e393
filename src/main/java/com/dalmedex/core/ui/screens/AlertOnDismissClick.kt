/*
 * A single shared handler whose invoke does nothing and keeps no state.
 */
package com.dalmedex.core.ui.screens

import kotlin.jvm.functions.Function0

internal object AlertOnDismissClick : Function0<Unit> {
  override fun invoke() {
  }
}
