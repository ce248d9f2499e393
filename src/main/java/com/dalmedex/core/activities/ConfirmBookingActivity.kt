/*
 * Reads the booking choices from the intent, asks the server for a preview of the lease or leases,
 * and draws the site, any server warning, the payment schedule with its total, and the daily fees.
 * The same requestLeases call runs for real when the user confirms. It uses the multi-lease
 * request when event ids were passed and the single-lease request otherwise. currentUser, reloaded
 * on every resume, supplies the default payment option to both calls. total, recomputed by each
 * preview, decides whether a card is needed and what the confirmation dialog says.
 */
package com.dalmedex.core.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.apollographql.apollo.api.Input
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityConfirmBookingBinding
import com.dalmedex.core.databinding.LayoutDailyFeeSummaryItemBinding
import com.dalmedex.core.databinding.LayoutPaymentScheduleItemBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.graphql.fragment.LeasePreviewSummaryInfo
import com.dalmedex.core.graphql.type.UserLeaseAllocationInput
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.LeaseRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * The last step of the classic booking flow (CreateBookingActivity -> BookingDurationActivity ->
 * here). It prices the chosen rate, plate and dates with a CreateLease preview, shows the payment
 * schedule and daily fees, and creates the lease when the user confirms. Event bookings
 * (SelectOtherEventsActivity) carry the chosen events and get one lease each with CreateLeases.
 */
class ConfirmBookingActivity : AppCompatActivity() {
    internal val tag: String = "ConfirmBookingActivity"
    private val scope = MainScope()
    private lateinit var binding: ActivityConfirmBookingBinding
    private lateinit var loadingOverlay: View
    private var siteId: Int = 0
    private var country: String? = null
    private var currency: String? = null
    private var plate: String = ""
    private var leaseParkId: Int = 0
    private var leaseRateId: Int = 0
    private var numberplateId: Int = 0
    private var startDateTime: String = ""
    private var endDateTime: String = ""
    private var rateIsFree: Boolean = false
    /**
     * Sum of the fees of the last preview; it stays 0.0 until a preview has been drawn.
     */
    private var total: Double = 0.0
    private var currentUser: CurrentUser? = null
    /**
     * Parallel arrays indexed by event position; the start and end arrays are only read when
     * eventIds is non-empty.
     */
    private var eventIds: IntArray? = null
    private var eventStarts: LongArray? = null
    private var eventEnds: LongArray? = null
    private val dueDateFormatter = DateTimeFormatter.ofPattern("dd MMM yyyy")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConfirmBookingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loadingOverlay = layoutInflater.inflate(R.layout.layout_loading, binding.root, false)

        intent.extras?.let {
            // Absent int extras read as 0.
            siteId = it.getInt("SiteID", 0)
            country = it.getString("Country")
            currency = it.getString("Currency")
            plate = it.getString("Plate") ?: ""
            leaseParkId = it.getInt("LeaseParkID", 0)
            leaseRateId = it.getInt("LeaseRateID", 0)
            numberplateId = it.getInt("NumberplateID", 0)
            startDateTime = it.getString("StartDateTime", "")
            endDateTime = it.getString("EndDateTime", "")
            rateIsFree = it.getBoolean("RateIsFree", false)
            eventIds = it.getIntArray("EventIDs")
            eventStarts = it.getLongArray("EventStartTimestamps")
            eventEnds = it.getLongArray("EventEndTimestamps")
            binding.formattedDurationTextView.text = it.getString("FormattedDurationDates", "")
            binding.durationTextView.text = it.getString("Duration", "")
            binding.rateFeeTextView.text = it.getString("SelectedRateFee", "")
        }

        binding.plateTextView.text = plate
        binding.vehicleAntCard.root.visibility = View.GONE
        // Editing the dates goes back to the duration screen, which is still open below this one.
        binding.editDurationLayout.setOnClickListener { finish() }
        binding.paymentCard.root.setOnClickListener {
            startActivity(Intent(this, PaymentMethodsActivity::class.java))
        }
        binding.confirm.setOnClickListener { confirm() }

