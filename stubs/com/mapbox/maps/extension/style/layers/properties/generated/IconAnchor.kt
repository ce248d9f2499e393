/*
 * Part of the stand-in for the Mapbox Maps SDK (renderer, not served here): the icon anchor the app
 * sets on its search pin.
 */
package com.mapbox.maps.extension.style.layers.properties.generated

enum class IconAnchor(val value: String) {
    BOTTOM("bottom"),
}
