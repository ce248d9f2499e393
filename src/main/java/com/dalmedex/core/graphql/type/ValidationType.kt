/*
 * Maps validation type strings from the GraphQL server to enum constants, with UNKNOWN__ catching
 * any string not listed.
 */
package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.EnumValue

enum class ValidationType(
  override val rawValue: String
) : EnumValue {
  FIXED("Fixed"),
  PERCENTAGE("Percentage"),
  DURATIONDAYS("DurationDays"),
  DURATIONHOURS("DurationHours"),
  RATE("Rate"),
  GROUPACCESS("GroupAccess"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * An exact rawValue match is required, so "durationDays" falls through to UNKNOWN__.
     */
    fun safeValueOf(rawValue: String): ValidationType = values().find { it.rawValue == rawValue }
        ?: UNKNOWN__
  }
}
