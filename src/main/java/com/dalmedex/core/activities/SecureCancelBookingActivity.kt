/*
 * Shows a booking cancellation screen built from launch intent extras, lets the user pick a stored
 * card, and cancels the booking after an optional CVV submission. onCreate fills the fee, refund
 * and time views and wires the cancel button. onResume picks the card to show: one chosen in
 * PaymentMethodsActivity, otherwise the user's default. handleCardDisplay then enables or disables
 * the cancel button for that card. Pressing cancel runs cvvValidation, then submitAdvamCvv
 * resolves a country-specific token, submits the CVV when the CVV card is visible, and calls
 * cancelBooking. The selected card, country, webbank token and advamResponse are held in fields
 * shared across these steps.
 */
package com.dalmedex.core.activities

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityCancelBookingBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.helpers.Card
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.LeaseRepository
import com.dalmedex.core.services.billing.BillingService
import com.dalmedex.core.services.preferences.SharedPrefsService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SecureCancelBookingActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCancelBookingBinding
    /**
     * Refreshed from the current user on every onResume that has no selected card;
     * selectOrAddPaymentOption falls back to its id when no card has been picked.
     */
    private var defaultPaymentOption: CurrentUser.DefaultPaymentOption? = null
    private var currentUser: CurrentUser? = null
    /**
     * Written only by the addStateRequest callback; once non-null it takes priority over the
     * default card in both onResume and submitAdvamCvv.
     */
    private var selectedPaymentOption = null as CurrentUser.PaymentOption?
    private var bookingId: String? = ""
    private var minBookingAmend: Double? = 0.0
    /**
     * Assigned by the submitCvv callback and sent to the cancellation request; it stays null if no
     * CVV submission has run.
     */
    private var advamResponse: String? = null
    private var advamWebbankToken: String? = null
    /**
     * Only "AU" and "NZ" yield a token in getAdvamToken and trigger the country mismatch checks in
     * handleCardDisplay; any other value, including null, leaves the card without a token.
     */
    private var country: String? = null
    /**
     * Inflated once with attachToRoot false, so startLoading and stopLoading can add and remove
     * the same view instance on each request.
     */
    private lateinit var loadingOverlay: View
    private val tag = "SecureCancelBooking"


    /**
     * Registered as a field initializer because registration must happen before the activity is
     * started; the result is delivered before onResume, which then displays the newly chosen card.
     */
    private val addStateRequest = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            val intent = result.data
            // A missing extra reads as 0 through getInt, and the lookup below then runs with 0.
            val paymentOptionId = intent?.extras?.getInt("paymentOptionId") ?: 0
            // When no stored option matches the returned id, this assigns null and discards the
            // earlier selection, so onResume falls back to the default card.
            selectedPaymentOption = currentUser?.paymentOptions?.firstOrNull {
                it?.paymentOptionID == paymentOptionId
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate the layout using view binding
        binding = ActivityCancelBookingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Set up the toolbar
        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = getString(R.string.cancel_booking)
        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        // Not attached here; the loading helpers attach it to cancelBookingLayout only while a
        // request is running.
        loadingOverlay = layoutInflater.inflate(
                R.layout.layout_loading,
                binding.root,
                false
        )

        currentUser = SharedPrefsService.currentUser

        // Without extras the views keep their layout text, bookingId stays an empty string and
        // country stays null, so a cancel attempt stops at the invalid payment option dialog.
        if (intent.extras != null) {
            binding.siteName.text = intent.extras?.getString("SiteName")
            binding.siteAddress.text = intent.extras?.getString("SiteAddress")
            country = intent.extras?.getString("SiteCountry")
            binding.bookingDate.text = intent.extras?.getString("Date")
            binding.startTimeDate.text = intent.extras?.getString("EntryDate")
            binding.startTime.text = intent.extras?.getString("EntryTime")
            binding.endTimeDate.text = intent.extras?.getString("ExitDate")
            binding.endTime.text = intent.extras?.getString("ExitTime")
            bookingId = intent.extras?.getString("BookingID")
            minBookingAmend = intent.extras?.getDouble("MinBookingAmend")
            advamWebbankToken = intent.extras?.getString("AdvamWebbankToken")
            val giftCardRefund = intent.extras?.getString("GiftCardRefund")
            var cancellationAmount: String?
            val refundAmount = intent.extras?.getString("RefundAmount")

            binding.refundAmount.bookingFeeTitle.text = getString(R.string.refund_amount)
            binding.refundAmount.bookingFeeValue.text = refundAmount

            // A missing GiftCardRefund means the card pays: the button shows the amount with
            // currency and the card row opens the picker. Otherwise the fee comes from
            // CancellationFee, the gift card refund row is shown and the card row gets no click
            // listener.
            if (giftCardRefund == null) {
                cancellationAmount = intent.extras?.getString("CancellationAmount")
                binding.cancelBookingButton.text = getString(R.string.cancel_and_pay_amount, intent.extras?.getString("CancellationAmountWithCurrency"))
                binding.paymentCard.root.setOnClickListener {
                    selectOrAddPaymentOption()
                }
            } else {
                cancellationAmount = intent.extras?.getString("CancellationFee")
                binding.cancelBookingButton.text = getString(R.string.cancel_booking)
                binding.giftcardRefundContainer.visibility = VISIBLE
                binding.giftcardRefundAmount.bookingFeeTitle.text = getString(R.string.gift_card_refund)
                binding.giftcardRefundAmount.bookingFeeValue.text = giftCardRefund
            }

            binding.feeAmount.bookingFeeTitle.text = getString(R.string.cancellation_fee)
            binding.feeAmount.bookingFeeValue.text = cancellationAmount

        }

        // Clearing the transformation removes any password masking the layout sets, so the CVV
        // digits show as typed.
        binding.cvvCard.cvvInput.transformationMethod = null

        binding.cancelBookingButton.setOnClickListener {
            // Hides the message left by an earlier failed attempt before validating again.
            binding.cvvCard.cvvErrorMessage.visibility = GONE
            val cvv = binding.cvvCard.cvvInput.text.toString()
            if (!cvvValidation()) {
                return@setOnClickListener // Stop if validation fails
            }
            submitAdvamCvv(cvv)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume, so the card display uses whatever SharedPrefsService holds at
        // that moment.
        currentUser = SharedPrefsService.currentUser

        if (selectedPaymentOption != null) {
            handleCardDisplay(selectedPaymentOption!!)
            return
        }

        defaultPaymentOption = currentUser?.defaultPaymentOption
        // Turns the default option into a PaymentOption marked isDefault. The four forced fields
        // must be non-null. A user with no default passes null, which shows the add payment method
        // prompt and disables cancel.
        handleCardDisplay(defaultPaymentOption?.let {
            CurrentUser.PaymentOption(
                    paymentOptionID = it.paymentOptionID!!,
                    creditCardType = it.creditCardType!!,
                    cardNumberPreview = it.cardNumberPreview!!,
                    canRemove = it.canRemove!!,
                    isDefault = true,
                    advamAUToken = it.advamAUToken,
                    advamNZToken = it.advamNZToken,
                    isAdvamAUTokenized = it.isAdvamAUTokenized,
                    isAdvamNZTokenized = it.isAdvamNZTokenized
            )
        })
    }
    /**
     * Validates the entered CVV input.
     * Checks if the CVV is not empty, an integer, and its length is between 3 and 4 digits.
     * Displays an error message if validation fails and scrolls to the CVV input section.
     *
     * @return `true` if the CVV is valid, otherwise `false`.
     */
    private fun cvvValidation(): Boolean {
        val cvv = binding.cvvCard.cvvInput.text.toString()
        val cvvLen = cvv.length in 3..4
        val isNonDigit = !TextUtils.isDigitsOnly(cvv)

        // Empty input is checked first so it gets the cvv_required message rather than
        // cvv_invalid. Examples: "12a" fails the digit check and "12345" fails the 3..4 length
        // check.
        if (cvv.isEmpty()) {
            binding.cvvCard.cvvErrorMessage.text = getString(R.string.cvv_required)
            binding.cvvCard.cvvErrorMessage.visibility = VISIBLE
            // Posted to the scroll view's queue so the scroll runs after the error message becomes
            // visible.
            binding.cancelScrollView.post {
                binding.cancelScrollView.smoothScrollTo(0, binding.cvvCard.root.y.toInt())
            }
            return false
        }

        if (!cvvLen || isNonDigit) {
            binding.cvvCard.cvvErrorMessage.text = getString(R.string.cvv_invalid)
            binding.cvvCard.cvvErrorMessage.visibility = VISIBLE
            binding.cancelScrollView.post {
                binding.cancelScrollView.smoothScrollTo(0, binding.cvvCard.root.y.toInt())
            }
            return false
        }

        return true
    }
    /**
     * Fetches the AdvamToken based on the payment option and country.
     */
    private fun getAdvamToken(paymentOption: CurrentUser.PaymentOption?): String? {
        // Example: for country "NZ", a card with isAdvamNZTokenized true returns advamNZToken, and
        // the same card with that flag false returns null. Country "AU" with a null card also
        // gives null.
        return when (country) {
            "AU" -> if (paymentOption?.isAdvamAUTokenized == true) paymentOption.advamAUToken else null
            "NZ" -> if (paymentOption?.isAdvamNZTokenized == true) paymentOption.advamNZToken else null
            else -> null
        }
    }

    /**
     * Submits the entered CVV to the AdvamPay library when the CVV card is shown, then cancels the booking.
     * Shows an error dialog if the submission fails.
     */
    private fun submitAdvamCvv(cvv: String) {
        // Uses the same conversion as onResume, so the charge targets the card that is on screen.
        val paymentOption = selectedPaymentOption ?: currentUser?.defaultPaymentOption?.let {
            CurrentUser.PaymentOption(
                paymentOptionID = it.paymentOptionID!!,
                creditCardType = it.creditCardType!!,
                cardNumberPreview = it.cardNumberPreview!!,
                canRemove = it.canRemove!!,
                isDefault = true,
                advamAUToken = it.advamAUToken,
                advamNZToken = it.advamNZToken,
                isAdvamAUTokenized = it.isAdvamAUTokenized,
                isAdvamNZTokenized = it.isAdvamNZTokenized
            )
        }
        val advamToken = getAdvamToken(paymentOption)

        // A null token ends the flow here, before any submission or cancellation request.
        if (advamToken == null) {
            MaterialAlertDialogBuilder(this)
                    .setTitle("Invalid Payment Option")
                    .setMessage("Please select or add valid payment option")
                    .setPositiveButton("Ok") { _, _ -> }
                    .show()
            return
        }

        // The CVV is submitted only while the CVV card is visible. Otherwise cancellation proceeds
        // directly, with advamResponse as it already stands.
        if (binding.cvvCard.root.visibility == VISIBLE) {
            lifecycleScope.launch {
                try {
                    // Run AdvamPay library submission on a background thread
                    withContext(Dispatchers.IO) {
                        BillingService.advam.submitCvv(
                                advamWebbankToken,
                                cvv,
                                advamToken,
                                next =
                                { result ->
                                    advamResponse = result
                                }
                        )
                    }
                    // Runs back on the main thread after withContext returns, sending whatever
                    // advamResponse the callback has assigned by then.
                    cancelBooking()
                } catch (e: Exception) {
                    Log.d(tag, "Failed to validate CVV", e)
                    MaterialAlertDialogBuilder(this@SecureCancelBookingActivity)
                            .setTitle("Error")
                            .setMessage("Payment failed. Please check your card details and try again.")
                            .setPositiveButton("Ok") { _, _ -> }
                            .show()
                }
            }
        } else {
            cancelBooking()
        }
    }

    private fun disableCancelButton() {
        binding.cancelBookingButton.isEnabled = false
        binding.cancelBookingButton.isClickable = false
        // Half opacity marks the button as unavailable alongside the disabled state.
        binding.cancelBookingButton.alpha = 0.5f
    }

    private fun enableCancelButton() {
        binding.cancelBookingButton.isEnabled = true
        binding.cancelBookingButton.isClickable = true
        binding.cancelBookingButton.alpha = 1f
    }

    /**
     * The card label and button state are set first, and the invalid checks below then overwrite
     * the label and disable the button. No later step re-enables it.
     */
    private fun handleCardDisplay(defaultCard: CurrentUser.PaymentOption?) {
        binding.paymentCard.root.backgroundTintList =
                ColorStateList.valueOf(getColor(R.color.colorBackground))

        if (defaultCard?.cardNumberPreview != null) {
            binding.paymentCard.menuPillTitle.text = Card.format(defaultCard.cardNumberPreview!!)
            enableCancelButton()
        } else {
            binding.paymentCard.menuPillTitle.text = getString(R.string.add_payment_method)
            disableCancelButton()
        }

        // True when the card is tokenized for neither country, whatever the site's country.
        // Example: AU false and NZ false is invalid. A null flag never equals false, so it does
        // not count.
        val invalidAUPayment =
            defaultCard?.isAdvamAUTokenized == false && defaultCard.isAdvamNZTokenized == false
        // An NZ site with a card tokenized only for AU.
        val invalidNZPaymentCountry =
            country == "NZ" && defaultCard != null && defaultCard.isAdvamAUTokenized == true && defaultCard.isAdvamNZTokenized == false
        // An AU site with a card tokenized only for NZ.
        val invalidAUPaymentCountry =
            country == "AU" && defaultCard != null && defaultCard.isAdvamAUTokenized == false && defaultCard.isAdvamNZTokenized== true

        if (invalidAUPayment) {
            binding.paymentCard.menuPillTitle.text = getString(R.string.invalid_payment_method)
            disableCancelButton()
        }
        else if (invalidNZPaymentCountry) {
            binding.paymentCard.menuPillTitle.text = getString(R.string.invalid_payment_method_country,"New Zealand")
            disableCancelButton()
        }
        else if (invalidAUPaymentCountry) {
            binding.paymentCard.menuPillTitle.text = getString(R.string.invalid_payment_method_country,"Australian")
            disableCancelButton()
        }

        // Looks up the icon by card type. An unknown type or a null card falls back to the Visa
        // drawable.
        binding.paymentCard.menuPillIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    (Constants.Cards.CreditCardTypeMap[defaultCard?.creditCardType]
                        ?: R.drawable.ic_streamline_icon_credit_card_visa_small)
                )
        )
    }

    /**
     * Cancels the booking by sending a cancellation request and updates the UI accordingly.
     *
     * This method launches a coroutine to asynchronously call the `cancelVoyagerBooking` service from `LeaseRepository`,
     * passing in the AdvamPay response.
     *
     * - Starts a loading indicator while the request is in progress.
     * - Stops the loading indicator when the request is complete.
     * - If there are no errors in the response, the activity is closed.
     * - If an exception occurs, an error dialog is shown to the user.
     */
    private fun cancelBooking() {
        // Loading starts before the coroutine launches and is stopped on both the success and the
        // exception paths before any dialog or finish.
        binding.cancelBookingLayout.startLoading(loadingOverlay)
        lifecycleScope.launch {
            try {
                // A missing bookingId is sent as an empty string. preview false and a null
                // paymentOptionId are fixed here, so the card chosen earlier reaches the server
                // only through advamResponse.
                val response = LeaseRepository.cancelVoyagerBooking(
                        bookingId = bookingId ?: "",
                        preview = false,
                        paymentOptionId = null,
                        advamResponse = advamResponse
                )

                binding.cancelBookingLayout.stopLoading(loadingOverlay)
                // A response with errors keeps the screen open and shows a message.
                if (!response!!.hasErrors()) {
                    // Set booking cancelled flag
                    CacheRepository.BOOKINGS.BOOKING_CANCELLED = true
                    finish()
                } else {
                    MaterialAlertDialogBuilder(this@SecureCancelBookingActivity)
                            .setMessage("Something went wrong while trying to cancel your booking. Please try again later.")
                            .setPositiveButton(R.string.ok, null)
                            .show()
                }
            } catch (e: Exception) {
                // Rethrows coroutine cancellation, such as when lifecycleScope is cancelled on
                // destroy, so it does not appear as an error dialog.
                if (e is CancellationException) throw e
                binding.cancelBookingLayout.stopLoading(loadingOverlay)
                Log.d(tag, "Failed to cancel booking", e)
                MaterialAlertDialogBuilder(this@SecureCancelBookingActivity)
                        .setMessage("Something went wrong while trying to cancel your booking. Please try again later.")
                        .setPositiveButton(R.string.ok, null)
                        .show()
            }
        }
    }

    private fun selectOrAddPaymentOption() {
        // Preselects the card currently shown: the picked card first, otherwise the default.
        val paymentOptionID = selectedPaymentOption?.paymentOptionID ?: defaultPaymentOption?.paymentOptionID
        val intent = Intent(this, PaymentMethodsActivity::class.java)
        val bundle = Bundle()

        bundle.putSerializable("Mode", Constants.Mode.SELECT)
        bundle.putString("CountryCode", country)
        bundle.putString("FlowType", Constants.FLOW_TYPES.VOYAGER)
        // SelectedCardID is put only when an id is known, so the key is absent when the user has
        // no card.
        paymentOptionID?.let {
            bundle.putInt("SelectedCardID", it)
        }
        intent.putExtras(bundle)
        // The chosen option id comes back through the addStateRequest callback.
        addStateRequest.launch(intent)
    }
}
