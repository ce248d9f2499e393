/*
 * Maps promotion discount kinds to GraphQL strings, and safeValueOf falls back to UNKNOWN__ for
 * strings it does not recognise.
 */
package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.EnumValue

enum class PromotionType(
  override val rawValue: String
) : EnumValue {
  FIXED("Fixed"),
  PERCENTAGE("Percentage"),
  /**
   * Raw values must match exactly, so "durationdays" gives UNKNOWN__.
   */
  DURATIONDAYS("DurationDays"),
  DURATIONHOURS("DurationHours"),
  RATE("Rate"),
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: String): com.dalmedex.core.graphql.type.PromotionType {
      values().forEach {
        if (it.rawValue == rawValue) return it
      }
      return UNKNOWN__
    }
  }
}
