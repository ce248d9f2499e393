/*
 * Part of the stand-in for the Mapbox Maps SDK (renderer, not served here): the map's attribution
 * ornament; it only keeps whether it is shown.
 */
package com.mapbox.maps.plugin.attribution

import com.mapbox.maps.plugin.Plugin
import com.mapbox.maps.plugin.delegates.MapPluginProviderDelegate

class AttributionPlugin {
    var enabled = true
}

val MapPluginProviderDelegate.attribution: AttributionPlugin
    get() = getPlugin(Plugin.MAPBOX_ATTRIBUTION_PLUGIN_ID)!!
