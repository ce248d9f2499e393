/*
 * Bundles one client's name, keys, feature flags, settings and menu items; lookups fall back to
 * false for a missing feature and to an empty string for a missing key or setting.
 */
package com.dalmedex.core.helpers

import com.dalmedex.core.activities.ui.menu.MenuItem
import com.dalmedex.core.types.AppFeature
import com.dalmedex.core.types.AppKey
import com.dalmedex.core.types.AppSetting

class ClientProfile(
    val name: String,
    val keys: Map<AppKey, String>,
    val features: Map<AppFeature, Boolean>,
    val settings: Map<AppSetting, String>,
    val menuItems: List<MenuItem>,
) {
    fun hasFeature(feature: AppFeature): Boolean {
        return if (features.containsKey(feature)) features[feature]!! else false
    }

    fun getKey(key: AppKey): String {
        return this.keys[key] ?: ""
    }

    fun getSetting(key: AppSetting): String {
        return this.settings[key] ?: ""
    }
}
