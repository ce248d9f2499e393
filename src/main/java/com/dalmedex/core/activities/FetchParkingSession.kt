/*
 * Fetches a parking session by id, renders it, and binds the report, resend and retry buttons,
 * passing the session ID with the "ParkingSession" type to both resend and retry. Any exception
 * during the fetch stops the loading overlay and shows the failure view.
 */
package com.dalmedex.core.activities

import android.view.View
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.SessionRepository

suspend fun HistoryDetailsActivity.fetchParkingSession(id: Int) {
    try {
        val response = SessionRepository.getParkingSession(id)
        if (!response.hasErrors()){
            val data = response.data
            // The card is made visible after let even if no session was returned.
            data?.getParkingSession.let { session ->
                if(session != null) {
                    loadParkingSession(session)

                    val site = session.site
                    binding.reportProblem.setOnClickListener {
                        reportProblem(site?.siteID!!, site.name)
                    }

                    binding.resendReceipt.setOnClickListener {
                        resendReceipt(session.parkingSessionID, "ParkingSession")
                    }

                    binding.retryPayment.setOnClickListener {
                        retryPayment(session.parkingSessionID, "ParkingSession")
                    }
                }
                binding.card.visibility = View.VISIBLE
            }

        }
    }
    catch (e: Exception) {
        stopLoading(binding.historyDetailsLayout, loadingOverlay)
        binding.failedToLoadDetails.visibility = View.VISIBLE
    }
}
