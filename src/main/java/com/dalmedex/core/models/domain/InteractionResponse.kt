package com.dalmedex.core.models.domain

/**
 * All fields are mutable; only Reason, Intent, AccessType and Duration may be null.
 */
data class InteractionResponse(
    var Result: String,

    var Reason: String?,

    var Intent: String?,

    var NodeID: Int,

    var SiteID: Int,

    var AccessType: String?,

    var Timestamp: Long,

    var Duration: Long?
)
