/*
 * Holds one site's location, contact details, instructions, opening hours, rates, billing details
 * and status flags as mutable properties. Many fields are nullable, so callers must handle missing
 * values.
 */
package com.dalmedex.core.models.domain

import kotlinx.serialization.Serializable

/**
 * The kotlinx plugin generates a serializer, and java.io.Serializable allows Java object
 * serialization. Because this is a plain class and not a data class, two Site objects are equal
 * only when they are the same reference.
 */
@Serializable
class Site(
    var siteId: Int,
    var name: String,
    var latitude: Double,
    var longitude: Double,
    var streetViewRotation: Double?,
    var address: String,
    var description: String?,
    var termsAndConditions: String?,
    var enquiryEmail: String?,
    var enquiryPhone: String?,
    var instructions: List<Instruction?>?,
    var openingHours: List<List<OpeningHour?>?>?,
    var specialOpeningHours: List<List<OpeningHour?>?>?,
    var rates: List<Rate>,
    var billingDetails: BillingDetails?,
    var isOpen: Boolean?,
    var country: String?,
    var currency: String?,
    var distance: Double?,
    var distanceFormatted: String?,
    var hasSessionlessAccess: Boolean?,
    var images: List<String?>?,
    var useCustomImages: Boolean?,
    var secureParkingExternalID: String?,
    var hasUpcomingEvents: Boolean?,
    var hasLeaseParking: Boolean,
    var hasCasualParking: Boolean
) : java.io.Serializable
