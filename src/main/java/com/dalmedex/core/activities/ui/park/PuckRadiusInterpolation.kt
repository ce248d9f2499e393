/*
 * Builds a linear interpolation of puck scale over map zoom between ZoomStopLow and ZoomStopHigh,
 * which must come in ascending zoom order.
 */
package com.dalmedex.core.activities.ui.park

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object PuckRadiusInterpolation : (Expression.InterpolatorBuilder) -> Unit {
    override fun invoke(builder: Expression.InterpolatorBuilder) {
        builder.linear()
        builder.zoom()
        builder.stop(ZoomStopLow)
        builder.stop(ZoomStopHigh)
    }
}
