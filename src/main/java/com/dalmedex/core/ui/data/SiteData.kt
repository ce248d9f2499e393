package com.dalmedex.core.ui.data

import com.dalmedex.core.graphql.fragment.SiteInfo

/**
 * Dummy site data
 */
object SiteData {
    /**
     * Fixed sample SiteInfo centred on Auckland, with timeZone and currency to match. Most
     * optional fields are null, rates is null and there is no secure car park. Screens given this
     * data go through their null and empty branches. It is never fetched.
     */
    val siteInfo: SiteInfo = SiteInfo(
        siteID = 1666,
        name = "Site name",
        description = "desc",
        tnCs = null,
        address = "Auckland, New Zealand",
        latitude = -36.850883,
        longitude = 174.764488,
        timezone = "Pacific/Auckland",
        isUnaffiliated = false,
        streetViewRotation = null,
        previewFee = null,
        previewFeeDuration = null,
        isOpen = true,
        nextClosingTime = null,
        hasLeaseParking = false,
        hasCasualParking = false,
        hasPublicAccess = false,
        hasSessionlessAccess = false,
        country = "NZ",
        currency = "NZD",
        distance = null,
        distanceFormatted = "8km",
        siteType = "Gateless",
        maximumCapacity = 20,
        isOperational = true,
        showBookingAvailability = null,
        has2FA = null,
        permitRadius = null,
        permitExpiry = null,
        useCustomImages = null,
        images = null,
        userHasRemoteAccess = null,
        enquiryEmail = "operator@mail.example",
        enquiryPhone = "123",
        secureParkingExternalID = null,
        billingDetails = null,
        openingHours = null,
        specialOpeningHours = null,
        instructions = null,
        rates = null,
        lanes = null,
        secureCarPark = null,
        configuration = null,
        pollingExpiry = null,
        hasUpcomingEvents = null,
        availableLeaseRates = null
    )
}
