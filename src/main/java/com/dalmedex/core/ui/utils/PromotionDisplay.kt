package com.dalmedex.core.ui.utils

import com.dalmedex.core.graphql.type.PromotionType
import com.dalmedex.core.helpers.Money

/**
 * The text shown for an applied promotion, by its type: free days or hours, an amount off in the
 * site's currency, a percentage off or a discounted rate. Other types show nothing.
 */
fun getPromotionDisplay(promotionType: PromotionType?, promotionValue: Double?, country: String?, currency: String?): String =
    when (promotionType) {
        PromotionType.DURATIONDAYS -> "Up to ${"%.0f".format(promotionValue)} day(s) free"
        PromotionType.DURATIONHOURS -> "Up to ${"%.0f".format(promotionValue)} hour(s) free"
        PromotionType.FIXED -> "Up to ${Money.format(promotionValue, country, currencyCode = currency)} off"
        PromotionType.PERCENTAGE -> "${"%.2f".format(promotionValue)}% off"
        PromotionType.RATE -> "Discounted Rate"
        else -> ""
    }
