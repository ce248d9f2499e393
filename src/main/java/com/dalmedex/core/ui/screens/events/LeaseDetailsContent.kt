/*
 * Shows a lease's rate name and its formatted fee as two single-line texts in a padded column.
 * LeaseDetailsContent holds one lease from the available-leases query and the site it belongs to.
 * Its invoke is an extension on ColumnScope, so it can only be called where a ColumnScope receiver
 * is in scope. The fee line builds a UserLeasePreview from the lease and formats it with the
 * site's country and currency.
 */
package com.dalmedex.core.ui.screens.events

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalmedex.core.R
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetSiteByIdWithAvailableLeasesQuery
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.models.models.DailyFee
import com.dalmedex.core.models.models.UserLeasePreview

public class LeaseDetailsContent(
    private val lease: GetSiteByIdWithAvailableLeasesQuery.GetAvailableLease,
    private val site: SiteInfo
) {
    @Composable
    public operator fun ColumnScope.invoke() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A null rate name shows as empty text, and a long name is cut to one line with an
            // ellipsis.
            Text(
                text = lease.leaseRateName ?: "",
                color = colorResource(R.color.colorText),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Only each daily entry's fee is carried over, and a null daily-fee list stays null
            // rather than becoming empty.
            Text(
                text = Money.formatLeasePreviewFee(
                    UserLeasePreview(
                        lease.feePerTerm,
                        lease.durationType,
                        lease.dailyFees?.map { DailyFee(it.fee) }
                    ),
                    site.country,
                    site.currency
                ),
                color = colorResource(R.color.colorInfo),
                fontSize = 24.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
