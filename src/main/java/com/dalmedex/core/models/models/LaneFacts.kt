package com.dalmedex.core.models.models

import com.dalmedex.sdk.models.DeviceInteraction

/**
 * Represents data about a single access lane (1+ devices pointing in a single
 * direction)
 */
class LaneFacts {
    /** The ID of the first device on the lane */
    var node1Id: Int = 0

    /** The type of interaction the first node in the lane. */
    var node1Interaction: DeviceInteraction? = null

    /** Whether the first device in the lane is set up to trigger a physical access device */
    var node1GateCloseRelay: Boolean = false

    /** Whether the first device in the lane  is not simply a passive device  */
    var node1IsActive: Boolean = false

    /**
     * Location-based flag for the first device; false until set.
     */
    var node1IsLocationBased: Boolean = false

    /** The ID of the second device on the lane */
    var node2Id: Int = 0

    /** The type of interaction the second node in the lane. */
    var node2Interaction: DeviceInteraction? = null

    /** Whether the second device in the lane is set up to trigger a physical access device */
    var node2GateCloseRelay: Boolean = false

    /** Whether the second device in the lane is not simply a passive device */
    var node2IsActive: Boolean = false

    /**
     * Location-based flag for the second device; false until set.
     */
    var node2IsLocationBased: Boolean = false

    /**
     * Names default to empty strings rather than null, so an unset name reads as blank.
     */
    var node1Name: String = ""

    /**
     * Name of the second device; empty until set.
     */
    var node2Name: String = ""
}
