/*
 * Sets up the circle layer for clusters, keeping only features that carry point_count and sizing
 * and colouring each circle by step expressions over that count.
 */
package com.dalmedex.core.activities.ui.park

import android.content.Context
import com.mapbox.maps.extension.style.expressions.dsl.generated.step
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.CircleLayerDsl

internal class ClusterLayerSetup(
    private val context: Context
) : (CircleLayerDsl) -> Unit {
    override fun invoke(layer: CircleLayerDsl) {
        // Unclustered points have no point_count, so this layer skips them.
        layer.filter(Expression.has("point_count"))
        layer.circleColor(
            step(ClusterColorStep(context))
        )
        layer.circleRadius(
            step(ClusterRadiusStep)
        )
    }
}
