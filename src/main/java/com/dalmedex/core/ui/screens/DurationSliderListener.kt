/*
 * Applies a slider position to the shared duration state and refreshes the display values.
 * Positions under 15 minutes are ignored.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetRatesPreviewQuery
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

internal data class DurationSliderListener(
    val currentDurationInMinutes: MutableIntState,
    val locale: Locale,
    val timeUntil: MutableState<String>,
    val coroutineScope: CoroutineScope,
    val site: SiteInfo,
    val ratePreview: MutableState<GetRatesPreviewQuery.GetRatesPreview?>,
    val totalCharge: MutableState<String>
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        // toInt truncates toward zero, so a slider value of 37.9 gives 37 minutes.
        val newDuration = value.toInt()
        // Below the 15-minute floor, nothing changes: the state keeps its old value and no refresh
        // runs.
        if (newDuration < 15) return
        currentDurationInMinutes.value = newDuration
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
