/*
 * Builds a row for a Column that shows the formatted final fee on the left and an information icon
 * at the right edge. Because the content reads status.value while composing, it recomposes
 * whenever the shared status state changes. The site supplies the country and currency used to
 * format the fee.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalmedex.core.R
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.helpers.Money

/**
 * The row is returned as a lambda with a ColumnScope receiver, so the caller decides which Column
 * it is placed in.
 */
internal fun FeeInfoRowContent(
    status: MutableState<GetSessionStatusQuery.GetSessionStatus?>,
    site: SiteInfo,
): @Composable ColumnScope.() -> Unit = {
    Row(
        modifier = Modifier.padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The text shows "N/A" when the status, its feeData or its finalFee is null.
        Text(
            text = status.value?.feeData?.finalFee?.let { finalFee ->
                Money.format(finalFee, site.country, true, currencyCode = site.currency)
            } ?: "N/A",
            color = colorResource(R.color.colorPrimary),
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
        )
        // The weighted spacer takes up the free width, which pushes the icon to the end of the
        // row.
        Spacer(Modifier.weight(1f))
        Icon(
            painter = painterResource(R.drawable.ic_streamline_icon_information_circle_64),
            contentDescription = "Info",
            modifier = Modifier.size(24.dp),
            tint = colorResource(R.color.colorPrimary),
        )
    }
}
