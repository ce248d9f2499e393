/*
 * Maps payment provider names to their GraphQL strings, and safeValueOf falls back to UNKNOWN__
 * when nothing matches.
 */
package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.EnumValue

enum class PaymentProvider(
  override val rawValue: String
) : EnumValue {
  STRIPE("Stripe"),
  /**
   * This raw value is all capitals, so "Advam" maps to UNKNOWN__.
   */
  ADVAM("ADVAM"),
  WINDCAVE("Windcave"),
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: String): com.dalmedex.core.graphql.type.PaymentProvider {
      values().forEach {
        if (it.rawValue == rawValue) return it
      }
      return UNKNOWN__
    }
  }
}
