/*
 * Shows an overstay fee for a parking booking and lets the user pay it with a chosen or default
 * card. onCreate reads the charge as JSON from the intent extras and wires the buttons.
 * fetchAndBindBooking then loads the lease by the charge's reference ID, fills the booking card
 * and formats the amount that the confirm dialog quotes. The payment card shows
 * selectedPaymentOption, set when PaymentMethodsActivity returns a pick, or else a copy of the
 * user's default option, and handleCardDisplay redraws it on every resume so a returned choice
 * appears. Confirming calls paySessionOverstayCharge, which turns server error text into dialogs
 * and finishes the screen on success.
 */
package com.dalmedex.core.activities

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityVoyagerOverstayChargesBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.graphql.mutations.EndParkingSessionMutation
import com.dalmedex.core.helpers.Card
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.Util
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.helpers.extensions.toHumanReadableDuration
import com.dalmedex.core.repository.LeaseRepository
import com.dalmedex.core.repository.SessionRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class VoyagerOverstayCharges : AppCompatActivity() {

    private lateinit var binding: ActivityVoyagerOverstayChargesBinding
    private lateinit var loadingOverlay: View
    private val tag = "VoyagerOverstayCharges"
    private val gson = Gson()
    /**
     * Null when the intent carries no charge; every later read goes through safe calls, so the
     * screen still opens with empty fields.
     */
    private var overstayCharge: EndParkingSessionMutation.OverstayCharge? = null
    /**
     * Set by fetchAndBindBooking from the fee and the site's country and currency; the confirm
     * dialog reads it when the button is tapped.
     */
    private var paymentAmount: String? = null
    /**
     * Set only by the payment-methods result and takes precedence over the stored default.
     */
    private var selectedPaymentOption: CurrentUser.PaymentOption? = null

    /**
     * Returns the selected option, or else a PaymentOption copied from the default with isDefault
     * forced to true; null when neither exists, which makes paying a no-op.
     */
    private fun getPaymentOption(): CurrentUser.PaymentOption? {
        val paymentOption = selectedPaymentOption
            ?: currentUser?.defaultPaymentOption?.let {
                CurrentUser.PaymentOption(
                    paymentOptionID = it.paymentOptionID,
                    cardNumberPreview = it.cardNumberPreview,
                    creditCardType = it.creditCardType,
                    canRemove = it.canRemove,
                    isDefault = true,
                    advamAUToken = it.advamAUToken,
                    advamNZToken = it.advamNZToken,
                    isAdvamAUTokenized = it.isAdvamAUTokenized,
                    isAdvamNZTokenized = it.isAdvamNZTokenized
                )
            }

        return paymentOption
    }

    /**
     * Read from SharedPrefsService on every access, so each caller sees whatever user is stored at
     * that moment.
     */
    private val currentUser: CurrentUser?
        get() = SharedPrefsService.currentUser

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVoyagerOverstayChargesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // When the key is missing, getString yields null and Gson returns null for null input,
        // leaving overstayCharge null.
        intent?.extras?.let {
            overstayCharge = gson.fromJson(
                it.getString("overstayCharge"),
                EndParkingSessionMutation.OverstayCharge::class.java
            )
        }

        binding.toolbarInclude.toolbarTitle.text = getString(R.string.overstay_charges)
        binding.toolbarInclude.toolbar.setNavigationOnClickListener {
            finish()
        }

        // Inflated unattached (false) so startLoading can add it to the root only while a request
        // runs.
        loadingOverlay = layoutInflater.inflate(
            R.layout.layout_loading,
            binding.root,
            false)

        binding.cancelButton.setOnClickListener {
            finish()
        }

        // Payment starts only after the user confirms; the negative button just dismisses the
        // dialog.
        binding.confirmAndPayButton.setOnClickListener {
            MaterialAlertDialogBuilder(this)
                .setTitle("Pay overstay charge?")
                .setMessage("You will be charged $paymentAmount")
                .setPositiveButton("Confirm") { _, _ ->
                    paySessionOverstayCharge()
                }
                .setNegativeButton("Cancel") { _, _ ->
                }
                .show()
        }

        binding.bookingCard.leaseStatus.visibility = View.GONE
        binding.bookingCard.pinCard.visibility = View.GONE
        // A null charge or duration leaves the text null and shows nothing.
        binding.additionalParkingTime.text = overstayCharge?.overstayDuration
            ?.toHumanReadableDuration(this, false)

        binding.paymentCard.root.setOnClickListener {
            selectOrAddPaymentOption()
        }

        // The card is drawn here and again in onResume, which also catches a selection returned
        // from PaymentMethodsActivity.
        fetchAndBindBooking()
        handleCardDisplay()
    }

    override fun onResume() {
        super.onResume()
        handleCardDisplay()
    }

    private fun paySessionOverstayCharge() {
        // With no selected or default option the tap does nothing and no request is sent.
        val paymentOption = getPaymentOption() ?: return
        val paymentID = paymentOption.paymentOptionID

        lifecycleScope.launch {
            try {
                binding.root.startLoading(loadingOverlay)
                val response = SessionRepository.paySessionOverstayCharge(paymentID)
                // The overlay is removed before any dialog so the dialog is not covered.
                binding.root.stopLoading()

                response.errors?.forEach { Log.d(tag, it.message) }
                // Every error is logged, but only the first error's message decides which dialog
                // appears.
                val errorMessage = response.errors?.get(0)?.message

                // Specific codes are checked before the generic non-null case; with no errors no
                // branch matches and control falls through to the success dialog. For example, a
                // first message containing "CREDIT_CARD_INVALID" shows the add-card text and stops
                // there.
                when {
                    errorMessage?.contains("PAYMENT_DECLINED") == true -> {
                        showErrorMessage(
                            "We were not able to process your payment successfully. " +
                                    "Please check your payment details and try again.",
                            "Failed to pay charges"
                        )

                        return@launch
                    }
                    errorMessage?.contains("CREDIT_CARD_INVALID") == true -> {
                        showErrorMessage(
                            "We do not have a valid card to process your payment. " +
                                    "Please add a new card or re-add your existing card.",
                            "Failed to pay charges"
                        )

                        return@launch
                    }
                    errorMessage != null -> {
                        showErrorMessage(
                            "Something went wrong. Please try again or " +
                                    "contact support for assistance.",
                            "Failed to pay charges"
                        )

                        return@launch
                    }
                }

                // OK closes this screen, so the user returns to the session to end it.
                MaterialAlertDialogBuilder(this@VoyagerOverstayCharges)
                    .setTitle(title)
                    .setMessage("Overstay charges successfully paid. \n\n" +
                            "Please end your session via the slider.")
                    .setPositiveButton("OK") { _, _ ->
                        finish()
                    }
                    .show()
            } catch (e: Exception) {
                // Any thrown failure, network or parsing, hides the overlay and shows the generic
                // failure text.
                binding.root.stopLoading()
                showErrorMessage(
                    "Something went wrong. Please try again or " +
                            "contact support for assistance.",
                    "Failed to pay charges"
                )
            }
        }
    }

    /**
     * OK only dismisses; the activity stays open so the user can retry.
     */
    private fun showErrorMessage(message: String, title: String) {
        MaterialAlertDialogBuilder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("OK") { _, _ ->
            }
            .show()
    }

    private fun fetchAndBindBooking() {
        lifecycleScope.launch {
            try {
                binding.root.startLoading(loadingOverlay)

                // The charge's reference ID is used as the booking ID for the lease lookup.
                val bookingID = overstayCharge?.referenceID
                val response = LeaseRepository.getUserLease(null, bookingID)
                response.errors?.forEach { Log.d(tag, it.message) }
                val data = response.data
                val userLease = data?.getUserLease
                val secureBooking = userLease?.secureBooking
                // The fee is converted to a Double and formatted with the site's country and
                // currency codes.
                val value = overstayCharge?.overstayFee?.toDouble()
                val countryName = userLease?.site?.country
                val currencyName = userLease?.site?.currency

                paymentAmount = Money.format(value, countryName, currencyCode = currencyName)

                binding.totalCharge.text = paymentAmount

                // Zero-padded twelve-hour time with a marker, so 18:00 becomes "06:00 PM".
                val twelveHourFormatter = DateTimeFormatter.ofPattern("hh:mm a")
                val completeDateFormattter =
                    DateTimeFormatter.ofPattern("EEEE dd MMMM")
                val shortDateFormattter =
                    DateTimeFormatter.ofPattern("EEE dd MMM")
                // Lease times are twelve-digit strings of year, month, day, hour and minute. A
                // missing lease makes toString yield "null", parse throws, and the catch below
                // shows the load error.
                val bookingFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmm")
                val bookingDateDateTime =
                    LocalDateTime.parse(userLease?.startDateTime.toString(), bookingFormatter)

                // Exit time should be offset by 1 minute.
                val bookingEndDateTime =
                    LocalDateTime.parse(userLease?.endDateTime.toString(), bookingFormatter)
                        .plusMinutes(1)

                // The returned pair's second flag selects the "between" wording and its first
                // holds the text to show; otherwise the plain twelve-hour time is used.
                val timeSlotStart = Util.formatBookingDisplayTime(
                    bookingDateDateTime,
                    secureBooking?.entryStartTime,
                    secureBooking?.entryEndTime
                )

                // The shifted end time is used here, so a stored end of 17:59 becomes 18:00 and
                // displays as "06:00 PM".
                val timeSlotEnd = Util.formatBookingDisplayTime(
                    bookingEndDateTime,
                    secureBooking?.exitStartTime,
                    secureBooking?.exitEndTime
                )

                binding.bookingCard.apply {
                    siteName.text = userLease?.site?.name
                    siteAddress.text = userLease?.site?.address
                    bookingDate.text = completeDateFormattter.format(bookingDateDateTime)
                    startTimeDate.text = shortDateFormattter.format(bookingDateDateTime)
                    endTimeDate.text = shortDateFormattter.format(bookingEndDateTime)
                    // Entry and exit wording are chosen independently, each from its own flag.
                    enterAfter.text = if (timeSlotStart.second) {
                        getString(R.string.enter_between_lower)
                    } else {
                        getString(R.string.enter_after)
                    }
                    exitAfter.text = if (timeSlotEnd.second) {
                        getString(R.string.exit_between_lower)
                    } else {
                        getString(R.string.booking_exit_before)
                    }
                    endTime.text =
                        if (timeSlotEnd.second) timeSlotEnd.first
                        else twelveHourFormatter.format(bookingEndDateTime)
                    startTime.text =
                        if (timeSlotStart.second) timeSlotStart.first
                        else twelveHourFormatter.format(bookingDateDateTime)
                }
            }
            catch (ex: Exception) {
                // Rethrown so that cancelling the coroutine when the activity is destroyed does
                // not surface as an error dialog.
                if (ex is CancellationException) throw ex
                Log.e(tag, "Failed to load booking", ex)
                binding.root.stopLoading()
                showErrorMessage(
                    "We were not able to load your booking. Please try again or " +
                            "contact support for assistance.",
                    "Failed to load booking"
                )
            }
            finally {
                // Runs on every path, including success, so the overlay never stays up.
                binding.root.stopLoading()
            }
        }
    }

    /**
     * Registered as a field initializer so it exists before the activity starts, as the Activity
     * Result API requires.
     */
    private val changePaymentRequest =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data: Intent? = result.data
                val bundle = data?.extras
                // A missing key makes getInt return 0, so only an option with ID 0 could match.
                val paymentOptionId = bundle?.getInt("paymentOptionId") ?: 0

                // An ID not among the stored options sets the selection to null, and the default
                // option is used again. A cancelled result leaves the selection unchanged.
                selectedPaymentOption =
                    currentUser?.paymentOptions?.firstOrNull { it?.paymentOptionID == paymentOptionId }
            }
        }

    /**
     * Opens the card picker preselected on the current card; with neither a selection nor a
     * default it returns without opening anything.
     */
    private fun selectOrAddPaymentOption() {
        var paymentOptionId =
            selectedPaymentOption?.paymentOptionID

        if (paymentOptionId == null) {
            // The let block ends in an assignment and yields Unit, so return runs only when there
            // is no default option.
            currentUser?.defaultPaymentOption?.let {
                paymentOptionId = it.paymentOptionID
            } ?: return
        }

        val cardIntent = Intent(this, PaymentMethodsActivity::class.java)

        val bundle = Bundle()
        // SELECT mode plus SelectedCardID tell PaymentMethodsActivity which card to mark. The
        // non-null assertion holds because both paths above set the ID or return.
        bundle.putSerializable("Mode", Constants.Mode.SELECT)
        bundle.putInt(
            "SelectedCardID",
            paymentOptionId!!
        )
        cardIntent.putExtras(bundle)

        changePaymentRequest.launch(cardIntent)
    }

    /**
     * Uses the same fallback as getPaymentOption; when no option exists the pill keeps its layout
     * defaults.
     */
    private fun handleCardDisplay() {
        val paymentOption = selectedPaymentOption
            ?: currentUser?.defaultPaymentOption?.let {
                CurrentUser.PaymentOption(
                    paymentOptionID = it.paymentOptionID,
                    cardNumberPreview = it.cardNumberPreview,
                    creditCardType = it.creditCardType,
                    canRemove = it.canRemove,
                    isDefault = true,
                    advamAUToken = it.advamAUToken,
                    advamNZToken = it.advamNZToken,
                    isAdvamAUTokenized = it.isAdvamAUTokenized,
                    isAdvamNZTokenized = it.isAdvamNZTokenized
                )
            } ?: return

        binding.paymentCard.root.backgroundTintList =
            ColorStateList.valueOf(getColor(R.color.colorBackground))

        binding.paymentCard.menuPillTitle.text =
            Card.format(
                paymentOption.cardNumberPreview
            )

        // Looks up the icon by card type, falling back to the small Visa drawable for any type not
        // in the map.
        val icon =
            ContextCompat.getDrawable(
                this,
                Constants.Cards.CreditCardTypeMap[paymentOption.creditCardType] ?:
                    R.drawable.ic_streamline_icon_credit_card_visa_small
            )

        binding.paymentCard.menuPillIcon.setImageDrawable(icon)
    }
}
