package com.dalmedex.core.ui.screens

import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.graphql.type.PromotionType
import com.dalmedex.core.helpers.Money
import java.util.Calendar
import java.util.TimeZone

private const val tag = "SessionV2Activity"

// Works out how many minutes the session may still last; falls back to 1440 minutes (one day).
private fun updateMaxDurationInMinutes(
    site: SiteInfo,
    sessionStatus: GetSessionStatusQuery.GetSessionStatus?
): Int {
    // Epoch seconds, so each difference below is in seconds and is divided by 60 to give minutes.
    val currentTime = (Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis / 1000).toInt()
    val maxDuration = site.configuration?.maxDuration
    val maxSessionDuration = site.configuration?.maxSessionDuration
    // Only used when nextClosingTime is set; closing 5400 seconds ahead gives 90.
    val minuteToClosing = ((site.nextClosingTime ?: 0) - currentTime) / 60
    // When a closing time exists, maxSessionDuration takes precedence over it.
    return when {
        site.nextClosingTime == null -> {
            // maxDuration is used as an epoch-seconds end time, not a length.
            if (maxDuration != null) {
                (maxDuration - currentTime) / 60;
            } else {
                1440
            }
        }

        //Cap the session Field to the maxSessionDuration field
        maxSessionDuration != null -> {
            // Minutes times 60 added to the entry timestamp in seconds.
            val sessionEnd =
                sessionStatus?.entryTimestamp?.plus((maxSessionDuration * 60))
            if (sessionEnd != null) {
                ((sessionEnd - currentTime) / 60)
            } else maxSessionDuration
        }

        //Cap the session to the time before the site closing info.
        site.nextClosingTime > 0 && minuteToClosing in 1..1439 -> minuteToClosing
        
        else -> 1440
    }
}

internal fun displayPromotionDiscount(
    promotionValue: Double?,
    promotionType: PromotionType?,
    site: SiteInfo
) = when (promotionType) {
    PromotionType.DURATIONDAYS -> "Up to ${String.format("%.0f", promotionValue)} day(s) free"
    PromotionType.DURATIONHOURS -> "Up to ${String.format("%.0f", promotionValue)} hour(s) free"
    PromotionType.FIXED -> "Up to ${
        Money.format(
            promotionValue,
            site.country,
            currency = site.currency
        )
    } off"

    // 12.5 gives "12.50% off".
    PromotionType.PERCENTAGE -> "${String.format("%.2f", promotionValue)}% off"
    else -> ""
}
