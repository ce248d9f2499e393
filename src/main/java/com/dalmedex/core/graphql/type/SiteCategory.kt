/*
 * Maps site category strings from the GraphQL server to enum constants, with UNKNOWN__ standing in
 * for any string not listed.
 */
package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.EnumValue

enum class SiteCategory(
  override val rawValue: String
) : EnumValue {
  PARKING("Parking"),
  MOORING("Mooring"),
  BOATRAMP("BoatRamp"),
  PIER("Pier"),
  TOILETBLOCK("ToiletBlock"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Matching on rawValue is exact and case-sensitive, so "parking" yields UNKNOWN__ rather than
     * PARKING.
     */
    fun safeValueOf(rawValue: String): SiteCategory = values().find { it.rawValue == rawValue }
        ?: UNKNOWN__
  }
}
