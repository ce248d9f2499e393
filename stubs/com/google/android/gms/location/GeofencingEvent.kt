/*
 * Part of the stand-in for Play services location (not served here): the geofence transition that
 * GeofencingClient fills into the app's PendingIntent, read back by the app's receiver.
 */
package com.google.android.gms.location

import android.content.Intent

class GeofencingEvent private constructor(
    val geofenceTransition: Int,
    val triggeringGeofences: List<Geofence>?,
    val errorCode: Int,
) {
    fun hasError() = errorCode != -1

    companion object {
        internal const val EXTRA_TRANSITION = "com.google.android.gms.location.stand_in.TRANSITION"
        internal const val EXTRA_IDS = "com.google.android.gms.location.stand_in.IDS"
        internal const val EXTRA_REGIONS = "com.google.android.gms.location.stand_in.REGIONS"
        internal const val EXTRA_ERROR = "com.google.android.gms.location.stand_in.ERROR"

        internal fun toIntent(transition: Int, fences: List<Geofence>) = Intent()
            .putExtra(EXTRA_TRANSITION, transition)
            .putExtra(EXTRA_IDS, fences.map { it.requestId }.toTypedArray())
            .putExtra(EXTRA_REGIONS, fences.flatMap { listOf(it.latitude, it.longitude, it.radius.toDouble()) }.toDoubleArray())

        /** Null when the intent carries no geofencing event. */
        @JvmStatic
        fun fromIntent(intent: Intent): GeofencingEvent? {
            if (!intent.hasExtra(EXTRA_TRANSITION) && !intent.hasExtra(EXTRA_ERROR)) return null
            val ids = intent.getStringArrayExtra(EXTRA_IDS)
            val regions = intent.getDoubleArrayExtra(EXTRA_REGIONS)
            val fences = ids?.mapIndexed { i, id ->
                Geofence.Builder().setRequestId(id)
                    .setCircularRegion(regions!![3 * i], regions[3 * i + 1], regions[3 * i + 2].toFloat()).build()
            }
            return GeofencingEvent(intent.getIntExtra(EXTRA_TRANSITION, -1), fences, intent.getIntExtra(EXTRA_ERROR, -1))
        }
    }
}
