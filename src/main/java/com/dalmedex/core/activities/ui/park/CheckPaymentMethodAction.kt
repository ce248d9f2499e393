/*
 * Callback that sends the user to add a payment method: with the hosted-payment feature on the
 * cached profile it creates a Windcave session and logs any returned errors, otherwise it opens
 * AddPaymentMethodActivity.
 */
package com.dalmedex.core.activities.ui.park

import android.content.Context
import android.content.Intent
import android.util.Log
import com.dalmedex.core.activities.AddPaymentMethodActivity
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.billing.BillingService
import com.dalmedex.core.types.AppFeature

internal class CheckPaymentMethodAction(
    private val context: Context,
    private val fragment: ParkFragment
) : () -> Unit {
    override fun invoke() {
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.WIND_CAVE_HOSTED_PAYMENT)) {
            // A null result logs nothing.
            BillingService.createWindcaveSession(context)?.forEach { error ->
                Log.d(fragment.tag, error.message)
            }
        } else {
            val intent = Intent(context, AddPaymentMethodActivity::class.java)
            // Launched through the fragment, which throws if it is not attached to an activity.
            fragment.startActivity(intent)
        }
    }
}
