/*
 * Renders one event rate as a white rounded card, and tapping the card flips a remembered Boolean
 * that shows or hides the maximum fee and date range. The toggle class is the click handler: it
 * flips the same MutableState the card reads, so each tap recomposes the card in the opposite
 * state.
 */
package com.dalmedex.core.ui.screens.events

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.models.domain.Rate

/**
 * Being a () -> Unit, it can be passed straight to clickable; two taps put the state back where it
 * began.
 */
private class ExpandableRatesCardToggle(
    private val expandedState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        expandedState.value = !expandedState.value
    }
}

/**
 * An event rate: its name and fee, and on tap its maximum fee and dates. A null or zero fee reads
 * "Free", as on the site's rate cards.
 */
@Composable
internal fun ExpandableRatesCard(rates: Rate, site: SiteInfo) {
    // remember keeps the flag across recompositions, so the card starts collapsed and stays as the
    // last tap left it.
    val expanded = remember { mutableStateOf(false) }
    val rateCost = Money.format(rates.feePerUnit, site.country, currencyCode = site.currency)
    // Scale 2 and unit "hour" give "2 hour"; a null scale gives "hour"; both null give an empty
    // string.
    val period = "${if (rates.scale != null) "${rates.scale} " else ""}${rates.unit ?: ""}"
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(Color.White)
            .clickable(onClick = ExpandableRatesCardToggle(expanded))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(rates.name ?: "", modifier = Modifier.weight(1f), fontSize = 18.sp, fontWeight = FontWeight.Bold)
            ComposableSingletons.EventRatesActivityKt.lambda2()
        }
        Text(
            if (rates.feePerUnit == null || rates.feePerUnit == 0.0) "Free" else "$rateCost / $period",
            fontSize = 18.sp
        )
        if (expanded.value) {
            rates.maxFee?.let { Text("Maximum: ${Money.format(it, site.country, currencyCode = site.currency)}") }
            // A missing end stays blank, so a start date alone prints as the start followed by " -
            // ".
            if (rates.startDate != null || rates.endDate != null) {
                Text("${rates.startDate ?: ""} - ${rates.endDate ?: ""}")
            }
        }
    }
}
