/*
 * Maps promotion lifecycle states to GraphQL strings, and safeValueOf returns UNKNOWN__ for any
 * string that matches no constant.
 */
package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.EnumValue

enum class PromotionStatus(
  override val rawValue: String
) : EnumValue {
  ACTIVE("Active"),
  DISABLED("Disabled"),
  EXPIRED("Expired"),
  DELETED("Deleted"),
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: String): com.dalmedex.core.graphql.type.PromotionStatus {
      values().forEach {
        if (it.rawValue == rawValue) return it
      }
      // Used for new server values that this enum does not list.
      return UNKNOWN__
    }
  }
}
