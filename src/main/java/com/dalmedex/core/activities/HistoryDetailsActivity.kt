/*
 * Shows the details of one history item, chosen by the Type and ID extras: a parking or mooring
 * session, a lease payment, a lease cancellation, or a refund of one of these. onCreate reads the
 * extras and calls fetchDetails, which resets the layout, starts the loading overlay, sets the
 * toolbar title and launches the matching fetch on a main-thread coroutine scope. The load methods
 * stop the overlay and fill the header fee, the detail rows and, for sessions, the charge table.
 * Each load method takes the status badge and its type from the shared
 * Facts.CURRENT_PAYABLE_ITEM_MODEL. The bottom buttons resend a receipt or retry a payment through
 * top-level extension functions that use the internal binding and overlay.
 */
package com.dalmedex.core.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityHistoryDetailsBinding
import com.dalmedex.core.databinding.LayoutCurrentChargeBinding
import com.dalmedex.core.databinding.LayoutPayableItemDetailBinding
import com.dalmedex.core.graphql.queries.GetLeasePaymentQuery
import com.dalmedex.core.graphql.queries.GetLeasePaymentRefundQuery
import com.dalmedex.core.graphql.queries.GetParkingSessionQuery
import com.dalmedex.core.graphql.queries.GetParkingSessionRefundQuery
import com.dalmedex.core.graphql.queries.GetUserLeaseCancellationQuery
import com.dalmedex.core.graphql.queries.GetUserLeaseCancellationRefundQuery
import com.dalmedex.core.graphql.type.PromotionType
import com.dalmedex.core.graphql.type.SiteCategory
import com.dalmedex.core.graphql.type.ValidationType
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.extensions.setupPayableItemStatus
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.helpers.extensions.toHumanReadableDuration
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.UserRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.BannerType
import com.dalmedex.core.types.PayableItemType
import com.dalmedex.core.ui.MaterialBannerBuilder
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Holds the screen state used by the load methods and by the extension functions at the bottom of
 * the file; binding, loadingOverlay and tag are internal so those top-level functions can reach
 * them.
 */
class HistoryDetailsActivity : AppCompatActivity() {
    internal lateinit var loadingOverlay: View
    internal lateinit var binding: ActivityHistoryDetailsBinding
    /**
     * MainScope runs its coroutines on the main thread, so launched work can touch views directly;
     * onDestroy cancels it.
     */
    private val scope = MainScope()
    /**
     * Number of minutes after a session's exit during which retry payment stays offered for an
     * unpaid session. It is null only when the intent has no extras, because Bundle.getInt returns
     * 0 for a missing key.
     */
    private var outstandingExpiry: Int? = null
    /**
     * Picks mooring or parking wording for the session toolbar titles; onCreate replaces this
     * default with the value from the intent.
     */
    private var siteCategory: SiteCategory = SiteCategory.PARKING
    internal val tag = "HistoryDetailsActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityHistoryDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Inflated without attaching it (attachToRoot false); startLoading and stopLoading receive
        // it together with the details layout to add and remove the overlay.
        loadingOverlay = layoutInflater.inflate(R.layout.layout_loading, binding.root, false)

