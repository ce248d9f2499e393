/*
 * Stand-in for the Google Pay / Wallet API (play-services-pay, not served here; a payment service).
 * Wallet is never available on this device: the availability status is NOT_ELIGIBLE and no pass is
 * saved.
 */
package com.google.android.gms.pay

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class PayClient internal constructor() {
    /** Always NOT_ELIGIBLE (2); AVAILABLE would be 0. */
    fun getPayApiAvailabilityStatus(requestType: Int): Task<Int> = Tasks.forResult(NOT_ELIGIBLE)

    /** Wallet is not available, so nothing is saved and no result comes back. */
    fun savePassesJwt(jwt: String, activity: Activity, requestCode: Int) = Unit

    private companion object {
        const val NOT_ELIGIBLE = 2
    }
}

object Pay {
    @JvmStatic
    fun getClient(context: Context) = PayClient()
}
