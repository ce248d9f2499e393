package com.dalmedex.core.clients

import com.dalmedex.core.helpers.ClientProfile
import com.dalmedex.core.types.AppKey
import com.dalmedex.core.types.AppSetting

/**
 * Static configuration for the "Demo" client, named by Constants.CLIENTS.PROFILE. It has the
 * standard feature set and menu of the Midnight profile.
 */
object Demo {
    val clientProfile = ClientProfile(
            "Demo",
            keys = mapOf(
                AppKey.MAP_BOX to "YOUR_MAPBOX_ACCESS_TOKEN",
            ),
            features = Midnight.clientProfile.features,
            settings = mapOf(
                AppSetting.MAP_BOX_THEME to "MAPBOX_STREETS"
            ),
            menuItems = Midnight.menuItems
    )
}
