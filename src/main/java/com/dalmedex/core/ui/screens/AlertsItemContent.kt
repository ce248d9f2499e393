/*
 * Lazy-list item that shows the Alerts dialog whenever the shared alert status is not NONE.
 * Reading the status and the total fee during composition makes a change to either recompose this
 * item. Closing uses a remembered ClearAlertClick. Confirming uses a ClaimAllClick over the same
 * previews, scope, loading flag and status, so the outcome of a claim comes back to this alert.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.dalmedex.core.graphql.queries.SearchPlateQuery
import kotlinx.coroutines.CoroutineScope

internal class AlertsItemContent(
    private val alertStatus: MutableState<AlertStatus>,
    private val totalFee: State<String>,
    private val coroutineScope: CoroutineScope,
    private val previewSessions: Array<SearchPlateQuery.SearchPlate>,
    private val isLoading: MutableState<Boolean>,
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // The body runs unless the changed flags under the mask equal 0b0001_0000 while the
        // composer allows skipping. For example, changed = 0b0001_0000 on a skipping pass goes to
        // skipToGroupEnd and keeps the earlier output.
        if ((changed and 0b0101_0001 != 0b0001_0000) || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1672770041,
                    changed,
                    -1,
                    "com.dalmedex.core.ui.screens.Content.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SelectSessionActivity.kt:238)",
                )
            }
            // With status NONE nothing is emitted, and the item stays empty.
            if (alertStatus.value != AlertStatus.NONE) {
                val status = alertStatus.value
                val totalFeeValue = totalFee.value
                // The replace group sits inside this branch, so its remembered callback is dropped
                // when the alert closes and is created anew the next time one opens.
                composer.startReplaceGroup(752816322)
                val state = alertStatus
                // Remember the close callback across recompositions
                val value = composer.rememberedValue()
                val function = if (value == Composer.Empty) {
                    val newValue = ClearAlertClick(state)
                    composer.updateRememberedValue(newValue)
                    newValue
                } else {
                    value
                }
                composer.endReplaceGroup()
                Alerts(
                    status,
                    totalFeeValue,
                    function as () -> Unit,
                    ClaimAllClick(
                        coroutineScope,
                        previewSessions,
                        isLoading,
                        alertStatus,
                    ),
                    composer,
                    384,
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
