/*
 * Draws an alert's body text from a MutableState<String>. The value is read inside this body, so
 * assigning a new string to that state redraws the text on recomposition, and an empty string is
 * passed to Text as it is.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function2

internal class AlertTextText(
    private val alertText: MutableState<String>
) : Function2<Composer, Int, Unit> {
  override fun invoke(composer: Composer, changed: Int) {
    // Skip recomposition when nothing relevant changed
    if (changed and 0xb xor 0x2 != 0 || composer.skipping.not()) {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(
            -1373675314, changed, -1,
            "com.dalmedex.core.ui.screens.Content.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SippiClaimPlateActivity.kt:959)"
        )
      }
      TextKt.Text_fLXpl1I(
          alertText.value,
          null, 0, 0, null, null, null, 0, null, null, 0, 0, false, 0, null,
          null, composer, 0, 0, 0xfffe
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
