/*
 * Shows one parking booking and lets the user act on it. onCreate copies the launching intent's
 * extras into the header views and the three ID fields. onResume then calls loadBooking, which
 * fetches the lease in a coroutine, stores it in the shared cache, fills the dates, access and fee
 * sections, decides whether cancel and change are allowed, and attaches click handlers that
 * capture the fetched lease. Leases with a secureBooking (the Voyager path) and plain leases with
 * a list of lease payments are rendered differently and cancelled differently. Site loading, plate
 * updates and receipt download or resend are handed to separate helper classes that receive this
 * activity.
 */
package com.dalmedex.core.activities

import android.Manifest
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.pay.Pay
import com.google.android.gms.pay.PayClient
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityBookingBinding
import com.dalmedex.core.databinding.LayoutSecureBookingFeeBinding
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetUserLeaseQuery
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Constants.MAPPERS
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.Util
import com.dalmedex.core.helpers.extensions.ErrorHandler
import com.dalmedex.core.helpers.extensions.getQrCodeBitmap
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.helpers.extensions.toBooking
import com.dalmedex.core.helpers.extensions.toLocalDateTime
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.LeaseRepository
import com.dalmedex.core.services.auto.AutoService
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.math.abs
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import pub.devrel.easypermissions.EasyPermissions

/**
 * Implements EasyPermissions.PermissionCallbacks so that the storage permission result, forwarded
 * from onRequestPermissionsResult, comes back through onPermissionsGranted or onPermissionsDenied.
 */
class BookingActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {
    /**
     * Inflated once in onCreate and passed to every startLoading and stopLoading call, so the same
     * overlay view is shown and removed across all loading paths.
     */
    lateinit var loadingOverlay: View
    /**
     * Holds the payment ID from the last download tap so onPermissionsGranted can continue the
     * download after the permission prompt returns.
     */
    private var paymentIdToDownload: String? = null
    /**
     * Only requested on API 28 and below; the download handler skips the check on newer versions.
     */
    private val perms = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Request code passed to EasyPermissions.requestPermissions and matched again in
     * onPermissionsGranted.
     */
    private val RC_WRITE_EXTERNAL: Int = 20002

    /**
     * Google Wallet pass JWT copied from lease.googleWalletPass by loadBooking; the wallet button
     * does nothing while it is null or empty.
     */
    private var token: String? = null

    val tag = "BookingActivity"

    /**
     * Resolved from SharedPrefsService by car park ID in loadBooking, or filled later by loadSite;
     * read by the access text, the change-booking intent and previewCancelBooking.
     */
    var site: SiteInfo? = null
    /**
     * Text of the lease's plate, set only on the non-Voyager path; the vehicle-change callback
     * compares the chosen plate against it.
     */
    private var numberplate: String? = null
    /**
     * True when the fetched lease has a secureBooking; selects the access card layout and whether
     * cancel goes through the server preview or the direct confirm dialog.
     */
    private var isVoyagerBooking = false
    /**
     * Passed to savePassesJwt; onActivityResult only reacts to results carrying this code.
     */
    private val addToGoogleWalletRequestCode = 1000
    private lateinit var walletClient: PayClient

    /**
     * The three IDs come from intent extras in onCreate and are passed together to getUserLease;
     * bookingId also drives the cancel preview and userLeaseId the plate update.
     */
    private var bookingId: String? = null
    private var userLeaseId: Int? = null
    private var bookingDetailId: String? = null

    /**
     * Two-digit day, abbreviated month and four-digit year; used for plain-lease dates and payment
     * due dates.
     */
    private val displayDateFormatter = DateTimeFormatter.ofPattern("dd MMM yyyy")

