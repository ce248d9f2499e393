/*
 * Draws an alert's dismiss button: a TextButton whose click handler and label are both read from
 * MutableState objects during composition, so replacing either takes effect on the next
 * recomposition. The label comes from AlertDismissButtonText, which gets the same text state
 * rather than its current value.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.material3.ButtonKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaKt
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2

internal class AlertDismissButton(
    private val alertOnDismissClick: MutableState<Function0<Unit>>,
    private val alertDismissButtonText: MutableState<String>
) : Function2<Composer, Int, Unit> {
  override fun invoke(composer: Composer, changed: Int) {
    // Skip recomposition when nothing relevant changed
    if (changed and 0xb xor 0x2 != 0 || composer.skipping.not()) {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(
            603522929, changed, -1,
            "com.dalmedex.core.ui.screens.Content.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SippiClaimPlateActivity.kt:967)"
        )
      }
      ButtonKt.TextButton(
          alertOnDismissClick.value,
          null,
          false, null, null, null, null, null, null,
          ComposableLambdaKt.composableLambda(
              composer, -956364140, true,
              AlertDismissButtonText(
                  alertDismissButtonText
              )
          ),
          composer, 805306368, 510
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
