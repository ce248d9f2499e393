/*
 * Submits the CVV through the billing service and stores the callback's result in the activity's
 * advamResponse.
 */
package com.dalmedex.core.activities

import com.dalmedex.core.services.billing.BillingService

internal suspend fun VoyagerConfirmBookingActivity.submitAdvamCvv(
    cvv: String,
    advamToken: String
) {
    BillingService.advam.submitCvv(
        advamWebbankToken,
        cvv,
        advamToken,
    ) {
        advamResponse = it
    }
}