    /**
     * Registered as a field initializer so the launcher exists before the activity starts. On
     * RESULT_OK it reads the "vehicleId" extra and looks that ID up in the cached current user's
     * vehicles.
     */
    private val changeVehicleRequest =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                // Any other result code, such as the user backing out, leaves the booking
                // untouched.
                val data: Intent? = result.data
                val currentUser = SharedPrefsService.currentUser
                val vehicleId = data?.extras?.getString("vehicleId") ?: ""
                val vehicleToUpdate = currentUser?.vehicles?.find {
                    it?.vehicleID == vehicleId
                }
                // Choosing the plate already on the booking ends here with no dialog. If the
                // lookup finds nothing while numberplate is still null, both sides are null and it
                // also returns.
                if (vehicleToUpdate?.numberplate?.numberplate == numberplate) return@registerForActivityResult
                MaterialAlertDialogBuilder(this@BookingActivity)
                    .setMessage("Are you sure you want to update the vehicle for this booking to ${vehicleToUpdate?.numberplate?.numberplate}?")
                    .setPositiveButton(resources.getString(R.string.confirm)) { _, _ ->
                        // Respond to positive button press
                        vehicleToUpdate?.numberplate?.let {
                            // Runs only when the found vehicle has a numberplate; its
                            // numberplateID is sent, not the plate text.
                            updatePlateForLease(
                                it.numberplateID
                            )
                        }

                    }
                    .setNegativeButton(resources.getString(R.string.cancel)) { _, _ ->

                    }
                    .show()
            }
        }

    lateinit var binding: ActivityBookingBinding

    /**
     * Booking data is not fetched here. onResume runs after onCreate and calls loadBooking, so
     * everything below only covers what the intent already carries.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBookingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = getString(R.string.booking_details)
        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        // Created without attaching to the root; startLoading and stopLoading add and remove it as
        // needed.
        loadingOverlay = layoutInflater.inflate(R.layout.layout_loading, binding.root, false)
        // The client must exist before the availability check and before the click listener can
        // call savePassesJwt.
        walletClient = Pay.getClient(this)
        fetchCanUseGoogleWalletApi()
        binding.addToGoogleWalletButton.actionButton.setOnClickListener {
            if (!token.isNullOrEmpty()) {
                walletClient.savePassesJwt(
                    token!!, this, addToGoogleWalletRequestCode
                )
            }
        }
        // Without extras the three ID fields stay null and getUserLease is called with nulls.
        if (intent.extras != null) {
            binding.siteName.text = intent.extras?.getString("SiteName")
            binding.siteAddress.text = intent.extras?.getString("SiteAddress")
            // With a QR string the bitmap and the pin text are shown. Without one, the QR, its
            // message, the pin, the "or" separator and the category badge are all hidden.
            if (intent.extras?.getString("QRCode") != null) {
                binding.qrCode.setImageBitmap(getQrCodeBitmap(this, intent.extras?.getString("QRCode")))
                binding.pinCode.text = getString(
                        R.string.pin_placeholder,
                    intent.extras?.getString("Pin")
                )
            } else {
                binding.qrCode.visibility = View.GONE
                binding.accessCarParkWithQrMessage.visibility = View.GONE
                binding.pinCode.visibility = View.GONE
                binding.or.visibility = View.GONE
                binding.categoryBadge.visibility = View.GONE
            }
            bookingId = intent.extras?.getString("BookingID")
            // Bundle.getInt returns 0 when the key is absent, so this is 0 rather than null
            // whenever extras exist but lack "UserLeaseID".
            userLeaseId = intent.extras?.getInt("UserLeaseID")
            bookingDetailId = intent.extras?.getString("BookingDetailID")
        }
    }

    /**
     * Asynchronous: visibility only changes inside the callbacks. A success with any status other
     * than 0 leaves the button as the layout declares it.
     */
    private fun fetchCanUseGoogleWalletApi() {
        // Request type 2 asks about saving passes; status 0 means the API is available
        walletClient.getPayApiAvailabilityStatus(2)
            .addOnSuccessListener { status ->
                if (status == 0) {
                    binding.addToGoogleWalletButton.root.visibility = View.VISIBLE
                }
            }
            .addOnFailureListener {
                binding.addToGoogleWalletButton.root.visibility = View.GONE

            }
    }

    /**
     * Danger colour when cancelling is allowed, dark grey otherwise; loadBooking applies it to
     * both the stroke and the text of the cancel button.
     */
    private fun getCancelButtonColor(enabled: Boolean) = if (enabled) {
        ContextCompat.getColor(this, R.color.colorDanger)
    } else {
        ContextCompat.getColor(this, R.color.colorDarkGrey)
    }

    /**
     * Same rule as the cancel colour but with the primary dark colour; applied to the
     * change-booking button.
     */
    private fun getEditButtonColor(enabled: Boolean) = if (enabled) {
        ContextCompat.getColor(this, R.color.colorPrimaryDark)
    } else {
        ContextCompat.getColor(this, R.color.colorDarkGrey)
    }

    /**
     * Runs on every onResume. It hides the content and cards, shows the overlay, then fetches and
     * renders in lifecycleScope. Any exception thrown while fetching, parsing or rendering goes to
     * the catch block, which logs it and shows the generic error dialog with the cards still
     * hidden. Because it reruns, listeners are reattached each time and the fee container is
     * cleared before rows are added.
     */
    fun loadBooking() {
        binding.rootContainer.visibility = View.GONE
        binding.root.startLoading(loadingOverlay)
        hideCards()
        lifecycleScope.launch {
            try {
                val response =
                    LeaseRepository.getUserLease(userLeaseId, bookingId, bookingDetailId)
                // The overlay is removed as soon as the response arrives; on an exception
                // showSomethingWentWrong removes it instead.
                binding.root.stopLoading(loadingOverlay)
                binding.rootContainer.visibility = View.VISIBLE
                val lease = response.data?.getUserLease
                // The mapped booking is kept in the shared cache, and AutoService.goToBooking runs
                // only when the profile has the ANDROID_AUTO feature.
                CacheRepository.BOOKINGS.SELECTED_BOOKING = lease?.toBooking()
                token = lease?.googleWalletPass

                if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.ANDROID_AUTO)) {
                    AutoService.goToBooking()
                }
                val category = lease?.secureBooking?.category
                // When the cached lookup finds no site, loadSite fetches it in a separate
                // coroutine. This coroutine does not wait for it, so the site-based text below
                // uses whatever site holds at this point.
                site = SharedPrefsService.getSiteByCarParkId(lease?.secureBooking?.carParkID ?: "")
                if (site == null && lease != null) {
                    lease.site?.let { loadSite(it.siteID) }
                }
                isVoyagerBooking = lease?.secureBooking != null

                // Lease start and end arrive as digit strings: four-digit year, month, day,
                // 24-hour hour and minute, with no separators. A null lease turns into the text
                // "null", which fails to parse and lands in the catch block.
                val formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmm")
                // 12-hour clock with an AM/PM marker, for example 06:30 PM. The date formatters
                // below use the full weekday and month for the header and abbreviated forms for
                // the date rows.
                val timeFormatter = DateTimeFormatter.ofPattern("hh:mm a")
                val dateFormatter = DateTimeFormatter.ofPattern("EEEE dd MMMM")
                val calendarFormatter = DateTimeFormatter.ofPattern("EEE dd MMM")

                val startDateTime = LocalDateTime.parse(lease?.startDateTime.toString(), formatter)
                val endDateTime = LocalDateTime.parse(lease?.endDateTime.toString(), formatter)
                val currentDate = LocalDateTime.now()

                // Voyager bookings show the access card and hide the vehicle card. Sites whose
                // siteType is "Gated" explain Bluetooth access and hide the QR, its message, the
                // separator and the pin. Every other site keeps the QR and pin text and hides the
                // access car container instead.
                if (isVoyagerBooking) {
                    binding.accessDetailsCard.visibility = View.VISIBLE
                    binding.vehicleCard.root.visibility = View.GONE
                    if (site?.siteType == "Gated") {
                        binding.pinAndQrTitle.text = getString(R.string.gated_access_via_bluetooth)
                        binding.pinAndQrDescription.text =
                            getString(R.string.access_by_bluetooth_slider, site?.name ?: "")
                        binding.qrCode.visibility = View.GONE
                        binding.accessCarParkWithQrMessage.visibility = View.GONE
                        binding.or.visibility = View.GONE
                        binding.pinCode.visibility = View.GONE
                    } else {
                        binding.pinAndQrTitle.text = getString(R.string.pin_qr_access)
                        binding.pinAndQrDescription.text = getString(
                            R.string.access_by_qr_and_pin,
                            site?.name ?: ""
                        )
                        binding.accessCarContainer.visibility = View.GONE

                    }
                } else {
                    // Plain leases hide the wallet button, the access card and the change button.
                    // The vehicle card shows the plate and opens the vehicle picker.
                    binding.addToGoogleWalletButton.root.visibility = View.GONE
                    binding.accessDetailsCard.visibility = View.GONE
                    binding.changeBookingButton.visibility = View.GONE
                    numberplate = lease?.numberplate.toString()
                    binding.vehicleCard.menuPillTitle.text = lease?.numberplate.toString()
                    binding.vehicleCard.menuPillIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@BookingActivity,
                            R.drawable.ic_vehicle
                        )
                    )
                    binding.vehicleCard.root.backgroundTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(this@BookingActivity, R.color.colorBackground))
                    // Enabled only while now is before the end and isCancelled is exactly false.
                    // An end already in the past, or an isCancelled of null or true, disables the
                    // card.
                    binding.vehicleCard.root.isEnabled = currentDate.isBefore(endDateTime) &&
                            lease != null &&
                            lease.isCancelled == false
                    binding.vehicleCard.root.setOnClickListener {
                        goToAddOrSelectVehicle()
                    }
                }

                // Badge text, icon and background are all keyed by category. An unknown or null
                // category falls back to the daily tiny icon and the all-day background, and the
                // text is set to null.
                binding.categoryBadge.text = MAPPERS.SECURE_CATEGORY_TO_DISPLAY[category]
                binding.categoryBadge.setCompoundDrawablesWithIntrinsicBounds(
                    AppCompatResources.getDrawable(
                        this@BookingActivity,
                        MAPPERS.SECURE_CATEGORY_TO_TINY_ICONS[category]
                            ?: R.drawable.ic_secure_category_daily_tiny
                    ), null, null, null
                )
                binding.categoryBadge.setBackgroundResource(
                    MAPPERS.SECURE_CATEGORY_TO_BG[category] ?: R.drawable.bg_secure_category_all_day
                )
                // Clears rows from earlier loads so each resume does not append a second
                // breakdown.
                binding.feeContainer.removeAllViews()
                // Secure bookings get date rows plus entry and exit labels.
                // formatBookingDisplayTime returns display text together with a flag. When the
                // flag is true the label reads "enter between" and the returned text is shown;
                // otherwise it reads "enter after" and the start time is formatted here. Exit
                // works the same way.
                if (lease != null && lease.secureBooking != null) {
                    val entryStartTime = lease.secureBooking.entryStartTime
                    val entryEndTime = lease.secureBooking.entryEndTime
                    val exitStartTime = lease.secureBooking.exitStartTime
                    val exitEndTime = lease.secureBooking.exitEndTime

                    val (entryTime, isTimeWindow) = Util.formatBookingDisplayTime(
                        startDateTime,
                        entryStartTime,
                        entryEndTime
                    )
                    val (exitTime, isTimeWindowExit) = Util.formatBookingDisplayTime(
                        endDateTime,
                        exitStartTime,
                        exitEndTime
                    )

                    binding.startTimeDate.text = calendarFormatter.format(startDateTime)
                    binding.endTimeDate.text = calendarFormatter.format(endDateTime)
                    binding.enterAfter.text = when (isTimeWindow) {
                        true -> getString(R.string.enter_between_lower)
                        false -> getString(R.string.enter_after)
                    }
                    binding.startTime.text = when {
                        isTimeWindow -> entryTime
                        else -> timeFormatter.format(startDateTime)
                    }
                    binding.exitBefore.text = when (isTimeWindowExit) {
                        true -> getString(R.string.exit_between_lower)
                        false -> getString(R.string.booking_exit_before)
                    }
                    binding.endTime.text = when {
                        isTimeWindowExit -> exitTime
                        else -> timeFormatter.format(endDateTime)
                    }
                    // Parking cost and booking fee rows are always added. Surcharge appears only
                    // when above 0, the voucher only when present, each non-null gift card once,
                    // and the total only when non-null. Any amount of 0 renders as "Free".
                    binding.feeContainer.addView(
                        createFeeBreakdownItem(
                            title = "Parking cost",
                            amount = (lease.secureBooking.parkingCost ?: 0.0),
                            country = lease.site?.country.toString(),
                            currency = lease.site?.currency
                        )
                    )
                    binding.feeContainer.addView(
                        createFeeBreakdownItem(
                            title = getString(R.string.booking_fee),
                            amount = (lease.secureBooking.bookingFee ?: 0.0),
                            country = lease.site?.country.toString(),
                            currency = lease.site?.currency
                        )
                    )
                    // This row passes no currency, so createFeeBreakdownItem's default of "" goes
                    // to Money.format.
                    if ((lease.secureBooking.surcharge ?: 0.0) > 0.0) binding.feeContainer.addView(
                        createFeeBreakdownItem(
                            title = getString(R.string.surcharge_fee),
                            amount = (lease.secureBooking.surcharge ?: 0.0),
                            country = lease.site?.country.toString()
                        )
                    )
                    if (lease.secureBooking.voucherDiscount != null) {
                        binding.feeContainer.addView(
                            createFeeBreakdownItem(
                                title = lease.secureBooking.voucherDiscount.description.toString(),
                                amount = lease.secureBooking.voucherDiscount.amount ?: 0.0,
                                country = lease.site?.country.toString(),
                                currency = lease.site?.currency
                            )
                        )
                    }
                    if (!lease.secureBooking.giftCardDiscounts.isNullOrEmpty()) for (giftCard in lease.secureBooking.giftCardDiscounts) {
                        if (giftCard == null) continue
                        binding.feeContainer.addView(
                            createFeeBreakdownItem(
                                title = giftCard.description.toString(),
                                amount = giftCard.amount,
                                country = lease.site?.country.toString(),
                                currency = lease.site?.currency
                            )
                        )
                    }
                    if (lease.secureBooking.totalAmount != null) binding.feeContainer.addView(
                        createFeeBreakdownItem(
                            title = "Total",
                            amount = lease.secureBooking.totalAmount,
                            country = lease.site?.country.toString(),
                            large = true,
                            currency = lease.site?.currency
                        )
                    )
                } else {
                    // Plain leases hide the date rows and the receipt container and relabel the
                    // entry and exit rows as start and end date. A lease with cachedDurationType
                    // "Hours" shows the time followed by " on " and the date; any other duration
                    // shows only the abbreviated calendar date.
                    binding.startTimeDate.visibility = View.GONE
                    binding.endTimeDate.visibility = View.GONE
                    binding.downloadReceiptContainer.visibility = View.GONE
                    binding.enterAfter.text = getString(R.string.start_date)
                    binding.exitBefore.text = getString(R.string.end_date)
                    val formattedStartDate = displayDateFormatter.format(startDateTime)
                    binding.startTime.text = if (lease?.cachedDurationType == "Hours") {
                        "${timeFormatter.format(startDateTime)} on ${
                            String.format(
                                formattedStartDate,
                                startDateTime
                            )
                        }"
                    } else {
                        calendarFormatter.format(startDateTime)
                    }
                    binding.endTime.text = if (lease?.cachedDurationType == "Hours") {
                        "${timeFormatter.format(endDateTime)} on ${
                            String.format(
                                displayDateFormatter.format(endDateTime),
                                endDateTime
                            )
                        }"
                    } else {
                        calendarFormatter.format(endDateTime)
                    }
                    // Each non-null payment adds a bold heading with Paid or Due and its due date.
                    // When its fee is above 0 it also adds parking, credit card fee and booking
                    // fee rows. A total row is always added, plus a resend-receipt link when the
                    // payment is paid and the fee is above 0. For example, an unpaid payment with
                    // fee 0 adds only the heading and a padded "Total Free" row.
                    val payments = lease!!.leasePayments!!
                    payments.forEachIndexed { _, payment ->
                        if (payment == null) return@forEachIndexed
                        val country = lease.site?.country.toString()
                        val totalCost = payment.fee ?: 0.0
                        val taxesAndFees = payment.consumerServiceFee ?: 0.0
                        val totalOperatorFee = payment.additionalOperatorFee ?: 0.0

                        // The timestamp goes through its text form to a Long before the
                        // toLocalDateTime extension converts it.
                        val date = payment.dueDateTimestamp.toString().toLong().toLocalDateTime()
                        val section = TextView(this@BookingActivity).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                setMargins(0, 0, 0, 20)
                            }
                            val paidStatus = if (payment.isPaid == true) "Paid" else "Due"
                            text = getString(
                                R.string.lease_payment_title,
                                paidStatus,
                                displayDateFormatter.format(date)
                            )
                            textSize = 18f
                            setTextColor(getColor(R.color.colorBlack))
                            setTypeface(null, Typeface.BOLD)
                        }
                        binding.feeContainer.addView(section)
                        if (totalCost > 0.0) {
                            binding.feeContainer.addView(
                                createFeeBreakdownItem(
                                    title = "Parking cost",
                                    amount = (payment.baseFee ?: 0.0),
                                    country = country
                                )
                            )
                            binding.feeContainer.addView(
                                createFeeBreakdownItem(
                                    title = "Credit card fee",
                                    amount = totalOperatorFee,
                                    country = country,
                                    currency = lease.site?.currency
                                )
                            )
                            binding.feeContainer.addView(
                                createFeeBreakdownItem(
                                    title = getString(R.string.booking_fee),
                                    amount = taxesAndFees,
                                    country = country,
                                    currency = lease.site?.currency
                                )
                            )
                        }


                        // Only an isPaid of exactly false pads the total; a null isPaid is treated
                        // as neither paid nor outstanding.
                        val shouldHighlightOutstanding = payment.isPaid == false
                        binding.feeContainer.addView(
                            createFeeBreakdownItem(
                                title = "Total",
                                amount = totalCost,
                                country = country,
                                large = true,
                                outstanding = shouldHighlightOutstanding,
                                currency = lease.site?.currency
                            )
                        )

                        if (payment.isPaid == true && totalCost > 0) {
                            // A null leasePaymentID is sent to the resend helper as 0.
                            binding.feeContainer.addView(createReceiptItem(payment.leasePaymentID ?: 0))
                        }
                    }

                }
                // When both date rows show the same text, for example a secure booking that starts
                // and ends on the same Monday, one full-date header replaces them. Overnight
                // bookings keep both rows and also get the header. All other cases hide the
                // header.
                if (binding.startTimeDate.text.toString() == binding.endTimeDate.text.toString()) {
                    binding.bookingDate.text = dateFormatter.format(startDateTime)
                    binding.startTimeDate.visibility = View.GONE
                    binding.endTimeDate.visibility = View.GONE
                } else if (category == "Overnight") {
                    binding.bookingDate.text = dateFormatter.format(startDateTime)
                } else {
                    binding.bookingDate.visibility = View.GONE
                }
                // Report a problem
                binding.reportCard.setOnClickListener {
                    // Opens the site screen's contact section for the lease's site.
                    reportProblem(lease!!.site?.siteID, lease.site?.name)
                }
                // T&Cs
                binding.termsConditions.text = getString(R.string.terms_and_conditions)
                // With the VOYAGER_INTEGRATION feature the terms open as an external link;
                // otherwise the site's own terms text is shown in TnCActivity.
                binding.termsConditions.setOnClickListener {
                    if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) {
                        optionTermsLink()
                    } else {
                        openTermsActivity(lease!!)
                    }
                }
                // Download receipt
                binding.download.setOnClickListener {
                    // The ID is stored in a field so onPermissionsGranted can reuse it if a
                    // permission prompt interrupts the download.
                    paymentIdToDownload = lease?.secureBooking?.paymentID

                    // Above API 28 the download starts at once. On API 28 and below it needs write
                    // access to external storage, and when that is missing it asks for it and
                    // waits for onPermissionsGranted.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        downloadReceipt(paymentIdToDownload)

                    } else {
                        if (isWriteExternalStoragePermissionGranted()) {
                            downloadReceipt(paymentIdToDownload)
                        } else {
                            EasyPermissions.requestPermissions(
                                this@BookingActivity,
                                "Acme needs external write permissions to download receipts",
                                RC_WRITE_EXTERNAL,
                                *perms
                            )

                        }

                    }

                }
                binding.cancelBookingButton.setOnClickListener {
                    if (isVoyagerBooking) {
                        // Voyager bookings first fetch a server preview of the cancellation. Plain
                        // leases get a local confirm dialog, with the early cancellation fee added
                        // to the message only when cancelFee is above 0.
                        previewCancelBooking(lease)
                    } else {
                        MaterialAlertDialogBuilder(this@BookingActivity)
                            .setMessage(getString(R.string.cancel_parking_booking) + (if (lease?.cancelFee != null && lease.cancelFee > 0.0) "\n\nYou will be charged ${
                                Money.format(
                                    lease.cancelFee,
                                    lease.site?.country, true,
                                    currencyCode = lease.site?.currency
                                )
                            } as an early cancellation fee" else ""))
                            .setPositiveButton(resources.getString(R.string.confirm)) { _, _ ->
                                // Respond to positive button press
                                cancelDalmedexBooking(lease)
                            }
                            .setNegativeButton(resources.getString(R.string.back)) { _, _ ->

                            }
                            .show()
                    }
                }
                // Opens SecureMoreDatesActivity in EDIT mode with the current category and flags
                // filled in. categoryType is "multi" for multi-day bookings, otherwise the
                // mapper's value for the category, or "daily" when the mapper has none.
                binding.changeBookingButton.setOnClickListener {
                    val goToSecureMoreDates =
                        Intent(this@BookingActivity, SecureMoreDatesActivity::class.java)
                    val bundle = Bundle()
                    val categoryType = if (lease?.secureBooking?.isMultiDay == true) {
                        "multi"
                    } else {
                        MAPPERS.SECURE_CATEGORY_TO_TYPE[category] ?: "daily"
                    }

                    bundle.putInt("SiteID", lease?.site?.siteID ?: 0)
                    bundle.putString("DurationType", "Days")
                    bundle.putStringArray("Categories", arrayOf(category))

                    // A null category is compared as "", so only "EarlyBird" sets this flag.
                    bundle.putBoolean("EarlyBirdChecked", (category ?: "") == "EarlyBird")
                    // True for Overnight, or when the exit falls on a later calendar day than the
                    // start. For example, a Monday start with a Tuesday exit
                    // gives true, and a Monday start with a Monday exit gives false.
                    bundle.putBoolean(
                        "LeaveNextDayChecked",
                        !((category ?: "") != "Overnight" && !endDateTime.toLocalDate().isAfter(startDateTime.toLocalDate()))
                    )

                    bundle.putString("CategoryType", categoryType)
                    bundle.putStringArray("UsageDays", arrayOf())

                    bundle.putString("bookingId", lease?.secureBooking?.bookingID)
                    bundle.putSerializable("Mode", Constants.Mode.EDIT)
                    bundle.putString("Country", site?.country)
                    goToSecureMoreDates.putExtras(bundle)

                    startActivity(goToSecureMoreDates)
                }

                // Minutes of notice required before an amendment, taken from the site policy; 0
                // when the policy or value is missing.
                val minBookingAmend = intArrayOf(
                    lease?.site?.secureCarPark?.policy?.minBookingAmend ?: 0
                ).first()

                // Voyager bookings can be cancelled while their status is "Active" and start minus
                // minBookingAmend is still after now. For example, with 60 minutes and a 10:00
                // start, the cutoff is 09:00. "Months" leases only need to be not cancelled. Other
                // leases need now before the start and isCancelled exactly false.
                val canCancelBooking = when {
                    isVoyagerBooking -> {
                        val leaseOrSecureBooking = lease?.secureBooking
                        val isActive = leaseOrSecureBooking?.status == "Active"
                        val isNotImminent = startDateTime.minusMinutes(minBookingAmend.toLong())
                            .isAfter(currentDate)
                        isActive && isNotImminent
                    }

                    lease?.cachedDurationType == "Months" -> lease.isCancelled == false
                    currentDate.isBefore(startDateTime) && lease?.isCancelled == false -> true
                    else -> false
                }
                // Active and not yet used; every change rule below requires this.
                val inBooking =
                    lease?.secureBooking?.status == "Active" && lease.secureBooking.usageStatus == "Unused"
                // Hourly bookings can change while either the start or the end minus the notice is
                // still after now. For example, with a 30-minute notice, a 10:00 to 12:00 booking
                // at 11:00 still qualifies through the 11:30 end cutoff. Multi-day bookings need
                // now plus the notice before the end. Everything else needs the start minus the
                // notice after now.
                val canChangeBooking = when {
                    lease?.secureBooking?.category == "Hourly" -> {
                        inBooking && (startDateTime.minusMinutes(minBookingAmend.toLong())
                            .isAfter(currentDate) || endDateTime.minusMinutes(minBookingAmend.toLong())
                            .isAfter(currentDate))
                    }

                    lease?.secureBooking?.isMultiDay == true -> {
                        inBooking && currentDate.plusMinutes(minBookingAmend.toLong())
                            .isBefore(endDateTime)
                    }

                    else -> {
                        inBooking && startDateTime.minusMinutes(minBookingAmend.toLong())
                            .isAfter(currentDate)
                    }
                }
                // Enabled state and colour come from the same flag, so a disabled button is also
                // greyed through its stroke and text.
                binding.cancelBookingButton.isEnabled = canCancelBooking
                @ColorInt val cancelBookingButtonColor =
                    getCancelButtonColor(canCancelBooking)
                (binding.cancelBookingButton as MaterialButton).apply {
                    strokeColor = ColorStateList.valueOf(cancelBookingButtonColor)
                    setTextColor(cancelBookingButtonColor)
                }
                binding.changeBookingButton.isEnabled = canChangeBooking
                @ColorInt val changeBookingButtonColor =
                    getEditButtonColor(canChangeBooking)
                (binding.changeBookingButton as MaterialButton).apply {
                    strokeColor = ColorStateList.valueOf(changeBookingButtonColor)
                    setTextColor(changeBookingButtonColor)
                }
                showCards()
            } catch (e: Exception) {
                Log.d(tag, "Failed to load booking details", e)
                showSomethingWentWrong()
            }
        }

    }

    /**
     * A non-empty "TNC_URL" saved in shared preferences takes the place of the link in resources.
     */
    private fun optionTermsLink() {
        // Get the original values
        val origUrl = getString(R.string.terms_and_conditions_link)
        val prefsUrl = SharedPrefsService.loadString("TNC_URL")

        // Use prefs URL over original value
        val url = prefsUrl.ifEmpty { origUrl }

        val builder = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
        }
        startActivity(builder)
    }

    /**
     * Sends the lease site's terms text to TnCActivity under "TermsAndConditions".
     */
    private fun openTermsActivity(lease: GetUserLeaseQuery.GetUserLease) =
        startActivity(Intent(this, TnCActivity::class.java).apply {
            val bundle = Bundle()
            bundle.putString("TermsAndConditions", lease.site?.tnCs)
            putExtras(bundle)
        })

    /**
     * Returns at once when there is no userLeaseID. If the response carries GraphQL errors, the
     * first error's message is mapped through ErrorHandler and shown. A clean response shows a
     * confirmation whose OK closes this screen. A thrown exception removes the overlay and shows a
     * generic error.
     */
    private fun cancelDalmedexBooking(lease: GetUserLeaseQuery.GetUserLease?) {
        if (lease?.userLeaseID == null) return
        lifecycleScope.launch {
            try {
                binding.root.startLoading(loadingOverlay)
                val response = LeaseRepository.cancelLease(lease.userLeaseID, false)
                binding.root.stopLoading(loadingOverlay)
                if (response.hasErrors()) {
                    val errorMessage = response.errors?.get(0)?.message ?: ""
                    val fixedErrorMessage: String =
                        ErrorHandler.handleCancelBookingError(errorMessage)
                    MaterialAlertDialogBuilder(this@BookingActivity)
                        .setTitle("Error cancelling booking")
                        .setMessage(fixedErrorMessage)
                        .setPositiveButton("OK") { _, _ ->
                        }
                        .show()
                } else {
                    MaterialAlertDialogBuilder(this@BookingActivity)
                        .setMessage(getString(R.string.booking_cancelled_successfully))
                        .setPositiveButton("OK") { _, _ ->
                            finish()
                        }
                        .show()
                }
            } catch (e: Exception) {
                binding.root.stopLoading(loadingOverlay)
                MaterialAlertDialogBuilder(this@BookingActivity)
                    .setTitle("Error cancelling booking")
                    .setMessage("Something went wrong while attempting to cancel the booking")
                    .setPositiveButton("OK") { _, _ ->
                    }
                    .show()
            }
        }
    }

    /**
     * Does nothing while userLeaseId is null; the plate change itself is handled by
     * BookingActivityUpdatePlateForLease, which receives this activity.
     */
    private fun updatePlateForLease(plateId: Int) {
        userLeaseId?.let { id ->
            lifecycleScope.launch {
                BookingActivityUpdatePlateForLease(id, plateId, this@BookingActivity).execute()
            }
        }
    }

    /**
     * Launched through changeVehicleRequest so the chosen vehicle comes back to that callback.
     * SELECT mode is passed to VehiclesActivity in the "Mode" extra.
     */
    private fun goToAddOrSelectVehicle() {
        val mode = Constants.Mode.SELECT
        val goAddOrSelectVehicle = Intent(this, VehiclesActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("Mode", mode)
        goAddOrSelectVehicle.putExtras(bundle)

        changeVehicleRequest.launch(goAddOrSelectVehicle)
    }

    /**
     * Inflated without attaching so the caller decides where the row goes. Any nonzero amount,
     * including a negative discount such as -5.0, goes through Money.format; only exactly 0
     * becomes "Free". outstanding adds 30 px of bottom padding, and large makes both texts bold at
     * 22 sp.
     */
    private fun createFeeBreakdownItem(
        title: String,
        amount: Double,
        country: String?,
        large: Boolean = false,
        outstanding: Boolean = false,
        currency: String? = ""
    ): View {
        val row =
            LayoutSecureBookingFeeBinding.inflate(layoutInflater, binding.root, false)
        if (outstanding) row.root.setPadding(0, 0, 0, 30)
        row.bookingFeeTitle.text = title
        val displayAmount = when {
            abs(amount) > 0.0 -> Money.format(amount, country, currencyCode = currency)
            else -> "Free"
        }
        row.bookingFeeValue.text = displayAmount
        if (large) {
            row.bookingFeeTitle.textSize = 22F
            row.bookingFeeValue.textSize = 22F
            row.bookingFeeTitle.setTypeface(null, Typeface.BOLD)
            row.bookingFeeValue.setTypeface(null, Typeface.BOLD)
        }
        return row.root
    }

    /**
     * Reuses the fee row layout. The title is made INVISIBLE, not GONE, so it keeps its space and
     * the link stays in the value column. Tapping the underlined link resends the receipt for this
     * payment ID.
     */
    private fun createReceiptItem(paymentId: Int): View {
        val row = LayoutSecureBookingFeeBinding.inflate(layoutInflater, binding.root, false)
        row.root.setPadding(0, 0, 0, 30)
        row.bookingFeeTitle.visibility = View.INVISIBLE
        row.bookingFeeValue.text = resources.getString(R.string.resend_receipt)
        row.bookingFeeValue.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        row.bookingFeeValue.setTypeface(null, Typeface.BOLD)
        row.bookingFeeValue.setTextColor(getColor(R.color.colorPrimaryDark))
        row.bookingFeeValue.setOnClickListener {
            resendReceipt(paymentId)
        }
        return row.root
    }

    /**
     * Asks the server for a cancellation preview of bookingId. A thrown exception or a null
     * bookingId gives a null response, and then nothing is shown apart from the overlay being
     * removed. The bundle reads the date and time texts from views, so this relies on loadBooking
     * having already filled them.
     */
    private fun previewCancelBooking(lease: GetUserLeaseQuery.GetUserLease?) {
        binding.root.startLoading(loadingOverlay)
        MainScope().launch {
            val response = try {
                bookingId?.let {
                    LeaseRepository.cancelVoyagerBooking(it, true)
                }
            } catch (e: Exception) {
                Log.d(tag, "Failed to load cancel booking preview")
                null
            }
            if (response != null) {
                if (response.hasErrors()) {
                    // If error is MinimumArrivalTimeForAmendNotMet, dialog the error
                    val amendNotMetError = response.errors?.first()!!
                        .customAttributes["extensions"] as? LinkedHashMap<*, *>
                    if (amendNotMetError?.get("code") == "MinimumArrivalTimeForAmendNotMet") {
                        MaterialAlertDialogBuilder(this@BookingActivity)
                            .setTitle("You are unable to cancel this booking")
                            .setMessage("You cannot cancel your booking within ${site?.secureCarPark?.policy?.minBookingAmend} minutes of the booking start time, or after the booking has started")
                            .setPositiveButton("OK") { _, _ ->
                            }
                            .show()
                    }
                } else {
                    // Open the cancellation preview
                    val goToSecureCancelBooking =
                        Intent(
                            this@BookingActivity,
                            SecureCancelBookingActivity::class.java
                        )
                    // Each preview amount falls back to 0.0 when missing. The WebBank token is
                    // passed on as-is and may be null.
                    val cancellationAmount =
                        response.data?.cancelLease?.secureCancelLeasePreview?.cancellationAmount
                            ?: 0.0
                    val refundAmount =
                        response.data?.cancelLease?.secureCancelLeasePreview?.refundAmount
                            ?: 0.0
                    val advamWebbankToken =
                        response.data?.cancelLease?.secureCancelLeasePreview?.advamWebbankToken
                    val bundle = Bundle()
                    bundle.putString("SiteName", site?.name)
                    bundle.putString("SiteAddress", site?.address)
                    bundle.putString("SiteCountry", site?.country)
                    bundle.putString("Date", binding.bookingDate.text.toString())
                    bundle.putString("EntryDate", binding.startTimeDate.text.toString())
                    bundle.putString("EntryTime", binding.startTime.text.toString())
                    bundle.putString("ExitDate", binding.endTimeDate.text.toString())
                    bundle.putString("ExitTime", binding.endTime.text.toString())
                    bundle.putString("BookingID", bookingId)
                    bundle.putDouble(
                        "MinBookingAmend",
                        site?.secureCarPark?.policy?.minBookingAmend?.toDouble() ?: 0.0
                    )
                    bundle.putString(
                        "ParkingCost",
                        Money.format(
                            lease?.secureBooking?.parkingCost,
                            site?.country,
                            currencyCode = site?.currency
                        )
                    )
                    bundle.putString(
                        "CancellationFee",
                        Money.format(
                            response.data?.cancelLease?.secureCancelLeasePreview?.cancellationFee,
                            site?.country,
                            false,
                            currencyCode = site?.currency
                        )
                    )
                    // RefundAmount is formatted from the absolute value, while
                    // RefundAmountWithCurrency keeps the sign and passes true as the third
                    // argument.
                    bundle.putString(
                        "RefundAmount",
                        Money.format(
                            abs(refundAmount),
                            site?.country,
                            currencyCode = site?.currency
                        )
                    )
                    bundle.putString(
                        "RefundAmountWithCurrency",
                        Money.format(
                            refundAmount,
                            site?.country,
                            true,
                            currencyCode = site?.currency
                        )
                    )
                    bundle.putString(
                        "AdvamWebbankToken",
                        advamWebbankToken
                    )

                    // A negative amount fills only GiftCardRefund; zero or more fills the two
                    // CancellationAmount keys. For example, -12.5 is sent as a formatted 12.5 gift
                    // card refund, and 0 takes the else branch.
                    if (cancellationAmount < 0) {
                        // Negative amount is refunded as gift card credit
                        bundle.putString(
                            "GiftCardRefund",
                            Money.format(
                                abs(cancellationAmount),
                                site?.country,
                                currencyCode = site?.currency
                            )
                        )
                    } else {
                        bundle.putString(
                            "CancellationAmount",
                            Money.format(
                                abs(cancellationAmount),
                                site?.country,
                                currencyCode = site?.currency
                            )
                        )
                        bundle.putString(
                            "CancellationAmountWithCurrency",
                            Money.format(
                                cancellationAmount,
                                site?.country,
                                true,
                                currencyCode = site?.currency
                            )
                        )
                    }

                    goToSecureCancelBooking.putExtras(bundle)
                    startActivity(goToSecureCancelBooking)
                }
            }
            // Runs after every outcome above, so the overlay is removed whether the preview
            // opened, failed or was skipped.
            binding.root.stopLoading(loadingOverlay)
        }
    }

    /**
     * Opens SiteActivity on its "site" tab and scrolls to the contact section; a null siteId is
     * sent as 0.
     */
    private fun reportProblem(siteId: Int?, siteName: String?) {
        val contactIntent = Intent(this, SiteActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("SiteID", siteId ?: 0)
        bundle.putString("SelectedTab", "site")
        bundle.putBoolean("ShouldScrollToContact", true)
        contactIntent.putExtras(bundle)
        startActivity(contactIntent)
    }

    /**
     * The toast shows before the work starts. The download itself is handled by
     * BookingActivityDownloadReceipt, and a null payment ID is passed as an empty string.
     */
    private fun downloadReceipt(paymentId: String?) {
        Toast.makeText(this, "Downloading receipt", Toast.LENGTH_LONG).show()
        MainScope().launch {
            BookingActivityDownloadReceipt(paymentId.orEmpty(), this@BookingActivity).execute()
        }
    }

    /**
     * Shows the overlay and hands the payment ID and this activity to
     * BookingActivityResendReceipt.
     */
    private fun resendReceipt(id: Int) {
        binding.root.startLoading(loadingOverlay)
        MainScope().launch {
            BookingActivityResendReceipt(id, this@BookingActivity).execute()
        }
    }

    /**
     * Skipped while the activity is finishing. Otherwise it removes the overlay before showing the
     * generic error.
     */
    fun showSomethingWentWrong() {
        if (!isFinishing) {
            binding.root.stopLoading(loadingOverlay)
            MaterialAlertDialogBuilder(this)
                .setMessage("Something went wrong. Please try again later.")
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }

    private fun isWriteExternalStoragePermissionGranted(): Boolean {
        return EasyPermissions.hasPermissions(this, *perms)
    }

    /**
     * Kept hidden while loading; showCards runs only at the end of a render that did not throw.
     */
    private fun hideCards() {
        binding.datesCard.visibility = View.GONE
        binding.bookingCard.visibility = View.GONE
    }

    private fun showCards() {
        binding.datesCard.visibility = View.VISIBLE
        binding.bookingCard.visibility = View.VISIBLE
    }


    /**
     * Hands the platform result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )

    }


    /**
     * Continues the download that was waiting on the prompt, using the payment ID stored when the
     * button was tapped.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == RC_WRITE_EXTERNAL) {
            downloadReceipt(paymentIdToDownload)
        }

    }

    /**
     * A denial only prints the request code; the download is not started and no message is shown.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        println(requestCode)

    }

    override fun onResume() {
        super.onResume()
        // Resets the shared confirmation flag each time this screen comes to the front, then
        // checks the cancelled flag before reloading.
        Facts.BOOKING_CONFIRMED = false
        if (CacheRepository.BOOKINGS.BOOKING_CANCELLED) {
            // If the booking was cancelled, close this activity
            finish()
        }
        // Reloads on every resume, so returning from the vehicle picker, the change screen or the
        // cancel screen shows fresh lease data.
        loadBooking()
    }

    /**
     * The fetch is done by BookingActivityLoadSite, which receives this activity, in its own
     * coroutine.
     */
    private fun loadSite(siteId: Int) {
        lifecycleScope.launch {
            BookingActivityLoadSite(siteId, this@BookingActivity).execute()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for the wallet request code are handled; the message extra for the error
        // case is printed and nothing else is shown.
        if (requestCode == addToGoogleWalletRequestCode) {
            when (resultCode) {
                // Google Wallet reported an error while saving the pass
                2 -> data?.let {
                    val apiErrorMessage =
                        it.getStringExtra("extra_api_error_message")
                    println(apiErrorMessage)
                }
            }
        }
    }

}
