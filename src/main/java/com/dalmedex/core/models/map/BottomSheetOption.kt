/*
 * Pairs a site with its optional distance and a per-address map of flags for showing access
 * buttons.
 */
package com.dalmedex.core.models.map

import com.dalmedex.core.graphql.fragment.SiteInfo

data class BottomSheetOption (
    var site: SiteInfo,
    var distance: Double?,
    var distanceFormatted: String?,
    var nodeToShowAccessButtonMap: Map<String, Boolean>? = null
) {
    /**
     * A missing map or a missing address both yield false.
     */
    fun canShowAccessButtonFor(bleAddress: String): Boolean {
        return nodeToShowAccessButtonMap?.get(bleAddress) ?: false
    }
}
