package com.dalmedex.core.activities.ui.park

import android.annotation.SuppressLint
import android.content.Context
import androidx.core.content.ContextCompat
import com.dalmedex.core.R
import com.mapbox.maps.extension.style.StyleExtensionImpl
import com.mapbox.maps.extension.style.expressions.dsl.generated.step
import com.mapbox.maps.extension.style.expressions.dsl.generated.switchCase
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.CircleLayerDsl
import com.mapbox.maps.extension.style.layers.generated.circleLayer
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource

class ParkMapboxStyle(private val context: Context) : (StyleExtensionImpl.Builder) -> Unit {

    /**
     * Cluster-specific styling for the cluster layer, including background radius with specific size constraints
     */
    private val clusteredCircleLayer: (CircleLayerDsl.() -> Unit) = {
        circleColor(ContextCompat.getColor(context, R.color.primary_default))
        val clusterWidthS = 15.0
        val clusterWidthM = 22.0
        val clusterWidthL = 29.0
        val borderWidth = 2.0

        // Radius grows with the number of points in the cluster
        circleRadius(
            step {
                // Bubble radius steps on point_count: below 10 it is 15, from 10 to 49 it is 22,
                // and 50 or more is 29. So a cluster of 10 points is drawn at 22, and one of 49
                // points still at 22.
                get { literal("point_count") }
                literal(clusterWidthS)
                stop {
                    literal(10L)
                    literal(clusterWidthM)
                }
                stop {
                    literal(50L)
                    literal(clusterWidthL)
                }
            }
        )
        circleStrokeColor(ContextCompat.getColor(context, R.color.white))
        circleStrokeWidth(borderWidth)
    }

    /**
     * Main scope here is the style (MapboxMap) and style.addLayer(layer)
     */
    @SuppressLint("ResourceAsColor")
    override fun invoke(style: StyleExtensionImpl.Builder) {
        // Layers draw in the order they are added. The count text layer comes after the circle
        // layer so the numbers show on top of the bubbles.
        style.addLayer(
            circleLayer("clustered-layer", "map-pins") {
                // This circle layer takes only the cluster features from "map-pins".
                filter(Expression.has("point_count"))
                clusteredCircleLayer.invoke(this)
            }
        )

        // Add the unclustered point layer
        style.addLayer(
            symbolLayer("unclustered-layer", "map-pins") {
                // Filter to select all non-clustered points
                filter(Expression.not(Expression.has("point_count")))

                // Use switch-case to determine the icon image
                iconImage((
                    switchCase {
                    eq {
                        get { literal("status") }
                        literal("open")
                    }
                    literal("MAP_PIN_OPEN")
                    eq {
                        get { literal("status") }
                        literal("closed")
                    }
                    literal("MAP_PIN_CLOSED")
                    eq {
                        get { literal("status") }
                        literal("unaffiliated")
                    }
                    literal("MAP_PIN_GREY") // Icon for unaffiliated pins
                    literal("") // Default icon if none of the above conditions match
                }
                ))
            }
        )

        // Symbol layer for cluster icons
        style.addLayer(
            symbolLayer("cluster-count-layer", "map-pins") {
                // Filter to select only clustered features
                filter(Expression.has("point_count"))

                // Display the count of points in the cluster
                textField(
                    Expression.get("point_count")
                )

                // Customize text properties
                textSize(16.0)

                textColor(ContextCompat.getColor(context, R.color.white))
            }
        )

        // Source for the GeoJSON data
        style.addSource(
            geoJsonSource("map-pins") {
                // With clustering on, Mapbox adds a point_count property to each cluster feature.
                // The layer filters use it to tell clusters from single pins.
                cluster(true)
                // Points within 50 pixels of each other merge into one cluster.
                clusterRadius(50)
                // Above zoom 17 points are no longer clustered, so every pin shows on its own.
                clusterMaxZoom(17)
            }
        )
    }
}
