/*
 * Maps opening hour kinds to their GraphQL strings, and safeValueOf turns any string it does not
 * recognise into UNKNOWN__.
 */
package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.EnumValue

enum class OpeningHourType(
  override val rawValue: String
) : EnumValue {
  PUBLICHOLIDAY("PublicHoliday"),
  SPECIALDAY("SpecialDay"),
  WEEKDAY("Weekday"),
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: String): com.dalmedex.core.graphql.type.OpeningHourType {
      values().forEach {
        // Scans in declaration order and returns the first equal rawValue.
        if (it.rawValue == rawValue) return it
      }
      return UNKNOWN__
    }
  }
}
