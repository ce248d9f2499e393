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

class VoyagerConfirmBookingActivity : AppCompatActivity() {
    private val scope = MainScope()
    private lateinit var binding: ActivityConfirmBookingVoyagerBinding
    private var siteId: Int = 0
    private var country: String = ""
    private var leaseParkId: Int = 0
    private var leaseRateId: Int = 0
    private var startDateTime: String = ""
    private var endDateTime: String = ""
    private var plate: String? = null
    private var duration: String = ""
    private var formattedDurationText: String = ""
    private var rateFee: String = ""
    private var rateIsFree: Boolean = false
    private var availableStartDate: String = ""
    private var availableEndDate: String = ""
    private var categories: Array<String>? = null
    private var mode = Constants.Mode.CREATE
    private var bookingHeaderId: String? = null
    private var bookingDetailId: String? = null
    private var site: SiteInfo? = null
    private var currentUser: CurrentUser? = null
    private var flowType: String = Constants.FLOW_TYPES.DALMEDEX
    private var userLeaseId: Int? = null
    private var timezone: String? = null
    private var refetchRepriceJob: Job? = null
    private var categoryGroup: String = ""
    private var searchRequest: Boolean = false
    private var refetchStartDatePolling: Boolean = false
    private var minBooking: Long = 15
    private val fromTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmm")
    private val fullDateFormatter = DateTimeFormatter.ofPattern("EEEE dd MMMM")
    private val midDateFormatter = DateTimeFormatter.ofPattern("EEE dd MMM")
    private val toTimeFormatter = DateTimeFormatter.ofPattern("h:mm a")
    private var bookableBefore: String? = toTimeFormatter.format(LocalDateTime.now())
    private var selectedVehicle: CurrentUser.Vehicle? = null
    private var selectedNumberplateObj: CurrentUser.Numberplate1? = null
    private var numberplateId: Int = 0
    private var voucherId: String? = null
    private var selectedPaymentOption: CurrentUser.PaymentOption? = null
    private var defaultPaymentOption: CurrentUser.DefaultPaymentOption? = null
    private var currentSelectedGiftCard: GetGiftCardsForUserQuery.GetGiftCardsForUser? = null
    internal var advamResponse: String? = null
    internal var advamWebbankToken: String? = null
    /**
     * True only when the stored user has no default card type and the rate is not free, so free
     * bookings never ask for a payment method.
     */
    private val needsPaymentOption: Boolean
        get() {
            return this.currentUser?.defaultPaymentOption?.creditCardType == null &&
                !rateIsFree
        }
    private var hppOpened: Boolean = false
    private var isAmended: Boolean = false
    private lateinit var loadingOverlay: View
    private var isOnlyAUTokenized: Boolean = false
    private var isOnlyNZTokenized: Boolean = false
    internal val tag: String = "VoyagerConfirmBookingAc"
    private var bookingTotal: String? = null
    private var cardInvalid = false
    internal var bookingHeaderReference: String? = null
    private var bookingDetailReference: String? = null
    private var promotionalCode: String? = null
    private var giftCardItems: List<GetGiftCardsForUserQuery.GetGiftCardsForUser> = mutableListOf()
    internal var appliedGiftCards: List<GiftCardRequests> = mutableListOf()
    private val addStateRequest =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data: Intent? = result.data
                // Reloaded from preferences before the lookup, so the search runs against the
                // stored user rather than the copy held here.
                this.currentUser = SharedPrefsService.getCurrentUser()
                // 0 when the result has no data. If no option has the returned ID, the selection
                // becomes null.
                val selectedPaymentOptionId = data?.extras?.getInt("paymentOptionId") ?: 0
                this.selectedPaymentOption = this.currentUser?.paymentOptions?.firstOrNull { paymentOption -> paymentOption?.paymentOptionID == selectedPaymentOptionId }
            }
        }
    private val selectVehicleStateRequest =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data: Intent? = result.data
                this.currentUser = SharedPrefsService.getCurrentUser()
                val selectedVehicleId = data?.extras?.getString("vehicleId")
                // getInt yields 0 for a missing key, so this is null only when the result carries
                // no extras. Otherwise a missing ID is looked up as 0.
                val selectedNumberplateId = data?.extras?.getInt("numberplateId")
                if (selectedVehicleId != null) this.selectedVehicle =
                    this.currentUser?.vehicles?.firstOrNull { vehicle -> vehicle?.vehicleID == selectedVehicleId }
                if (selectedNumberplateId != null) this.selectedNumberplateObj =
                    this.currentUser?.numberplates?.firstOrNull { numberplate -> numberplate?.numberplateID == selectedNumberplateId }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityConfirmBookingVoyagerBinding.inflate(layoutInflater)

        setContentView(binding.root)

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
            // A missing or non-Mode extra falls back to CREATE.
            mode = it.get("Mode") as? Constants.Mode ?: Constants.Mode.CREATE
            bookingHeaderId = it.getString("BookingHeaderID")
            bookingDetailId = it.getString("BookingDetailID")
            flowType = it.getString("FlowType", Constants.FLOW_TYPES.DALMEDEX)
            searchRequest = it.getBoolean("SearchRequest")
            refetchStartDatePolling = it.getBoolean("RefetchStartDatePolling")
            minBooking = it.getLong("MinBooking", 15)
            // When extras are present this replaces the construction-time value, and it becomes
            // null if the key is absent.
            bookableBefore = it.getString("BookableBefore")
            categoryGroup = it.getString("CategoryGroup", "")
            numberplateId = it.getInt("NumberplateID", 0)
        }

        // Fallback order is the site zone, then the searched location's zone, then the device
        // zone.
        timezone = this.site?.timezone ?: CacheRepository.SEARCHING.searchLocation?.timezone ?: ZoneId.systemDefault().id

        // Polling starts before any view setup. Leaving through the toolbar stops it.
        if (refetchStartDatePolling) periodicallyRefetchRepriceObject()

        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle).apply {
            text = if (mode == Constants.Mode.CREATE) getString(R.string.booking_confirmation) else "Change Purchase Confirmation"
        }

        // Drops the promotional code and stops reprice polling before closing the screen.
        findViewById<MaterialToolbar>(R.id.toolbar).setOnClickListener {
            removePromotionalCode()
            stopRefetchingRepriceObject()
            finish()
        }

        // Edit mode shows a smaller title and hides promotional codes.
        if (mode == Constants.Mode.EDIT) {
            toolbarTitle.textSize = 18f
            binding.headerText.text = getString(R.string.change_your_booking)
            binding.promotionCodeSection.visibility = View.GONE
        }

        // Initialize loading overlay
        loadingOverlay = layoutInflater.inflate(R.layout.layout_loading, binding.root, false)

        setupVoyagerBookingConfirmation()
        // With no transformation the CVV digits show as typed instead of masked.
        binding.cvvCard.cvvInput.transformationMethod = null
        binding.confirm.setOnClickListener {
            // Clears the error from an earlier attempt before validating again.
            binding.cvvCard.cvvErrorMessage.visibility = View.GONE

            // The terms check runs first, so no payment check happens until it passes.
            if (!hasCheckedTermsAndConditions()) {
                val tsAndCs = getString(R.string.booking_ts_and_cs_info)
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

            // Both flags must be exactly false. With a null default option this stays false.
            var validPaymentOption =
                defaultPaymentOption?.isAdvamAUTokenized == false && defaultPaymentOption?.isAdvamNZTokenized == false
            // An explicitly selected option overrides the default for this check.
            if (selectedPaymentOption != null) {
                validPaymentOption =
                    selectedPaymentOption?.isAdvamAUTokenized == false && selectedPaymentOption?.isAdvamNZTokenized == false
            }

            // Captured now so the confirm dialog submits the value checked below.
            val cvv = binding.cvvCard.cvvInput.text.toString()

            // CVV Validation
            if (!cvvValidation()) {
                return@setOnClickListener
            }

            // A missing payment method is reported before the tokenization check. The "Invalid
            // Payment Option" dialog appears when the chosen option is tokenized for neither AU
            // nor NZ.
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
                // Amended bookings get an empty message. Otherwise free rates say there is no
                // charge, and paid ones quote bookingTotal.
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

}
