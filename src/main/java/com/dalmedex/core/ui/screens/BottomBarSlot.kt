/*
 * Bottom-bar slot that renders BottomBar with the current total fee and a click callback that
 * opens the claim-all confirmation. Reading totalFee here recomposes the slot when the fee
 * changes. The callback is created once and kept in the composer's remembered slot, so BottomBar
 * gets the same instance on every recomposition.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class BottomBarSlot(
    private val totalFee: State<String>,
    private val alertStatus: MutableState<AlertStatus>,
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // The body is skipped only when the changed flags under mask 0b1011 equal 0b0010 and the
        // composer is skipping, for example changed = 0b0010.
        if ((changed and 0b1011 != 0b0010) || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    293218076,
                    changed,
                    -1,
                    "com.dalmedex.core.ui.screens.Content.<anonymous>.<anonymous> (SelectSessionActivity.kt:189)",
                )
            }
            val totalFeeValue = totalFee.value
            composer.startReplaceGroup(-35325222)
            val state = alertStatus
            // Remember the click callback across recompositions
            val value = composer.rememberedValue()
            val function = if (value == Composer.Empty) {
                val newValue = ShowClaimAllConfirmation(state)
                composer.updateRememberedValue(newValue)
                newValue
            } else {
                value
            }
            composer.endReplaceGroup()
            BottomBar(
                totalFeeValue,
                function as () -> Unit,
                composer,
                48,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
