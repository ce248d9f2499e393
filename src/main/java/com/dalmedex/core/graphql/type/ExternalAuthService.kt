/*
 * Maps the lowercase auth provider names from the schema to constants; safeValueOf matches
 * case-sensitively, so "Google" returns UNKNOWN__ rather than GOOGLE.
 */
package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.EnumValue

/**
 * Auth service types.
 */
enum class ExternalAuthService(override val rawValue: String) : EnumValue {
  APPLE("apple"),
  FACEBOOK("facebook"),
  GOOGLE("google"),
  AZUREAD("azuread"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(`rawValue`: String): ExternalAuthService {
      for (e in values()) {
        if(e.rawValue == rawValue) {
          return e
        }
      }
      return UNKNOWN__
    }
  }
}
