/*
 * Maps online search and booking availability levels to GraphQL strings, and safeValueOf returns
 * UNKNOWN__ for strings that match no constant.
 */
package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.EnumValue

enum class SecureOnlineStatus(
  override val rawValue: String
) : EnumValue {
  NOTAVAILABLEONLINE("NotAvailableOnline"),
  AVAILABLETOSEARCH("AvailableToSearch"),
  AVAILABLETOSEARCHANDBOOK("AvailableToSearchAndBook"),
  AVAILABLETOBOOK("AvailableToBook"),
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: String): com.dalmedex.core.graphql.type.SecureOnlineStatus {
      // A linear scan over every constant, exact match only, so "availabletobook" falls through to
      // UNKNOWN__.
      values().forEach {
        if (it.rawValue == rawValue) return it
      }
      return UNKNOWN__
    }
  }
}
