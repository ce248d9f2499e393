package com.dalmedex.core.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.apollographql.apollo.api.Error
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityConfirmBookingVoyagerBinding
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.type.GiftCardRequests
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.models.models.PurchaseEvent
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.LeaseRepository
import com.dalmedex.core.services.analytics.GAService
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.UUID

class VoyagerConfirmBookingActivity : AppCompatActivity() {

    private val tag = javaClass.simpleName
    private lateinit var binding: ActivityConfirmBookingVoyagerBinding
    private var siteId: Int = 0
    private var site: SiteInfo? = null
    private var startDateTime: String? = null
    private var endDateTime: String? = null
    private var leaseParkId: Int = 0
    private var categories: Array<String>? = null
    private var plate: String? = null
    private var categoryGroup: String? = null
    private var bookingHeaderId: String? = null
    private var bookingDetailId: String? = null
    private var bookingHeaderReference: String? = null
    private var bookingDetailReference: String? = null
    private var leaseRateId: Int = 0
    private var mode: Constants.Mode? = null
    private var advamResponse: String? = null
    private var appliedGiftCards: List<GiftCardRequests>? = null
    /**
     * MainScope runs on the main dispatcher, so the binding can be touched directly after the
     * suspending createLease call returns.
     */
    private val scope = MainScope()
    private lateinit var loadingOverlay: View
    private var country: String? = null

    private fun showErrorMessage(message: String,
        title: String,
        shouldFinish: Boolean = true
    ) {
        // Showing a dialog on a finishing activity can throw a BadTokenException, so the error is
        // dropped once the activity is closing.
        if(!isFinishing) {
            val builder = MaterialAlertDialogBuilder(this)

            // The dialog can't be cancelled, so OK is the only way out. With shouldFinish it also
            // clears the promotion, stops the reprice refetch and closes the screen.
            builder.setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(
                    "OK"
                ) { _, _ ->
                    if (shouldFinish) {
                        // View binding makes this field nullable when the view exists only in some
                        // layout variants, so the promotion is cleared only where that view is
                        // present.
                        if (binding.promotionRemove != null) {
                            removePromotionalCode()
                        }
                        stopRefetchingRepriceObject()
                        finish()
                    }
                }
                .show()
        }
    }

    private fun confirmVoyagerBooking() {
        binding.confirmBookingLayout.startLoading(loadingOverlay)
        try {
            scope.launch {
                val response = LeaseRepository.createLease(
                    siteId,
                    leaseParkId,
                    leaseRateId,
                    plate,
                    startDateTime,
                    endDateTime,
                    isVenueBooking = false,
                    categories?.toList(),
                    bookingHeaderId,
                    bookingDetailId,
                    CacheRepository.BOOKINGS.voucherCode,
                    appliedGiftCards,
                    CacheRepository.BOOKINGS.giftCardDiscounts,
                    bookingHeaderReference,
                    bookingDetailReference,
                    categoryGroup = categoryGroup,
                    advamResponse = advamResponse
                )

                // The overlay is removed before the result is checked, so it clears on both the
                // error and success paths.
                binding.confirmBookingLayout.stopLoading(loadingOverlay)

                if (response.hasErrors()) {
                    // The error code is read from the extensions of the first GraphQL error
                    val errorCode: Any? =
                        (response.errors!![0].customAttributes["extensions"] as LinkedHashMap<*, *>)["code"]

                    return@launch handleErrorCode(
                        errorCode.toString(),
                        getString(R.string.error_creating_booking),
                        true,
                        response.errors!![0].message
                    )
                } else {
                    // If data or any part of the securePreviewSummary chain is null, nothing
                    // further happens and the screen stays open.
                    response.data?.let {
                        it.createLease?.fragments?.leasePreviewSummaryInfo?.securePreviewSummary?.let { secureSummary ->
                            val intent = Intent(this@VoyagerConfirmBookingActivity, BookingConfirmedActivity::class.java)
                            val bundle = Bundle()
                            // The confirmation screen gets the exact text already shown here, not
                            // values re-derived from the raw fields.
                            bundle.putString("SiteName", binding.siteName.text.toString())
                            bundle.putString("SiteAddress", binding.siteAddress.text.toString())
                            bundle.putString("SiteType", site?.siteType)
                            bundle.putString("EnterAfter", binding.enterAfter.text.toString())
                            bundle.putString("StartTime", binding.startTime.text.toString())
                            bundle.putString("StartTimeDate", binding.startTimeDate.text.toString())
                            bundle.putString("ExitAfter", binding.exitAfter.text.toString())
                            bundle.putString("EndTime", binding.endTime.text.toString())
                            bundle.putString("EndTimeDate", binding.endTimeDate.text.toString())
                            bundle.putString("BookingDate", binding.bookingDate.text.toString())
                            bundle.putString("QRCode", secureSummary.qRCode)
                            bundle.putString("Pin", secureSummary.pin)
                            bundle.putString("GoogleWalletPass", secureSummary.googleWalletPass)
                            bundle.putStringArray("Categories", categories)
                            // Any mode other than CREATE, including null, is passed on as EDIT.
                            bundle.putSerializable("Mode", if(mode == Constants.Mode.CREATE) Constants.Mode.CREATE else Constants.Mode.EDIT)
                            GAService.logPurchaseEvent(
                                PurchaseEvent(
                                    transactionId = UUID.randomUUID().toString(),
                                    siteId = site?.siteID,
                                    siteName = site?.name,
                                    currency = Money.getCurrencyFromCountry(this@VoyagerConfirmBookingActivity.country),
                                    amount = secureSummary.totalAmount,
                                    categories = categories?.joinToString("|")
                                ),
                                this@VoyagerConfirmBookingActivity
                            )
                            intent.putExtras(bundle)
                            startActivity(intent)
                            // The reprice refetch is stopped before every finish() in this class.
                            stopRefetchingRepriceObject()
                            finish()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.d(tag,"failed to create voyager purchase", e)
            binding.confirmBookingLayout.stopLoading(loadingOverlay)
            return handleErrorCode(
                "BENG_DOWN",
                getString(R.string.error_creating_booking),
                false
            )
        }
    }

    private fun onConfirmBookingResult(errors: List<Error>?) {
        // Only the first error's message is passed on; a null message becomes an empty string.
        if (!errors.isNullOrEmpty()) {
            handleErrorCode(
                errors[0].message ?: "",
                getString(R.string.error_creating_booking),
                false
            )
        } else {
            loadMapLocation(siteId)
            MaterialAlertDialogBuilder(this)
                .setMessage("Purchase created successfully")
                .setPositiveButton(
                    "OK"
                ) { _, _ ->
                }
                .setOnDismissListener {
                    // The dialog stays cancelable, so this listener runs on OK, back or an outside
                    // tap. Each of these marks the booking confirmed and closes the screen.
                    Facts.BOOKING_CONFIRMED = true
                    stopRefetchingRepriceObject()
                    finish()
                }
                .show()
        }
    }

    private fun loadMapLocation(siteId: Int) {
        scope.launch {
            loadMapLocationDetails(siteId, this@VoyagerConfirmBookingActivity)
        }
    }

}
