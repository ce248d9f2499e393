/*
 * Reports whether the cached app profile has the Google Analytics feature enabled.
 */
@file:JvmName("GAServiceKt")

package com.dalmedex.core.services.analytics

import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.types.AppFeature

internal fun hasGoogleAnalytics(): Boolean {
    return CacheRepository.APP.PROFILE.hasFeature(AppFeature.GOOGLE_ANALYTICS)
}
