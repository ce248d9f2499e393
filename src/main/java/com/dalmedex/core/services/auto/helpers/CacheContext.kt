package com.dalmedex.core.services.auto.helpers

import androidx.car.app.Screen
import com.dalmedex.core.repository.CacheRepository

/** Keeps the car context and screen stack of the screen on show, for the phone side to push screens. */
fun cacheContext(screen: Screen) {
    CacheRepository.AUTO.carContext = screen.carContext
    CacheRepository.AUTO.screenManager = screen.screenManager
}
