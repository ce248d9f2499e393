package com.dalmedex.core.services.auto

import android.content.Context
import android.content.Intent
import androidx.car.app.CarAppService
import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.ScreenManager
import androidx.car.app.Session
import androidx.car.app.model.Action
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.Template
import androidx.car.app.validation.HostValidator
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.auto.screens.BookingsScreen
import com.dalmedex.core.services.auto.screens.NearbyParksScreen
import com.dalmedex.core.services.preferences.SharedPrefsService

/**
 * The Android Auto service. The car host binds to it (the launcher enables the component); its
 * session opens the nearby parks screen, or a message to sign in on the phone when nobody is
 * signed in. The phone side calls the companion functions to follow sign-in, sign-out and an
 * opened booking on the car screen.
 */
class AutoService : CarAppService() {

    override fun createHostValidator(): HostValidator = HostValidator.Builder(applicationContext)
        .addAllowedHosts(androidx.car.app.R.array.hosts_allowlist_sample)
        .build()

    override fun onCreateSession(): Session = object : Session() {
        override fun onCreateScreen(intent: Intent): Screen {
            CacheRepository.AUTO.carContext = carContext
            CacheRepository.AUTO.screenManager = carContext.getCarService(ScreenManager::class.java)
            return startScreen(carContext)
        }
    }

    /** Shown on the car while nobody is signed in on the phone. */
    class SignInScreen(carContext: CarContext) : Screen(carContext) {
        override fun onGetTemplate(): Template =
            MessageTemplate.Builder("Sign in on your phone to see nearby parks and your bookings.")
                .setTitle("Sign in")
                .setHeaderAction(Action.APP_ICON)
                .build()
    }

    companion object {
        private fun startScreen(carContext: CarContext): Screen =
            if (SharedPrefsService.sessionKey.isEmpty()) SignInScreen(carContext) else NearbyParksScreen(carContext)

        /** Replaces what the car shows with the start screen for the current sign-in state. */
        private fun showStartScreen() {
            val carContext = CacheRepository.AUTO.carContext ?: return
            val screenManager = CacheRepository.AUTO.screenManager ?: return
            screenManager.popToRoot()
            // After the car session has ended its stack is empty, and the push below does nothing.
            val oldRoot = screenManager.screenStack.firstOrNull()
            screenManager.push(startScreen(carContext))
            oldRoot?.finish()
        }

        /**
         * Called by the launcher once the component is enabled. The car host starts the service
         * itself when a car connects; a session that is already running gets the start screen.
         */
        fun startCarApp(context: Context) {
            showStartScreen()
        }

        fun signIn() = showStartScreen()

        fun signOut() = showStartScreen()

        /** Shows the user's bookings on the car after a booking was opened on the phone. */
        fun goToBooking() {
            val carContext = CacheRepository.AUTO.carContext ?: return
            CacheRepository.AUTO.screenManager?.push(BookingsScreen(carContext))
        }
    }
}
