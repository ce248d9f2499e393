/*
 * Maps each GraphQL instruction string to a constant, and returns UNKNOWN__ for any string no
 * constant matches.
 */
package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.EnumValue

enum class InstructionType(
  override val rawValue: String
) : EnumValue {
  INFO("Info"),
  DO("Do"),
  DONOT("DoNot"),
  WARNING("Warning"),
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: String): com.dalmedex.core.graphql.type.InstructionType {
      values().forEach {
        // Comparison is exact and case-sensitive, so "info" gives UNKNOWN__.
        if (it.rawValue == rawValue) return it
      }
      return UNKNOWN__
    }
  }
}
