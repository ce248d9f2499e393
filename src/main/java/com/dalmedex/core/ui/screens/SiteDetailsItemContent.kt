/*
 * Lazy-list item that shows a divider followed by CompressedSiteDetails for the site given at
 * construction.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.ui.components.sites.CompressedSiteDetails

internal class SiteDetailsItemContent(private val site: SiteInfo) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        // The body runs unless the changed flags masked with 0b0101_0001 equal 0b0001_0000 and the
        // composer is skipping. With changed = 0b0001_0000 on a skipping pass, skipToGroupEnd
        // keeps the previous divider and details.
        if ((changed and 0b0101_0001 != 0b0001_0000) || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(334277786, changed, -1, "com.dalmedex.core.ui.screens.Content.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SelectSessionActivity.kt:233)")
            }
            AppDivider(composer, 0)
            CompressedSiteDetails(site, composer, 0b1000)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
