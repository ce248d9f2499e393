/*
 * Adapts the SiteInfo GraphQL fragment for the map and analytics. It builds Mapbox features with a
 * display fee and an open state, bottom-sheet options with a distance, and site events. It also
 * applies client-specific rules for whether a site is claimable. Caching is handed to
 * SharedPrefsService.
 */
package com.dalmedex.core.helpers.extensions

import android.location.Location
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.models.map.BottomSheetOption
import com.dalmedex.core.models.models.SiteEvent
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import kotlin.math.ceil

fun SiteInfo.toFeature(): Feature {
    val feature = Feature.fromGeometry(Point.fromLngLat(this.longitude, latitude))
    // A missing preview fee counts as zero and shows as "Free". Positive fees are rounded up
    // before formatting, so 2.10 is formatted as 3.0.
    val fee = previewFee ?: 0.0
    var formattedFee = if (fee > 0)
        Money.format(ceil(fee), country, false, false, currency)
    else
        "Free"

    // Sites with sessionless access show no fee label even when a fee exists.
    if (hasSessionlessAccess) formattedFee = ""

    feature.addStringProperty("siteName", this.name)
    feature.addNumberProperty("siteId", this.siteID)
    feature.addStringProperty("fee", formattedFee)
    // Being unaffiliated takes priority over open state. A null isOpen is treated as closed, and
    // closed sites replace the fee property with an empty string.
    if (isUnaffiliated) {
        feature.addStringProperty("type", "unaffiliated")
    } else if (isOpen == true) {
        feature.addStringProperty("type", "open")
    } else {
        feature.addStringProperty("type", "closed")
        formattedFee = ""
        feature.addStringProperty("fee", formattedFee)
    }

    return feature
}

fun SiteInfo.isGated() : Boolean {
    return siteType == "Gated"
}

fun SiteInfo.saveToCache() {
    SharedPrefsService.saveSite(this)
}

fun SiteInfo.toBottomSheetOption(currentLocation: Location) : BottomSheetOption {
    val siteLoc = Location("siteLoc")
    siteLoc.latitude = latitude
    siteLoc.longitude = longitude

    // Location.distanceTo returns metres, which are converted here with the kilometre constant.
    val distanceFromUser = currentLocation.distanceTo(siteLoc) / Constants.DistanceConversion.Kilometer
    // A server-provided distance and label take precedence. The computed value is only a fallback,
    // formatted to two decimals such as "1.23km".
    val distance = distance ?: distanceFromUser.toDouble()
    val distanceFormatted = distanceFormatted ?: "${String.format("%.2f", distanceFromUser)}km"

    return BottomSheetOption(this, distance, distanceFormatted)
}

fun SiteInfo.isClaimable() : Boolean {

    // SecureParking clients never claim. Sippi clients accept any of four LPR payment modes, while
    // others accept only pay-on-exit or pay-on-entry. A null configuration counts as not
    // claimable.
    return if (Constants.CLIENTS.isSecureParking) {
        false
    } else if (Constants.CLIENTS.isSippi) {
        configuration?.hasLPRPayAfterExit == true || configuration?.hasLPRPayOnExit == true || configuration?.hasLPRPayOnEntry == true || configuration?.hasLPRPayAutomatically == true
    } else {
        configuration?.hasLPRPayOnExit == true || configuration?.hasLPRPayOnEntry == true
    }
}

/**
 * The product type joins the categories of the secure car park's products with "|", or is "ANT"
 * when there is no secure car park.
 */
fun SiteInfo.toEvent() = SiteEvent(siteId = siteID, siteName = name, productType = if (secureCarPark != null) secureCarPark?.products?.map { it?.category }?.joinToString("|") else "ANT")
