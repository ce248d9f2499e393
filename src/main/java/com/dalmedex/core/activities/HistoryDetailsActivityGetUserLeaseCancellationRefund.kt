/*
 * Fetches a user lease cancellation refund by ID and binds it to the history details screen. It
 * follows the same sequence as the parking session refund loader: check the response, render, wire
 * the buttons, then show the card whenever the response has no errors.
 */
package com.dalmedex.core.activities

import android.view.View
import com.dalmedex.core.repository.LeaseRepository

internal suspend fun HistoryDetailsActivity.fetchUserLeaseCancellationRefund(id: Int) {
    val getUserLeaseCancellationRefundQueryResponse =
        LeaseRepository.getUserLeaseCancellationRefund(id)

    if (!getUserLeaseCancellationRefundQueryResponse.hasErrors()) {
        val userLeaseCancellationRefund =
            getUserLeaseCancellationRefundQueryResponse.data?.getUserLeaseCancellationRefund

        if (userLeaseCancellationRefund != null) {
            loadUserLeaseCancellationRefund(userLeaseCancellationRefund)

            val site = userLeaseCancellationRefund.userLease?.site
            // Resend targets the refund by its own ID, while retry targets the parent lease
            // cancellation, so the lease ID is captured here.
            val userLeaseID = userLeaseCancellationRefund.userLease?.userLeaseID!!

            binding.reportProblem.setOnClickListener { _ ->
                reportProblem(site?.siteID!!, site.name)
            }
            binding.resendReceipt.setOnClickListener { _ ->
                resendRefundReceipt(id, "UserLeaseCancellationRefund")
            }
            binding.retryPayment.setOnClickListener { _ ->
                retryPayment(userLeaseID, "UserLeaseCancellation")
            }
        }

        binding.card.visibility = View.VISIBLE
    }
}
