/*
 * Builds the Play services geofencing pieces: circular fences, the request that registers them,
 * and the broadcast PendingIntent that delivers transitions to GeofenceReceiver. It extends
 * ContextWrapper so the wrapped context can create that intent, and it maps geofencing API errors
 * to readable names.
 */
package com.dalmedex.core.helpers

import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingRequest
import com.dalmedex.core.receivers.GeofenceReceiver
import com.mapbox.geojson.Point

class GeofenceHelper(base: Context?) : ContextWrapper(base) {
    private var pendingIntent: PendingIntent? = null
    private val GEOFENCE_BROADCAST_INTENT_REQUEST_CODE = 2603

    fun getGeofencingRequest(fence: Geofence?): GeofencingRequest? {
        // A null fence gives a null request. The initial trigger asks for enter, exit and dwell
        // events at registration when the device is already inside the fence.
        return if (fence == null) null else GeofencingRequest.Builder()
            .addGeofence(fence)
            .setInitialTrigger(Geofence.GEOFENCE_TRANSITION_ENTER or
                    Geofence.GEOFENCE_TRANSITION_EXIT or
                    Geofence.GEOFENCE_TRANSITION_DWELL).build()
    }

    fun getGeofence(id: String, latLng: Point, radius: Float, transitionTypes: Int): Geofence {
        return Geofence.Builder()
            .setCircularRegion(
                latLng.latitude(),
                latLng.longitude(),
                radius
            )
            .setRequestId(id)
            .setTransitionTypes(transitionTypes)
            .setLoiteringDelay(5000)
            .setExpirationDuration(Geofence.NEVER_EXPIRE)
            .build()
    }

    /**
     * Caches the first PendingIntent so that adding and removing geofences use the same one.
     * FLAG_MUTABLE lets location services attach the transition details to the broadcast.
     */
    fun getPendingIntent(): PendingIntent =
        pendingIntent ?: run {
            val intent = Intent(this, GeofenceReceiver::class.java)
            PendingIntent.getBroadcast(
                this,
                GEOFENCE_BROADCAST_INTENT_REQUEST_CODE,
                intent,
                PendingIntent.FLAG_MUTABLE
            ).also { pendingIntent = it }
        }

    /**
     * Names three known geofence status codes; any other ApiException or exception falls back to
     * its localized message, which may be null.
     */
    fun getErrorString(e: Exception): String? {
        return if (e is ApiException) {
            when (e.statusCode) {
                GeofenceStatusCodes
                    .GEOFENCE_NOT_AVAILABLE -> "GEOFENCE_NOT_AVAILABLE"

                GeofenceStatusCodes
                    .GEOFENCE_TOO_MANY_GEOFENCES -> "GEOFENCE_TOO_MANY_GEOFENCES"

                GeofenceStatusCodes
                    .GEOFENCE_TOO_MANY_PENDING_INTENTS -> "GEOFENCE_TOO_MANY_PENDING_INTENTS"

                else -> e.localizedMessage
            }
        } else e.localizedMessage
    }
}
