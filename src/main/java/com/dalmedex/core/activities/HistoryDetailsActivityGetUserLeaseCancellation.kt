/*
 * Fetches a user lease cancellation by ID and binds it to the history details screen. An
 * error-free response renders a non-null cancellation, wires the report, resend and retry buttons,
 * and shows the card. Any exception instead stops the loading overlay and shows the load-failure
 * message.
 */
package com.dalmedex.core.activities

import android.view.View
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.LeaseRepository

internal suspend fun HistoryDetailsActivity.fetchUserLeaseCancellation(id: Int) {
    try {
        val getUserLeaseCancellationQueryResponse =
            LeaseRepository.getUserLeaseCancellation(id)

        if (!getUserLeaseCancellationQueryResponse.hasErrors()) {
            val userLeaseCancellation =
                getUserLeaseCancellationQueryResponse.data?.getUserLeaseCancellation

            if (userLeaseCancellation != null) {
                loadUserLeaseCancellation(userLeaseCancellation)

                val site = userLeaseCancellation.site

                binding.reportProblem.setOnClickListener { _ ->
                    reportProblem(site?.siteID!!, site.name)
                }
                // Resend and retry both pass the lease ID with the same type tag, not an ID of the
                // cancellation itself. The ID is read only when the button is clicked.
                binding.resendReceipt.setOnClickListener { _ ->
                    resendReceipt(
                        userLeaseCancellation.userLeaseID!!,
                        "UserLeaseCancellation"
                    )
                }
                binding.retryPayment.setOnClickListener { _ ->
                    retryPayment(
                        userLeaseCancellation.userLeaseID!!,
                        "UserLeaseCancellation"
                    )
                }
            }

            binding.card.visibility = View.VISIBLE
        }
    } catch (ignored: Exception) {
        binding.historyDetailsLayout.stopLoading(loadingOverlay)
        binding.failedToLoadDetails.visibility = View.VISIBLE
    }
}
