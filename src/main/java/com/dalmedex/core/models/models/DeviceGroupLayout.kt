package com.dalmedex.core.models.models

import android.view.View
import android.view.ViewGroup

/**
 * Represents important view attributes to maintain consistent layout.
 *
 */
class DeviceGroupLayout(
    /** reference to the view holds the devices data */
    val view: ViewGroup,
    /** all devices belonging to the same layout */
    val devices: List<View>,
)
