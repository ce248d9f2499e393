/*
 * Supplies the operands of an equality test: the feature's "type" property via FeatureTypeKey, and
 * the literal "open".
 */
package com.dalmedex.core.activities.ui.park

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object OpenStatusEq : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.get(FeatureTypeKey)
        builder.literal("open")
    }
}
