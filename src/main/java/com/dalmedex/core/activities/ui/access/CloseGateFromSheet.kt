/*
 * Private suspend extension on AccessFragment that passes its device group, optional interaction
 * and node id unchanged to closeGate.
 */
package com.dalmedex.core.activities.ui.access

import com.dalmedex.core.models.models.DeviceGroupFacts
import com.dalmedex.sdk.models.DeviceInteraction

private suspend fun AccessFragment.closeGateFromSheet(deviceGroupFacts: DeviceGroupFacts, nodeInteraction: DeviceInteraction?, nodeId: Int) {

    closeGate(deviceGroupFacts, nodeInteraction, nodeId)
}
