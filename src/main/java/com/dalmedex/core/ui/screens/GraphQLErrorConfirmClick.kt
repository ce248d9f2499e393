/*
 * Shared handler object whose invoke does nothing and touches no state.
 */
package com.dalmedex.core.ui.screens

import kotlin.jvm.functions.Function0

internal object GraphQLErrorConfirmClick : Function0<Unit> {
  override fun invoke() {
  }
}
