/*
 * Part of the stand-in for the Mapbox Maps SDK (renderer, not served here): the gestures plugin.
 * It keeps its settings and listeners, and turns the map view's touches (through the real
 * android-gestures detectors) into map clicks and pans of the camera.
 */
package com.mapbox.maps.plugin.gestures

import android.view.MotionEvent
import com.mapbox.android.gestures.AndroidGesturesManager
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.android.gestures.StandardGestureDetector
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.plugin.Plugin
import com.mapbox.maps.plugin.delegates.MapPluginProviderDelegate

fun interface OnMapClickListener {
    fun onMapClick(point: Point): Boolean
}

interface OnMoveListener {
    fun onMoveBegin(detector: MoveGestureDetector)
    fun onMove(detector: MoveGestureDetector): Boolean
    fun onMoveEnd(detector: MoveGestureDetector)
}

class GesturesPlugin internal constructor(private val mapView: MapView) {
    /**
     * In this stub rotateEnabled and pitchEnabled are only kept: only taps and moves are handled,
     * while the SDK plugin also handles rotate, pitch and zoom gestures.
     */
    var rotateEnabled = true
    var pitchEnabled = true
    var scrollEnabled = true
    /**
     * Only kept here; in the SDK it sets the point that zoom and rotate gestures centre on.
     */
    var focalPoint: ScreenCoordinate? = null

    val mapClickListeners = mutableListOf<OnMapClickListener>()
    val moveListeners = mutableListOf<OnMoveListener>()

    private val detectors by lazy {
        AndroidGesturesManager(mapView.context).apply {
            setStandardGestureListener(object : StandardGestureDetector.SimpleStandardOnGestureListener() {
                override fun onDown(e: MotionEvent) = true

                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    val point = mapView.mapboxMap.coordinateForPixel(ScreenCoordinate(e.x.toDouble(), e.y.toDouble()))
                    return mapClickListeners.toList().any { it.onMapClick(point) }
                }
            })
            setMoveGestureListener(object : MoveGestureDetector.OnMoveGestureListener {
                override fun onMoveBegin(detector: MoveGestureDetector): Boolean {
                    if (!scrollEnabled) return false
                    moveListeners.toList().forEach { it.onMoveBegin(detector) }
                    return true
                }

                override fun onMove(detector: MoveGestureDetector, distanceX: Float, distanceY: Float): Boolean {
                    if (moveListeners.toList().any { it.onMove(detector) }) return true
                    val map = mapView.mapboxMap
                    val center = ScreenCoordinate(mapView.width / 2.0 + distanceX, mapView.height / 2.0 + distanceY)
                    map.setCamera(CameraOptions.Builder().center(map.coordinateForPixel(center)).build())
                    return true
                }

                override fun onMoveEnd(detector: MoveGestureDetector, velocityX: Float, velocityY: Float) {
                    moveListeners.toList().forEach { it.onMoveEnd(detector) }
                }
            })
        }
    }

    internal fun onTouchEvent(event: MotionEvent): Boolean = detectors.onTouchEvent(event)

    fun addOnMapClickListener(listener: OnMapClickListener) { mapClickListeners += listener }
    fun removeOnMapClickListener(listener: OnMapClickListener) { mapClickListeners -= listener }
    fun addOnMoveListener(listener: OnMoveListener) { moveListeners += listener }
    fun removeOnMoveListener(listener: OnMoveListener) { moveListeners -= listener }
}

val MapPluginProviderDelegate.gestures: GesturesPlugin
    get() = getPlugin(Plugin.MAPBOX_GESTURES_PLUGIN_ID)!!

fun MapPluginProviderDelegate.addOnMapClickListener(listener: OnMapClickListener) =
    gestures.addOnMapClickListener(listener)