        // Loaded before the preview so the preview request carries the user's default payment
        // option id.
        currentUser = SharedPrefsService.currentUser
        previewBooking()
    }

    override fun onResume() {
        super.onResume()
        // Reloaded here so a card added from the payment card shows on return.
        currentUser = SharedPrefsService.currentUser
        val card = currentUser?.defaultPaymentOption
        // With no default option the pill invites the user to add one.
        binding.paymentCard.menuPillTitle.text = card?.cardNumberPreview ?: "Add payment method"
        // A card type missing from the map, or a null type, falls back to the Visa icon.
        binding.paymentCard.menuPillIcon.setImageDrawable(
            ContextCompat.getDrawable(
                this, Constants.Cards.CreditCardTypeMap[card?.creditCardType]
                    ?: R.drawable.ic_streamline_icon_credit_card_visa_small
            )
        )
    }

    override fun onDestroy() {
        // Cancels any preview or booking request still in flight.
        scope.cancel()
        super.onDestroy()
    }

    private fun previewBooking() {
        binding.confirmBookingLayout.startLoading(loadingOverlay)
        scope.launch {
            try {
                val (summaries, error) = requestLeases(preview = true)
                binding.confirmBookingLayout.stopLoading(loadingOverlay)
                // A null or empty list also counts as a failure, because showPreview takes the
                // first summary.
                if (error != null || summaries.isNullOrEmpty()) {
                    showError(getString(R.string.error_requesting_booking), error)
                } else {
                    showPreview(summaries)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.d(tag, "Failed to preview booking", e)
                binding.confirmBookingLayout.stopLoading(loadingOverlay)
                showError(getString(R.string.error_requesting_booking), getString(R.string.something_went_wrong_try_again))
            }
        }
    }

    private fun showPreview(summaries: List<LeasePreviewSummaryInfo>) {
        // Only the first summary supplies the site and the daily fees; every summary adds its
        // payments and may carry a preview error.
        val summary = summaries.first()
        summary.sites?.firstOrNull()?.let {
            binding.siteName.text = it.name
            // The site's country is used when present, otherwise the extra's value stays; the
            // currency is taken from the site as it is, even when null.
            country = it.country ?: country
            currency = it.currency
        }
        // The server names why the dates can't be booked; the booking can't be confirmed then.
        val previewError = summaries.firstNotNullOfOrNull { it.leasePreviewError }
        if (previewError != null) {
            binding.warningMessage.text = previewError
            binding.warningMessage.visibility = View.VISIBLE
            // With a preview error the confirm button is disabled, so createBooking cannot be
            // reached from this preview.
            binding.confirm.isEnabled = false
        } else {
            binding.warningMessage.visibility = View.GONE
        }

        binding.chargesList.removeAllViews()
        // Reset because each preview rebuilds both the list and the sum; for example, fees of
        // 20.0, null and 15.5 add up to 35.5, with a null fee counting as zero.
        total = 0.0
        summaries.flatMap { it.leasePayments.orEmpty() }.filterNotNull().forEach { payment ->
            val row = LayoutPaymentScheduleItemBinding.inflate(layoutInflater, binding.chargesList, false)
            // dueDateTimestamp is epoch seconds, as in the bookings list.
            row.dueDate.text = payment.dueDateTimestamp?.toString()?.toLongOrNull()?.let {
                // A null or non-numeric timestamp leaves the due date blank; otherwise the date is
                // shown in the device's time zone.
                dueDateFormatter.format(LocalDateTime.ofInstant(Instant.ofEpochSecond(it), ZoneId.systemDefault()))
            } ?: ""
            row.scheduledFee.text = Money.format(payment.fee, country, true, currencyCode = currency)
            total += payment.fee ?: 0.0
            binding.chargesList.addView(row.root)
        }
        binding.chargesTitle.text =
            "${getString(R.string.total)}: ${Money.format(total, country, true, currencyCode = currency)}"

        binding.dailyFeesList.removeAllViews()
        // Rows follow the order of DailyFeesUsedDayComparator, and a rate with no daily fees
        // leaves the list empty; without a server weekday name, day % 7 + 1 maps 6 to Sunday and
        // wraps 7 back to Monday.
        summary.leaseRate?.dailyFeesUsed?.sortedWith(DailyFeesUsedDayComparator())?.forEach { dailyFee ->
            val row = LayoutDailyFeeSummaryItemBinding.inflate(layoutInflater, binding.dailyFeesList, false)
            // day 0 is Monday, as on the duration screen.
            row.day.text = dailyFee.weekday
                ?: DayOfWeek.of(dailyFee.day % 7 + 1).getDisplayName(TextStyle.FULL, Locale.getDefault())
            row.fee.text = Money.format(dailyFee.fee, country, true, currencyCode = currency)
            binding.dailyFeesList.addView(row.root)
        }
    }

    private fun confirm() {
        // A card is required only when the rate is not free and the preview total is positive; the
        // warning reuses the preview's message line.
        if (!rateIsFree && total > 0.0 && currentUser?.defaultPaymentOption == null) {
            binding.warningMessage.text = getString(R.string.payment_method_required)
            binding.warningMessage.visibility = View.VISIBLE
            return
        }
        // Either condition alone makes the dialog promise no charge.
        val message = if (rateIsFree || total == 0.0) "You will not be charged for this booking"
        else "You will be charged ${Money.format(total, country, true, currencyCode = currency)}"
        MaterialAlertDialogBuilder(this)
            .setTitle("Confirm Booking?")
            .setMessage(message)
            .setPositiveButton("Confirm") { _, _ -> createBooking() }
            .setNegativeButton("Cancel") { _, _ -> }
            .show()
    }

    private fun createBooking() {
        binding.confirmBookingLayout.startLoading(loadingOverlay)
        scope.launch {
            try {
                // The summaries are ignored here; only the error decides the outcome.
                val (_, error) = requestLeases(preview = false)
                binding.confirmBookingLayout.stopLoading(loadingOverlay)
                if (error != null) {
                    showError(getString(R.string.error_creating_booking), error)
                } else {
                    loadMapLocation(siteId)
                    // loadMapLocation swallows a cancellation; stop here once the screen is gone.
                    ensureActive()
                    MaterialAlertDialogBuilder(this@ConfirmBookingActivity)
                        .setMessage("Booking created successfully")
                        .setPositiveButton("OK") { _, _ -> }
                        .setOnDismissListener {
                            // The earlier booking screens close themselves on resume once this is set.
                            Facts.BOOKING_CONFIRMED = true
                            finish()
                        }
                        .show()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.d(tag, "Failed to create booking", e)
                binding.confirmBookingLayout.stopLoading(loadingOverlay)
                showError(getString(R.string.error_creating_booking), getString(R.string.something_went_wrong_try_again))
            }
        }
    }

    /** The summaries of the lease or leases asked for, and the first error's message if any. */
    private suspend fun requestLeases(preview: Boolean): Pair<List<LeasePreviewSummaryInfo>?, String?> {
        // Null when the user has no default card; both request paths pass it through as is.
        val paymentOptionId = currentUser?.defaultPaymentOption?.paymentOptionID
        val ids = eventIds
        // An empty event array falls through to the single-lease request.
        if (ids != null && ids.isNotEmpty()) {
            // One allocation per event, paired with its start and end by index; a missing or
            // shorter array gives 0 for that time, so ids [12, 15] with one start give the second
            // allocation a start of 0.
            val allocations = ids.indices.map {
                UserLeaseAllocationInput(
                    startDateTime = eventStarts?.getOrNull(it) ?: 0L,
                    endDateTime = eventEnds?.getOrNull(it) ?: 0L,
                    eventId = Input.optional(ids[it])
                )
            }
            val response = LeaseRepository.createLeases(
                siteId, leaseParkId, leaseRateId, plate, allocations, paymentOptionId, preview
            )
            // Null entries and entries without the summary fragment are dropped; only the first
            // error's message is kept.
            return response.data?.createLeases?.mapNotNull { it?.fragments?.leasePreviewSummaryInfo } to
                response.errors?.firstOrNull()?.message
        }
        val response = LeaseRepository.createLease(
            siteId = siteId,
            leaseParkId = leaseParkId,
            leaseRateId = leaseRateId,
            numberplate = plate,
            startDateTime = startDateTime,
            endDateTime = endDateTime,
            preview = preview,
            paymentOptionId = paymentOptionId,
            numberplateId = numberplateId.takeIf { it != 0 },
        )
        // The single summary is wrapped in a list so both paths return the same shape.
        return response.data?.createLease?.fragments?.leasePreviewSummaryInfo?.let { listOf(it) } to
            response.errors?.firstOrNull()?.message
    }

    /**
     * A null message falls back to the generic try-again text.
     */
    private fun showError(title: String, message: String?) {
        MaterialAlertDialogBuilder(this)
            .setTitle(title)
            .setMessage(message ?: getString(R.string.something_went_wrong_try_again))
            .setPositiveButton("Ok") { _, _ -> }
            .show()
    }
}
