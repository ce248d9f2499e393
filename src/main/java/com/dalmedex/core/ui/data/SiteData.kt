package com.dalmedex.core.ui.data

import com.dalmedex.core.graphql.fragment.SiteInfo

/**
 * Dummy site data
 */
object SiteData {
    /**
     * Fixed sample SiteInfo centred on Auckland, with timeZone and currency to match. Most
     * optional fields are null, rates is null and products is an empty list. Screens given this
     * data go through their null and empty branches. It is never fetched.
     */
    val siteInfo: SiteInfo = SiteInfo(
        id = 1666,
        name = "Site name",
        description = "desc",
        photo = "",
        address = "Auckland, New Zealand",
        latitude = -36.850883,
        longitude = 174.764488,
        timeZone = "Pacific/Auckland",
        disableEnterMinute = false,
        maxStayMinutes = 180.0,
        openingHours = null,
        closingHours = null,
        showRates = true,
        notice = null,
        isManaged = true,
        isOpen = true,
        isOpenSoon = true,
        isFull = false,
        countryCode = "NZ",
        currency = "NZD",
        rates = null,
        distance = "8km",
        accessType = "Gateless",
        capacity = 20,
        isPrivate = false,
        requiresPermit = false,
        requiresPlate = false,
        permitInfo = null,
        plateInfo = null,
        hasEvCharging = false,
        evChargingInfo = null,
        hasReservations = false,
        operatorPhone = "operator@mail.example",
        operatorPhoneContact = "123",
        operatorName = null,
        operatorEmail = null,
        termsUrl = null,
        privacyUrl = null,
        helpUrl = null,
        logo = null,
        banner = null,
        entryInstructions = null,
        exitInstructions = null,
        paymentMethods = null,
        groups = null,
        products = emptyList()
    )
}
