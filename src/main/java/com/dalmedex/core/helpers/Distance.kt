/*
 * Turns the straight-line distance between a stored site and the user into display text such as
 * "3.46mi" or "12km". getFormattedDistanceForSite picks the user's position and builds two points.
 * It passes them through getDistance and formatDistance, with getDistanceUnit choosing miles or
 * kilometres from the site's country. Position comes from shared preferences first, then from the
 * ParkingOptionsService instance; with neither, or with no site, the result is an empty string.
 */
package com.dalmedex.core.helpers

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import com.dalmedex.core.services.parks.ParkingOptionsService
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.mapbox.geojson.Point
import java.text.NumberFormat
import java.util.Locale

object Distance {
    /**
     * Rounds to whole units from 10 upward and to at most two decimals below, with no space before
     * the unit: 12.4 gives "12km" and 3.456 gives "3.46km". A null country formats with US
     * English.
     */
    private fun formatDistance(distance: Double, countryCode: String?, distanceUnit: String = "km"): String {
        val countryIso = countryCode?.lowercase() ?: "us"
        val format = NumberFormat.getNumberInstance(Locale("en", countryIso)).apply {
            maximumFractionDigits = if (distance >= 10) 0 else 2
        }
        return "${format.format(distance)}${distanceUnit}"
    }

    private fun getDistance(point1: Point, point2: Point, distanceUnit: String = "km"): Double {
        val l1 = LatLng(point1.latitude(), point1.longitude())
        val l2 = LatLng(point2.latitude(), point2.longitude())
        // computeDistanceBetween returns metres along the sphere; dividing by the constant gives
        // kilometres before any mile conversion.
        val distanceInKm: Double = SphericalUtil.computeDistanceBetween(l1, l2).div(Constants.DistanceConversion.Kilometer)
        // Kilometres to miles
        val conversionRate = if (distanceUnit.lowercase() == "mi") Constants.DistanceConversion.Miles else 1.0
        return distanceInKm.times(conversionRate)
    }

    private fun pointFromLngLat(lng: Double, lat: Double): Point {
        return Point.fromLngLat(lng, lat)
    }

    private fun getDistanceUnit(countryCode: String?): String {
        val countryIso = countryCode?.lowercase();
        // Only GB and US use miles; a null or any other country gets kilometres.
        return if (countryIso == "gb" || countryIso == "us") "mi" else "km";
    }

    fun getFormattedDistanceForSite(siteId: Int): String {
        val site = SharedPrefsService.getSite(siteId)
        val currentLocation = SharedPrefsService.getCurrentLocation()
        val userLocation = ParkingOptionsService.instance()?.currentLocation
        val lat: Double;
        val lng: Double;

        // A stored location counts only as a two-element array read as latitude then longitude.
        if(currentLocation != null && currentLocation.size == 2) {
            lat = currentLocation[0]
            lng = currentLocation[1]
        } else if(userLocation != null) {
            lat = userLocation.latitude
            lng = userLocation.longitude
        } else {
            lat = 0.00
            lng = 0.00
        }

        if (site != null && ((currentLocation != null && currentLocation.size == 2) || userLocation != null)) {
            val country = site.country
            val point1 = pointFromLngLat(site.longitude, site.latitude)
            val point2 = pointFromLngLat(lng, lat)
            return formatDistance(getDistance(point1, point2, getDistanceUnit(country)), site.country, getDistanceUnit(country))
        }

        return ""
    }
}
