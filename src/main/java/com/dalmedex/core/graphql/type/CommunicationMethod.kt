/*
 * Maps the schema's communicationMethod strings to Kotlin constants; safeValueOf compares each
 * constant's rawValue case-sensitively and returns UNKNOWN__ for any string that matches none.
 */
package com.dalmedex.core.graphql.type

import com.apollographql.apollo.api.EnumValue

/**
 * Possible values for communicationMethod
 */
enum class CommunicationMethod(override val rawValue: String) : EnumValue {
  ONLINEONLY("OnlineOnly"),
  ONLINEWITHFAILOVER("OnlineWithFailover"),
  BLUETOOTHONLY("BluetoothOnly"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(`rawValue`: String): CommunicationMethod {
      for (e in values()) {
        if(e.rawValue == rawValue) {
          return e
        }
      }
      // An unrecognised value such as "Wifi" ends up here rather than throwing.
      return UNKNOWN__
    }
  }
}
