/*
 * Fetches a parking session refund by ID and binds it to the history details screen. If the
 * response has no errors, a non-null refund is rendered and the action buttons are wired. The card
 * becomes visible even when the refund is null.
 */
package com.dalmedex.core.activities

import android.view.View
import com.dalmedex.core.repository.SessionRepository

internal suspend fun HistoryDetailsActivity.fetchParkingSessionRefund(id: Int) {
    val getParkingSessionRefundQueryResponse =
        SessionRepository.getParkingSessionRefund(id)

    if (!getParkingSessionRefundQueryResponse.hasErrors()) {
        val parkingSessionRefund =
            getParkingSessionRefundQueryResponse.data?.getParkingSessionRefund

        if (parkingSessionRefund != null) {
            loadParkingSessionRefund(parkingSessionRefund)

            val site = parkingSessionRefund.parkingSession?.site
            // Resend uses the refund's own ID, but retry targets the parent parking session, whose
            // ID is captured here.
            val parkingSessionID = parkingSessionRefund.parkingSession?.parkingSessionID!!

            binding.reportProblem.setOnClickListener { _ ->
                reportProblem(site?.siteID!!, site.name)
            }
            binding.resendReceipt.setOnClickListener { _ ->
                resendRefundReceipt(id, "ParkingSessionRefund")
            }
            binding.retryPayment.setOnClickListener { _ ->
                retryPayment(parkingSessionID, "ParkingSession")
            }
        }

        binding.card.visibility = View.VISIBLE
    }
}
