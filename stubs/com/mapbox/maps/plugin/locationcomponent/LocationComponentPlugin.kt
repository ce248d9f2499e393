/*
 * Part of the stand-in for the Mapbox Maps SDK (renderer, not served here): the location component.
 * Once enabled and listened to, it follows the platform LocationManager (which Robolectric's shadow
 * feeds) as the SDK's default location provider follows the device, and reports each position as
 * the indicator's. Nothing is drawn.
 */
package com.mapbox.maps.plugin.locationcomponent

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.Plugin
import com.mapbox.maps.plugin.delegates.MapPluginProviderDelegate
import com.mapbox.maps.plugin.locationcomponent.generated.LocationComponentSettings

fun interface OnIndicatorPositionChangedListener {
    fun onIndicatorPositionChanged(point: Point)
}

class LocationComponentPlugin internal constructor(private val context: Context) {
    val settings = LocationComponentSettings()
    val indicatorPositionListeners = mutableListOf<OnIndicatorPositionChangedListener>()

    private val locationManager get() = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    private var following = false
    private val platformListener = LocationListener { report(it) }

    fun updateSettings(block: LocationComponentSettings.() -> Unit) {
        settings.block()
        refresh()
    }

    fun addOnIndicatorPositionChangedListener(listener: OnIndicatorPositionChangedListener) {
        indicatorPositionListeners += listener
        refresh()
    }

    fun removeOnIndicatorPositionChangedListener(listener: OnIndicatorPositionChangedListener) {
        indicatorPositionListeners -= listener
        refresh()
    }

    internal fun onStart() = refresh()

    internal fun onStop() = stopFollowing()

    private fun report(location: Location) {
        val point = Point.fromLngLat(location.longitude, location.latitude)
        indicatorPositionListeners.toList().forEach { it.onIndicatorPositionChanged(point) }
    }

    /** Follows the platform location while enabled and listened to; starts from the last known fix. */
    @SuppressLint("MissingPermission")
    private fun refresh() {
        if (!settings.enabled || indicatorPositionListeners.isEmpty()) return stopFollowing()
        if (following) return
        val manager = locationManager ?: return
        try {
            val providers = manager.allProviders.filter { it != LocationManager.PASSIVE_PROVIDER }
            providers.forEach { manager.requestLocationUpdates(it, 0L, 0f, platformListener, Looper.getMainLooper()) }
            following = true
            providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
                ?.let { last -> Handler(Looper.getMainLooper()).post { if (following) report(last) } }
        } catch (e: SecurityException) {
            // Without location permission the indicator has no position, as in the SDK.
        }
    }

    private fun stopFollowing() {
        if (following) locationManager?.removeUpdates(platformListener)
        following = false
    }
}

val MapPluginProviderDelegate.location: LocationComponentPlugin
    get() = getPlugin(Plugin.MAPBOX_LOCATION_COMPONENT_PLUGIN_ID)!!
