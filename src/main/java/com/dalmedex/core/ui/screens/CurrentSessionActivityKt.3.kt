package com.dalmedex.core.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetPromotionsForSiteQuery
import com.dalmedex.core.graphql.type.PromotionType

@Composable
private fun AvailablePromotions(
    promotions: List<GetPromotionsForSiteQuery.GetPromotionsForSite?>,
    site: SiteInfo,
    applyPromotion: (String) -> Unit = {}
) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            "Available Promotions",
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )

        promotions.forEach { promotion ->
            val expiryText = when {
                // A promotion whose start time is still ahead shows its whole validity window.
                // Once it has started, it falls through to the expiry branches. The current time
                // is converted to whole epoch seconds so it can be compared with startTimestamp.
                promotion?.startTimestamp != null && (System.currentTimeMillis() / 1000).toInt() < promotion.startTimestamp.toInt() -> {
                    "Valid${if (promotion.startTimestamp != null) " from ${promotion.startDateFormatted}" else ""}${if (promotion.endTimestamp != null) " to ${promotion.endDateFormatted}" else ""}"
                }
                // A null list entry also lands here. It renders as "No expiration", "No Limit" and
                // an empty code.
                promotion?.endTimestamp == null -> "No expiration"
                else -> "Expires on ${promotion.endDateFormatted}"

            }

            // Remaining uses are the limit minus the uses so far. For example, a limit of 5 with 2
            // uses shows "3 use(s) remaining".
            val useText = if (promotion?.userLimit == null) {
                "No Limit"
            } else {
                "${promotion.userLimit.toInt() - promotion.useCount} use(s) remaining"
            }

            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Unweighted, the button is measured first, and the code column and discount split
                // the remaining width 2:3.
                Column(
                    modifier = Modifier.weight(2f),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(promotion?.promotionCode ?: "", fontSize = 16.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                    Text(expiryText, textAlign = TextAlign.Center)
                    Text(useText, textAlign = TextAlign.Center)

                }
                // A missing promotion type is shown as a fixed discount.
                Text(
                    displayPromotionDiscount(promotion?.promotionValue, promotion?.promotionType ?: PromotionType.FIXED, site),
                    modifier = Modifier.weight(3f),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                // A null promotion passes an empty code to applyPromotion.
                Button(onClick = {
                    applyPromotion(promotion?.promotionCode ?: "")
                }) {
                    Text("Apply")
                }
            }

        }
    }
}
