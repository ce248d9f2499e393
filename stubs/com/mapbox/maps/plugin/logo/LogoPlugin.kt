/*
 * Part of the stand-in for the Mapbox Maps SDK (renderer, not served here): the map's logo
 * ornament; it only keeps whether it is shown.
 */
package com.mapbox.maps.plugin.logo

import com.mapbox.maps.plugin.Plugin
import com.mapbox.maps.plugin.delegates.MapPluginProviderDelegate

class LogoPlugin {
    var enabled = true
}

val MapPluginProviderDelegate.logo: LogoPlugin
    get() = getPlugin(Plugin.MAPBOX_LOGO_PLUGIN_ID)!!
