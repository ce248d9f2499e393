/*
 * Fetches a lease payment by id for the history details screen, renders it, and wires the report,
 * resend and retry buttons to its site and payment IDs. Any exception during the fetch stops the
 * loading overlay and shows the failure view.
 */
package com.dalmedex.core.activities

import android.view.View
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.LeaseRepository

suspend fun HistoryDetailsActivity.fetchLeasePayment(id: Int) {
    try {
        val response = LeaseRepository.getLeasePayment(id)
        if (!response.hasErrors()){
            val data = response.data
            // let runs even when the field is null, so the card below is shown whether or not a
            // payment came back.
            data?.getLeasePayment.let { payment ->
                if(payment != null) {
                    loadLeasePayment(payment)

                    val site = payment.site
                    binding.reportProblem.setOnClickListener {
                        reportProblem(site?.siteID!!, site.name)
                    }

                    binding.resendReceipt.setOnClickListener {
                        resendReceipt(payment.leasePaymentID!!, "LeasePayment")
                    }

                    binding.retryPayment.setOnClickListener {
                        retryPayment(payment.leasePaymentID!!, "LeasePayment")
                    }
                }
                binding.card.visibility = View.VISIBLE
            }

        }
    }
    catch (e: Exception) {
        binding.historyDetailsLayout.stopLoading(loadingOverlay)
        binding.failedToLoadDetails.visibility = View.VISIBLE
    }
}
