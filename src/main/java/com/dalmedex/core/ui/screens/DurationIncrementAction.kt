/*
 * Moves a duration shared through a MutableIntState up by one step, capped at a maximum, when
 * invoked as a click handler. It then recomputes the shown time and charge through
 * updateDisplayValues, so every control reading the same state sees the new value.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetRatesPreviewQuery
import com.dalmedex.core.helpers.extensions.snapToNearest
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

internal data class DurationIncrementAction(
    val maximumDurationInMinutes: Int,
    val stepSize: Int,
    val currentDurationInMinutes: MutableIntState,
    val locale: Locale,
    val timeUntil: MutableState<String>,
    val coroutineScope: CoroutineScope,
    val site: SiteInfo,
    val ratePreview: MutableState<GetRatesPreviewQuery.GetRatesPreview?>,
    val totalCharge: MutableState<String> ): () -> Unit {
    override fun invoke() {
        // With maximum 240 and step 15, any value from 225 upward becomes 240. This stops a full
        // step from overshooting the cap.
        when {
            // Within one step of the maximum: clamp to it and refresh the display values
            currentDurationInMinutes.value >= maximumDurationInMinutes - stepSize -> {
                currentDurationInMinutes.value = maximumDurationInMinutes
                updateDisplayValues(
                    locale,
                    currentDurationInMinutes,
                    timeUntil,
                    coroutineScope,
                    site,
                    ratePreview,
                    totalCharge
                )
                return
            }
            // On a step boundary, one step is added, so 60 becomes 75. Off-step values, such as
            // those left by the slider, go through snapToNearest with the step size instead.
            currentDurationInMinutes.value % stepSize == 0 -> currentDurationInMinutes.value = currentDurationInMinutes.value + stepSize
            else -> currentDurationInMinutes.value = currentDurationInMinutes.value.snapToNearest(stepSize.toDouble())
        }
        updateDisplayValues(
            locale,
            currentDurationInMinutes,
            timeUntil,
            coroutineScope,
            site,
            ratePreview,
            totalCharge
        )
    }
}
