/*
 * Converts a Mapbox point into an Android Location that carries only its latitude and longitude.
 */
package com.dalmedex.core.helpers.extensions

import android.location.Location
import com.mapbox.geojson.Point

fun Point.toLocation() : Location {
    var result = Location("latLng")
    result.latitude = latitude()
    result.longitude = longitude()
    return result
}
