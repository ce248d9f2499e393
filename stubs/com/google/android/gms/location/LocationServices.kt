/*
 * Stand-in for Play services location (fused location and geofencing, not served here; the device
 * is Robolectric's). The last location is the platform LocationManager's newest last-known fix.
 * Geofences are watched against the platform location updates (which Robolectric's
 * ShadowLocationManager.simulateLocation feeds): crossing into or out of a circle sends the app's
 * PendingIntent with the transition filled in, for GeofencingEvent.fromIntent to read; a fence the
 * device is already inside fires ENTER at once when the request's initial trigger asks for it.
 * Dwell is not reported and nothing expires.
 */
package com.google.android.gms.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context.applicationContext)

    @JvmStatic
    fun getGeofencingClient(context: Context) = GeofencingClient(context.applicationContext)
}

private fun Context.locationManager() = getSystemService(Context.LOCATION_SERVICE) as LocationManager

class FusedLocationProviderClient internal constructor(private val context: Context) {
    /** The newest last-known location of the platform providers; null when there is none. */
    val lastLocation: Task<Location?>
        @SuppressLint("MissingPermission")
        get() = try {
            val manager = context.locationManager()
            Tasks.forResult(manager.allProviders.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time })
        } catch (e: SecurityException) {
            Tasks.forException(e)
        }
}

class GeofencingClient internal constructor(private val context: Context) {
    /** Needs ACCESS_FINE_LOCATION, as Play services does; at most 100 geofences are kept. */
    fun addGeofences(request: GeofencingRequest, pendingIntent: PendingIntent): Task<Void> {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw SecurityException("Geofencing needs ACCESS_FINE_LOCATION")
        }
        return GeofenceMonitor.add(context, request, pendingIntent)
    }
}

private object GeofenceMonitor {
    private const val MAX_GEOFENCES = 100

    private class Watched(val fence: Geofence, val intent: PendingIntent, var inside: Boolean?)

    private var app: Context? = null
    private val watched = LinkedHashMap<String, Watched>()
    private val listener = LocationListener { update(it) }

    @SuppressLint("MissingPermission")
    fun add(context: Context, request: GeofencingRequest, intent: PendingIntent): Task<Void> {
        if (app !== context) {
            app?.locationManager()?.removeUpdates(listener)
            watched.clear()
            app = context
            val manager = context.locationManager()
            manager.allProviders.filter { it != LocationManager.PASSIVE_PROVIDER }
                .forEach { manager.requestLocationUpdates(it, 0L, 0f, listener, Looper.getMainLooper()) }
        }
        val ids = request.geofences.map { it.requestId }.toSet()
        if (watched.keys.count { it !in ids } + ids.size > MAX_GEOFENCES) {
            return Tasks.forException(ApiException(Status(GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES)))
        }
        val manager = context.locationManager()
        val last = manager.allProviders.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        val entered = mutableListOf<Watched>()
        request.geofences.forEach { fence ->
            val inside = last?.let { contains(fence, it) }
            watched[fence.requestId] = Watched(fence, intent, inside)
            if (inside == true && request.initialTrigger and Geofence.GEOFENCE_TRANSITION_ENTER != 0) entered += watched[fence.requestId]!!
        }
        send(Geofence.GEOFENCE_TRANSITION_ENTER, entered)
        return Tasks.forResult(null)
    }

    private fun update(location: Location) {
        val entered = mutableListOf<Watched>()
        val exited = mutableListOf<Watched>()
        watched.values.forEach { w ->
            val inside = contains(w.fence, location)
            if (inside && w.inside != true) entered += w
            if (!inside && w.inside == true) exited += w
            w.inside = inside
        }
        send(Geofence.GEOFENCE_TRANSITION_ENTER, entered)
        send(Geofence.GEOFENCE_TRANSITION_EXIT, exited)
    }

    private fun contains(fence: Geofence, location: Location): Boolean {
        val distance = FloatArray(1)
        Location.distanceBetween(fence.latitude, fence.longitude, location.latitude, location.longitude, distance)
        return distance[0] <= fence.radius
    }

    /** One intent per PendingIntent, listing its geofences that made this transition. */
    private fun send(transition: Int, crossed: List<Watched>) {
        crossed.filter { it.fence.transitionTypes and transition != 0 }.groupBy { it.intent }.forEach { (intent, list) ->
            try {
                intent.send(app, 0, GeofencingEvent.toIntent(transition, list.map { it.fence }))
            } catch (e: PendingIntent.CanceledException) {
                list.forEach { watched.remove(it.fence.requestId) }
            }
        }
    }
}
