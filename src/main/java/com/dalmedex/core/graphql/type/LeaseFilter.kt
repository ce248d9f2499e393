/*
 * Maps the GraphQL lease filter strings to constants, and returns UNKNOWN__ for any string it does
 * not recognise.
 */
package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.EnumValue

enum class LeaseFilter(
  override val rawValue: String
) : EnumValue {
  CURRENT("Current"),
  INACTIVE("Inactive"),
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: String): com.dalmedex.core.graphql.type.LeaseFilter {
      values().forEach {
        // Case-sensitive, so "current" gives UNKNOWN__.
        if (it.rawValue == rawValue) return it
      }
      return UNKNOWN__
    }
  }
}
