/*
 * Part of the stand-in for the Mapbox Maps SDK (renderer, not served here): the annotation plugin
 * keeps the annotation managers the app creates until it removes them.
 */
package com.mapbox.maps.plugin.annotation

import com.mapbox.maps.plugin.Plugin
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import com.mapbox.maps.plugin.delegates.MapPluginProviderDelegate

class AnnotationPlugin internal constructor() {
    val annotationManagers = mutableListOf<PointAnnotationManager>()

    fun removeAnnotationManager(annotationManager: PointAnnotationManager) {
        annotationManagers -= annotationManager
    }
}

val MapPluginProviderDelegate.annotations: AnnotationPlugin
    get() = getPlugin(Plugin.MAPBOX_ANNOTATION_PLUGIN_ID)!!
