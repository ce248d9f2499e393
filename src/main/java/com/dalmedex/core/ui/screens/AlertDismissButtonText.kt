/*
 * Draws the dismiss button's label inside the row that AlertDismissButton's TextButton provides.
 * It reads the string from state shared with that button, so a new value is shown on
 * recomposition.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function3

internal class AlertDismissButtonText(
    private val alertDismissButtonText: MutableState<String>
) : Function3<RowScope, Composer, Int, Unit> {
  override fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
    // Skip recomposition when nothing relevant changed
    if (changed and 0x51 xor 0x10 != 0 || composer.skipping.not()) {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(
            -956364140, changed, -1,
            "com.dalmedex.core.ui.screens.Content.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SippiClaimPlateActivity.kt:968)"
        )
      }
      TextKt.Text_fLXpl1I(
          alertDismissButtonText.value,
          null,
          0, 0, null, null, null, 0, null, null, 0, 0, false, 0, null,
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
