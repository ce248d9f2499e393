/*
 * Handles geofence broadcasts by dropping null or errored events and reading the site id from the
 * first triggering geofence's request id. On an enter transition it reports the site to
 * UserRepository, posts a notification that names the site when SharedPrefsService has it, and
 * vibrates the phone. The repository call runs in a coroutine while goAsync holds the broadcast
 * open.
 */
package com.dalmedex.core.receivers

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.extensions.vibratePhone
import com.dalmedex.core.repository.UserRepository
import com.dalmedex.core.services.notification.sendGeofenceEnteredNotification
import com.dalmedex.core.services.preferences.SharedPrefsService
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class GeofenceReceiver : BroadcastReceiver() {

    /**
     * Coroutines launched from this scope run on the main dispatcher.
     */
    val scope = MainScope()

    override fun onReceive(context: Context, intent: Intent) {
        // Returns null when the intent holds no geofencing data.
        val triggeringGeofencingEvent = GeofencingEvent.fromIntent(intent)
        if (triggeringGeofencingEvent == null) {
            println("onReceive: Geofencing event is null...")
            return
        }
        if (triggeringGeofencingEvent.hasError()) {
            println("onReceive: Error receiving geofence event...")
            return
        }

        val notificationManager = ContextCompat.getSystemService(
            context,
            NotificationManager::class.java
        ) as NotificationManager

        // The geofence request id is the site id behind a fixed prefix
        val siteId = triggeringGeofencingEvent.triggeringGeofences?.first()?.requestId
            ?.replace(Constants.PREFIXES.SITE_GEOFENCE, "")?.toInt() ?: 0

        // May be null, and the notification then leaves out the site name.
        val site = SharedPrefsService.getSite(siteId)

        // Only enter transitions have an effect, and any other transition is ignored.
        when (triggeringGeofencingEvent.geofenceTransition) {
            Geofence.GEOFENCE_TRANSITION_ENTER -> {
                notifyEnteredGeofence(siteId)
                // For a site named Depot this reads "Entered geofence for Depot." and without a
                // site it reads "Entered geofence."
                notificationManager.sendGeofenceEnteredNotification(
                    context = context,
                    message = "Entered geofence${site?.let { " for ${it.name}" } ?: ""}."
                )
                context.vibratePhone()
            }
        }
    }

    /**
     * Must run inside onReceive, because goAsync is only valid while the broadcast is being
     * handled.
     */
    private fun notifyEnteredGeofence(siteId: Int) {
        // launch returns at once; goAsync keeps the broadcast, and so the process, alive until
        // the repository call ends.
        val pendingResult = goAsync()
        scope.launch {
            try {
                UserRepository.enteredGeofenceForSite(siteId)
            } finally {
                // The finally block ends the broadcast even if the repository call throws.
                pendingResult.finish()
            }
        }
    }

}
