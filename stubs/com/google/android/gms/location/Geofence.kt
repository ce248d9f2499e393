/*
 * Part of the stand-in for Play services location (not served here): a circular geofence and the
 * request that registers geofences, as the app builds them.
 */
package com.google.android.gms.location

/**
 * Holds a circular geofence made by its builder, and the request that bundles geofences with an
 * initial trigger.
 */
class Geofence private constructor(
    val requestId: String,
    val latitude: Double,
    val longitude: Double,
    val radius: Float,
    val transitionTypes: Int,
    val loiteringDelay: Int,
    val expirationDuration: Long,
) {
    class Builder {
        private var requestId: String? = null
        private var latitude = 0.0
        private var longitude = 0.0
        private var radius = 0f
        private var transitionTypes = 0
        private var loiteringDelay = 0
        private var expirationDuration = NEVER_EXPIRE

        fun setRequestId(requestId: String) = apply { this.requestId = requestId }
        fun setCircularRegion(latitude: Double, longitude: Double, radius: Float) = apply {
            this.latitude = latitude
            this.longitude = longitude
            this.radius = radius
        }
        fun setTransitionTypes(transitionTypes: Int) = apply { this.transitionTypes = transitionTypes }
        fun setLoiteringDelay(loiteringDelay: Int) = apply { this.loiteringDelay = loiteringDelay }
        fun setExpirationDuration(durationMillis: Long) = apply { expirationDuration = durationMillis }

        /**
         * Unset request IDs throw IllegalStateException here; Play services throws
         * IllegalArgumentException and also rejects unset transition types or region.
         */
        fun build() = Geofence(
            checkNotNull(requestId) { "Request ID not set." }, latitude, longitude, radius,
            transitionTypes, loiteringDelay, expirationDuration,
        )
    }

    companion object {
        const val GEOFENCE_TRANSITION_ENTER = 1
        const val GEOFENCE_TRANSITION_EXIT = 2
        const val GEOFENCE_TRANSITION_DWELL = 4
        const val NEVER_EXPIRE = -1L
    }
}

class GeofencingRequest private constructor(val geofences: List<Geofence>, val initialTrigger: Int) {
    class Builder {
        private val geofences = mutableListOf<Geofence>()
        private var initialTrigger = Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_DWELL

        fun addGeofence(geofence: Geofence) = apply { geofences += geofence }
        fun setInitialTrigger(initialTrigger: Int) = apply { this.initialTrigger = initialTrigger }
        fun build(): GeofencingRequest {
            require(geofences.isNotEmpty()) { "No geofence has been added to this request." }
            return GeofencingRequest(geofences.toList(), initialTrigger)
        }
    }
}

object GeofenceStatusCodes {
    const val GEOFENCE_NOT_AVAILABLE = 1000
    const val GEOFENCE_TOO_MANY_GEOFENCES = 1001
    const val GEOFENCE_TOO_MANY_PENDING_INTENTS = 1002
}
