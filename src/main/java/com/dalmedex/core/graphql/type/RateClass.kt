/*
 * Maps rate classes to their GraphQL strings, and safeValueOf returns UNKNOWN__ for any string
 * that matches no constant.
 */
package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.EnumValue

enum class RateClass(
  override val rawValue: String
) : EnumValue {
  DAYTIME("Daytime"),
  AFTERHOURS("AfterHours"),
  EARLYBIRD("EarlyBird"),
  /**
   * Only the first letter of Afterhours is capitalised here, so "AfterHoursEarlyBird" gives
   * UNKNOWN__ rather than this constant.
   */
  AFTERHOURSEARLYBIRD("AfterhoursEarlyBird"),
  EVENT("Event"),
  COMPLEX("Complex"),
  NORMAL("Normal"),
  EVENTSERIES("EventSeries"),
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: String): com.dalmedex.core.graphql.type.RateClass {
      values().forEach {
        if (it.rawValue == rawValue) return it
      }
      return UNKNOWN__
    }
  }
}
