/*
 * Part of the stand-in for the Mapbox Maps SDK (renderer, not served here): the style DSL, a style
 * URI with the sources and layers to add once it has loaded.
 */
package com.mapbox.maps.extension.style

import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.sources.Source

class StyleExtensionImpl private constructor(val styleUri: String, val sources: List<Source>, val layers: List<Layer>) {
    class Builder(private val styleUri: String) {
        private val sources = mutableListOf<Source>()
        private val layers = mutableListOf<Layer>()

        fun addSource(source: Source) { sources += source }
        fun addLayer(layer: Layer) { layers += layer }

        operator fun Source.unaryPlus() = addSource(this)
        operator fun Layer.unaryPlus() = addLayer(this)

        fun build() = StyleExtensionImpl(styleUri, sources.toList(), layers.toList())
    }
}

fun style(styleUri: String, block: StyleExtensionImpl.Builder.() -> Unit): StyleExtensionImpl =
    StyleExtensionImpl.Builder(styleUri).apply(block).build()
