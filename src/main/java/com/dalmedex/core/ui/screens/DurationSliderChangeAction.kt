/*
 * Applies a slider position to the shared duration state and recalculates the values that depend
 * on it, in the same order as the button actions. The duration is written before the helpers run
 * so that they see the new value.
 */
package com.dalmedex.core.ui.screens

import com.dalmedex.core.graphql.queries.GetSessionStatusQuery

internal class DurationSliderChangeAction(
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
) : Function1<Float, Unit> {
    override fun invoke(value: Float) {
        // toInt truncates toward zero, so a position of 37.9 becomes 37 minutes.
        val newDuration = value.toInt()
        // A value below 15 is dropped without any update, so the previous duration stays in place.
        if (newDuration < 15) return
        currentDurationInMinutes.value = newDuration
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
