/*
 * Emits the property name "type" read by ClosedStatusEq when testing for closed features.
 */
package com.dalmedex.core.activities.ui.park

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object TypeKeyForClosed : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal("type")
    }
}
