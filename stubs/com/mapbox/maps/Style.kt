/*
 * Part of the stand-in for the Mapbox Maps SDK (renderer, not served here): a loaded style keeps its
 * sources, layers (in drawing order) and images so the app can read back what it set.
 */
package com.mapbox.maps

import android.graphics.Bitmap
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.sources.Source

class Style internal constructor(val styleURI: String) {
    val sources = LinkedHashMap<String, Source>()
    val layers = LinkedHashMap<String, Layer>()
    val images = HashMap<String, Bitmap>()

    fun addSource(source: Source) { sources[source.sourceId] = source }

    fun addLayer(layer: Layer) { layers[layer.layerId] = layer }

    fun addImage(imageId: String, bitmap: Bitmap, sdf: Boolean) { images[imageId] = bitmap }

    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }
}
