package com.dalmedex.core.activities

import android.text.InputFilter
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityConfirmBookingVoyagerBinding
import com.dalmedex.core.databinding.LayoutSecureBookingFeeBinding
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.extensions.makeLinks
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.types.AppFeature

class VoyagerConfirmBookingActivity : AppCompatActivity() {
    private lateinit var binding: ActivityConfirmBookingVoyagerBinding
    private var cardInvalid = false
    private var isOnlyAUTokenized = false
    private var isOnlyNZTokenized = false
    private var plate: String? = null
    private var refetchStartDatePolling = false
    private var country: String? = null
    private var flowType: String? = null
    private var bookableBefore: String? = null

    /**
     * The row is inflated without a parent, so the caller must add it to a layout. The amount is
     * formatted for the current country.
     */
    private fun createFeeBreakdownItem(text: String, amount: Double): View {
        val feeBinding = LayoutSecureBookingFeeBinding.inflate(layoutInflater)
        feeBinding.bookingFeeTitle.text = text
        feeBinding.bookingFeeValue.text = Money.format(amount, country)
        return feeBinding.root
    }

    private fun setupVoyagerPromotionSection() {
        findViewById<EditText>(R.id.promotionCodeTextBox)
            .filters += InputFilter.AllCaps()

        binding.promotionExpandedWrapper.visibility = View.GONE
        binding.successFailureBanner.visibility = View.GONE
        binding.promotionCodeAppliedWrapper.visibility = View.GONE

        // The gift card fetch starts before its wrappers are hidden below.
        getGiftCardsForUser()

        binding.giftCardExpandedWrapper.visibility = View.GONE
        binding.giftCardSuccessFailureBanner.visibility = View.GONE
        binding.giftCardsAppliedWrapper.visibility = View.GONE

        // Passing false sets the placeholder text without triggering dropdown filtering.
        binding.giftCardsSpinner.setText(getString(R.string.select_gift_card), false)
        binding.giftCardsSpinner.setOnKeyListener(View.OnKeyListener { view, keyCode, _ ->
            handleKeyEvent(view, keyCode)
        })
    }

    private fun validate(): Boolean {
        var paymentPreVerificationPassed = false
        var isValid = true

        // Client codes other than "IN" and "SE" skip every check, leave the button and warning
        // untouched, and return true.
        if (Constants.CLIENTS.clientCode == "IN") {
            isValid = true
            if (getNeedsPaymentOption()) {
                binding.warningMessage.text = getString(R.string.payment_method_required)
                binding.warningMessage.makeLinks(Pair("Add payment method", View.OnClickListener {
                    selectOrAddPaymentOption()
                }))
                isValid = false
            }

            // An empty plate and the "add a plate" placeholder both count as missing. This check
            // runs after the payment check, so its message replaces the payment one.
            if (plate.isNullOrEmpty() || plate == getString(R.string.add_a_plate)) {
                binding.warningMessage.text = getString(R.string.plate_required_for_booking)
                binding.warningMessage.makeLinks(Pair("Add a number plate", View.OnClickListener {
                    goToAddOrSelectNumberplate()
                }))
                isValid = false
            }

            binding.confirm.isEnabled = isValid
            binding.confirm.isClickable = isValid
            binding.confirm.alpha = if (isValid) 1f else 0.5f
            binding.warningMessage.visibility = if (isValid) View.GONE else View.VISIBLE

        } else if (Constants.CLIENTS.clientCode == "SE") {
            isValid = true
            if (!hasCheckedTermsAndConditions()) {
                binding.warningMessage.text = getString(R.string.accept_booking_ts_and_cs)
                isValid = false
            }

            paymentPreVerificationPassed = true
            // Both checks below overwrite the warning text, so when several fail, only the last
            // failing check's message and link is shown.
            if (cardInvalid || isOnlyAUTokenized || isOnlyNZTokenized) {
                binding.warningMessage.text = getString(R.string.payment_method_invalid)
                binding.warningMessage.makeLinks(Pair("Add payment method", View.OnClickListener {
                    selectOrAddPaymentOption()
                }))
                isValid = false
                paymentPreVerificationPassed = false
            }

            if (getNeedsPaymentOption()) {
                binding.warningMessage.text = getString(R.string.payment_method_required)
                binding.warningMessage.makeLinks(Pair("Add payment method", View.OnClickListener {
                    selectOrAddPaymentOption()
                }))
                isValid = false
                paymentPreVerificationPassed = false
            }

            // The confirm button follows only the payment checks, so an unticked terms box still
            // leaves it enabled while the warning stays visible.
            binding.confirm.isEnabled = paymentPreVerificationPassed
            binding.confirm.isClickable = paymentPreVerificationPassed
            binding.confirm.alpha = if (paymentPreVerificationPassed) 1f else 0.5f
            binding.warningMessage.visibility = if (isValid) View.GONE else View.VISIBLE
        }

        return isValid
    }

