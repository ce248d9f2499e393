/*
 * Draws a time button's label, choosing the wording by whether a time is set and which action the
 * screen is for. mTime is read here, so setting a time switches the label on recomposition.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function3

internal class TimeButtonLabel(
    private val sippiAction: String,
    private val mTime: MutableState<String>
) : Function3<RowScope, Composer, Int, Unit> {
  override fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
    // Skip recomposition when nothing relevant changed
    if (changed and 0x51 xor 0x10 != 0 || composer.skipping.not()) {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(
            1825006113, changed, -1,
            "com.dalmedex.core.ui.screens.Content.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SippiClaimPlateActivity.kt:937)"
        )
      }
      // Example: an empty mTime with sippiAction "Entry" gives "Select Entry Time". An mTime of
      // "10:30" with any other action, including "entry", gives "Change Exit Time", since the
      // match is exact.
      TextKt.Text_fLXpl1I(
          "${if (mTime.value.isEmpty()) "Select" else "Change"} ${
            if (sippiAction == "Entry") "Entry" else "Exit"
          } Time",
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
