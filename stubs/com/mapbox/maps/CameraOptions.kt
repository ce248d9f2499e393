/*
 * Part of the stand-in for the Mapbox Maps SDK (renderer, not served here): camera values, screen
 * points and rendered-feature queries, as the app passes them to MapboxMap.
 */
package com.mapbox.maps

import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.style.expressions.generated.Expression

/** Only the values set are applied; the others keep the camera's current ones. */
class CameraOptions private constructor(val center: Point?, val zoom: Double?) {
    class Builder {
        private var center: Point? = null
        private var zoom: Double? = null
        fun center(center: Point?) = apply { this.center = center }
        fun zoom(zoom: Double?) = apply { this.zoom = zoom }
        fun build() = CameraOptions(center, zoom)
    }
}

data class CameraState(val center: Point, val zoom: Double)

data class ScreenCoordinate(val x: Double, val y: Double)

class RenderedQueryGeometry(val screenCoordinate: ScreenCoordinate)

/** layerIds null queries every layer; filter, when given, must also hold for the feature. */
class RenderedQueryOptions(val layerIds: List<String>?, val filter: Expression?)

class QueriedFeature(val feature: Feature, val source: String, val layerId: String)

fun interface QueryFeaturesCallback {
    fun run(features: Expected<String, List<QueriedFeature>>)
}
