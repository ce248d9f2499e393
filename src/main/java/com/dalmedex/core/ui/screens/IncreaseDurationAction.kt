/*
 * Handles a tap that lengthens the chosen session duration by one step, capped at a given maximum.
 * It changes the shared duration state first and then runs updateDurationAtExpiry and
 * updateDisplayValues, so both helpers work from the new value.
 */
package com.dalmedex.core.ui.screens

import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.helpers.extensions.snapToNearest

internal class IncreaseDurationAction(
    private val maximumDurationInMinutes: Int,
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
        // Any value within one step of the maximum goes straight to the maximum. With a maximum of
        // 240 and a step of 15, both 225 and 230 become 240.
        if (currentDurationInMinutes.value >= maximumDurationInMinutes - stepSize) {
            currentDurationInMinutes.value = maximumDurationInMinutes
        } else {
            // An off-grid value is passed to snapToNearest with the step size instead of being
            // increased by a step.
            if (currentDurationInMinutes.value % stepSize != 0) {
                currentDurationInMinutes.value = currentDurationInMinutes.value.snapToNearest(stepSize.toDouble())
            } else {
                // An on-grid value gains a whole step, so 60 becomes 75 with a step of 15.
                currentDurationInMinutes.value += stepSize
            }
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
