/*
 * Fetches a rate preview for the current site and duration and shows it in a dialog listing each
 * charge, the optional card and convenience fees, and the total, all formatted with the location's
 * country and currency.
 */
package com.dalmedex.core.activities

import android.util.Log
import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.databinding.LayoutChargeRateBinding
import com.dalmedex.core.databinding.LayoutTotalChargesBinding
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.repository.RateRepository

suspend fun SessionActivity.showRatesPreview() {
    try {
        // Converts the minute duration to seconds, so 90 minutes is sent as 5400.
        val response = RateRepository.getRatesPreview(
            siteId,
            currentDurationInMinutes * 60
        )
        // Errors are only logged, one generic line each, and processing continues with whatever
        // data came back.
        response.errors?.forEach {
            Log.d(tag, "Error fetching rates preview")
        }
        // Kept in the activity's ratePreview field; when it is null no dialog appears.
        ratePreview = response.data?.getRatesPreview
        if (ratePreview != null) {
            val dialogBinding = LayoutTotalChargesBinding.inflate(layoutInflater)
            // One row per charge, all under the same parking-charge label; an empty or null list
            // leaves the charges container empty.
            ratePreview?.charges?.let { charges ->
                if (charges.isNotEmpty()) {
                    charges.forEach {
                        // attachToRoot is false so the addView below attaches each row exactly
                        // once.
                        val chargeBinding = LayoutChargeRateBinding.inflate(
                            layoutInflater,
                            dialogBinding.charges,
                            false
                        )
                        chargeBinding.name.text = getString(R.string.parking_charge)
                        chargeBinding.fee.text =
                            Money.format(
                                it?.fee,
                                location?.country,
                                true,
                                currencyCode = location?.currency
                            )
                        dialogBinding.charges.addView(chargeBinding.root)
                    }
                }
            }
            // A null optional fee hides its whole row instead of showing an empty amount.
            ratePreview?.additionalOperatorFee?.let {
                dialogBinding.creditCardFee.text =
                    Money.format(it, location?.country, true, currencyCode = location?.currency)
            } ?: run {
                dialogBinding.creditCardFeeRow.visibility = View.GONE
            }
            ratePreview?.convenienceFee?.let {
                dialogBinding.convenienceFee.text =
                    Money.format(it, location?.country, true, currencyCode = location?.currency)
            } ?: run {
                dialogBinding.convenienceFeeRow.visibility = View.GONE
            }
            dialogBinding.totalCharge.text =
                Money.format(
                    ratePreview?.finalFee,
                    location?.country,
                    true,
                    currencyCode = location?.currency
                )

            // The OK button has no action of its own; it only dismisses the dialog.
            MaterialAlertDialogBuilder(this@showRatesPreview)
                .setView(dialogBinding.root)
                .setPositiveButton(resources.getString(R.string.ok)) { _, _ -> }
                .show()
        }
    } catch (e: Exception) {
        // Any exception from the fetch or from building the views is logged and swallowed.
        Log.d(tag, "Failed to fetch rates preview", e)
    }
}
