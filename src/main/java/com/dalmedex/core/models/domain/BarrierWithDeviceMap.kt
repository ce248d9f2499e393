/*
 * Bundles a barrier list with two string-keyed maps, giving site IDs and force-sessionless flags.
 */
package com.dalmedex.core.models.domain

import com.dalmedex.sdk.models.Barrier

class BarrierWithDeviceMap(
    val barriers: List<Barrier>,
    val bluetoothIdToSiteIdMap: Map<String, Int>,
    val bluetoothIdAndSiteIdToForceSessionlessMap: Map<String, Boolean>
)
