/*
 * Shows a parking booking's confirmation screen: the server prices it through
 * LeaseRepository.createLease with preview true, and the same call with preview false books it.
 * Each user change here updates shared fields and reruns loadVoyagerBookingSummary, whether it is
 * a promotion code, a gift card amount, a payment option or a released reservation. That method
 * rebuilds the fee rows and keeps the booking header and detail references that later calls send
 * back. onResume loads the site and promotion section, then either resolves times from search
 * options or previews directly. A one-minute background loop can release reservations as the start
 * nears and re-preview with a later start.
 */
package com.dalmedex.core.activities

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityConfirmBookingVoyagerBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetGiftCardsForUserQuery
import com.dalmedex.core.graphql.type.GiftCardRequests
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.apollographql.apollo.api.Error
import com.apollographql.apollo.api.Input
import com.dalmedex.core.adapters.GiftCardAdapter
import com.dalmedex.core.databinding.LayoutGiftCardAppliedVoyagerBinding
import com.dalmedex.core.databinding.LayoutSecureBookingFeeBinding
import com.dalmedex.core.graphql.fragment.LeasePreviewSummaryInfo
import com.dalmedex.core.graphql.queries.GetGiftCardsForUserQuery.GetGiftCardsForUser
import com.dalmedex.core.graphql.type.GiftCardDiscountInput
import com.dalmedex.core.helpers.Card
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.SecureParkingUtil
import com.dalmedex.core.helpers.Util
import com.dalmedex.core.helpers.extensions.ErrorHandler
import com.dalmedex.core.helpers.extensions.makeLinks
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.helpers.extensions.toEvent
import com.dalmedex.core.models.models.PurchaseEvent
import com.dalmedex.core.models.models.SelectItemEvent
import com.dalmedex.core.repository.LeaseRepository
import com.dalmedex.core.repository.PromotionRepository
import com.dalmedex.core.repository.SiteRepository
import com.dalmedex.core.services.analytics.GAService
import com.dalmedex.core.types.AppFeature
import java.net.URL
import java.time.LocalTime
import java.util.UUID
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Voyager confirm-booking activity. Loads the booking summary from the lease service and
// fills the screen with its dates, fees, payment card, category badge, promotions and
// gift cards.
class VoyagerConfirmBookingActivity : AppCompatActivity() {
    /**
     * MainScope runs on the main dispatcher, so launched blocks can update views directly, and the
     * binding can be touched directly after the suspending createLease call returns.
     */
    private val scope = MainScope()
    /**
     * Set in onCreate before any view is touched; every helper below, including the coroutine
     * callbacks, reads views through it.
     */
    private lateinit var binding: ActivityConfirmBookingVoyagerBinding
    /**
     * The fields from here down to minBooking are overwritten from intent extras in onCreate; when
     * the activity starts with no extras bundle at all, these initial values stay in force.
     */
    private var siteId: Int = 0
    private var country: String = ""
    private var leaseParkId: Int = 0
    private var leaseRateId: Int = 0
    /**
     * Both ends are kept as text in the yyyyMMddHHmm pattern of fromTimeFormatter, so a value
     * ending in 1430 means 14:30. loadVoyagerBookingSummary, refetchRepriceObject and
     * releaseBookingReservations parse startDateTime back with that formatter, while
     * loadSecureCarParkBookingOptions and releaseBookingReservations rewrite it.
     */
    private var startDateTime: String = ""
    private var endDateTime: String = ""
    /**
     * Numberplate text sent with every createLease call; getNumberplate reassigns it on each
     * resume, and validate treats an empty value or the add-a-plate prompt text as missing.
     */
    private var plate: String? = null
    private var duration: String = ""
    private var formattedDurationText: String = ""
    private var rateFee: String = ""
    /**
     * Starts from the intent extra but is recomputed by each create-mode preview as totalAmount ==
     * 0.0; it feeds needsPaymentOption and the wording of the confirm dialog.
     */
    private var rateIsFree: Boolean = false
    private var availableStartDate: String = ""
    private var availableEndDate: String = ""
    /**
     * Product categories sent with previews and the final booking; they are also joined with | for
     * analytics, so Daily and Hourly become Daily|Hourly. A null or empty array makes
     * loadSecureCarParkBookingOptions report NoBookingProducts.
     */
    private var categories: Array<String>? = null
    /**
     * CREATE or EDIT decides the toolbar title, whether the promotion section shows, which fee
     * rows the preview builds and the confirm button text; an extra of any other type falls back
     * to CREATE.
     */
    private var mode = Constants.Mode.CREATE
    /**
     * Existing booking IDs, passed through unchanged to every createLease call.
     */
    private var bookingHeaderId: String? = null
    private var bookingDetailId: String? = null
    private var site: SiteInfo? = null
    private var currentUser: CurrentUser? = null
    private var flowType: String = Constants.FLOW_TYPES.DALMEDEX
    /**
     * Only read by onResume while hppOpened is true, where it is looked up as a user lease, with 0
     * used when it is null; the failure dialogs clear it on dismiss.
     */
    private var userLeaseId: Int? = null
    /**
     * lateinit: onCreate assigns it before anything reads it, and loadSiteInfo replaces it with
     * the site's own zone once a site is known.
     */
    private lateinit var timezone: String
    /**
     * Handle of the one-minute polling loop; periodicallyRefetchRepriceObject starts a new loop
     * only when this is null or cancelled, and stopRefetchingRepriceObject cancels it.
     */
    private var refetchRepriceJob: Job? = null
    private var categoryGroup: String = ""
    /**
     * When true, onResume takes the search-option path; loadSecureCarParkBookingOptions sets it
     * false before previewing, so later resumes preview directly with the times it computed.
     */
    private var searchRequest: Boolean = false
    /**
     * Starts the polling loop from onCreate and switches the NoBookingProducts error to the
     * message that quotes bookableBefore.
     */
    private var refetchStartDatePolling: Boolean = false
    /**
     * Minutes. With five more minutes added, loadSecureCarParkBookingOptions uses it to push the
     * start past now; refetchRepriceObject uses it alone as the release threshold.
     */
    private var minBooking: Long = 15
    // date and time formats
    private val fromTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmm")
    private val fullDateFormatter = DateTimeFormatter.ofPattern("EEEE dd MMMM")
    private val midDateFormatter = DateTimeFormatter.ofPattern("EEE dd MMM")
    /**
     * Display pattern for clock times, giving 2:30 PM for 14:30; it also formats bookableBefore.
     */
    private val toTimeFormatter = DateTimeFormatter.ofPattern("h:mm a")
    /**
     * Starts as the construction-time clock time, but onCreate overwrites it with the
     * BookableBefore extra, which is null when that extra is absent;
     * loadSecureCarParkBookingOptions later sets it to the end of the bookable window.
     */
    private var bookableBefore: String? = toTimeFormatter.format(LocalDateTime.now())
    /**
     * Chosen through selectVehicleStateRequest; getNumberplate prefers the plate text of these
     * choices over the stored plate and, in the numberplate branch, fills selectedNumberplateObj
     * from saved plates while it is still null.
     */
    private var selectedVehicle: CurrentUser.Vehicle? = null
    private var selectedNumberplateObj: CurrentUser.Numberplate1? = null
    /**
     * Numberplate ID from the intent, matched against saved plates in getNumberplate; 0 when
     * absent.
     */
    private var numberplateId: Int = 0
    /**
     * Voucher ID from the latest preview's voucherDiscount; removePromotionalCode needs it to
     * cancel the voucher reservation and stops early while it is null.
     */
    private var voucherId: String? = null
    /**
     * Payment option picked on the payment methods screen. When set, it overrides
     * defaultPaymentOption for card display, the tokenization check in the confirm listener, the
     * preview's paymentOptionId and the token used at submit.
     */
    private var selectedPaymentOption: CurrentUser.PaymentOption? = null
    /**
     * Copied from currentUser by every loadVoyagerBookingSummary call.
     */
    private var defaultPaymentOption: CurrentUser.DefaultPaymentOption? = null
    /**
     * Gift card picked in the dropdown, held until applyGiftCardAmount turns it into a request and
     * clears it.
     */
    private var currentSelectedGiftCard: GetGiftCardsForUserQuery.GetGiftCardsForUser? = null
    internal var advamResponse: String? = null
    /**
     * Taken from each preview response.
     */
    internal var advamWebbankToken: String? = null
    /**
     * True when the user's default payment option has no card type and the rate is not free. It
     * looks only at the default option, so a selectedPaymentOption does not change it. Checked by
     * validate and by the confirm listener.
     */
    private val needsPaymentOption: Boolean
        get() {
            return this.currentUser?.defaultPaymentOption?.creditCardType == null &&
                !rateIsFree
        }
    /**
     * When true, onResume checks the lease named by userLeaseId instead of reloading the summary;
     * the failure dialogs reset it on dismiss.
     */
    private var hppOpened: Boolean = false
    /**
     * Set by edit-mode previews when the amendment amount is negative; it blanks the confirm
     * dialog's message.
     */
    private var isAmended: Boolean = false
    /**
     * Inflated once in onCreate without being attached; startLoading and stopLoading on
     * confirmBookingLayout receive it on each load.
     */
    private lateinit var loadingOverlay: View
    /**
     * Set only by handleCardDisplay for the VOYAGER flow under client code SE, and read by
     * validate to disable the confirm button.
     */
    private var isOnlyAUTokenized: Boolean = false
    private var isOnlyNZTokenized: Boolean = false
    internal val tag: String = "VoyagerConfirmBookingAc"
    /**
     * Text copy of the total shown after each preview, quoted in the confirm dialog.
     */
    private var bookingTotal: String? = null
    private var cardInvalid = false
    /**
     * Reservation references returned by the preview and sent back on the next preview and the
     * final booking. releaseBookingReservations needs both and clears them once released;
     * removePromotionalCode uses the header reference.
     */
    internal var bookingHeaderReference: String? = null
    private var bookingDetailReference: String? = null
    /**
     * Uppercased, trimmed code sent as voucherCode with each preview;
     * displayInvalidPromotionalCode and a successful removal reset it to null.
     */
    private var promotionalCode: String? = null
    /**
     * All of the user's gift cards, used to resolve names and balances by ID when showing
     * discounts and reservations; it stays empty until getGiftCardsForUser succeeds.
     */
    private var giftCardItems: MutableList<GetGiftCardsForUserQuery.GetGiftCardsForUser> = mutableListOf()
    /**
     * Gift card requests sent with every createLease call; the same list instance is handed to
     * GiftCardAdapter. applyGiftCardAmount keeps at most one entry per gift card ID.
     */
    internal var appliedGiftCards: MutableList<GiftCardRequests> = mutableListOf()
    /**
     * Registered as a property initialiser so registration happens before the activity starts, as
     * the result API requires. On RESULT_OK it reloads the cached user and selects the payment
     * option whose ID came back, using 0 when the ID is missing. onResume then runs again and
     * re-previews with that option.
     */
    private val addStateRequest =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data: Intent? = result.data
                this.currentUser = SharedPrefsService.currentUser
                val selectedPaymentOptionId = data?.extras?.getInt("paymentOptionId") ?: 0
                this.selectedPaymentOption = this.currentUser?.paymentOptions?.firstOrNull { paymentOption -> paymentOption?.paymentOptionID == selectedPaymentOptionId }
            }
        }
    /**
     * Shared by the vehicle and numberplate pickers. When the result has extras but no
     * numberplateId, getInt yields 0 and the lookup searches for that ID; a missing vehicleId
     * leaves selectedVehicle as it was.
     */
    private val selectVehicleStateRequest =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data: Intent? = result.data
                this.currentUser = SharedPrefsService.currentUser
                val selectedVehicleId = data?.extras?.getString("vehicleId")
                val selectedNumberplateId = data?.extras?.getInt("numberplateId")
                if (selectedVehicleId != null) this.selectedVehicle =
                    this.currentUser?.vehicles?.firstOrNull { vehicle -> vehicle?.vehicleID == selectedVehicleId }
                if (selectedNumberplateId != null) this.selectedNumberplateObj =
                    this.currentUser?.numberplates?.firstOrNull { numberplate -> numberplate?.numberplateID == selectedNumberplateId }
            }
        }

    /**
     * Reads the extras, wires the toolbar and the confirm button, and attaches listeners; data
     * loading itself is left to onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityConfirmBookingVoyagerBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // If no extras bundle exists, the field initialisers above stay in force; getString
        // without a default returns null for Plate, BookableBefore and the booking IDs when they
        // are absent.
        intent.extras?.let {
            siteId = it.getInt("SiteID", 0)
            country = it.getString("Country", "")
            plate = it.getString("Plate")
            leaseParkId = it.getInt("LeaseParkID", 0)
            leaseRateId = it.getInt("LeaseRateID", 0)
            startDateTime = it.getString("StartDateTime", "")
            endDateTime = it.getString("EndDateTime", "")
            formattedDurationText = it.getString("FormattedDurationDates", "")
            duration = it.getString("Duration", "")
            rateFee = it.getString("SelectedRateFee", "")
            rateIsFree = it.getBoolean("RateIsFree", false)
            availableStartDate = it.getString("AvailableStartDate", "")
            availableEndDate = it.getString("AvailableEndDate", "")
            categories = it.getStringArray("Categories")
            mode = it.get("Mode") as? Constants.Mode ?: Constants.Mode.CREATE
            bookingHeaderId = it.getString("BookingHeaderID")
            bookingDetailId = it.getString("BookingDetailID")
            flowType = it.getString("FlowType", Constants.FLOW_TYPES.DALMEDEX)
            searchRequest = it.getBoolean("SearchRequest")
            refetchStartDatePolling = it.getBoolean("RefetchStartDatePolling")
            minBooking = it.getLong("MinBooking", 15)
            bookableBefore = it.getString("BookableBefore")
            categoryGroup = it.getString("CategoryGroup", "")
            numberplateId = it.getInt("NumberplateID", 0)
        }

        // site is still null here because loadSite only runs from onResume, so this uses the
        // cached search location's zone or the device zone until loadSiteInfo replaces it.
        timezone = this.site?.timezone ?: CacheRepository.SEARCHING.searchLocation?.timezone ?: ZoneId.systemDefault().id

        if (refetchStartDatePolling) periodicallyRefetchRepriceObject()

        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle).apply {
            text = if (mode == Constants.Mode.CREATE) getString(R.string.booking_confirmation) else "Change Purchase Confirmation"
        }

        // Leaving by the toolbar first asks the server to cancel any voucher reservation and stops
        // the polling loop, since that loop runs in its own IO scope and is not bound to the
        // activity lifecycle.
        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener {
            removePromotionalCode()
            stopRefetchingRepriceObject()
            finish()
        }

        // Edit mode hides the promotion code section, so promotions can only be applied when
        // creating.
        if (mode == Constants.Mode.EDIT) {
            toolbarTitle.textSize = 18f
            binding.headerText.text = getString(R.string.change_your_booking)
            binding.promotionCodeSection.visibility = View.GONE
        }

        // Initialize loading overlay
        loadingOverlay = layoutInflater.inflate(R.layout.layout_loading, binding.root, false)

        setupVoyagerBookingConfirmation()
        // Clearing the transformation method shows CVV digits as typed instead of through any
        // masking set on the field.
        binding.cvvCard.cvvInput.transformationMethod = null
        // The checks run in a fixed order: terms, CVV format, a missing payment option, then an
        // option tokenized for no region. Only when all pass does the confirm dialog offer
        // submitAdvamCvv.
        binding.confirm.setOnClickListener {
            binding.cvvCard.cvvErrorMessage.visibility = View.GONE

            if (!hasCheckedTermsAndConditions()) {
                val tsAndCs = getString(R.string.booking_ts_and_cs_info)
                // The OK button scrolls to the terms card; post defers the scroll until layout has
                // run, so the card's y position is current.
                MaterialAlertDialogBuilder(this)
                    .setTitle("Terms and Conditions")
                    .setMessage(tsAndCs)
                    .setPositiveButton("Ok") { dialog, _ -> // needs to scroll to T&Cs section
                        binding.nestedScrollViewVoyager.post {
                            val y: Int = binding.termsAndConditionsCard.y.toInt()
                            binding.nestedScrollViewVoyager.smoothScrollTo(0, y)
                        }
                    }
                    .show()

                return@setOnClickListener
            }

            // True only when the option has both tokenized flags explicitly false; a null option
            // or null flags leave it false. A selected option replaces the default in this check.
            var validPaymentOption =
                defaultPaymentOption?.isAdvamAUTokenized == false && defaultPaymentOption?.isAdvamNZTokenized == false
            if (selectedPaymentOption != null) {
                validPaymentOption =
                    selectedPaymentOption?.isAdvamAUTokenized == false && selectedPaymentOption?.isAdvamNZTokenized == false
            }

            // Read before validation so the confirm dialog can pass the same text to
            // submitAdvamCvv.
            val cvv = binding.cvvCard.cvvInput.text.toString()

            // CVV Validation
            if (!cvvValidation()) {
                return@setOnClickListener
            }

            // needsPaymentOption is tested before the tokenization check and looks only at the
            // default option.
            if (needsPaymentOption) {
                MaterialAlertDialogBuilder(this)
                    .setTitle("Payment Option Required")
                    .setMessage("Please add a payment method to create booking")
                    .setPositiveButton("Ok", DialogInterface.OnClickListener { dialog, _ -> })
                    .show()
            } else if (validPaymentOption) {
                MaterialAlertDialogBuilder(this)
                    .setTitle("Invalid Payment Option")
                    .setMessage("Please select or add valid payment option")
                    .setPositiveButton("Ok", DialogInterface.OnClickListener { dialog, _ -> })
                    .show()
            } else {
                // Amended bookings show an empty message; otherwise the text quotes bookingTotal
                // or states the booking is free.
                val message = if (!isAmended) {
                    if (rateIsFree) "You will not be charged for this booking" else "You will be charged ${bookingTotal}"
                } else ""

                MaterialAlertDialogBuilder(this)
                    .setTitle("Confirm Purchase?")
                    .setMessage(message)
                    .setPositiveButton("Confirm") { dialog, _ -> submitAdvamCvv(cvv) }
                    .setNegativeButton("Cancel") { dialog, _ -> }
                    .show()
            }
        }
    }


    /**
     * Validates only while the CVV card is visible, which loadVoyagerBookingSummary decides; a
     * hidden card always passes. Examples: empty shows the required message, 12 and 12345 fail on
     * length, 12a fails as non-digits, and 123 and 1234 pass. Each failure shows its message and
     * scrolls to the card after layout.
     */
    private fun cvvValidation(): Boolean {
        //CVV must be 3 or 4 digits
        return if(binding.cvvCard.root.visibility == View.VISIBLE) {
            val cvvInput = binding.cvvCard.cvvInput.text.toString()
            val cvvIsRightLength = (cvvInput.length >= 3 && cvvInput.length < 5)
            val cvvHasNonNum = !TextUtils.isDigitsOnly(cvvInput)

            if (cvvInput.isEmpty()) {
                binding.cvvCard.cvvErrorMessage.text = getString(R.string.cvv_required)
                binding.cvvCard.cvvErrorMessage.visibility = View.VISIBLE
                binding.nestedScrollViewVoyager.post {
                    val yPosition = binding.cvvCard.root.y.toInt()
                    binding.nestedScrollViewVoyager.smoothScrollTo(0, yPosition)
                }
                return false
            } else if (!cvvIsRightLength || cvvHasNonNum) {
                binding.cvvCard.cvvErrorMessage.text = getString(R.string.cvv_invalid)
                binding.cvvCard.cvvErrorMessage.visibility = View.VISIBLE
                binding.nestedScrollViewVoyager.post {
                    val yPosition = binding.cvvCard.root.y.toInt()
                    binding.nestedScrollViewVoyager.smoothScrollTo(0, yPosition)
                }
                return false
            }
            return true
        } else {
            true
        }
    }

    /**
     * Picks the token for the booking's country. AU returns advamAUToken only when
     * isAdvamAUTokenized is true, and NZ does the same for the NZ pair. Any other country or a
     * null option returns null, which submitAdvamCvv treats as an invalid option.
     */
    private fun getAdvamToken(paymentOption: CurrentUser.PaymentOption?): String? {
        return when {
            country == "AU" -> {
                val isValid = paymentOption?.isAdvamAUTokenized ?: false
                if (isValid) {
                    paymentOption?.advamAUToken
                } else {
                    null
                }
            }
            country == "NZ" -> {
                val isValid = paymentOption?.isAdvamNZTokenized ?: false
                if (isValid) {
                    paymentOption?.advamNZToken
                } else {
                    null
                }
            }
            else -> null
        }
    }

    /**
     * Builds a PaymentOption from the selected option, or from the default one copied field by
     * field with isDefault true, then takes its token; a null token stops with a dialog. With the
     * CVV card visible, the two-argument submitAdvamCvv runs on the IO dispatcher, and
     * confirmVoyagerBooking runs back on the main thread only if that call returned normally. A
     * throw shows the payment-failed dialog. With the card hidden, the booking is confirmed
     * directly.
     */
    private fun submitAdvamCvv(cvv: String) {
        val option = if(selectedPaymentOption != null) {
            selectedPaymentOption
        } else if(currentUser?.defaultPaymentOption != null) {
            currentUser?.defaultPaymentOption?.let {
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
        } else null
        val token = getAdvamToken(option)

        if(token == null){
            MaterialAlertDialogBuilder(this@VoyagerConfirmBookingActivity)
                .setTitle("Invalid Payment Option")
                .setMessage("Please select or add valid payment option")
                .setPositiveButton("Ok") { _, _ -> }
                .show()
            return
        }
        try{
            if(binding.cvvCard.root.visibility == View.VISIBLE) {
                lifecycleScope.launch {
                    try {
                        withContext(Dispatchers.IO) {
                            submitAdvamCvv(cvv, token)
                        }
                        // Reached only if submitAdvamCvv did not throw.
                        confirmVoyagerBooking()
                    } catch (e: Exception) {
                        Log.d(tag, "Failed to validate CVV", e)
                        MaterialAlertDialogBuilder(this@VoyagerConfirmBookingActivity)
                            .setTitle("Error")
                            .setMessage("Payment failed. Please check your card details and try again.")
                            .setPositiveButton("Ok") { _, _ -> }
                            .show()
                    }
                }
            }
            else {
                confirmVoyagerBooking()
            }
        }
        catch(e: Exception) {
            Log.d(tag, "Failed to validate CVV", e)
            MaterialAlertDialogBuilder(this@VoyagerConfirmBookingActivity)
                .setTitle("Error")
                .setMessage("Payment failed. Please check your card details and try again.")
                .setPositiveButton("Ok") { _, _ -> }
                .show()
        }
    }

    /**
     * Called once from onCreate to attach listeners; the views they change are filled later by the
     * preview.
     */
    private fun setupVoyagerBookingConfirmation() {
        binding.confirmBookingCard.apply {
            isClickable = true
            rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
        }

        binding.surchargeInfo.visibility = View.VISIBLE

        // Opens date selection with search flags from the cache, defaulting to daily and unchecked
        // when the cache has none. No result is awaited; onResume re-previews on return.
        binding.editBookingDate.setOnClickListener {
            //Remove any promotional codes
            removePromotionalCode()

            val intent = Intent(this@VoyagerConfirmBookingActivity, SecureDateSelectionActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("SiteID", siteId)
            bundle.putString("CategoryType", CacheRepository.SEARCHING.categoryType ?: "daily")
            bundle.putBoolean("OverNightChecked", CacheRepository.SEARCHING.searchLeaveNextDayChecked ?: false)
            bundle.putBoolean("EarlyBirdChecked", CacheRepository.SEARCHING.searchEarlyBirdChecked ?: false)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        setupVehicleCard()
        binding.paymentCard.root.setOnClickListener {
            selectOrAddPaymentOption()
        }
        // Toggles the expanded promotion entry; the gift card toggle below works the same way.
        binding.promotionCodeExpand.setOnClickListener {
            if(binding.promotionExpandedWrapper.visibility == View.VISIBLE) {
                binding.promotionExpandedWrapper.visibility = View.GONE
            } else {
                binding.promotionExpandedWrapper.visibility = View.VISIBLE
            }
        }
        binding.promotionCodeApply.setOnClickListener {
            applyPromotionalCode()
        }
        binding.promotionRemove.setOnClickListener {
            removePromotionalCode()
        }

        binding.giftCardExpand.setOnClickListener {
            if(binding.giftCardExpandedWrapper.visibility == View.VISIBLE) {
                binding.giftCardExpandedWrapper.visibility = View.GONE
            } else {
                binding.giftCardExpandedWrapper.visibility = View.VISIBLE
            }
        }
        binding.giftCardAmountApply.setOnClickListener {
            applyGiftCardAmount()
        }
        // The link opens the stored terms URL when the VOYAGER_INTEGRATION feature is on, and
        // otherwise the site's terms text in TnCActivity.
        binding.confirmationTermsAndConditions.makeLinks(
            Pair("Terms and Conditions", View.OnClickListener {
                if(CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) {
                    optionTermsLink()
                } else {
                    openTermsActivity()
                }
            })
        )
        // Rechecking on every toggle keeps the warning text and confirm button current.
        binding.confirmationTermsAndConditions.setOnCheckedChangeListener { _, _ ->
            validate()
        }
    }

    /**
     * Now in the booking's timezone, so comparisons with the parsed start and end times use
     * site-local clock values; ZoneId.of throws if timezone is not a valid zone ID.
     */
    private fun dateTimeNow(): LocalDateTime {
        return LocalDateTime.now(ZoneId.of(timezone))
    }

    private fun setupVehicleCard() {
        binding.vehicleCard.apply {
            root.setOnClickListener {
                goToAddOrSelectVehicle()
            }

            root.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    this@VoyagerConfirmBookingActivity,
                    R.color.colorBackground
                )
            )

            menuPillIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    this@VoyagerConfirmBookingActivity,
                    R.drawable.ic_vehicle
                )
            )
        }
    }

    /**
     * Passes the site's terms text, which is null until loadSite has stored a site.
     */
    private fun openTermsActivity() {
        val intent = Intent(this@VoyagerConfirmBookingActivity, TnCActivity::class.java)
        val bundle = Bundle()
        bundle.putString("TermsAndConditions", site?.tnCs)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Uses the TNC_URL saved in preferences, falling back to the bundled link when that string is
     * empty.
     */
    private fun optionTermsLink() {
        val defaultLink = getString(R.string.terms_and_conditions_link)
        val link = SharedPrefsService.loadString("TNC_URL")
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(link.ifEmpty { defaultLink })
        }
        startActivity(intent)
    }

    private fun setupBookingConfirmation() {
        binding.paymentCard.root.setOnClickListener {
            selectOrAddPaymentOption()
        }
    }

    /**
     * Runs after onCreate and after every return from a child screen, so payment, vehicle and date
     * changes made elsewhere are picked up here.
     */
    override fun onResume() {
        super.onResume()

        // Back from the payment page: report the outcome of the pending lease
        if(hppOpened) {
            scope.launch {
                try {
                    val response = LeaseRepository.getUserLease(userLeaseId ?: 0, null)
                    val lease = response.data?.getUserLease

                    if (lease == null || lease.isCancelled == true) {
                        MaterialAlertDialogBuilder(this@VoyagerConfirmBookingActivity)
                            .setMessage("Purchase payment failed, your booking was not created. Please try again.")
                            .setPositiveButton("OK") { _, _ -> }
                            .setOnDismissListener {
                                userLeaseId = null
                                hppOpened = false
                            }
                            .show()
                        return@launch
                    }

                    if (lease.isInvalid == true) {
                        MaterialAlertDialogBuilder(this@VoyagerConfirmBookingActivity)
                            .setMessage("You have exited before completing the payment. Please try again.")
                            .setPositiveButton("OK") { _, _ -> }
                            .setOnDismissListener {
                                userLeaseId = null
                                hppOpened = false
                            }
                            .show()
                        return@launch
                    }

                    MaterialAlertDialogBuilder(this@VoyagerConfirmBookingActivity)
                        .setMessage("Purchase created successfully.")
                        .setPositiveButton("OK") { _, _ -> }
                        .setOnDismissListener {
                            Facts.BOOKING_CONFIRMED = true
                            stopRefetchingRepriceObject()
                            finish()
                        }
                        .show()
                    return@launch

                } catch (e: Exception) {
                    // Handled below
                }

                MaterialAlertDialogBuilder(this@VoyagerConfirmBookingActivity)
                    .setMessage("Purchase payment failed, your booking was not created. Please try again.")
                    .setPositiveButton("OK") { _, _ -> }
                    .setOnDismissListener {
                        userLeaseId = null
                        hppOpened = false
                    }
                    .show()
            }
            // Skips the normal reload while the lease check is pending.
            return
        }

        // Once any success path has set this shared flag, returning here simply closes the screen.
        if(Facts.BOOKING_CONFIRMED){
            stopRefetchingRepriceObject()
            finish()
            return
        }

        GAService.logScreenViewEvent(
            "Confirm Booking",
            this
        )

        // Re-resolved on each resume so a plate or vehicle chosen in a child screen is used by the
        // next preview.
        plate = getNumberplate()

        currentUser = SharedPrefsService.currentUser

        // loadSite, including its site request, completes before the next step, so the site's
        // timezone is in place before loadSecureCarParkBookingOptions compares times.
        lifecycleScope.launch {
            loadSite()
            setupVoyagerPromotionSection()
            if(searchRequest) {
                loadSecureCarParkBookingOptions()
            } else {
                loadVoyagerBookingSummary()
            }
        }
    }

    /**
     * Shows the site cached in preferences first, then fetches it, saves it and logs an analytics
     * site event with categories joined by |. GraphQL errors are only logged; a thrown request is
     * logged and leaves the cached display in place.
     */
    private suspend fun loadSite(){
        val savedSite = SharedPrefsService.getSite(siteId)
        savedSite?.let{
            loadSiteInfo(savedSite)
        }
        try {
            val siteResponse = SiteRepository.getSiteById(siteId)
            siteResponse.errors?.forEach { Log.d(tag, it.message) }
            val site = siteResponse.data?.getSiteById?.fragments?.siteInfo

            SharedPrefsService.saveSite(site)
            site?.let {
                val siteEvent = it.toEvent()
                siteEvent.productType = categories?.joinToString("|")
                GAService.logSiteEvent(
                    siteEvent,
                    this
                )
            }

            // Gated sites describe access by a slider and show the access-car container; every
            // other type, including a null site, gets the PIN and QR text with the container
            // hidden.
            if(site?.siteType == "Gated"){
                binding.pinAndQrTitle.text = getString(R.string.gated_access_via_bluetooth)
                binding.pinAndQrDescription.text = getString(R.string.access_by_bluetooth_slider, site?.name)
                binding.accessCarContainer.visibility = View.VISIBLE
            } else {
                binding.pinAndQrTitle.text = getString(R.string.pin_qr_access)
                binding.pinAndQrDescription.text = getString(R.string.access_by_qr_and_pin, site?.name ?: "")
                binding.accessCarContainer.visibility = View.GONE
            }
            // Only a fetched site replaces the field and re-runs loadSiteInfo; a null response
            // leaves this.site unset but keeps the timezone applied from the cached copy.
            site?.let {
                this.site = site
                loadSiteInfo(site)
            }
        } catch (e: Exception) {
            Log.d(tag, "Failed to fetch site", e)
        }
    }

    /**
     * Sets the booking timezone from the site. It also loads a site image from a URL built by
     * filling a string resource with the site's latitude, longitude and streetViewRotation. The
     * download runs on the IO dispatcher, and any failure is swallowed, leaving the image view
     * unchanged.
     */
    private fun loadSiteInfo(site: SiteInfo) {
        // Site timezone
        timezone = site.timezone

        // Site image
        val uri = getString(
            R.string.site_image_url,
            site.latitude,
            site.longitude,
            site.streetViewRotation.toString(),
            getString(R.string.google_street_view_api_key)
        )

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val bitmap = URL(uri).openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
                binding.siteImage.setImageBitmap(bitmap)
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * Shows the card number preview, or the add-payment prompt when there is none, and picks the
     * icon from the card type with a default credit card icon as fallback. For the VOYAGER flow
     * under client SE it also sets the three validity flags that validate reads. Example: country
     * NZ with AU tokenized and NZ not sets isOnlyAUTokenized, and the title names New Zealand;
     * both flags false sets cardInvalid.
     */
    private fun handleCardDisplay(displayCard: CurrentUser.PaymentOption?) {
        val paymentConstraintView = binding.paymentCard.root
        paymentConstraintView.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                this,
                R.color.colorBackground
            )
        )

        if (displayCard?.cardNumberPreview == null) {
            binding.paymentCard.menuPillTitle.text = getString(R.string.add_payment_method)
        } else {
            binding.paymentCard.menuPillTitle.text = Card.format(displayCard.cardNumberPreview)
        }

        if (flowType == Constants.FLOW_TYPES.VOYAGER && Constants.CLIENTS.clientCode == "SE") {
            cardInvalid = displayCard != null && displayCard.isAdvamAUTokenized == false &&
                    displayCard.isAdvamNZTokenized == false
            isOnlyAUTokenized = country == "NZ" &&
                    displayCard != null && displayCard.isAdvamAUTokenized == true && displayCard.isAdvamNZTokenized == false
            isOnlyNZTokenized = country == "AU" &&
                    displayCard != null && displayCard.isAdvamAUTokenized == false && displayCard.isAdvamNZTokenized == true

            if (cardInvalid) {
                binding.paymentCard.menuPillTitle.text =
                    getString(R.string.invalid_payment_method)
            } else if (isOnlyAUTokenized) {
                binding.paymentCard.menuPillTitle.text =
                    getString(R.string.invalid_payment_method_country, "New Zealand")
            } else if (isOnlyNZTokenized) {
                binding.paymentCard.menuPillTitle.text =
                    getString(R.string.invalid_payment_method_country, "Australian")
            }
        }

        binding.paymentCard.menuPillIcon.setImageDrawable(
            ContextCompat.getDrawable(
                this, Constants.Cards.CreditCardTypeMap[displayCard?.creditCardType]
                    ?: R.drawable.ic_streamline_icon_credit_card_visa_small
            )
        )
    }

  /**
   * Central repricing step, rerun after promotion, gift card, payment or reservation changes. It
   * shows the current card and requests a preview through createLease with preview true and every
   * pending choice. From the returned summary it rebuilds the fee rows, total, category badge and
   * discount displays. Each call launches its own coroutine on scope, so results are applied on
   * the main thread.
   */
  fun loadVoyagerBookingSummary() {
    defaultPaymentOption = currentUser?.defaultPaymentOption
    // The default option is copied into a PaymentOption with isDefault true, so handleCardDisplay
    // only has to handle one type.
    if (selectedPaymentOption != null) handleCardDisplay(selectedPaymentOption)
    else
      handleCardDisplay(
        defaultPaymentOption?.let {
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
      )
    binding.confirm.text =
      getString(if (mode == Constants.Mode.CREATE) R.string.book_now else R.string.change_booking_now)
    // The selected option wins over the default, so the server prices with the card the user
    // picked.
    val paymentOptionId =
      selectedPaymentOption?.paymentOptionID ?: currentUser?.defaultPaymentOption?.paymentOptionID

    scope.launch {
      try {
        binding.confirmBookingLayout.startLoading(loadingOverlay)

        val request =
          LeaseRepository.createLease(
            siteId = siteId,
            leaseParkId = leaseParkId,
            leaseRateId = leaseRateId,
            numberplate = plate ?: "",
            startDateTime = startDateTime,
            endDateTime = endDateTime,
            preview = true,
            categories = categories?.toList(),
            bookingHeaderId = bookingHeaderId,
            bookingDetailId = bookingDetailId,
            voucherCode = promotionalCode,
            giftCardRequests = appliedGiftCards,
            bookingHeaderReference = bookingHeaderReference,
            bookingDetailReference = bookingDetailReference,
            paymentOptionId = paymentOptionId,
            categoryGroup = categoryGroup
          )
        // Only the first error's extension code is matched; without one, the generic error string
        // is passed and falls through to the last branches of handleErrorCode. preview is true, so
        // a CreditCardMissing code shows nothing here.
        if (request.hasErrors()) {
          val error = request.errors!!.first()
          val originalCodeRaw = ErrorHandler.getErrorExtensions(request.errors)
          val originalCode =
            originalCodeRaw?.get("code") ?: getString(R.string.something_went_wrong_try_again)
            handleErrorCode(originalCode.toString(), getString(R.string.error_requesting_booking), true, error.message)
        } else {
          val leasePreviewSummaryInfo = request.data?.createLease?.fragments?.leasePreviewSummaryInfo
          advamWebbankToken = leasePreviewSummaryInfo?.advamWebbankToken
          // photo is the preview summary; sites and rateCharges use first(), which throws on an
          // empty list and ends the load in the catch below.
          leasePreviewSummaryInfo?.let { photo ->
            val site = photo.sites?.first()
            val previewSummary = photo.securePreviewSummary
            val category = photo.securePreviewSummary?.rateCharges?.first()?.productCategory

            // an invalid preview ends the load here
            if (previewSummary?.isValid == false) return@launch

            // Stored before rendering so the next preview, the final booking and
            // releaseBookingReservations refer to the same reservation.
            bookingHeaderReference = previewSummary?.bookingHeaderReference
            bookingDetailReference = previewSummary?.bookingDetailReference
            // Entry and exit come as ISO local date-times; a missing value makes parse throw, and
            // the load stops in the catch.
            val enterTime =
              LocalDateTime.parse(previewSummary?.entryDate, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
            val exitTime =
              LocalDateTime.parse(previewSummary?.exitDate, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
            binding.bookingDate.text = fullDateFormatter.format(enterTime)
            binding.startTimeDate.text = midDateFormatter.format(enterTime)
            binding.endTimeDate.text = midDateFormatter.format(exitTime)

            // Returns the text to show and whether entry is a window. In a window the text is used
            // with enter-between wording; otherwise the start time is read from startDateTime, so
            // a value ending in 1430 shows 2:30 PM.
            val (enterTimeDisplay, isBetween) =
              Util.formatBookingDisplayTime(
                enterTime,
                previewSummary?.entryStartTime,
                previewSummary?.entryEndTime
              )
            binding.enterAfter.text =
              getString(
                if (isBetween) R.string.enter_between_lower
                else R.string.enter_after
              )
            binding.startTime.text =
              if (isBetween) enterTimeDisplay
              else LocalTime.parse(startDateTime, fromTimeFormatter).format(toTimeFormatter)

            // Exit wording switches the same way, but the formatted exit text is shown in both
            // cases.
            val (exitTimeDisplay, isExitBetween) =
              Util.formatBookingDisplayTime(
                exitTime,
                previewSummary?.exitStartTime,
                previewSummary?.exitEndTime
              )
            binding.exitAfter.text =
              getString(
                if (isExitBetween) R.string.exit_between_lower
                else R.string.booking_exit_before
              )
            binding.endTime.text = exitTimeDisplay

            binding.siteName.text = site?.name
            binding.siteAddress.text = site?.address
            val leasePayment = photo.leasePayments?.first()

            // Cleared first because every preview rebuilds the rows; without it a second preview
            // would stack duplicate fees.
            binding.feeContainer.removeAllViews()

            // Create mode lists parking cost and booking fee, plus a surcharge row only when it is
            // above zero. Example: base 10.0, processing 1.5 and surcharge 0.0 give two rows. The
            // total is the server's totalAmount, not a sum of these rows.
            if (mode == Constants.Mode.CREATE) {
              binding.feeContainer.addView(
                createFeeBreakdownItem("Parking cost", previewSummary?.baseFee ?: 0.0)
              )
              binding.feeContainer.addView(
                createFeeBreakdownItem(
                  getString(R.string.booking_fee),
                  previewSummary?.processingFee ?: 0.0
                )
              )

              if ((previewSummary?.surcharge ?: 0.0) > 0.0) {
                binding.feeContainer.addView(
                  createFeeBreakdownItem(
                    getString(R.string.surcharge_fee),
                    previewSummary?.surcharge ?: 0.0
                  )
                )
              }
              // A total of exactly 0.0 marks the rate free, which makes needsPaymentOption false
              // and changes the confirm message.
              rateIsFree = previewSummary?.totalAmount == 0.0
              binding.totalValue.text = Money.format(previewSummary?.totalAmount, country)

              // The analytics item name joins categories with commas, for example the site name
              // followed by - Daily, Hourly, while the category field uses |.
              val itemName = (site?.name ?: "") + " - ${categories?.joinToString(", ")}"
              val itemId = site?.name ?: ""
              val itemCategory = categories?.joinToString("|") ?: ""
              val price = previewSummary?.totalAmount ?: 0.0

              GAService.logSelectItemEvent(
                SelectItemEvent(itemName, itemId, itemCategory, price, 1),
                this@VoyagerConfirmBookingActivity
              )

              // The CVV card appears only when the user has at least one payment option and the
              // price is above zero. cvvValidation and submitAdvamCvv both branch on this
              // visibility, so it decides whether a CVV is collected.
              val payments = currentUser?.paymentOptions
              val hasValidPayment = !payments.isNullOrEmpty() && price > 0.0

              if (hasValidPayment) {
                binding.cvvCard.root.visibility = View.VISIBLE
              } else {
                binding.cvvCard.root.visibility = View.GONE
              }

            } else {
              // Edit mode shows original cost from originalAmount, new cost from the lease payment
              // fee, and the change fee; the total is the absolute amendment. Example: amendment
              // -7.5 shows 7.5 formatted under the refund title and sets isAmended, while
              // amendment 4.0 shows 4.0 under the plain total title.
              val amendment = previewSummary?.amendmentAmount ?: 0.0
              val originalFee = leasePayment?.fee ?: 0.0
              val fee = previewSummary?.processingFee ?: 0.0
              val totalFee = previewSummary?.originalAmount ?: 0.0
              // set amend mode
              if (amendment < 0.0) {
                isAmended = true
                binding.totalTitle.text = getString(R.string.total_gift_card_refund)
              } else {
                isAmended = false
                binding.totalTitle.text = getString(R.string.total)
              }

              binding.feeContainer.addView(
                createFeeBreakdownItem("Original cost", totalFee)
              )
              binding.feeContainer.addView(
                createFeeBreakdownItem("New cost", originalFee)
              )
              binding.feeContainer.addView(
                createFeeBreakdownItem("Change fee", fee)
              )

              if ((previewSummary?.surcharge ?: 0.0) > 0.0) {
                binding.feeContainer.addView(
                  createFeeBreakdownItem(
                    "Surcharge fee",
                    previewSummary?.surcharge ?: 0.0
                  )
                )
              }

              binding.totalValue.text = Money.format(abs(amendment), country)

              val payments = currentUser?.paymentOptions
              // The CVV is collected only when the amendment is a positive charge.
              val hasValidPayment = !payments.isNullOrEmpty() && amendment > 0.0

              if (hasValidPayment) {
                binding.cvvCard.root.visibility = View.VISIBLE
              } else {
                binding.cvvCard.root.visibility = View.GONE
              }
            }
            // Read back from the view so the confirm dialog quotes exactly the formatted total.
            bookingTotal = binding.totalValue.text.toString()

            // Stored in the shared booking cache and used as the key for the badge text, icon and
            // background; an unmapped category gets no text, the daily icon and the all-day
            // background.
            CacheRepository.BOOKINGS.productCategory = category
            binding.categoryBadge.text =
              Constants.MAPPERS.SECURE_CATEGORY_TO_DISPLAY[CacheRepository.BOOKINGS.productCategory]
            val icon =
              Constants.MAPPERS.SECURE_CATEGORY_TO_TINY_ICONS[CacheRepository.BOOKINGS.productCategory]
                ?: (R.drawable.ic_secure_category_daily_tiny)
            binding.categoryBadge.setCompoundDrawablesWithIntrinsicBounds(
              AppCompatResources.getDrawable(this@VoyagerConfirmBookingActivity, icon),
              null,
              null,
              null
            )
            val bg =
              Constants.MAPPERS.SECURE_CATEGORY_TO_BG[CacheRepository.BOOKINGS.productCategory]
                ?: R.drawable.bg_secure_category_all_day
            binding.categoryBadge.setBackgroundResource(bg)

            // display discounted amount
            val voucherDiscount = previewSummary?.voucherDiscount
            // Shown only when the server returned a voucher discount and a code is still pending.
            // The discount row is labelled with the code and added after the fee rows; the total
            // above already comes from the server.
            if (voucherDiscount != null && promotionalCode != null) {
              displayValidPromotionCode()
              voucherId = voucherDiscount.voucherID

              val promoCode = promotionalCode.toString()
              val discountTotal = voucherDiscount.amount ?: 0.0

              binding.feeContainer.addView(
                createFeeBreakdownItem(
                  promoCode,
                  discountTotal
                )
              )

            }

            // Discounts are cached for the final booking call; an empty result clears the cache so
            // stale discounts are not resent.
            val giftCardDiscounts = previewSummary?.giftCardDiscounts
            if (!giftCardDiscounts.isNullOrEmpty()) {
              displayGiftCardDiscounts(giftCardDiscounts)
            } else {
              CacheRepository.BOOKINGS.giftCardDiscounts = null
            }

            // Reservations drive the applied gift card rows; with none, the section is hidden.
            val giftCardReservations = previewSummary?.giftCardReservations
            if (!giftCardReservations.isNullOrEmpty()) {
              displayAppliedGiftCards(giftCardReservations)
            } else {
              binding.giftCardsAppliedWrapper.visibility = View.GONE
            }
          }

          // The main cards become visible only after an error-free response, so a failed first
          // preview leaves them hidden.
          binding.confirmBookingLayout.stopLoading(loadingOverlay)
          binding.siteCard.visibility = View.VISIBLE
          binding.bookingCard.visibility = View.VISIBLE
          binding.pinAndQrCard.visibility = View.VISIBLE
          binding.paymentCard.root.visibility = View.VISIBLE
        }
        // Runs after both outcomes so the button and warning reflect the latest rateIsFree value
        // and card flags.
        validate()
      } catch (e: Exception) {
        Log.d(tag, "failed to load booking summary", e)
        binding.confirmBookingLayout.stopLoading(loadingOverlay)
      }
    }
  }

    /**
     * Inflates one row with a label and an amount formatted for the booking's country; callers add
     * it to feeContainer in display order.
     */
    private fun createFeeBreakdownItem(text: String, amount: Double): View {
        val feeBinding = LayoutSecureBookingFeeBinding.inflate(layoutInflater)
        feeBinding.bookingFeeTitle.text = text
        feeBinding.bookingFeeValue.text = Money.format(amount, country)
        return feeBinding.root
    }

    /**
     * Runs on every resume. It adds an all-caps filter to the promotion box, collapses the
     * promotion and gift card sections, hides their banners and reloads the user's gift cards.
     */
    private fun setupVoyagerPromotionSection() {
        findViewById<EditText>(R.id.promotionCodeTextBox)
            .filters += InputFilter.AllCaps()

        binding.promotionExpandedWrapper.visibility = View.GONE
        binding.successFailureBanner.visibility = View.GONE
        binding.promotionCodeAppliedWrapper.visibility = View.GONE

        getGiftCardsForUser()

        binding.giftCardExpandedWrapper.visibility = View.GONE
        binding.giftCardSuccessFailureBanner.visibility = View.GONE
        binding.giftCardsAppliedWrapper.visibility = View.GONE

        binding.giftCardsSpinner.setText(getString(R.string.select_gift_card), false)
        // Enter in the gift card field hides the keyboard and is consumed.
        binding.giftCardsSpinner.setOnKeyListener(View.OnKeyListener { view, keyCode, _ ->
            handleKeyEvent(view, keyCode)
        })
    }

    /**
     * Updates the confirm button and warning for the active client code and returns whether all
     * checks passed; for any client code other than IN and SE, nothing changes and it returns
     * true. Each failing check overwrites the warning text, so the last failure listed wins.
     */
    private fun validate(): Boolean {
        var paymentPreVerificationPassed = false
        var isValid = true

        // IN: payment and plate both control the button. Example: a missing payment method and a
        // missing plate together leave the plate message showing.
        if (Constants.CLIENTS.clientCode == "IN") {
            isValid = true
            if (needsPaymentOption) {
                binding.warningMessage.text = getString(R.string.payment_method_required)
                binding.warningMessage.makeLinks(Pair("Add payment method", View.OnClickListener {
                    selectOrAddPaymentOption()
                }))
                isValid = false
            }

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
            // SE: the button depends only on the payment checks, while unchecked terms only show a
            // warning; the click listener then enforces the terms with its own dialog.
            isValid = true
            if (!hasCheckedTermsAndConditions()) {
                binding.warningMessage.text = getString(R.string.accept_booking_ts_and_cs)
                isValid = false
            }

            paymentPreVerificationPassed = true
            if (cardInvalid || isOnlyAUTokenized || isOnlyNZTokenized) {
                binding.warningMessage.text = getString(R.string.payment_method_invalid)
                binding.warningMessage.makeLinks(Pair("Add payment method", View.OnClickListener {
                    selectOrAddPaymentOption()
                }))
                isValid = false
                paymentPreVerificationPassed = false
            }

            if (needsPaymentOption) {
                binding.warningMessage.text = getString(R.string.payment_method_required)
                binding.warningMessage.makeLinks(Pair("Add payment method", View.OnClickListener {
                    selectOrAddPaymentOption()
                }))
                isValid = false
                paymentPreVerificationPassed = false
            }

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
    internal fun handleErrorCode(message: String, title: String, preview: Boolean, subtitle: String? = null) {
        // Branches are tested in order and the first substring match wins, so a message holding
        // two codes gets the earlier dialog. The voucher, gift card and several other codes match
        // ignoring case; the rest are case-sensitive.
        if (message.contains("RequiresNumberplate")) {
            showErrorMessage(getString(R.string.error_requires_numberplate), title)

        } else if (message.contains("MustHaveUniqueNumberplate") || message.contains("OverLappingUserLease")) {
            showErrorMessage(getString(R.string.error_overlapping_booking), title)

        } else if (message.contains("NoSpacesAvailableToLease")) {
            showErrorMessage(getString(R.string.error_no_spaces_available), title)

        } else if (message.contains("CreditCardMissing")) {
            // During a preview, a missing card produces no dialog.
            if (!preview) {
                showErrorMessage(getString(R.string.error_missing_payment_method), title)
            }
        } else if (message.contains("PaymentExpressError") || message.contains("PaymentError")) {
            showErrorMessage(getString(R.string.error_payment_processing), title, false)

        } else if (message.contains("Unsupported card type")) {
            // The server text is shown with its GQL: prefix removed.
            showErrorMessage(message.replace("GQL: ", ""), title)

        } else if (message.contains("VoucherLimitsExceeded", true) || message.contains("VoucherNotFound", true) || message.contains("VoucherNotAvailable", true)) {
            // Invalid vouchers only update the promotion banner and drop the code, leaving the
            // screen open.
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
            // With polling on, the message quotes bookableBefore, which comes from the intent or
            // from the window end computed in loadSecureCarParkBookingOptions.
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
            // Unmatched codes in the VOYAGER flow with the integration feature are reported as no
            // booking products.
            showErrorMessage(getString(R.string.error_no_booking_products), title, true)

        } else {
            showErrorMessage(getString(R.string.error_creating_booking), title)
        }
    }

    /**
     * Does nothing once the activity is finishing. The dialog cannot be dismissed by back or
     * outside taps, so OK is the only exit. When shouldFinish is true, OK cancels any voucher
     * reservation, stops polling and closes the screen.
     */
    private fun showErrorMessage(message: String,
        title: String,
        shouldFinish: Boolean = true
    ) {
        if(!isFinishing) {
            val builder = MaterialAlertDialogBuilder(this)

            builder.setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(
                    "OK"
                ) { _, _ ->
                    if (shouldFinish) {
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

    /**
     * Makes the real booking through createLease with preview false. It takes the voucher code and
     * gift card discounts from the shared booking cache rather than the screen fields, plus the
     * gift card requests, reservation references and advamResponse. On success it forwards the
     * displayed dates, times, site text, access codes and mode to BookingConfirmedActivity, logs a
     * purchase event, stops polling and closes.
     */
    private fun confirmVoyagerBooking() {
        binding.confirmBookingLayout.startLoading(loadingOverlay)
        try {
            scope.launch {
                // Arguments are positional up to the references, so their order must match the
                // parameter order of createLease.
                val response = LeaseRepository.createLease(
                    siteId,
                    leaseParkId,
                    leaseRateId,
                    plate ?: "",
                    startDateTime,
                    endDateTime,
                    false,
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

                // The overlay is removed before the result is examined, so both outcomes leave the
                // screen usable.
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
                    response.data?.let {
                        // The confirmed screen opens only when the response carries a secure
                        // preview summary.
                        it.createLease?.fragments?.leasePreviewSummaryInfo?.securePreviewSummary?.let { secureSummary ->
                            val intent = Intent(this@VoyagerConfirmBookingActivity, BookingConfirmedActivity::class.java)
                            val bundle = Bundle()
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
                            // Any mode other than CREATE, such as SELECT, is sent on as EDIT.
                            bundle.putSerializable("Mode", if(mode == Constants.Mode.CREATE) Constants.Mode.CREATE else Constants.Mode.EDIT)
                            // Purchase analytics use a fresh random ID per booking, the currency
                            // for the booking's country and the server's total.
                            GAService.logPurchaseEvent(
                                PurchaseEvent(
                                    id = UUID.randomUUID().toString(),
                                    siteId = site?.siteID,
                                    siteName = site?.name,
                                    currency = Money.getCurrencyFromCountry(this@VoyagerConfirmBookingActivity.country),
                                    value = secureSummary.totalAmount,
                                    productType = categories?.joinToString("|")
                                ),
                                this@VoyagerConfirmBookingActivity
                            )
                            intent.putExtras(bundle)
                            startActivity(intent)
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

    /**
     * Reports the first error's message through handleErrorCode without closing the screen. With
     * no errors, it starts loadMapLocation for the site and shows a success dialog whose dismissal
     * sets the shared confirmed flag and closes.
     */
    private fun onConfirmBookingResult(errors: List<Error>?) {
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
                    Facts.BOOKING_CONFIRMED = true
                    stopRefetchingRepriceObject()
                    finish()
                }
                .show()
        }
    }

    private fun loadMapLocation(siteId: Int) {
        scope.launch {
            loadMapLocationSite(siteId)
        }
    }

    /**
     * Resolves the plate for the next preview and writes it into the vehicle card title. With the
     * VEHICLES feature, the default vehicle's plate is replaced by the selected vehicle's plate,
     * or else by the current plate, whenever either exists. Otherwise the plate falls back through
     * the chosen numberplate, the current plate, the default saved plate, the first saved plate
     * and the add-a-plate text.
     */
    private fun getNumberplate(): String? {
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VEHICLES)) {
            var numberplate = SharedPrefsService.getDefaultVehicle()
            // Elvis binds tighter than !=, so this tests whether either the selected vehicle's
            // plate or the current plate is non-null, and assigns that same choice.
            if (selectedVehicle?.numberplate?.numberplate ?: plate != null) numberplate = selectedVehicle?.numberplate?.numberplate ?: plate
            binding.vehicleCard.menuPillTitle.text = numberplate
                ?: getString(R.string.add_new_vehicle)
            return numberplate
        }
        else{
            // Get saved plates
            val savedPlates  = SharedPrefsService.getNumberplates()
            val apiSelectedPlate = SharedPrefsService.getDefaultNumberplate()

            // Get default number plate
            val savedNumberplate = savedPlates?.find { it?.numberplate == apiSelectedPlate }

            // Get first available number plate
            val firstNumberplate = savedPlates?.firstOrNull()

            // Get number plate matching numberplateId
            val selectedNumberplate = savedPlates?.find { it?.numberplateID == numberplateId }

            // Example: with nothing chosen, plate null and saved plates A and B with B as default,
            // plate becomes B; with no saved plates it becomes the add-a-plate text, which
            // validate treats as missing.
            plate = selectedNumberplateObj?.numberplate ?: plate ?: savedNumberplate?.numberplate
            ?: firstNumberplate?.numberplate ?: getString(R.string.add_a_plate)

            // When no numberplate object is chosen, one is built from the saved plate matching
            // numberplateId, else the default plate, else the first saved plate; it is not
            // recomputed once set.
            if(selectedNumberplateObj == null){
                selectedNumberplate?.let {
                    selectedNumberplateObj = CurrentUser.Numberplate1(
                        numberplateID = it.numberplateID,
                        numberplate = it.numberplate,
                        countryCode = it.countryCode,
                        stateCode = it.stateCode,
                        aNPREnabled = it.aNPREnabled
                    )
                }
                if (selectedNumberplateObj == null) savedNumberplate?.let {
                    selectedNumberplateObj = CurrentUser.Numberplate1(
                        numberplateID = it.numberplateID,
                        numberplate = it.numberplate,
                        countryCode = it.countryCode,
                        stateCode = it.stateCode,
                        aNPREnabled = it.aNPREnabled
                    )
                }
                if (selectedNumberplateObj == null) firstNumberplate?.let {
                    selectedNumberplateObj = CurrentUser.Numberplate1(
                        numberplateID = it.numberplateID,
                        numberplate = it.numberplate,
                        countryCode = it.countryCode,
                        stateCode = it.stateCode,
                        aNPREnabled = it.aNPREnabled
                    )
                }

            }

            return plate ?: ""
        }

    }

    /**
     * With a non-empty plate the user picks among vehicles in SELECT mode; otherwise the
     * add-vehicle screen opens. Both return through selectVehicleStateRequest.
     */
    private fun goToAddOrSelectVehicle() {
        val intent = if (plate != null && plate?.isNotEmpty() == true) {
            Intent(this, VehiclesActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putSerializable("Mode", Constants.Mode.SELECT)
                putExtras(bundle)
            }
        } else {
            Intent(this, AddVehicleActivity::class.java)
        }

        selectVehicleStateRequest.launch(intent)
    }

    /**
     * Uses the vehicle launcher, so the chosen plate returns as numberplateId to the same handler.
     */
    private fun goToAddOrSelectNumberplate(){
        val intent = Intent(this, PlatesActivity::class.java).apply {
            val bundle = Bundle()
            bundle.putString("Mode", "PlateSelection")
            bundle.putBoolean("CanSelect", true)
            putExtras(bundle)
        }

        selectVehicleStateRequest.launch(intent)

    }

    /**
     * An empty payment list opens the screen in CREATE mode. Any other list, including a null one,
     * opens SELECT mode with the selected or default card ID, or 0 when neither exists. The
     * country code is always sent, and FlowType only for the VOYAGER flow.
     */
    private fun selectOrAddPaymentOption() {
        val creditCardId = if (selectedPaymentOption != null) {
            selectedPaymentOption?.paymentOptionID
        } else {
            defaultPaymentOption?.paymentOptionID
        }
        val intent = Intent(this, PaymentMethodsActivity::class.java)
        val bundle = Bundle()
        if (currentUser?.paymentOptions?.isEmpty() == true) {
            bundle.putSerializable("Mode", Constants.Mode.CREATE)
        } else {
            bundle.putSerializable("Mode", Constants.Mode.SELECT)
            bundle.putInt("SelectedCardID", creditCardId ?: 0)
        }
        bundle.putString("CountryCode", country)
        if(flowType == Constants.FLOW_TYPES.VOYAGER) bundle.putString("FlowType", flowType)

        intent.putExtras(bundle)

        addStateRequest.launch(intent)
    }

    /**
     * Example: typed text save10 with a trailing space becomes SAVE10. The code also goes to the
     * booking cache because confirmVoyagerBooking reads it from there. The preview then either
     * shows the voucher discount, or an error code marks the code invalid.
     */
    private fun applyPromotionalCode() {
        promotionalCode = binding.promotionCodeTextBox.text.toString().uppercase().trim()
        CacheRepository.BOOKINGS.voucherCode = promotionalCode
        loadVoyagerBookingSummary()
    }

    /**
     * Disables the remove button while the server cancels the voucher reservation for voucherId
     * and the booking header reference. Success clears the code, voucher ID, text box, banners and
     * cached code and re-previews. A server error re-enables the button and routes the message
     * through handleErrorCode without closing; a thrown error re-enables it and is logged.
     */
    private fun removePromotionalCode() {
        binding.promotionRemove.isEnabled = false;
        scope.launch {
            try {
                if (voucherId == null) {
                    return@launch
                }

                // Cancels any reservation created on the backend for the given bookingReference and voucherId.
                val reservationResponse = PromotionRepository.cancelVoucherReservation(
                    voucherId.toString(),
                    bookingHeaderReference.toString()
                )

                if (reservationResponse.hasErrors() == false) {
                    promotionalCode = null
                    voucherId = null
                    binding.promotionCodeTextBox.text = null
                    binding.successFailureBanner.visibility = View.GONE
                    binding.promotionCodeAppliedWrapper.visibility = View.GONE
                    CacheRepository.BOOKINGS.voucherCode = null
                    loadVoyagerBookingSummary()
                    binding.promotionRemove.isEnabled = true;
                } else {
                    binding.promotionRemove.isEnabled = true;
                    handleErrorCode(
                        reservationResponse.errors?.get(0)?.message
                            ?: "",
                        "Error removing reservation",
                        false
                    )
                }

            } catch (e: Exception) {
                binding.promotionRemove.isEnabled = true;
                Log.d(tag, "Failed to remove reservation", e)
            }
        }
    }

    /**
     * Shows the danger-coloured banner and drops the code from the screen and the booking cache,
     * so later previews and the booking stop sending it.
     */
    private fun displayInvalidPromotionalCode(){
        binding.successFailureBanner.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorDanger
            )
        )
        binding.successFailureBanner.text = getString(R.string.invalid_promo_code)
        binding.successFailureBanner.visibility = View.VISIBLE
        binding.promotionCodeAppliedWrapper.visibility = View.GONE

        promotionalCode = null
        CacheRepository.BOOKINGS.voucherCode = null
    }

    /**
     * Shows the success banner and the applied-code row with the current promotionalCode.
     */
    private fun displayValidPromotionCode(){
        binding.successFailureBanner.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorSuccess
            )
        )
        binding.successFailureBanner.text = getString(R.string.valid_promo_code)
        binding.successFailureBanner.visibility = View.VISIBLE
        binding.promotionCodeApplied.text = promotionalCode
        binding.promotionCodeAppliedWrapper.visibility = View.VISIBLE
    }

    /**
     * Gift Card Implementation - Gift Card methods
     */

    private fun applyGiftCardAmount() {
        // An empty amount or no selected card is reported as EmptyGiftCard, which shows a dialog
        // without closing the screen.
        val giftCardAmount = binding.giftCardAmountTextBox.text.toString()
        val giftCardId = currentSelectedGiftCard?.giftCardID
        //Report an error if the amount or the selected gift card is empty
        if (giftCardAmount == "" || (giftCardId == null || giftCardId == "")) {
            handleErrorCode("EmptyGiftCard", "Empty gift card or amount", false)
            return
        }
        //Check if there is already a giftcard with the same ID in the processing queue, if so override it with the user-input amount
        var foundDuplicate = appliedGiftCards.find { giftCard -> giftCard.giftCardId == Input.optional(giftCardId) }
        foundDuplicate?.let {
            appliedGiftCards.remove(it)
        }
        // The trimmed text is parsed to a Double, so an amount of 12.50 is sent as 12.5.
        var giftCardReceived = GiftCardRequests(
            giftCardId = Input.optional(giftCardId),
            amount = Input.optional(giftCardAmount.trim().toDouble())
        )
        // The picker and amount box are reset before repricing so the next entry starts empty.
        binding.giftCardsSpinner.setText(getString(R.string.select_gift_card), false)
        binding.giftCardAmountTextBox.setText(null)
        currentSelectedGiftCard = null

        appliedGiftCards.add(giftCardReceived)
        loadVoyagerBookingSummary()
    }

    /**
     * Reveals the gift card banner in the danger colour; appliedGiftCards is left unchanged.
     */
    private fun displayInvalidGiftCard() {
        binding.giftCardSuccessFailureBanner.setBackgroundColor(ContextCompat.getColor(this, R.color.colorDanger))
        binding.giftCardSuccessFailureBanner.visibility = View.VISIBLE
    }

    /**
     * Returns true only for Enter, consuming that key after hiding the keyboard; other keys pass
     * through.
     */
    private fun handleKeyEvent(view: View, keyCode: Int): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Hide the keyboard
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
            return true
        }
        return false
    }

    /**
     * Fetches the user's gift cards on each resume; a thrown request ends silently, and GraphQL
     * errors are logged while any returned data is still used. The section becomes visible only
     * for a non-empty list, with null entries dropped. Picking an item shows its name and
     * formatted remaining value and stores it as currentSelectedGiftCard.
     */
    private fun getGiftCardsForUser() {
        scope.launch {
            try {
                val response = try {
                    PromotionRepository.getGiftCardsForUser()
                } catch (e: Exception) {
                    return@launch
                }
                if (response.hasErrors()) {
                    val errors = response.errors
                    errors?.forEach {
                        Log.d(tag, it.message)
                    }
                }
                val checkingData = response.data
                val checkingGiftCardResults = checkingData?.getGiftCardsForUser

                if (checkingGiftCardResults?.isNotEmpty() == true) {
                    binding.giftCardsWrapper.visibility = View.VISIBLE
                    //Build the options
                    giftCardItems = checkingGiftCardResults.filterIsInstance<GetGiftCardsForUser>().toMutableList()

                    val instantAutoCompleteTextView = binding.giftCardsSpinner
                    instantAutoCompleteTextView.setAdapter(
                        GiftCardAdapter(
                            this@VoyagerConfirmBookingActivity,
                            R.layout.layout_dropdown_menu_item,
                            giftCardItems,
                            appliedGiftCards,
                            country
                        )
                    )
                    binding.giftCardsSpinner.setOnItemClickListener { parent, view, position, id ->
                        val giftCardInfo = giftCardItems[position]
                        val dropdownString =
                            giftCardInfo.name + " - " + Money.format(giftCardInfo.remainingValue, country)
                        binding.giftCardsSpinner.setText(dropdownString, false)
                        currentSelectedGiftCard = giftCardItems[position]
                    }
                }

            } catch (e: Exception) {}
        }
    }

    /**
     * Launches the list-based removeGiftCardById overload on scope with the single ID.
     */
    private fun removeGiftCardById(giftCardId: String) {
        val giftCardReservationList = arrayListOf<String>()
        // removeGiftCardById takes a list of IDs, so the single ID is wrapped in one.
        giftCardReservationList.add(giftCardId)
        scope.launch {
            removeGiftCardById(giftCardReservationList, giftCardId)
        }
    }

    /**
     * Rebuilds one row per reservation whose card is found in giftCardItems; reservations for
     * unknown cards, for example before the list loads, get no row, but the section is still
     * shown. Remaining balance is clamped at zero: remaining 30 with 45 used shows 0, and
     * remaining 30 with 12 used shows 18 formatted.
     */
    private fun displayAppliedGiftCards(appliedGiftCards: List<LeasePreviewSummaryInfo.GiftCardReservation?>) {
        binding.giftCardsAppliedWrapper.removeAllViews()

        for (giftCard in appliedGiftCards) {
            if (giftCard == null) continue
            val relatedFoundGiftCard = giftCardItems.find { timeLoaded -> timeLoaded.giftCardID == giftCard.giftCardID}
            val giftCardReceivedBinding = LayoutGiftCardAppliedVoyagerBinding.inflate(layoutInflater)
            relatedFoundGiftCard?.let { relatedFoundGiftCard ->
                val remainingGiftCardBalance = if (
                    relatedFoundGiftCard.remainingValue - giftCard.amount < 0.00
                ) {
                    0
                } else {
                    Money.format(relatedFoundGiftCard.remainingValue - giftCard.amount, country)
                }
                val amountActuallyUsed = Money.format(giftCard.amount, country)
                val giftCardApplied = getString(R.string.gift_card_name_applied, relatedFoundGiftCard.name)
                val giftCardUsedAndRemaining = getString(R.string.gift_card_used_and_remaining, amountActuallyUsed, remainingGiftCardBalance)
                giftCardReceivedBinding.giftCardAppliedName.text = giftCardApplied
                giftCardReceivedBinding.giftCardAppliedRemaining.text = giftCardUsedAndRemaining
                // The button is disabled at once so repeated taps do not send repeated removals.
                giftCardReceivedBinding.giftCardRemove.setOnClickListener {
                    giftCardReceivedBinding.giftCardRemove.isEnabled = false
                    removeGiftCardById(giftCard.giftCardID.toString())
                }
                binding.giftCardsAppliedWrapper.addView(giftCardReceivedBinding.root)
            }
        }

        binding.giftCardsAppliedWrapper.visibility = View.VISIBLE
    }

    /**
     * Adds a fee row for each discount whose card is known, but records every non-null discount
     * with its card and reservation IDs in the booking cache, which the final createLease sends.
     */
    private fun displayGiftCardDiscounts(giftCardDiscounts: List<LeasePreviewSummaryInfo.GiftCardDiscount?>) {
        val processingArray = arrayListOf<GiftCardDiscountInput>()
        for (discount in giftCardDiscounts) {
            if (discount == null) continue
            val relatedFoundGiftCard = giftCardItems.find { timeLoaded -> timeLoaded.giftCardID == discount.giftCardID}
            relatedFoundGiftCard?.let { relatedFoundGiftCard ->
                //Show the user that the gift card has been applied
                binding.feeContainer.addView(createFeeBreakdownItem(relatedFoundGiftCard.name, discount.amount))
            }
            //Collect the gift card's applied discount
            processingArray.add(
                GiftCardDiscountInput(
                    discount.giftCardID.toString(), discount.giftCardReservationID.toString(), discount.amount
                )
            )
        }

        //Update the cache repository with the collected gift card discounts
        CacheRepository.BOOKINGS.giftCardDiscounts = processingArray
    }

    /**
     * End Gift Card methods
     */

    private fun loadSecureCarParkBookingOptions() {
        // Resolves concrete start and end times from the search, then previews. It loads the
        // booking options for the categories and takes the first non-null option. Except for
        // Hourly, it rewrites startDateTime and endDateTime before calling
        // loadVoyagerBookingSummary. Missing categories or options report NoBookingProducts, and
        // any thrown error is reported as BENG_DOWN.
        binding.confirmBookingLayout.startLoading(loadingOverlay)

        scope.launch {
            try {
                val choices = categories?.toList()

                if (choices == null || choices.isEmpty()) {
                    handleErrorCode(
                        "NoBookingProducts",
                        getString(R.string.error_requesting_booking),
                        false
                    )

                    binding.confirmBookingLayout.stopLoading(loadingOverlay)

                    return@launch
                }

                // The category group comes from the search cache; only multi asks the server to
                // merge options.
                categoryGroup = CacheRepository.SEARCHING.categoryType ?: ""

                val response = LeaseRepository.getSecureCarParkBookingOptions(
                    siteId = siteId,
                    categories = categories?.toList() ?: emptyList(),
                    startDateTime = startDateTime,
                    endDateTime = endDateTime,
                    categoryGroup = categoryGroup,
                    mergeOptions = categoryGroup == "multi"
                )

                val bookingOption = response.data?.getSecureCarParkBookingOptions?.filterNotNull()?.firstOrNull()

                if (bookingOption == null) {
                    handleErrorCode(
                        "NoBookingProducts",
                        getString(R.string.error_requesting_booking),
                        false
                    )

                    binding.confirmBookingLayout.stopLoading(loadingOverlay)

                    return@launch
                }

                // Hourly bookings keep the start and end times they arrived with.
                if (categories?.contains("Hourly") == true) {
                    searchRequest = false
                    loadVoyagerBookingSummary()

                    binding.confirmBookingLayout.stopLoading(loadingOverlay)

                    return@launch
                }

                val date = LocalDateTime.parse(bookingOption.date, DateTimeFormatter.ISO_DATE_TIME)
                val startTime = LocalTime.parse(bookingOption.startTime, DateTimeFormatter.ofPattern("HH:mm:ss"))
                val endTime = LocalTime.parse(bookingOption.endTime, DateTimeFormatter.ofPattern("HH:mm:ss"))
                val exitTime = if (bookingOption.exitTimeStart != null) { LocalTime.parse(bookingOption.exitTimeStart, DateTimeFormatter.ofPattern("HH:mm:ss")) } else { null }

                var startDateTime = date.withHour(startTime.hour).withMinute(startTime.minute)
                val nextDay = if (bookingOption.endNextDay == true) 1L else 0L
                // The window end uses exitTimeStart when present, else endTime, on the next day
                // when endNextDay is true, and is pulled back by minBooking plus five minutes.
                // Example: minBooking 15 and an end of 18:00 give 17:40.
                var endDateTime = date
                    .plusDays(nextDay)
                    .withHour(exitTime?.hour ?: endTime.hour)
                    .withMinute(exitTime?.minute ?: endTime.minute)
                endDateTime = endDateTime.minusMinutes(minBooking + 5L)

                val timeNow = dateTimeNow()

                // The window starts minBooking plus five minutes before the option's start; if now
                // falls within it, the booking starts that many minutes from now on the option's
                // date, and polling begins. Example: start 07:00, window end 17:40, now 09:12 and
                // minBooking 15 give a start of 09:32 and bookableBefore 5:40 PM. Otherwise the
                // option's own start is used.
                if (timeNow.isAfter(startDateTime.minusMinutes(minBooking + 5L)) && timeNow.isBefore(endDateTime)) {
                    periodicallyRefetchRepriceObject()
                    bookableBefore = toTimeFormatter.format(endDateTime)
                    this@VoyagerConfirmBookingActivity.startDateTime = startDateTime
                        .withHour(timeNow.hour)
                        .withMinute(timeNow.minute)
                        .plusMinutes(minBooking + 5L)
                        .format(fromTimeFormatter).toString()
                } else {
                    this@VoyagerConfirmBookingActivity.startDateTime = startDateTime
                        .format(fromTimeFormatter).toString()
                }

                // Multi-day options take both ends from parseBookingDates, with the end set to
                // 23:59 on its day. Single-day options end at endTime on the option date, or on
                // the next day when endNextDay is true. The reduced end computed earlier only
                // bounds the window above and is not stored.
                this@VoyagerConfirmBookingActivity.endDateTime = if (bookingOption.multiDay == true) {
                    val dateTimes = SecureParkingUtil.parseBookingDates(bookingOption, timezone)

                    this@VoyagerConfirmBookingActivity.startDateTime = dateTimes.startDateTime
                        .format(fromTimeFormatter).toString()

                    dateTimes.endDateTime.withHour(23).withMinute(59)
                } else {
                    if (bookingOption.endNextDay == true) {
                        LocalDateTime.parse(bookingOption.date, DateTimeFormatter.ISO_DATE_TIME).plusDays(1)
                            .withHour(endTime.hour).withMinute(endTime.minute)
                    } else {
                        LocalDateTime.parse(bookingOption.date, DateTimeFormatter.ISO_DATE_TIME)
                            .withHour(endTime.hour).withMinute(endTime.minute)
                    }
                }.format(fromTimeFormatter).toString()

                // Cleared before previewing so later resumes skip this lookup.
                searchRequest = false
                loadVoyagerBookingSummary()

                binding.confirmBookingLayout.stopLoading(loadingOverlay)
            } catch (error: Exception) {
                binding.confirmBookingLayout.stopLoading(loadingOverlay)
                handleErrorCode(
                    "BENG_DOWN",
                    getString(R.string.error_requesting_booking),
                    false
                )
            }
        }
    }

    /**
     * Releases the current reservation once now passes the start minus minBooking. Example: a
     * start of 09:32 with minBooking 15 releases from 09:17 onwards.
     */
    private fun refetchRepriceObject() {
        val timeNow = dateTimeNow()
        val startTime = LocalDateTime.parse(startDateTime, fromTimeFormatter)

        if (timeNow.isAfter(startTime.minusMinutes(minBooking))) {
            releaseBookingReservations()
        }
    }

    /**
     * Starts the loop only when no job exists or the last one was cancelled, so repeated calls
     * from onCreate and the search path do not stack loops. The loop runs in a fresh IO scope,
     * checks first, then waits 60 seconds, until stopRefetchingRepriceObject cancels it.
     */
    private fun periodicallyRefetchRepriceObject() {
        val isExpired = refetchRepriceJob?.isCancelled ?: true

        if (refetchRepriceJob == null || (refetchRepriceJob != null && isExpired)) {
            refetchRepriceJob = CoroutineScope(Dispatchers.IO).launch {
                while (true) {
                    refetchRepriceObject()

                    delay(60_000) // Refetch every 60 seconds
                }
            }
        }
    }

    /**
     * After cancel, isCancelled is true, so a later periodicallyRefetchRepriceObject call can
     * start a new loop.
     */
    private fun stopRefetchingRepriceObject() {
        refetchRepriceJob?.cancel()
    }

    /**
     * Needs both references. On success they are cleared, startDateTime moves five minutes later
     * and a new preview fetches fresh references. Example: now 09:20, a start of 09:32 and
     * minBooking 15 trigger a release and a 09:37 start. The next tick at 09:21 is before 09:22,
     * so nothing happens until then. Server errors go through handleErrorCode with preview true.
     */
    private fun releaseBookingReservations() {
        if (bookingHeaderReference != null && bookingDetailReference != null) {
            scope.launch {
                try {
                    val result =
                        LeaseRepository.releaseBookingReservations(bookingHeaderReference.toString(), bookingDetailReference.toString())

                    if (!result.hasErrors()) {
                        bookingHeaderReference = null
                        bookingDetailReference = null

                        startDateTime =
                            LocalDateTime.parse(startDateTime, fromTimeFormatter).plusMinutes(5)
                                .format(fromTimeFormatter)
                        loadVoyagerBookingSummary()

                    } else {
                        val errorMessage = result.errors!![0].message
                        val errorCode =
                            ErrorHandler.getErrorExtensions(result.errors)?.get("code") ?: getString(R.string.something_went_wrong_try_again)

                        handleErrorCode(
                            errorCode.toString(),
                            "Error releasing booking reservations",
                            preview = true,
                            subtitle = errorMessage
                        )
                    }
                } catch (e: Exception) {
                    // failures while releasing are ignored
                }
            }
        }

    }
}
