/*
 * Draws the current-charge entry of a lazy list: a bold 16sp heading, a clickable elevated card
 * holding the fee row, and a divider, stacked with 8dp between them. The card's content comes from
 * FeeInfoRowContent, fed with the shared status state and site. A tap on the card only sets
 * showBottomSheet to true, and nothing here sets it back to false.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalmedex.core.R
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery

internal class ContentItemContent(private val showBottomSheet: MutableState<Boolean>, private val status: MutableState<GetSessionStatusQuery.GetSessionStatus?>, private val site: SiteInfo) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                text = stringResource(id = R.string.current_charge),
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp
            )
            ElevatedCard(modifier = Modifier.clickable {
                showBottomSheet.value = true
            }) {
                // A new FeeInfoRowContent is built on each recomposition and invoked with the
                // card's ColumnScope as its receiver.
                FeeInfoRowContent(status = status, site = site)(this)
            }
            HorizontalDivider()
        }
    }

}