    private fun hasCheckedTermsAndConditions(): Boolean {
        return binding.confirmationTermsAndConditions.isChecked
    }

    // Maps the error codes contained in a server message to the matching error dialog.
    private fun handleErrorCode(message: String, title: String, preview: Boolean, subtitle: String? = null) {
        // Matching is by substring and the first match wins, so more general codes must come after
        // any code that contains them. Some checks ignore case and others do not.
        if (message.contains("RequiresNumberplate")) {
            showErrorMessage(getString(R.string.error_requires_numberplate), title)

        } else if (message.contains("MustHaveUniqueNumberplate") || message.contains("OverLappingUserLease")) {
            showErrorMessage(getString(R.string.error_overlapping_booking), title)

        } else if (message.contains("NoSpacesAvailableToLease")) {
            showErrorMessage(getString(R.string.error_no_spaces_available), title)

        } else if (message.contains("CreditCardMissing")) {
            // In preview, a missing card is expected and no dialog is shown.
            if (!preview) {
                showErrorMessage(getString(R.string.error_missing_payment_method), title)
            }
        } else if (message.contains("PaymentExpressError") || message.contains("PaymentError")) {
            showErrorMessage(getString(R.string.error_payment_processing), title, false)

        } else if (message.contains("Unsupported card type")) {
            // This branch shows the server text with its "GQL: " prefix removed, not a local
            // string.
            showErrorMessage(message.replace("GQL: ", ""), title)

        } else if (message.contains("VoucherLimitsExceeded", true) || message.contains("VoucherNotFound", true) || message.contains("VoucherNotAvailable", true)) {
            displayInvalidPromotionalCode()

        } else if (message.contains("GiftCardNotFound", true) || message.contains("GiftCardIsInvalid", true) || message.contains("GiftCardIsExpired", true)) {
            displayInvalidGiftCard()

        } else if (message.contains("EmptyGiftCard")) {
            showErrorMessage(getString(R.string.error_empty_gift_card), title, false)

        } else if (message.contains("VoucherIDNull", true)) {
            showErrorMessage(getString(R.string.error_remove_promotion), title, false)

        } else if (message.contains("CancelReservationFailed", true)) {
            showErrorMessage(getString(R.string.error_remove_promotion), title, false)

        } else if (message.contains("PAYMENT_DECLINED", true)) {
            showErrorMessage(getString(R.string.error_payment_declined), title, false)

        } else if (message.contains("NoBookingProducts")) {
            // When start-date polling is flagged, the message reports that the booking is no
            // longer available, using bookableBefore, instead of the general no-products text.
            if (refetchStartDatePolling) {
                showErrorMessage(getString(R.string.error_booking_no_longer_available, bookableBefore), getString(R.string.error_booking_unavailable_title), true)
            } else {
                showErrorMessage(getString(R.string.error_no_booking_products), title, true)
            }

        } else if (message.contains("BENG_DOWN")) {
            showErrorMessage(getString(R.string.error_unable_to_process), title, false)

        } else if (message.contains("MinimumArrivalTimeNotMet")) {
            showErrorMessage(subtitle.toString().replace("GQL: ", ""), title, true)

        } else if (message.contains("UNABLE_TO_CREATE_VOYAGER_BOOKING")) {
            showErrorMessage(subtitle.toString().replace("GQL: ", ""), getString(R.string.error_unable_to_create_booking), true)

        } else if (message.contains("BayLimitsExceeded")) {
            showErrorMessage(getString(R.string.error_maximum_capacity_reached), getString(R.string.error_maximum_capacity_title), true)

        } else if (message.contains("CancelBookingReservationFailed")) {
            showErrorMessage(getString(R.string.error_cancel_booking_reservation), getString(R.string.error_unable_to_release_reservations), false)

        } else if (message.contains("ActiveSessionOnSelectedDate")) {
            showErrorMessage(getString(R.string.error_active_session_today), getString(R.string.error_unable_to_create_booking_now), true)

        } else if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION) && flowType == Constants.FLOW_TYPES.VOYAGER) {
            showErrorMessage(getString(R.string.error_no_booking_products), title, true)

        } else {
            showErrorMessage(getString(R.string.error_creating_booking), title)
        }
    }
}
