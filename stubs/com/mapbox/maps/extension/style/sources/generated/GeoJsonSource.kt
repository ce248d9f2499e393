/*
 * Part of the stand-in for the Mapbox Maps SDK (renderer, not served here): a GeoJSON source keeps
 * its clustering options and the features the app hands it. No clustering is computed.
 */
package com.mapbox.maps.extension.style.sources.generated

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.maps.extension.style.sources.Source

class GeoJsonSource private constructor(builder: Builder) : Source(builder.sourceId) {
    val cluster = builder.cluster
    val clusterRadius = builder.clusterRadius
    val clusterMaxZoom = builder.clusterMaxZoom

    var features: List<Feature> = emptyList()
        private set

    fun featureCollection(value: FeatureCollection) {
        features = value.features().orEmpty()
    }

    class Builder(val sourceId: String) {
        internal var cluster = false
        internal var clusterRadius = 50L
        internal var clusterMaxZoom: Long? = null

        fun cluster(value: Boolean) = apply { cluster = value }
        fun clusterRadius(value: Long) = apply { clusterRadius = value }
        fun clusterMaxZoom(value: Long) = apply { clusterMaxZoom = value }
        fun build() = GeoJsonSource(this)
    }
}

fun geoJsonSource(id: String, block: GeoJsonSource.Builder.() -> Unit): GeoJsonSource =
    GeoJsonSource.Builder(id).apply(block).build()
