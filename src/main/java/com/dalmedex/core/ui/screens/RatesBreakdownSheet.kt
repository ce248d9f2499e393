/*
 * Shows the rate breakdown for a site, built from the current rate preview.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetRatesPreviewQuery

internal data class RatesBreakdownSheet(
    val site: SiteInfo,
    val ratePreview: MutableState<GetRatesPreviewQuery.GetRatesPreview?>
) {
    @Composable
    fun ColumnScope.Content() {
        // Reading ratePreview.value here makes Compose recompose when the preview changes. The
        // preview may still be null.
        RatesBreakdown(ratePreview.value, site)
    }
}
