/*
 * Part of the stand-in for the Mapbox Maps SDK (renderer, not served here): what a map view and its
 * map hand their plugins out through.
 */
package com.mapbox.maps.plugin.delegates

interface MapPluginProviderDelegate {
    fun <T> getPlugin(id: String): T?
}
