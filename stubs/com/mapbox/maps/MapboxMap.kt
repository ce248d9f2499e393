/*
 * Stand-in for the Mapbox Maps SDK (renderer, not served here): keeps the camera and the loaded
 * style, projects coordinates to screen pixels (Web Mercator, 512 px tiles) and answers rendered-
 * feature queries from the features of the GeoJSON sources under the queried layers. Draws nothing.
 */
package com.mapbox.maps

import android.os.Handler
import android.os.Looper
import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.style.StyleExtensionImpl
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.plugin.delegates.MapPluginProviderDelegate
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.hypot
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin

class MapboxMap internal constructor(private val view: MapView) : MapPluginProviderDelegate by view {
    private val main = Handler(Looper.getMainLooper())
    private var style: Style? = null
    private var styleLoads = 0
    private val styleWaiters = mutableListOf<Style.OnStyleLoaded>()

    var cameraState = CameraState(Point.fromLngLat(0.0, 0.0), 0.0)
        private set

    fun setCamera(options: CameraOptions) {
        cameraState = CameraState(options.center ?: cameraState.center, options.zoom ?: cameraState.zoom)
    }

    /** Loads asynchronously, as the SDK does; a later load replaces one still pending. */
    fun loadStyle(styleExtension: StyleExtensionImpl, onStyleLoaded: Style.OnStyleLoaded? = null) {
        val load = ++styleLoads
        style = null
        main.post {
            if (load != styleLoads) return@post
            val loaded = Style(styleExtension.styleUri)
            styleExtension.sources.forEach { loaded.addSource(it) }
            styleExtension.layers.forEach { loaded.addLayer(it) }
            style = loaded
            onStyleLoaded?.onStyleLoaded(loaded)
            styleWaiters.toList().also { styleWaiters.clear() }.forEach { it.onStyleLoaded(loaded) }
        }
    }

    /** Runs at once when a style is loaded, otherwise once the pending load finishes. */
    fun getStyle(onStyleLoaded: Style.OnStyleLoaded) {
        style?.let { onStyleLoaded.onStyleLoaded(it) } ?: styleWaiters.add(onStyleLoaded)
    }

    fun pixelForCoordinate(coordinate: Point): ScreenCoordinate {
        val (cx, cy) = project(cameraState.center)
        val (x, y) = project(coordinate)
        return ScreenCoordinate(x - cx + view.width / 2.0, y - cy + view.height / 2.0)
    }

    fun coordinateForPixel(pixel: ScreenCoordinate): Point {
        val (cx, cy) = project(cameraState.center)
        val size = worldSize()
        val x = cx + pixel.x - view.width / 2.0
        val y = cy + pixel.y - view.height / 2.0
        val lng = x / size * 360.0 - 180.0
        val lat = Math.toDegrees(2 * atan(exp(PI * (1 - 2 * y / size))) - PI / 2)
        return Point.fromLngLat(lng, lat)
    }

    /**
     * Features drawn at the pixel: point features of each queried layer's GeoJSON source within
     * [HIT_RADIUS_DP] of it that pass the layer's filter and the query's. Answers on the main thread.
     */
    fun queryRenderedFeatures(
        geometry: RenderedQueryGeometry,
        options: RenderedQueryOptions,
        callback: QueryFeaturesCallback,
    ) {
        val loaded = style
        val result = if (loaded == null) Expected<String, List<QueriedFeature>>("Style is not loaded", null) else {
            val at = geometry.screenCoordinate
            val radius = HIT_RADIUS_DP * view.resources.displayMetrics.density
            val hits = loaded.layers.values.reversed()
                .filter { options.layerIds == null || it.layerId in options.layerIds }
                .flatMap { layer ->
                    val source = loaded.sources[layer.sourceId] as? GeoJsonSource ?: return@flatMap emptyList()
                    source.features.filter { feature ->
                        val point = feature.geometry() as? Point ?: return@filter false
                        val pixel = pixelForCoordinate(point)
                        hypot(pixel.x - at.x, pixel.y - at.y) <= radius &&
                            layer.filter?.matches(feature) != false && options.filter?.matches(feature) != false
                    }.map { QueriedFeature(it, source.sourceId, layer.layerId) }
                }
            Expected<String, List<QueriedFeature>>(null, hits)
        }
        main.post { callback.run(result) }
    }

    private fun worldSize() = TILE_SIZE * view.resources.displayMetrics.density * 2.0.pow(cameraState.zoom)

    private fun project(point: Point): Pair<Double, Double> {
        val size = worldSize()
        val s = sin(Math.toRadians(point.latitude())).coerceIn(-0.9999, 0.9999)
        return Pair((point.longitude() + 180.0) / 360.0 * size, (0.5 - ln((1 + s) / (1 - s)) / (4 * PI)) * size)
    }

    private companion object {
        const val TILE_SIZE = 512.0
        const val HIT_RADIUS_DP = 16.0
    }
}
