/*
 * Supplies the two operands of an equality test: the feature's "type" property, read via
 * TypeKeyForClosed, and the literal "closed".
 */
package com.dalmedex.core.activities.ui.park

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object ClosedStatusEq : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.get(TypeKeyForClosed)
        builder.literal("closed")
    }
}
