package com.dalmedex.core.activities

import android.util.Log
import androidx.core.text.HtmlCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.UserRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.BannerType
import com.dalmedex.core.ui.MaterialBannerBuilder

/**
 * Error responses and exceptions both show the generic error; only a true resendReceipt shows the
 * confirmation dialog.
 */
internal suspend fun HistoryDetailsActivity.resendReceiptWork(id: Int, type: String) {
    try {
        val response = UserRepository.resendReceipt(id, type)

        if (response.hasErrors()) {
            binding.historyDetailsLayout.stopLoading(loadingOverlay)
            showSomethingWentWrong()
            return
        }

        // A null data or null resendReceipt throws at !! and ends in the catch below.
        if (response.data?.resendReceipt!!) {
            binding.historyDetailsLayout.stopLoading(loadingOverlay)
            MaterialAlertDialogBuilder(this)
                .setMessage("A copy of your receipt has been sent out to your email address.")
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    } catch (e: Exception) {
        showSomethingWentWrong()
    }
}

/**
 * Same flow as resendReceiptWork, keyed on the refund request id and the resendRefundReceipt
 * field.
 */
internal suspend fun HistoryDetailsActivity.resendRefundReceiptWork(
    refundRequestId: Int,
    type: String
) {
    try {
        val response = UserRepository.resendRefundReceipt(refundRequestId, type)

        if (response.hasErrors()) {
            binding.historyDetailsLayout.stopLoading(loadingOverlay)
            showSomethingWentWrong()
            return
        }

        if (response.data?.resendRefundReceipt!!) {
            binding.historyDetailsLayout.stopLoading(loadingOverlay)
            MaterialAlertDialogBuilder(this)
                .setMessage("A copy of your receipt has been sent out to your email address.")
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    } catch (e: Exception) {
        showSomethingWentWrong()
    }
}

internal suspend fun HistoryDetailsActivity.retryPaymentWork(id: Int, type: String) {
    try {
        val response = UserRepository.retryPayment(id, type)

        // Loading stops before the error check so the overlay is gone under whichever banner
        // follows.
        binding.historyDetailsLayout.stopLoading(loadingOverlay)

        // errors may be null; each message is logged under tag before any banner shows.
        response.errors?.forEach { error ->
            Log.d(tag, error.message)
        }

        if (response.hasErrors()) {
            MaterialBannerBuilder(this)
                .setType(BannerType.Error)
                .setMessage(
                    HtmlCompat.fromHtml(
                        "We were unable to process your payment, please try again.",
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                )
                .setOnRemoveCallback {
                    // runOnUiThread keeps the container change on the main thread whichever thread
                    // invokes the remove callback.
                    runOnUiThread {
                        binding.bannerContainer.removeAllViews()
                    }
                }
                .duration(5000)
                .attachTo(binding.bannerContainer)
            return
        }

        MaterialBannerBuilder(this)
            .setType(BannerType.Info)
            .setMessage(
                HtmlCompat.fromHtml(
                    "You have paid your outstanding balance.",
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            )
            .setOnRemoveCallback {
                // The history reload flag and user refresh wait until the success banner is
                // removed.
                runOnUiThread {

                    binding.bannerContainer.removeAllViews()

                    // Flag the history list to be reloaded
                    SharedPrefsService.saveBoolean(
                        "ShouldLoadHistory",
                        true
                    )

                    // Refresh the current user to pick up their pending payment status
                    refreshCurrentUser()
                }
            }
            .duration(5000)
            .attachTo(binding.bannerContainer)
    } catch (e: Exception) {
        showSomethingWentWrong()
    }
}
