/*
 * Pairs a Site with a bluetooth-ID-to-site-ID map and a string-keyed force-sessionless flag map.
 */
package com.dalmedex.core.models.domain

import com.dalmedex.sdk.models.Site

class SiteWithDeviceMap
    (
    val site: Site,
    val bluetoothIdToSiteIdMap: Map<String, Int>,
    val bluetoothIdAndSiteIdToForceSessionlessMap: Map<String, Boolean>
)
