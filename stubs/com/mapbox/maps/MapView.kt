/*
 * Stand-in for the Mapbox Maps SDK (renderer, not served here): keeps what the app sets, draws
 * nothing. The view owns one MapboxMap and the plugins (gestures, location, annotations, ornaments);
 * touches go to the gestures plugin, which pans the camera and reports map clicks.
 */
package com.mapbox.maps

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.mapbox.maps.plugin.Plugin
import com.mapbox.maps.plugin.annotation.AnnotationPlugin
import com.mapbox.maps.plugin.attribution.AttributionPlugin
import com.mapbox.maps.plugin.delegates.MapPluginProviderDelegate
import com.mapbox.maps.plugin.gestures.GesturesPlugin
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin
import com.mapbox.maps.plugin.logo.LogoPlugin
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), MapPluginProviderDelegate {

    @get:JvmName("mapboxMap")
    val mapboxMap: MapboxMap = MapboxMap(this)

    private val plugins = HashMap<String, Any>()

    init {
        // Where the SDK puts its render surface; nothing is drawn on it.
        addView(View(context), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun getMapboxMap(): MapboxMap = mapboxMap

    @Suppress("UNCHECKED_CAST")
    override fun <T> getPlugin(id: String): T? = plugins.getOrPut(id) {
        when (id) {
            Plugin.MAPBOX_GESTURES_PLUGIN_ID -> GesturesPlugin(this)
            Plugin.MAPBOX_LOCATION_COMPONENT_PLUGIN_ID -> LocationComponentPlugin(context)
            Plugin.MAPBOX_ANNOTATION_PLUGIN_ID -> AnnotationPlugin()
            Plugin.MAPBOX_ATTRIBUTION_PLUGIN_ID -> AttributionPlugin()
            Plugin.MAPBOX_LOGO_PLUGIN_ID -> LogoPlugin()
            Plugin.MAPBOX_SCALEBAR_PLUGIN_ID -> ScaleBarPlugin()
            else -> return null
        }
    } as T

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean =
        getPlugin<GesturesPlugin>(Plugin.MAPBOX_GESTURES_PLUGIN_ID)!!.onTouchEvent(event)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (plugins[Plugin.MAPBOX_LOCATION_COMPONENT_PLUGIN_ID] as LocationComponentPlugin?)?.onStart()
    }

    override fun onDetachedFromWindow() {
        (plugins[Plugin.MAPBOX_LOCATION_COMPONENT_PLUGIN_ID] as LocationComponentPlugin?)?.onStop()
        super.onDetachedFromWindow()
    }
}
