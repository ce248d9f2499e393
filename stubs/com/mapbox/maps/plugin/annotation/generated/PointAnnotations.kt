/*
 * Part of the stand-in for the Mapbox Maps SDK (renderer, not served here): point annotations, kept
 * by their manager with the point, icon and anchor the app gave them.
 */
package com.mapbox.maps.plugin.annotation.generated

import android.graphics.Bitmap
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.plugin.annotation.AnnotationPlugin

class PointAnnotation internal constructor(val id: Long, val point: Point, val iconImageBitmap: Bitmap?, val iconAnchor: IconAnchor?)

class PointAnnotationOptions {
    private var point: Point? = null
    private var iconImage: Bitmap? = null
    private var iconAnchor: IconAnchor? = null

    fun withPoint(point: Point) = apply { this.point = point }
    fun withIconImage(iconImage: Bitmap) = apply { this.iconImage = iconImage }
    fun withIconAnchor(iconAnchor: IconAnchor) = apply { this.iconAnchor = iconAnchor }

    internal fun build(id: Long) = PointAnnotation(id, checkNotNull(point) { "A point annotation needs a point" }, iconImage, iconAnchor)
}

class PointAnnotationManager internal constructor() {
    val annotations = mutableListOf<PointAnnotation>()

    fun create(option: PointAnnotationOptions): PointAnnotation =
        option.build(annotations.size.toLong()).also { annotations += it }
}

fun AnnotationPlugin.createPointAnnotationManager(): PointAnnotationManager =
    PointAnnotationManager().also { annotationManagers += it }
