package com.dalmedex.core.ui.screens

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalmedex.core.R
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.extensions.toHumanReadableDuration
import com.dalmedex.core.ui.utils.getPromotionDisplay

@SuppressLint("RestrictedApi")
@Composable
private fun RatesBreakdown(data: GetSessionStatusQuery.FeeData?, info: SiteInfo) {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.padding(12.dp).padding(bottom = 30.dp)
    ) {
        // Each header gets weight 1f to match the three columns FeeLine lays out.
        Row(verticalAlignment = Alignment.Top) {
            Text(
                stringResource(R.string.rate), modifier = Modifier.weight(1f), fontSize = 16.sp, fontWeight = FontWeight.Bold
            )
            Text(
                stringResource(R.string.duration), modifier = Modifier.weight(1f), fontSize = 16.sp, fontWeight = FontWeight.Bold
            )
            Text(
                stringResource(R.string.fee), modifier = Modifier.weight(1f), fontSize = 16.sp, fontWeight = FontWeight.Bold
            )
        }
        HorizontalDivider()
        // A null data object shows only the header and divider. A null charge still adds a line,
        // with an empty title and no duration.
        data?.charges?.forEach { charge ->
            FeeLine(
                title = charge?.rate?.name ?: "",
                duration = charge?.duration?.toHumanReadableDuration(LocalContext.current),
                value = Money.format(charge?.fee,info.country,true, currency = info.currency)
            )
        }
        // The promotion, the credit card fee and the convenience fee each add a line only when
        // present, and they always follow the charges in this order.
        data?.appliedPromotion?.let { promotion ->
            FeeLine(
                title = promotion.promotionCode.toString(),
                value = getPromotionDisplay(promotion.promotionType, promotion.promotionValue, info.country,info.currency)
            )
        }
        data?.additionalOperatorFee?.let { fee ->
            FeeLine(
                title = stringResource(R.string.credit_card_fee),
                value = Money.format(fee,info.country,true, currency = info.currency)
            )
        }
        data?.convenienceFee?.let { fee ->
            FeeLine(
                title = stringResource(R.string.convenience_fee),
                value = Money.format(fee,info.country,true, currency = info.currency)
            )
        }
    }
}

@Composable
fun FeeLine(title: String, duration: String? = null, value: String) {
    // Three equal-weight columns that line up with the header row in RatesBreakdown.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(title, modifier = Modifier.weight(1f), fontSize = 16.sp)
        duration?.let {
            Text(it, modifier = Modifier.weight(1f), fontSize = 16.sp)
        } ?: Spacer(modifier = Modifier.weight(1f))
        Text(value, modifier = Modifier.weight(1f), fontSize = 16.sp)
    }
}
