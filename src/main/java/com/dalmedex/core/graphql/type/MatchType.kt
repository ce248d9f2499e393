/*
 * Exact and fuzzy match kinds as GraphQL enum strings, and safeValueOf turns unmatched input into
 * UNKNOWN__.
 */
package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.EnumValue

enum class MatchType(
  override val rawValue: String
) : EnumValue {
  EXACT("Exact"),
  FUZZY("Fuzzy"),
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: String): com.dalmedex.core.graphql.type.MatchType {
      values().forEach {
        if (it.rawValue == rawValue) return it
      }
      // Reached only when no rawValue equals the input.
      return UNKNOWN__
    }
  }
}
