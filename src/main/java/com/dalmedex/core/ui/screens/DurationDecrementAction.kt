package com.dalmedex.core.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetRatesPreviewQuery
import com.dalmedex.core.helpers.extensions.snapToNearest
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

internal data class DurationDecrementAction(
    val stepSize: Int,
    val currentDurationInMinutes: MutableIntState,
    val locale: Locale,
    val timeUntil: MutableState<String>,
    val coroutineScope: CoroutineScope,
    val site: SiteInfo,
    val ratePreview: MutableState<GetRatesPreviewQuery.GetRatesPreview?>,
    val totalCharge: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // At 15 minutes or less the press is ignored, and the display values are not refreshed.
        if (currentDurationInMinutes.value <= 15) return
        // A value on a step boundary drops by one step, e.g. 60 with step 15 gives 45. Off-step
        // values, such as those set by the slider, drop to the step boundary below them.
        when (currentDurationInMinutes.value % stepSize) {
            0 -> currentDurationInMinutes.value = currentDurationInMinutes.value - stepSize
            else -> currentDurationInMinutes.value = currentDurationInMinutes.value -
                currentDurationInMinutes.value % stepSize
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
