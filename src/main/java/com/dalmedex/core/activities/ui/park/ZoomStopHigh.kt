/*
 * Emits the upper puck-scale stop: at zoom 20 the puck is drawn at scale 1.0.
 */
package com.dalmedex.core.activities.ui.park

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object ZoomStopHigh : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal(20.0)
        builder.literal(1.0)
    }
}
