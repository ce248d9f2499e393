/*
 * Fills a step expression for cluster radius by point count: 25 below 5 points, 30 from 5 to 19,
 * 35 at 20 or more.
 */
package com.dalmedex.core.activities.ui.park

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object ClusterRadiusStep : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.get(PointCountRadiusKey)
        builder.literal(25L)
        builder.literal(5L)
        builder.literal(30L)
        builder.literal(20L)
        builder.literal(35L)
    }
}
