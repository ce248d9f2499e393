/*
 * Part of the stand-in for the Mapbox Maps SDK (renderer, not served here): a style layer keeps the
 * source it draws, its filter and the paint/layout properties the app set, by their style names.
 */
package com.mapbox.maps.extension.style.layers

import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression

abstract class Layer(val layerId: String, val sourceId: String) {
    val properties = LinkedHashMap<String, Any?>()

    val filter: Expression? get() = properties["filter"] as Expression?

    protected fun set(name: String, value: Any?) { properties[name] = value }
}

inline fun <reified T : Layer> Style.getLayerAs(layerId: String): T? = layers[layerId] as? T
