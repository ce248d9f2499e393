/*
 * Emits "point_count" as the get argument for the cluster radius step in ClusterRadiusStep.
 */
package com.dalmedex.core.activities.ui.park

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object PointCountRadiusKey : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal("point_count")
    }
}
