/*
 * Part of the stand-in for the Mapbox Maps SDK (renderer, not served here): the expression DSL
 * entry points the app's styles use.
 */
package com.mapbox.maps.extension.style.expressions.dsl.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression

fun step(block: Expression.ExpressionBuilder.() -> Unit): Expression =
    Expression.ExpressionBuilder("step").apply(block).build()

fun switchCase(block: Expression.ExpressionBuilder.() -> Unit): Expression =
    Expression.ExpressionBuilder("case").apply(block).build()

fun interpolate(block: Expression.InterpolatorBuilder.() -> Unit): Expression =
    Expression.InterpolatorBuilder("interpolate").apply(block).build()
