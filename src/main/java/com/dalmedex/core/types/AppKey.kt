/*
 * Enum of application keys; MAP_BOX is its only constant.
 */
package com.dalmedex.core.types

enum class AppKey {
  MAP_BOX
}
