/*
 * Banner variants; MaterialBannerBuilder picks the icon and action colour from them.
 */
package com.dalmedex.core.types

enum class BannerType {
  Error,
  Info
}
