/*
 * Handles a tap that shortens the chosen session duration by one step, working on the shared
 * Compose states passed in by the screen. It first changes the duration and only then calls
 * updateDurationAtExpiry and updateDisplayValues, so both helpers read the new value.
 */
package com.dalmedex.core.ui.screens

import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.helpers.extensions.snapToNearest

internal class DecreaseDurationAction(
    private val stepSize: Int,
    private val currentDurationInMinutes: androidx.compose.runtime.MutableIntState,
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val isLoadingValues: androidx.compose.runtime.MutableState<Boolean>,
    private val context: android.content.Context,
    private val locale: java.util.Locale,
    private val timeUntil: androidx.compose.runtime.MutableState<String>,
    private val site: com.dalmedex.core.graphql.fragment.SiteInfo,
    private val chargeAtExpiry: androidx.compose.runtime.MutableState<String>,
    private val status: androidx.compose.runtime.MutableState<GetSessionStatusQuery.GetSessionStatus?>,
    private val durationAtExpiry: androidx.compose.runtime.MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        // A duration of 15 or less is left unchanged, and no recalculation runs.
        if (currentDurationInMinutes.value <= 15) return
        // An off-grid value drops to the step below it (step 15: 40 becomes 30), while an on-grid
        // value loses a whole step (45 becomes 30).
        if (currentDurationInMinutes.value % stepSize != 0) {
            currentDurationInMinutes.value -= currentDurationInMinutes.value % stepSize
        } else {
            currentDurationInMinutes.value -= stepSize
        }
        updateDurationAtExpiry(coroutineScope, isLoadingValues, currentDurationInMinutes)
        updateDisplayValues(
            context,
            locale,
            currentDurationInMinutes,
            timeUntil,
            coroutineScope,
            site,
            chargeAtExpiry,
            status,
            durationAtExpiry,
        )
    }
}
