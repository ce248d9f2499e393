package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.EnumValue

/**
 * Possible values for eventStatus
 */
enum class EventStatus(override val rawValue: String) : EnumValue {
  ACTIVE("Active"),
  REDEEMED("Redeemed"),
  FUTURE("Future"),
  EXPIRED("Expired"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Statuses added later on the server decode as UNKNOWN__, never as an exception.
     */
    fun safeValueOf(`rawValue`: String): EventStatus {
      for (e in values()) {
        if(e.rawValue == rawValue) {
          return e
        }
      }
      return UNKNOWN__
    }
  }
}
