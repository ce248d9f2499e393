/*
 * Part of the stand-in for the Mapbox Maps SDK (renderer, not served here): style expressions as the
 * JSON arrays the SDK sends to its renderer, e.g. ["step", ["get", "point_count"], 15.0, 10, 22.0].
 * Filters built from get/has/!/==/!= can be evaluated against a feature's properties.
 */
package com.mapbox.maps.extension.style.expressions.generated

import android.graphics.Color
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.mapbox.geojson.Feature

class Expression private constructor(
    /** The operator and its arguments; the arguments are Expressions or literal values. */
    val contents: List<Any?>,
) {
    fun toJson(): String = Gson().toJson(toJsonValue())

    private fun toJsonValue(): List<Any?> = contents.map { if (it is Expression) it.toJsonValue() else it }

    override fun toString() = toJson()

    /** True when this filter holds for the feature; false when it does not or cannot be evaluated. */
    fun matches(feature: Feature): Boolean = evaluate(feature) == true

    private fun evaluate(feature: Feature): Any? {
        val args = contents.drop(1).map { if (it is Expression) it.evaluate(feature) else it }
        return when (contents.first()) {
            "get" -> feature.getProperty(args[0] as String)?.let(::value)
            "has" -> feature.hasProperty(args[0] as String)
            "!" -> (args[0] as? Boolean)?.not()
            "==" -> same(args[0], args[1])
            "!=" -> !same(args[0], args[1])
            else -> null
        }
    }

    private fun value(element: JsonElement): Any? = element.takeIf { it.isJsonPrimitive }?.asJsonPrimitive?.let {
        when {
            it.isBoolean -> it.asBoolean
            it.isNumber -> it.asDouble
            else -> it.asString
        }
    }

    private fun same(a: Any?, b: Any?) =
        if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b

    open class ExpressionBuilder(operator: String) {
        protected val arguments = mutableListOf<Any?>(operator)

        fun literal(value: String) { arguments.add(value) }
        fun literal(value: Long) { arguments.add(value) }
        fun literal(value: Double) { arguments.add(value) }

        fun color(color: Int) {
            arguments.add(Expression(listOf("rgba", Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255.0)))
        }

        fun get(block: ExpressionBuilder.() -> Unit) { arguments.add(ExpressionBuilder("get").apply(block).build()) }

        fun eq(block: ExpressionBuilder.() -> Unit) { arguments.add(ExpressionBuilder("==").apply(block).build()) }

        /** A stop's input and output go inline into the enclosing step or interpolate. */
        fun stop(block: ExpressionBuilder.() -> Unit) {
            arguments.addAll(ExpressionBuilder("").apply(block).arguments.drop(1))
        }

        fun build() = Expression(arguments.toList())
    }

    class InterpolatorBuilder(operator: String) : ExpressionBuilder(operator) {
        fun linear() { arguments.add(Expression(listOf("linear"))) }
        fun zoom() { arguments.add(Expression(listOf("zoom"))) }
    }

    companion object {
        @JvmStatic fun get(key: String) = Expression(listOf("get", key))
        @JvmStatic fun has(key: String) = Expression(listOf("has", key))
        @JvmStatic fun not(expression: Expression) = Expression(listOf("!", expression))
    }
}
