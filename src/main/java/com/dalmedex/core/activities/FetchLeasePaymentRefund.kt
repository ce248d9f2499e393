/*
 * Fetches a lease payment refund by id and renders it the way a payment is rendered, but with no
 * try block, so repository exceptions reach the caller.
 */
package com.dalmedex.core.activities

import android.view.View
import com.dalmedex.core.repository.LeaseRepository

suspend fun HistoryDetailsActivity.fetchLeasePaymentRefund(id: Int) {
    val response = LeaseRepository.getLeasePaymentRefund(id)
    if (!response.hasErrors()){
        val data = response.data
        data?.getLeasePaymentRefund.let {
            if(it != null) {
                loadLeasePaymentRefund(it)

                val site = it.leasePayment?.site
                // This ID is read now rather than on tap, so a refund with no parent payment ID
                // throws before any listener is set.
                val leasePaymentID = it.leasePayment?.leasePaymentID!!
                binding.reportProblem.setOnClickListener {
                    reportProblem(site?.siteID!!, site.name)
                }

                // Resend uses the refund's own id, while retry below targets the parent lease
                // payment.
                binding.resendReceipt.setOnClickListener {
                    resendRefundReceipt(id, "LeasePaymentRefund")
                }

                binding.retryPayment.setOnClickListener {
                    retryPayment(leasePaymentID, "LeasePayment")
                }
            }
            binding.card.visibility = View.VISIBLE
        }
    }
}
