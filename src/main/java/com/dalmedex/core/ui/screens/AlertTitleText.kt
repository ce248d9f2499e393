/*
 * Draws an alert's title from its own MutableState<String>. It uses the same skip test, tracing
 * and Text call as AlertTextText, but with a different trace key.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function2

internal class AlertTitleText(
    private val alertTitle: MutableState<String>
) : Function2<Composer, Int, Unit> {
  override fun invoke(composer: Composer, changed: Int) {
    // Skip recomposition when nothing relevant changed
    if (changed and 0xb xor 0x2 != 0 || composer.skipping.not()) {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(
            -714609233, changed, -1,
            "com.dalmedex.core.ui.screens.Content.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SippiClaimPlateActivity.kt:956)"
        )
      }
      TextKt.Text_fLXpl1I(
          alertTitle.value, null, 0, 0, null, null, null, 0, null,
          null, 0, 0, false, 0, null, null, composer, 0, 0, 0xfffe
      )
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd()
      }
    } else {
      composer
          .skipToGroupEnd()
    }
  }
}
