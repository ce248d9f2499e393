package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.EnumValue

/**
 * Possible values for accessType
 */
enum class AccessType(override val rawValue: String) : EnumValue {
  ENTRY("Entry"),
  EXIT("Exit"),
  ENTRYANDEXIT("EntryAndExit"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Matching is exact and case-sensitive; any unlisted string yields UNKNOWN__ rather than
     * throwing.
     */
    fun safeValueOf(`rawValue`: String): AccessType {
      for (e in values()) {
        if(e.rawValue == rawValue) {
          return e
        }
      }
      return UNKNOWN__
    }
  }
}
