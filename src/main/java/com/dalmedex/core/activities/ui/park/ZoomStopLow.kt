/*
 * Emits the lower puck-scale stop: at zoom 0 the puck is drawn at scale 0.6.
 */
package com.dalmedex.core.activities.ui.park

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object ZoomStopLow : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal(0.0)
        builder.literal(0.6)
    }
}
