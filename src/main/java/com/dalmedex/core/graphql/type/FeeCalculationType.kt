package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.EnumValue

/**
 * Possible values for fee calculation.
 */
enum class FeeCalculationType(override val rawValue: String) : EnumValue {
  NORMAL("Normal"),
  VARIED("Varied"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Any value other than "Normal" or "Varied" becomes UNKNOWN__.
     */
    fun safeValueOf(`rawValue`: String): FeeCalculationType {
      for (e in values()) {
        if(e.rawValue == rawValue) {
          return e
        }
      }
      return UNKNOWN__
    }
  }
}
