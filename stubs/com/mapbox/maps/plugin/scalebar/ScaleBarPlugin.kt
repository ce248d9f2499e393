/*
 * Part of the stand-in for the Mapbox Maps SDK (renderer, not served here): the map's scalebar
 * ornament; it only keeps whether it is shown.
 */
package com.mapbox.maps.plugin.scalebar

import com.mapbox.maps.plugin.Plugin
import com.mapbox.maps.plugin.delegates.MapPluginProviderDelegate

class ScaleBarPlugin {
    var enabled = true
}

val MapPluginProviderDelegate.scalebar: ScaleBarPlugin
    get() = getPlugin(Plugin.MAPBOX_SCALEBAR_PLUGIN_ID)!!
