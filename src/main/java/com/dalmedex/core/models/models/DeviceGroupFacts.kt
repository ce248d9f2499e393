package com.dalmedex.core.models.models

/**
 * Represents data about all of the user's assigned access lanes at a single site.
 *
 */
class DeviceGroupFacts {
    /** The internal database ID of the site that holds the node */
    var siteId: Int = 0

    /** whether the user has remote access to the site */
    var userHasRemoteAccess: Boolean = false

    /** whether the zone is within range */
    var zoneIsInRange: Boolean = false

    /** the human-readable name of the site */
    var siteName: String = ""

    /** the human-readable address of the site */
    var siteAddress: String = ""

    /** data about each access lane */
    var lanes: List<LaneFacts> = ArrayList()
}
