/*
 * Private suspend extension on AccessFragment that passes its device group, optional interaction
 * and node id unchanged to openGate.
 */
package com.dalmedex.core.activities.ui.access

import com.dalmedex.core.models.models.DeviceGroupFacts
import com.dalmedex.sdk.models.DeviceInteraction

private suspend fun AccessFragment.openGateFromSheet(deviceGroupFacts: DeviceGroupFacts, nodeInteraction: DeviceInteraction?, nodeId: Int) {
    openGate(deviceGroupFacts, nodeInteraction, nodeId)
}
