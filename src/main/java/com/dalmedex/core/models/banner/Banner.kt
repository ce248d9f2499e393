/*
 * Holds a serializable banner's message, type and duration; dismissible defaults to false when
 * omitted.
 */
package com.dalmedex.core.models.banner

import com.dalmedex.core.types.BannerType
import kotlinx.serialization.Serializable

@Serializable
class Banner(
    var message: String,
    var type: BannerType,
    var duration: Int,
    var dismissible: Boolean = false,
)
