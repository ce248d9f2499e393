/*
 * Lazy-list item for one previewed session: a divider and a SessionCard showing the number plate,
 * the formatted fee, and the entry and exit times. Its tap action is a ClaimPlateClick for this
 * preview. That action shares the screen's scope, launcher, loading flag and alert status, so a
 * claim from any card updates the same alert.
 */
package com.dalmedex.core.ui.screens

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.SearchPlateQuery
import com.dalmedex.core.helpers.Money
import kotlinx.coroutines.CoroutineScope

internal class SessionItemContent(
    private val preview: SearchPlateQuery.SearchPlate,
    private val site: SiteInfo,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val startActivityWithResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val isLoading: MutableState<Boolean>,
    private val alertStatus: MutableState<AlertStatus>,
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // Same skip rule as the other items: only changed = 0b0001_0000 under the mask, with a
        // skipping composer, jumps to skipToGroupEnd.
        if ((changed and 0b0101_0001 != 0b0001_0000) || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    871155184,
                    changed,
                    -1,
                    "com.dalmedex.core.ui.screens.Content.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SelectSessionActivity.kt:208)",
                )
            }
            AppDivider(
                composer,
                0,
            )
            SessionCard(
                preview.numberplate.toString(),
                Money.format(
                    preview.feeData?.finalFee,
                    site.country,
                    currency = site.currency,
                ),
                preview.entryTimestamp,
                preview.exitTimestamp,
                ClaimPlateClick(
                    preview,
                    coroutineScope,
                    site,
                    context,
                    startActivityWithResult,
                    isLoading,
                    alertStatus,
                ),
                composer,
                0,
                0,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
