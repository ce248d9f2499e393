/*
 * Part of the stand-in for the Mapbox Maps SDK (renderer, not served here): the layer kinds and DSL
 * members the app's styles use; each setter only records the property on the layer.
 */
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer

interface CircleLayerDsl {
    fun filter(filter: Expression)
    fun circleColor(circleColor: Int)
    fun circleColor(circleColor: Expression)
    fun circleRadius(circleRadius: Expression)
    fun circleStrokeColor(circleStrokeColor: Int)
    fun circleStrokeWidth(circleStrokeWidth: Double)
}

/**
 * Each setter here only records the value in properties, unlike the Mapbox SDK, where setting a
 * property on a layer already in a style also updates the drawn layer.
 */
class CircleLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId), CircleLayerDsl {
    override fun filter(filter: Expression) = set("filter", filter)
    /**
     * The colour int is stored as given, whereas the SDK turns it into an rgba expression.
     */
    override fun circleColor(circleColor: Int) = set("circle-color", circleColor)
    override fun circleColor(circleColor: Expression) = set("circle-color", circleColor)
    override fun circleRadius(circleRadius: Expression) = set("circle-radius", circleRadius)
    override fun circleStrokeColor(circleStrokeColor: Int) = set("circle-stroke-color", circleStrokeColor)
    override fun circleStrokeWidth(circleStrokeWidth: Double) = set("circle-stroke-width", circleStrokeWidth)
}

fun circleLayer(layerId: String, sourceId: String, block: CircleLayerDsl.() -> Unit): CircleLayer =
    CircleLayer(layerId, sourceId).apply(block)

interface SymbolLayerDsl {
    fun filter(filter: Expression)
    fun iconImage(iconImage: Expression)
    fun iconSize(iconSize: Double)
    fun iconOffset(iconOffset: List<Double>)
    fun textField(textField: Expression)
    fun textSize(textSize: Double)
    fun textColor(textColor: Int)
}

class SymbolLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId), SymbolLayerDsl {
    override fun filter(filter: Expression) = set("filter", filter)
    override fun iconImage(iconImage: Expression) = set("icon-image", iconImage)
    override fun iconSize(iconSize: Double) = set("icon-size", iconSize)
    override fun iconOffset(iconOffset: List<Double>) = set("icon-offset", iconOffset)
    override fun textField(textField: Expression) = set("text-field", textField)
    override fun textSize(textSize: Double) = set("text-size", textSize)
    override fun textColor(textColor: Int) = set("text-color", textColor)
}

fun symbolLayer(layerId: String, sourceId: String, block: SymbolLayerDsl.() -> Unit): SymbolLayer =
    SymbolLayer(layerId, sourceId).apply(block)

interface FillLayerDsl {
    fun fillColor(fillColor: Int)
    fun fillOpacity(fillOpacity: Double)
}

class FillLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId), FillLayerDsl {
    override fun fillColor(fillColor: Int) = set("fill-color", fillColor)
    override fun fillOpacity(fillOpacity: Double) = set("fill-opacity", fillOpacity)
}

fun fillLayer(layerId: String, sourceId: String, block: FillLayerDsl.() -> Unit): FillLayer =
    FillLayer(layerId, sourceId).apply(block)

interface LineLayerDsl {
    fun lineColor(lineColor: Int)
}

class LineLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId), LineLayerDsl {
    override fun lineColor(lineColor: Int) = set("line-color", lineColor)
}

fun lineLayer(layerId: String, sourceId: String, block: LineLayerDsl.() -> Unit): LineLayer =
    LineLayer(layerId, sourceId).apply(block)
