/*
 * Registers a high-importance channel for entry notifications and posts the geofence-entered
 * notification on it. createChannel has to run before a post, because on Android versions that use
 * channels a notification needs its channel to exist.
 */
package com.dalmedex.core.services.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.dalmedex.core.R

private const val ENTRY_CHANNEL_ID = "entry_notifications"
/**
 * One fixed id, so each new geofence notification replaces one still showing instead of adding
 * another.
 */
private const val GEOFENCE_ENTERED_NOTIFICATION_ID = 1

/** Registers the channel that entry (geofence) notifications are posted on. */
fun createChannel(context: Context) {
    val channel = NotificationChannel(
        ENTRY_CHANNEL_ID,
        context.getString(R.string.entry_notifications),
        NotificationManager.IMPORTANCE_HIGH
    )
    channel.description = context.getString(R.string.entry_notifications_description)
    // Repeating the call with the same id does not add a second channel.
    context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
}

/** Posts the notification that the user entered a site's geofence. */
fun NotificationManager.sendGeofenceEnteredNotification(context: Context, message: String) {
    val notification = NotificationCompat.Builder(context, ENTRY_CHANNEL_ID)
        .setSmallIcon(R.mipmap.ic_launcher)
        .setContentTitle(context.getString(R.string.app_name))
        .setContentText(message)
        .setAutoCancel(true)
        .build()
    // Auto-cancel removes the notification when the user taps it.
    notify(GEOFENCE_ENTERED_NOTIFICATION_ID, notification)
}
