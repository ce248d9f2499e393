/*
 * Part of the stand-in for the Mapbox Maps SDK (renderer, not served here): the location component's
 * settings the app changes.
 */
package com.mapbox.maps.plugin.locationcomponent.generated

import com.mapbox.maps.plugin.LocationPuck
import com.mapbox.maps.plugin.LocationPuck2D

class LocationComponentSettings {
    var enabled = false
    var pulsingEnabled = false
    var locationPuck: LocationPuck = LocationPuck2D()
}
