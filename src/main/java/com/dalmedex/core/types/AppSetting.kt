/*
 * Enum of application settings; MAP_BOX_THEME is currently its only constant.
 */
package com.dalmedex.core.types

enum class AppSetting {
  MAP_BOX_THEME,
}