        // Apply titlebar text and title bar backarrow button
        findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.history_details)
        // The back arrow only finishes the screen; because isFinishing is then true, onStop clears
        // the shared item model.
        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        // Type selects the query in fetchDetails and ID is the record to fetch. When extras exist
        // but a key is absent, getString gives null and getInt gives 0, so id is null only when
        // there are no extras at all.
        val type = intent.extras?.getString("Type")
        val id = intent.extras?.getInt("ID")
        outstandingExpiry = intent.extras?.getInt("OutstandingExpiry")
        // The extra is read as a serialized value and cast directly, so the caller has to put a
        // SiteCategory under this key.
        siteCategory = intent.extras?.get("SiteCategory") as SiteCategory

        // Check that Type & ID are present
        if (type != null && id != null) {
            // Only when both are present is a request started; otherwise the screen stays as
            // inflated, with no overlay.
            fetchDetails(id, type)
        }
    }

    override fun onStop() {
        super.onStop()

        // The load methods read this shared model to set the status and buttons. It must be set
        // before this screen starts, and it is cleared here once the screen is finishing so a
        // later screen doesn't see a stale item.
        if (isFinishing) {
            Facts.CURRENT_PAYABLE_ITEM_MODEL = null
        }
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy stops any query, resend or retry still in flight. A
        // cancellation thrown at their suspended call is an Exception, so the work functions'
        // catch blocks receive it.
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Resets the screen before a new load. It sets fixed visibility values on the charge-table
     * rows and the card, removes detail rows left from an earlier load (addDetailToView only
     * appends), starts the overlay and sets the title. A type string that matches none of the six
     * branches fetches nothing.
     */
    private fun fetchDetails(id: Int, type: String) {
        binding.layoutCurrentCharge?.totalFeeRow?.visibility = 0x00000000
        binding.layoutCurrentCharge?.lineBeforeTotal?.visibility = 0x00000000
        binding.layoutCurrentCharge?.lineAfterHeading?.visibility = 0x00000008
        binding.card.visibility = 0x00000008

        startLoading(binding.historyDetailsLayout, loadingOverlay)

        binding.payableItemDetails.removeAllViews()
        when (type) {
            "LeasePaymentRefund" -> {

                // Set toolbar title
                binding.toolbarHistory?.toolbarTitle?.text = getString(R.string.booking_payment_refund)

                getLeasePaymentRefund(id)
            }
            "ParkingSessionRefund" -> {

                // Set toolbar title
                binding.toolbarHistory?.toolbarTitle?.text = getString(
                    if (siteCategory == SiteCategory.MOORING)
                        R.string.mooring_session_refund
                    else
                        R.string.parking_session_refund
                )

                getParkingSessionRefund(id)
            }
            "ParkingSession" -> {

                // Set toolbar title
                binding.toolbarHistory?.toolbarTitle?.text = getString(
                    if (siteCategory == SiteCategory.MOORING)
                        R.string.mooring_session
                    else
                        R.string.parking_session
                )

                getParkingSession(id)
            }
            "UserLeaseCancellationRefund" -> {

                // Set toolbar title
                binding.toolbarHistory?.toolbarTitle?.text = getString(R.string.booking_cancellation_refund)

                getUserLeaseCancellationRefund(id)
            }
            "UserLeaseCancellation" -> {

                // Set toolbar title
                binding.toolbarHistory?.toolbarTitle?.text = getString(R.string.booking_cancellation)

                getUserLeaseCancellation(id)
            }
            "LeasePayment" -> {

                // Set toolbar title
                binding.toolbarHistory?.toolbarTitle?.text = getString(R.string.booking_payment)

                getLeasePayment(id)
            }
        }
    }

    /**
     * Each of the six get methods only launches its fetch on scope, so the fetch runs on the main
     * thread and is cancelled together with the screen.
     */
    private fun getUserLeaseCancellationRefund(id: Int) {
        scope.launch(
            block = {
                fetchUserLeaseCancellationRefund(id)
            }
        )
    }

    private fun getUserLeaseCancellation(id: Int) {
        scope.launch(
            block = {
                fetchUserLeaseCancellation(id)
            }
        )
    }

    private fun getLeasePaymentRefund(id: Int) {
        scope.launch(
            block = {
                fetchLeasePaymentRefund(id)
            }
        )
    }

    private fun getLeasePayment(id: Int) {
        scope.launch(
            block = {
                fetchLeasePayment(id)
            }
        )
    }

    private fun getParkingSessionRefund(id: Int) {
        scope.launch(
            block = {
                fetchParkingSessionRefund(id)
            }
        )
    }

    private fun getParkingSession(id: Int) {
        scope.launch(
            block = {
                fetchParkingSession(id)
            }
        )
    }

    /**
     * Stops loading first so the overlay doesn't remain behind the dialog. Nothing is shown once
     * the screen is destroyed, as when its cancelled work ends here.
     */
    fun showSomethingWentWrong() {
        if (isDestroyed) return
        stopLoading(binding.historyDetailsLayout, loadingOverlay)

        MaterialAlertDialogBuilder(this)
            .setMessage("Something went wrong. Please try again later.")
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    /**
     * Opens SiteActivity for the given site on its site tab, with a flag asking it to scroll to
     * the contact section.
     */
    fun reportProblem(siteId: Int, siteName: String) {
        val intent = Intent(this, SiteActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("SiteID", siteId)
        bundle.putString("SelectedTab", "site")
        bundle.putBoolean("ShouldScrollToContact", true)
        intent.putExtras(bundle)

        startActivity(intent)
    }

    /**
     * resendReceiptWork ends the overlay started here on each of its paths, either directly or
     * through showSomethingWentWrong, unless the screen is already destroyed.
     */
    fun resendReceipt(id: Int, type: String) {
        startLoading(binding.historyDetailsLayout, loadingOverlay)

        scope.launch(
            block = {
                resendReceiptWork(id, type)
            }
        )
    }

    /**
     * Same overlay handling as resendReceipt, ended by resendRefundReceiptWork.
     */
    fun resendRefundReceipt(refundRequestId: Int, type: String) {
        startLoading(binding.historyDetailsLayout, loadingOverlay)
        scope.launch(
            block = {
                resendRefundReceiptWork(refundRequestId, type)
            }
        )
    }

    /**
     * retryPaymentWork stops this overlay as soon as the call returns, or through
     * showSomethingWentWrong when the call throws.
     */
    fun retryPayment(id: Int, type: String) {
        startLoading(binding.historyDetailsLayout, loadingOverlay)

        scope.launch(
            block = {
                retryPaymentWork(id, type)
            }
        )
    }

    /**
     * Fetches the current user, logs any errors, saves the user and closes this screen. A missing
     * data or user makes a !! throw, which is caught. In that case the failure is only logged and
     * the screen stays open.
     */
    fun refreshCurrentUser() {
        scope.launch(
            block = {
                try {
                    val response = AppRepository.getCurrentUser()

                    if (response.errors != null) {
                        // Errors are only logged; the code still goes on to read data, which can
                        // be present alongside errors.
                        response.errors!!.forEach { error ->
                            Log.d(tag, error.message)
                        }
                    }

                    // Save the current user
                    val currentUser = response.data!!.getCurrentUser?.fragments?.currentUser
                    SharedPrefsService.saveCurrentUser(currentUser!!)

                    // finish runs only after saveCurrentUser returns; any throw above skips it.
                    finish()
                } catch (e: Exception) {
                    Log.d(tag, "Failed to fetch current user", e)
                }
            }
        )
    }

    /**
     * Unlike the other load methods, this one sets the buttons itself instead of calling
     * setupBottomButtons, then fills the header fee, the detail rows and the charge table. The
     * button rules run in order, so later rules win: first the status type, then a non-billable
     * session hides both buttons, then a zero final fee hides resend. For example, an Unpaid
     * session with finalFee 0.0 keeps retry payment as the first rule set it, but shows no resend
     * receipt and shows the fee as free.
     */
    fun loadParkingSession(parkingSession: GetParkingSessionQuery.GetParkingSession) {

        stopLoading(binding.historyDetailsLayout, loadingOverlay)

        // Display the details ScrollView
        binding.historyDetailsScrollView.visibility = View.VISIBLE

        // Set site name
        binding.siteName.text = parkingSession.site?.name

        // Setup item status
        val type = binding.status.setupPayableItemStatus(Facts.CURRENT_PAYABLE_ITEM_MODEL)

        // Unpaid offers retry only within the outstanding window after exit; Scheduled shows
        // neither button; every other type shows resend only.
        when (type) {
            PayableItemType.Unpaid -> {

                // Hide the resend receipt button
                binding.resendReceipt.visibility = View.GONE

                // If outstanding expiry is set, compare it against the time since the session's exit
                if (outstandingExpiry != null) {
                    // Current time in epoch seconds, compared directly with exitTimestampValue
                    // below.
                    val currentTime = (System.currentTimeMillis() / 1000).toInt()

                    // Hide the retry payment button if the parking session has expired
                    if ((currentTime - (parkingSession.exitTimestampValue ?: 0)) > (outstandingExpiry ?: 0) * 60) {
                        binding.retryPayment.visibility = View.GONE
                    } else {
                        binding.retryPayment.visibility = View.VISIBLE
                    }
                // No outstanding expiry found...
                } else {
                    // Show the retry payment button
                    binding.retryPayment.visibility = View.VISIBLE
                }
            }
            PayableItemType.Scheduled -> {

                // Hide both resend receipt and retry payment buttons
                binding.resendReceipt.visibility = View.GONE
                binding.retryPayment.visibility = View.GONE
            }
            else -> {

                // Show resend receipt button, hide retry payment button
                binding.resendReceipt.visibility = View.VISIBLE
                binding.retryPayment.visibility = View.GONE
            }
        }

        // Get report problem layout parameters
        val layoutParams = binding.reportProblem.layoutParams as ConstraintLayout.LayoutParams

        // Anchor report problem button above resend receipt button
        layoutParams.bottomToTop = binding.resendReceipt.id

        // Check if parking session was not billable
        if (parkingSession.wasBillable == false) {

            // Hide the resend receipt button
            binding.resendReceipt.visibility = View.GONE

            // Hide the retry payment button
            binding.retryPayment.visibility = View.GONE
        }

        // Check if parking session's final fee is 0.0
        if (parkingSession.finalFee == 0.0) {

            // Hide the resend receipt button
            binding.resendReceipt.visibility = View.GONE

            // Set fee text as free
            binding.fee.text = getString(R.string.free)

        // Parking session's final fee isn't 0.0, format normally
        } else {
            // The header shows the fee with negative = true, while the total row below formats the
            // same amount without it.
            binding.fee.text = Money.format(parkingSession.finalFee, parkingSession.site?.country, negative = true, currencyCode = parkingSession.site?.currency)
        }

        // Set total fee in current charges
        binding.layoutCurrentCharge?.totalFee?.text = Money.format(parkingSession.finalFee, parkingSession.site?.country, currencyCode = parkingSession.site?.currency)

        // Vessel versus plate is decided by the session's own site configuration, not by the
        // siteCategory extra used for the title.
        val isMooring = parkingSession.site?.configuration?.siteCategory == SiteCategory.MOORING

        // The timestamps are shown as their toString text; exit is computed even when its row is
        // not added.
        val entry = parkingSession.entryTimestamp.toString()
        val exit = parkingSession.exitTimestamp.toString()
        val duration = parkingSession.finalDuration?.toHumanReadableDuration(this, true)
        val plate = parkingSession.numberplateValue?.toString() ?: "No plate found"
        val vessel = parkingSession.vessel?.name ?: "No vessel found"

        // Add internal details to view
        addDetailToView("Entry", entry)
        if (parkingSession.exitTimestamp != null) {
            addDetailToView("Exit", exit)
        }
        addDetailToView("Duration", duration)
        // Mooring sites show the vessel name and other sites the plate, each with its fallback
        // text when the value is absent.
        if (isMooring) {
            addDetailToView("Vessel", vessel)
        } else {
            addDetailToView("Plate", plate)
        }

        // Without a fees object, none of the charge, promotion, validation or extra-fee rows are
        // touched, so they keep whatever state they already had.
        parkingSession.fees?.let { fees ->

            // Process fee charges; charge rows and validation rows are positioned by separate counters
            var rowIndex = 1
            var chargeRowIndex = 1
            fees.charges?.let {
                for (charge in it) {
                    rowIndex += 1

                    // Inflate row for current charge
                    val binding = LayoutCurrentChargeBinding.inflate(layoutInflater)

                    charge?.let {
                        binding.rate.text = charge.rate?.name
                        binding.duration.text = charge.duration!!.toHumanReadableDuration(this).lowercase()
                        binding.fee.text = Money.format(charge.fee, parkingSession.site?.country, currencyCode = parkingSession.site?.currency)

                        // Add row to view
                        this.binding.layoutCurrentCharge?.table?.addView(binding.root, ++chargeRowIndex)
                    }
                }
            }

            // Process applied promotion
            fees.appliedPromotion?.let {

                // Inflate row for current charge
                val binding = LayoutCurrentChargeBinding.inflate(layoutInflater)
                binding.rate.text = getString(R.string.promotion_text, it.promotionCode)
                binding.duration.visibility = View.GONE

                // FIXED and the duration types show promotionValue, while PERCENTAGE shows the
                // computed fees.promotionDiscount amount. The %.0f format prints a whole number,
                // so a value of 2.0 appears as 2 in the days or hours text.
                when (it.promotionType) {
                    PromotionType.FIXED -> {
                        // Set fee in pane
                        binding.fee.text = getString(R.string.negative_dollar, Money.format(it.promotionValue, parkingSession.site?.country, currencyCode = parkingSession.site?.currency))
                    }
                    PromotionType.PERCENTAGE -> {
                        // Set fee in pane
                        binding.fee.text = getString(R.string.negative_dollar, Money.format(fees.promotionDiscount, parkingSession.site?.country, currencyCode = parkingSession.site?.currency))
                    }
                    PromotionType.DURATIONDAYS -> {
                        // Set fee in pane
                        binding.fee.text = getString(R.string.negative_days, String.format("%.0f", it.promotionValue))
                    }
                    PromotionType.DURATIONHOURS -> {
                        // Set fee in pane
                        binding.fee.text = getString(R.string.negative_hours, String.format("%.0f", it.promotionValue))
                    }
                    // Catch all to hide the value for any other PromotionType
                    else -> {
                        // Any other promotion type removes the fee text from the row.
                        binding.fee.visibility = View.GONE
                    }
                }

                // Add row to view
                this.binding.layoutCurrentCharge?.table?.addView(binding.root, 1 + 2)
            }

            // Process applied validations
            fees.appliedValidations?.let {
                for (validation in it) {

                    // Inflate row for current charge
                    val binding = LayoutCurrentChargeBinding.inflate(layoutInflater)

                    // A null validation entry inflates a row but adds nothing and does not advance
                    // rowIndex.
                    validation?.let {
                        binding.rate.text = getString(R.string.validation_text, it.validationBeaconLocation)
                        binding.duration.visibility = View.GONE

                        when (validation.validationType) {
                            ValidationType.FIXED -> {
                                // Set fee in pane
                                binding.fee.text = getString(R.string.negative_dollar, Money.format(it.validationValue, parkingSession.site?.country, currencyCode = parkingSession.site?.currency))
                            }
                            ValidationType.PERCENTAGE -> {
                                // Set fee in pane
                                binding.fee.text = getString(R.string.negative_dollar, Money.format(it.validationValue, parkingSession.site?.country, currencyCode = parkingSession.site?.currency))
                            }
                            ValidationType.RATE -> {
                                // Hide the fee in this row
                                binding.fee.visibility = View.INVISIBLE
                            }
                            // Other validation types leave the fee as is
                            else -> {
                            }
                        }

                        // Add row to view
                        this.binding.layoutCurrentCharge?.table?.addView(binding.root, ++rowIndex)
                    }
                }
            }

            // Process credit card fee
            if (fees.hasAdditionalOperatorFee!!) {
                binding.layoutCurrentCharge?.creditCardFee?.text = Money.format(fees.additionalOperatorFee, parkingSession.site?.country, currencyCode = parkingSession.site?.currency)
            } else {
                // Hide credit card fee row in view
                binding.layoutCurrentCharge?.creditCardFeeRow?.visibility = View.GONE
            }

            // Process convenience fee
            if (fees.hasConvenienceFee!!) {
                binding.layoutCurrentCharge?.convenienceFee?.text = Money.format(fees.convenienceFee, parkingSession.site?.country, currencyCode = parkingSession.site?.currency)
            } else {
                // Hide convenience fee row in view
                binding.layoutCurrentCharge?.convenienceFeeRow?.visibility = View.GONE
            }
        }
    }

    /**
     * Appends one title/detail row after those already added, so rows appear in call order. A null
     * detail leaves the detail text empty.
     */
    private fun addDetailToView(title: String, detail: String?) {
        val view = LayoutPayableItemDetailBinding.inflate(layoutInflater)
        view.title.text = title
        view.detail.text = detail

        binding.payableItemDetails.addView(view.root)
    }

    /**
     * Unpaid shows retry payment and anchors report problem above it; every other type, including
     * null, shows resend receipt and anchors above that. isFree is applied last and only hides
     * resend, so a free Unpaid item is unaffected while a free item of any other type shows
     * neither button.
     */
    private fun setupBottomButtons(type: PayableItemType?, isFree: Boolean = false) {
        when (type) {
            PayableItemType.Unpaid -> {

                // Hide the resend receipt button
                binding.resendReceipt.visibility = View.GONE

                // Show the retry payment button
                binding.retryPayment.visibility = View.VISIBLE

                // Get report problem layout parameters
                val layoutParams = binding.reportProblem.layoutParams as ConstraintLayout.LayoutParams

                // Anchor report problem button above retry payment button
                layoutParams.bottomToTop = binding.retryPayment.id
            }
            else -> {

                // Show the resend receipt button
                binding.resendReceipt.visibility = View.VISIBLE

                // Hide the retry payment button
                binding.retryPayment.visibility = View.GONE

                // Get report problem layout parameters
                val layoutParams = binding.reportProblem.layoutParams as ConstraintLayout.LayoutParams

                // Anchor report problem button above resend receipt button
                layoutParams.bottomToTop = binding.resendReceipt.id
            }
        }

        if (isFree) {

            // Hide the resend receipt button
            binding.resendReceipt.visibility = View.GONE
        }
    }

    /**
     * Shows a session refund. The header carries the refund amount, and the session's charge and
     * the refund appear as detail rows while the charges section is set INVISIBLE. Session fields
     * are read through a nullable parkingSession, so a missing session gives the fallback text for
     * plate and vessel.
     */
    fun loadParkingSessionRefund(refund: GetParkingSessionRefundQuery.GetParkingSessionRefund) {

        stopLoading(binding.historyDetailsLayout, loadingOverlay)

        // Display the details ScrollView
        binding.historyDetailsScrollView.visibility = View.VISIBLE

        // Set site name
        binding.siteName.text = refund.parkingSession?.site?.name

        // Setup item status
        val type = binding.status.setupPayableItemStatus(Facts.CURRENT_PAYABLE_ITEM_MODEL)

        val isMooring = refund.parkingSession?.site?.configuration?.siteCategory == SiteCategory.MOORING

        setupBottomButtons(type)

        binding.fee.text = Money.format(refund.amount, refund.parkingSession?.site?.country, negative = true, currencyCode = refund.parkingSession?.site?.currency)

        // Set total fee in current charges
        binding.layoutCurrentCharge?.totalFee?.text = Money.format(refund.amount, refund.parkingSession?.site?.country, currencyCode = refund.parkingSession?.site?.currency)

        val entry = refund.parkingSession?.entryTimestamp.toString()
        val exit = refund.parkingSession?.exitTimestamp.toString()
        val duration = refund.parkingSession?.finalDuration?.toHumanReadableDuration(this, true)
        val plate = refund.parkingSession?.numberplateValue ?: "No plate found"
        val vessel = refund.parkingSession?.vessel?.name ?: "No vessel found"
        val formattedSessionFinalFee = Money.format(refund.parkingSession?.finalFee, refund.parkingSession?.site?.country, negative = true, currencyCode = refund.parkingSession?.site?.currency)

        // Add internal details to view
        addDetailToView("Entry", entry)
        if (refund.parkingSession?.exitTimestamp != null) {
            addDetailToView("Exit", exit)
        }
        addDetailToView("Duration", duration)
        if (isMooring) {
            addDetailToView("Vessel", vessel)
        } else {
            addDetailToView("Plate", plate.toString())
        }
        binding.charges.visibility = View.INVISIBLE
        addDetailToView("Charge", formattedSessionFinalFee)
        // Reuses the header text, already formatted with negative = true, so this row matches the
        // header exactly.
        addDetailToView("Refund Amount", binding.fee.text.toString())
    }

    /**
     * Shows a lease payment: the header fee, then the due date and the fee breakdown as detail
     * rows, with the charges section set INVISIBLE.
     */
    fun loadLeasePayment(leasePayment: GetLeasePaymentQuery.GetLeasePayment) {

        stopLoading(binding.historyDetailsLayout, loadingOverlay)

        // Display the details ScrollView
        binding.historyDetailsScrollView.visibility = View.VISIBLE

        // Set site name
        binding.siteName.text = leasePayment.site?.name

        // Setup item status
        val type = binding.status.setupPayableItemStatus(Facts.CURRENT_PAYABLE_ITEM_MODEL)

        // dueDateTimestamp is taken as epoch seconds: its text is parsed to Long and multiplied by
        // 1000 for ofEpochMilli, so 86,400 becomes 86,400,000 ms. Text that is not a number throws
        // NumberFormatException here. The result is shown in the device's time zone.
        val instant = Instant.ofEpochMilli(leasePayment.dueDateTimestamp.toString().toLong() * 1000)
        val date = LocalDateTime.ofInstant(instant, ZoneId.systemDefault())
        val formatter = DateTimeFormatter.ofPattern("dd MMM yyyy")
        val formattedDate = formatter.format(date)

        // A null, zero or negative fee shows the literal Free, and the isFree check below depends
        // on that exact text.
        binding.fee.text = if (leasePayment.fee != null && leasePayment.fee > 0.0) Money.format(leasePayment.fee, leasePayment.site?.country, negative = true, currencyCode = leasePayment.site?.currency) else "Free"

        // isFree comes from comparing the header text with Free, so it is true exactly when the
        // fee is null or not above 0.0.
        setupBottomButtons(type, binding.fee.text == "Free")

        addDetailToView("Payment Date", formattedDate)
        addDetailToView("Fee", if (leasePayment.fee != null && leasePayment.fee > 0.0) Money.format(leasePayment.fee, leasePayment.site?.country, currencyCode = leasePayment.site?.currency) else "Free")
        // The credit card and convenience rows appear whenever their value is non-null, including
        // 0.0.
        if (leasePayment.additionalOperatorFee != null) {
            addDetailToView("Credit Card Fee", Money.format(leasePayment.additionalOperatorFee, leasePayment.site?.country, currencyCode = leasePayment.site?.currency))
        }
        if (leasePayment.consumerServiceFee != null) {
            addDetailToView("Convenience Fee", Money.format(leasePayment.consumerServiceFee, leasePayment.site?.country, currencyCode = leasePayment.site?.currency))
        }
        binding.charges.visibility = View.INVISIBLE
    }

    /**
     * Shows a lease payment refund: the refunded amount is negated in the header, and the original
     * fee and the refund appear as rows. Amounts are formatted with the site country only, without
     * a currency code.
     */
    fun loadLeasePaymentRefund(refund: GetLeasePaymentRefundQuery.GetLeasePaymentRefund) {

        stopLoading(binding.historyDetailsLayout, loadingOverlay)

        // Display the details ScrollView
        binding.historyDetailsScrollView.visibility = View.VISIBLE

        // Set site name
        binding.siteName.text = refund.leasePayment?.site?.name

        // Setup item status
        val type = binding.status.setupPayableItemStatus(Facts.CURRENT_PAYABLE_ITEM_MODEL)

        setupBottomButtons(type)

        binding.fee.text = Money.format(refund.amount, refund.leasePayment?.site?.country, negative = true)
        val formattedLeaseFee = Money.format(refund.leasePayment?.fee, refund.leasePayment?.site?.country)

        binding.charges.visibility = View.INVISIBLE

        addDetailToView("Fee", formattedLeaseFee)
        addDetailToView("Refund Amount", Money.format(refund.amount, refund.leasePayment?.site?.country))
    }

    /**
     * Shows a lease cancellation with its date, fee and any cancelled card and convenience fees.
     * setupBottomButtons is called without isFree here, so a free cancellation whose type is not
     * Unpaid still shows resend receipt.
     */
    fun loadUserLeaseCancellation(userLease: GetUserLeaseCancellationQuery.GetUserLeaseCancellation) {

        stopLoading(binding.historyDetailsLayout, loadingOverlay)

        // Display the details ScrollView
        binding.historyDetailsScrollView.visibility = View.VISIBLE

        // Set site name
        binding.siteName.text = userLease.site?.name

        // Setup item status
        val type = binding.status.setupPayableItemStatus(Facts.CURRENT_PAYABLE_ITEM_MODEL)

        setupBottomButtons(type)

        // cancelledOn is converted from seconds in the same way as the lease due date.
        val instant = Instant.ofEpochMilli(userLease.cancelledOn.toString().toLong() * 1000)
        val date = LocalDateTime.ofInstant(instant, ZoneId.systemDefault())
        val formatter = DateTimeFormatter.ofPattern("dd MMM yyyy")
        val formattedDate = formatter.format(date)

        // A cancelFee above 0 is formatted; a null or non-positive fee shows Free.
        binding.fee.text = if (userLease.cancelFee != null && userLease.cancelFee > 0) Money.format(userLease.cancelFee, userLease.site?.country, negative = true) else "Free"

        addDetailToView("Cancelled Date", formattedDate)
        addDetailToView("Fee", if (userLease.cancelFee != null && userLease.cancelFee > 0) Money.format(userLease.cancelFee, userLease.site?.country) else "Free")
        if (userLease.cancelledAdditionalOperatorFee != null) {
            addDetailToView("Credit Card Fee", Money.format(userLease.cancelledAdditionalOperatorFee, userLease.site?.country))
        }
        if (userLease.cancelledConsumerServiceFee != null) {
            addDetailToView("Convenience Fee", Money.format(userLease.cancelledConsumerServiceFee, userLease.site?.country))
        }
        binding.charges.visibility = View.INVISIBLE
    }

    /**
     * Shows the refund of a cancellation: the header shows the refunded amount negated, and the
     * original cancel fee and the refund appear as detail rows.
     */
    fun loadUserLeaseCancellationRefund(refund: GetUserLeaseCancellationRefundQuery.GetUserLeaseCancellationRefund) {

        stopLoading(binding.historyDetailsLayout, loadingOverlay)

        // Display the details ScrollView
        binding.historyDetailsScrollView.visibility = View.VISIBLE

        // Set site name
        binding.siteName.text = refund.userLease?.site?.name

        // Setup item status
        val type = binding.status.setupPayableItemStatus(Facts.CURRENT_PAYABLE_ITEM_MODEL)

        setupBottomButtons(type)

        binding.fee.text = Money.format(refund.amount, refund.userLease?.site?.country, negative = true)
        val formattedLeaseFee = Money.format(refund.userLease?.cancelFee, refund.userLease?.site?.country)

        binding.charges.visibility = View.INVISIBLE

        addDetailToView("Fee", formattedLeaseFee)
        addDetailToView("Refund Amount", Money.format(refund.amount, refund.userLease?.site?.country))
    }
}


/**
 * An extension on the activity so it can reach the internal binding and overlay; it runs in the
 * activity's main-thread scope. Response errors end the overlay and show the failure dialog. A
 * true result shows the confirmation. A false result, or a null data or field that makes the !!
 * throw, ends in showSomethingWentWrong, which stops the overlay itself.
 */
internal suspend fun HistoryDetailsActivity.resendReceiptWork(id: Int, type: String) {
    try {
        val response = UserRepository.resendReceipt(id, type)

        if (response.hasErrors()) {
            binding.historyDetailsLayout.stopLoading(loadingOverlay)
            showSomethingWentWrong()
            return
        }

        if (response.data?.resendReceipt!!) {
            binding.historyDetailsLayout.stopLoading(loadingOverlay)
            MaterialAlertDialogBuilder(this)
                .setMessage("A copy of your receipt has been sent out to your email address.")
                .setPositiveButton(R.string.ok, null)
                .show()
        } else {
            showSomethingWentWrong()
        }
    } catch (e: Exception) {
        showSomethingWentWrong()
    }
}

/**
 * Same flow as resendReceiptWork, for a refund request id, reading the resendRefundReceipt field.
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
        } else {
            showSomethingWentWrong()
        }
    } catch (e: Exception) {
        showSomethingWentWrong()
    }
}

/**
 * The overlay stops right after the call returns, before either banner. Errors are logged; if
 * there are any, an error banner is shown and the function returns, otherwise a success banner is
 * shown. Only when the success banner is removed is the history flagged for reload and the user
 * refreshed, and that refresh then closes this screen.
 */
internal suspend fun HistoryDetailsActivity.retryPaymentWork(id: Int, type: String) {
    try {
        val response = UserRepository.retryPayment(id, type)

        binding.historyDetailsLayout.stopLoading(loadingOverlay)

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
                    // runOnUiThread puts the view change on the main thread, whichever thread
                    // invokes the callback.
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
        // A throw from the retry call ends here, and showSomethingWentWrong stops the overlay.
        showSomethingWentWrong()
    }
}
