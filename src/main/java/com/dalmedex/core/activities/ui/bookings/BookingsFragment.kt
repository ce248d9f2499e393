/*
 * Shows the signed-in user's parking bookings as a paged list and lets the user cancel a booking
 * or change its numberplate. Each call to loadMoreItems asks LeaseRepository for five leases after
 * the cursor of the last lease already shown. The page is drawn in one of two layouts, chosen by
 * whether the profile has the Voyager feature. The card views are appended to bookingItems, and
 * each lease is added to the bookings list, whose last entry supplies the next cursor. A plate
 * change starts from the link on a card and goes through another activity. The confirmation
 * happens in onResume, and fetchBookings then rebuilds the list from the first page. A
 * cancellation is done in two steps: a preview request that shows any fee, then the real cancel
 * request.
 */
package com.dalmedex.core.activities.ui.bookings

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.activities.BookingActivity
import com.dalmedex.core.activities.PlatesActivity
import com.dalmedex.core.activities.VehiclesActivity
import com.dalmedex.core.databinding.FragmentBookingsBinding
import com.dalmedex.core.databinding.LayoutBookingBinding
import com.dalmedex.core.databinding.LayoutBookingVoyagerBinding
import com.dalmedex.core.databinding.LayoutPaymentScheduleItemDateBinding
import com.dalmedex.core.databinding.LayoutPaymentScheduleItemFeeBinding
import com.dalmedex.core.graphql.queries.GetAppLoadDataQuery
import com.dalmedex.core.graphql.queries.GetMapLocationsNearbyQuery
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.graphql.queries.GetUserLeasesQuery
import com.dalmedex.core.graphql.type.LeaseFilter
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.Util
import com.dalmedex.core.helpers.extensions.ErrorHandler
import com.dalmedex.core.helpers.extensions.makeLinks
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.LeaseRepository
import com.dalmedex.core.repository.SiteRepository
import com.dalmedex.core.services.parks.ParkingOptionsService
import com.dalmedex.core.services.parks.ParkingOptionsServiceListener
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.sdk.models.DeviceGroup
import java.net.URL
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lists leases and also acts as a ParkingOptionsServiceListener, although all the listener
 * callbacks are empty. The service is created in onResume and stopped in onDestroyView.
 */
@Suppress("TooManyFunctions")
class BookingsFragment : Fragment(), ParkingOptionsServiceListener {

    /**
     * Holds the view binding only between onCreateView and onDestroyView. Coroutine callbacks read
     * this field with ?. so that a result arriving after the view is gone is quietly ignored.
     */
    private var _binding: FragmentBookingsBinding? = null
    /**
     * Overlay view that startLoading shows over the root while a page loads and stopLoading
     * removes.
     */
    private lateinit var loadingOverlay: View

    /**
     * Non-null accessor that throws if used outside the view lifecycle, so it is only used in
     * synchronous view setup.
     */
    private val binding get() = _binding!!
    @JvmField
    internal val tag = "BookingsFragment"
    /**
     * Kept so that onDestroyView can stop the session fetching it started.
     */
    private var parkingOptionsService: ParkingOptionsService? = null
    /**
     * Plate chosen in the selection activity, written by addStateRequest and read with !! in
     * updatePlateForLease.
     */
    private var numberplateId: Int? = null

    /**
     * Lease whose change-plate link was tapped last. onResume compares its plate against
     * Facts.SELECTED_NUMBERPLATE.
     */
    private var currentLease: GetUserLeasesQuery.UserLease? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding is inflated without attaching it to the container, because the fragment
        // framework attaches the returned root itself.
        _binding = FragmentBookingsBinding.inflate(inflater, container, false)
        val root: View = binding.root
        binding.toolbarLayout.toolbarTitle.text = getString(R.string.bookings)

        binding.toolbarLayout.toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        // Inflated once here and reused by every loadMoreItems call.
        loadingOverlay = layoutInflater.inflate(R.layout.layout_loading, binding.root, false)

        // With the Voyager feature, the list starts on the CURRENT filter and the two filter cards
        // switch between CURRENT and INACTIVE. Without it, filter stays null and the filter panel
        // is hidden.
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) {
            filter = LeaseFilter.CURRENT

            binding.upcomingFilter.setOnClickListener {
                adjustFilterLayout(filter, LeaseFilter.CURRENT)
            }

            binding.pastFilter.setOnClickListener {
                adjustFilterLayout(filter, LeaseFilter.INACTIVE)
            }
        } else {
            // Removes the panel from the layout entirely (GONE), so it takes up no space.
            binding.filterPanel.visibility = View.GONE
        }

        // Appends the next page without clearing what is already shown.
        binding.loadMore.setOnClickListener {
            loadMoreItems()
        }

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // The binding is cleared first, so any pending coroutine that touches views through
        // _binding becomes a no-op.
        this.parkingOptionsService?.stopFetchingSession()
    }

    /**
     * Coroutines are tied to the fragment lifecycle, not to the view, which is why view access
     * inside them is null-guarded.
     */
    private val scope = lifecycleScope

    /**
     * Leases in the order they were drawn. The last entry's cursor pages the next request, and an
     * empty list shows bookingsMessage.
     */
    private val bookings = arrayListOf<GetUserLeasesQuery.UserLease>()
    /**
     * Null unless the Voyager feature is on. It is sent to getUserLeases and also chooses the
     * status label in the Voyager layout.
     */
    private var filter: LeaseFilter? = null

    override fun onResume() {
        super.onResume()
        // The service is created again on every resume and attached to the bookings layout for
        // nearby-site fetching.
        this.parkingOptionsService =
            ParkingOptionsService.instance(requireContext(), layoutInflater, this)
                .fetchNearbySites()
                .attachTo(this.binding.bookingsLayout)

        val currentSelectedPlate = Facts.SELECTED_NUMBERPLATE
        // A plate change is offered only when a plate was picked (a non-empty string) and a
        // change-plate link set currentLease. Picking the plate the lease already has falls
        // through to a normal reload.
        if (currentSelectedPlate.isNotEmpty() && this.currentLease != null) {
            val currentLeasePlate = this.currentLease?.numberplate
            if (currentSelectedPlate != currentLeasePlate) {
                MaterialAlertDialogBuilder(requireContext())
                    .setMessage("Are you sure you want to update the plate for this booking to $currentSelectedPlate?")
                    .setPositiveButton(resources.getString(R.string.confirm)) { _, _ ->
                        this.updatePlateForLease()
                    }
                    .setNegativeButton(resources.getString(R.string.cancel)) { _, _ ->
                        // NOP
                    }
                    .setOnDismissListener {
                        // Clearing the shared plate on any dismissal, confirm or cancel, stops the
                        // same dialog from appearing on the next resume.
                        Facts.SELECTED_NUMBERPLATE = ""
                    }
                    .show()
                // Skips the reload while the dialog is open. The confirm path reloads itself
                // through updatePlateForLease.
                return
            }
        }
        this.fetchBookings()
        // The flag is consumed here so the banner shows once. This runs after fetchBookings
        // because fetchBookings hides topBannerText.
        if (CacheRepository.BOOKINGS.BOOKING_CANCELLED) {
            CacheRepository.BOOKINGS.BOOKING_CANCELLED = false
            this.showBookingCancelled()
        }
    }

    /**
     * Does nothing when either filter is null or the tab is already selected. Otherwise it
     * highlights the chosen card, greys the other, stores the filter and reloads from the first
     * page.
     */
    private fun adjustFilterLayout(from: LeaseFilter?, to: LeaseFilter?) {
        if (from != null && to != null && from != to) {
            val upcoming = to === LeaseFilter.CURRENT
            _binding?.upcomingFilter?.setCardBackgroundColor(getColorRes(if (upcoming) R.color.colorLighterGrey else R.color.white))
            _binding?.upcomingFilterText?.setTextColor(getColorRes(if (upcoming) R.color.colorBlack else R.color.colorBackgroundText))

            val past = to === LeaseFilter.INACTIVE
            _binding?.pastFilter?.setCardBackgroundColor(getColorRes(if (past) R.color.colorLighterGrey else R.color.white))
            _binding?.pastFilterText?.setTextColor(getColorRes(if (past) R.color.colorBlack else R.color.colorBackgroundText))
            // The filter must be set before fetchBookings, because the request and the Voyager
            // status labels both read it.
            filter = to
            fetchBookings()
        }
    }

    private fun showBookingCancelled() {
        _binding?.topBannerText?.visibility = View.VISIBLE
    }

    /**
     * Reloads from scratch: it clears the cards and the cached leases, then requests the first
     * page.
     */
    internal fun fetchBookings() {
        _binding?.bookingItems?.removeAllViews()
        _binding?.loadMore?.visibility = View.GONE
        // Must come before loadMoreItems, so that the cursor read there is null and the first page
        // is requested.
        bookings.clear()
        loadMoreItems()
        // Hides the cancelled banner on every reload. onResume shows it again afterwards when
        // needed.
        _binding?.topBannerText?.visibility = View.GONE
    }

    /**
     * The overlay goes up at once and is removed on both the success path and the exception path.
     * If the response has GraphQL errors, nothing is drawn but the overlay is still removed.
     */
    private fun loadMoreItems() {
        _binding?.root?.startLoading(loadingOverlay)
        scope.launch {
            try {
                // Uses cursor paging: with three leases shown, the request asks for the five
                // leases after the third lease's cursor.
                val cursor = if (bookings.isNotEmpty()) bookings.last().cursor else null
                val result = LeaseRepository.getUserLeases(5, cursor, filter)
                if (!result.hasErrors()) {
                    val response = result.data
                    val leasesPage = response?.getUserLeases
                    // Only the latest page is cached, so after a "load more" this holds that page
                    // and not the whole list.
                    CacheRepository.BOOKINGS.myBookings = leasesPage?.userLeases
                    if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) {
                        addVoyagerBookingsToView(leasesPage?.userLeases)
                    } else {
                        addBookingsToView(leasesPage?.userLeases)
                    }

                    // The button stays visible when the page is null, which lets the user retry.
                    // Otherwise it follows hasMore.
                    if (leasesPage == null || leasesPage.hasMore) {
                        _binding?.loadMore?.visibility = View.VISIBLE
                    } else {
                        _binding?.loadMore?.visibility = View.GONE
                    }
                }
                _binding?.root?.stopLoading()
            } catch (e: Exception) {
                // Catches any failure in the request or while rendering, including a date that the
                // renderers fail to parse, and shows the failed-to-load message.
                Log.d(tag, e.message ?: "Error fetching bookings")
                _binding?.bookingsMessage?.visibility = View.VISIBLE
                _binding?.bookingsMessage?.text = getString(R.string.failed_to_load_bookings)
                _binding?.root?.stopLoading()
            }
        }
    }

    private fun getColorRes(colorRes: Int): Int {
        return ContextCompat.getColor(requireContext(), colorRes)
    }

    /**
     * Draws leases in the Voyager card layout. Null entries are skipped, and each drawn lease is
     * added to bookings and to bookingItems.
     */
    private fun addVoyagerBookingsToView(items: List<GetUserLeasesQuery.UserLease?>?) {
        if (items != null) {
            for (lease in items) {
                if (lease == null) continue
                val bookingLayout = LayoutBookingVoyagerBinding.inflate(
                    layoutInflater,
                    _binding?.bookingItems,
                    false
                )

                // Dates arrive as digit strings such as "202403151430", which parses to 15 Mar
                // 2024 14:30. The display patterns then give "Fri 15 Mar", "Friday 15 March" and
                // "2:30 PM" in the device locale.
                val dateFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmm")
                val longFormatter = DateTimeFormatter.ofPattern("EEEE dd MMMM")
                val shortFormatter = DateTimeFormatter.ofPattern("EEE dd MMM")
                val timeFormatter = DateTimeFormatter.ofPattern("h:mm a")
                // Parsing is not wrapped in try here, so a malformed date aborts the rest of this
                // page and reaches the catch in loadMoreItems.
                val startDate = LocalDateTime.parse(lease.startDateTime.toString(), dateFormatter)
                val endDate = LocalDateTime.parse(lease.endDateTime.toString(), dateFormatter)
                val secureBooking = lease.secureBooking
                val earlyBirdEnabled = secureBooking?.category == "EarlyBird"

                bookingLayout.siteName.text = lease.site?.name
                bookingLayout.siteAddress.text = lease.site?.address
                // With a secure booking, Util.formatBookingDisplayTime returns a text value and a
                // flag. The flag picks "enter/exit between" with that text, or "enter after/exit
                // before" with the plain clock time.
                if (secureBooking != null) {
                    val (startTimeValue, enterBetween) = Util
                        .formatBookingDisplayTime(
                            startDate,
                            secureBooking.entryStartTime,
                            secureBooking.entryEndTime
                        )
                    val (endTimeValue, exitBetween) = Util
                        .formatBookingDisplayTime(
                            endDate,
                            secureBooking.exitStartTime,
                            secureBooking.exitEndTime
                        )

                    bookingLayout.startTimeDate.text = shortFormatter.format(startDate)
                    bookingLayout.endTimeDate.text = shortFormatter.format(endDate)

                    bookingLayout.enterAfter.text =
                        if (enterBetween)
                            getString(R.string.enter_between_lower)
                        else
                            getString(R.string.enter_after)

                    bookingLayout.startTime.text = if (enterBetween)
                        startTimeValue
                    else timeFormatter.format(startDate)

                    bookingLayout.exitAfter.text =
                        if (exitBetween)
                            getString(R.string.exit_between_lower)
                        else
                            getString(R.string.booking_exit_before)

                    bookingLayout.endTime.text = if (exitBetween)
                        endTimeValue
                    else timeFormatter.format(endDate)

                    // Gated sites hide the PIN card even when a secure booking exists.
                    if (lease.site?.siteType == "Gated") {
                        bookingLayout.pinCard.visibility = View.GONE
                    }
                } else {
                    // Without a secure booking, the card shows only start and end dates with date
                    // labels, and hides the PIN.
                    bookingLayout.startTimeDate.visibility = View.GONE
                    bookingLayout.endTimeDate.visibility = View.GONE
                    bookingLayout.pinCard.visibility = View.GONE

                    bookingLayout.enterAfter.text = getString(R.string.start_date)
                    bookingLayout.startTime.text = shortFormatter.format(startDate)

                    bookingLayout.exitAfter.text = getString(R.string.end_date)
                    bookingLayout.endTime.text = shortFormatter.format(endDate)
                }
                bookingLayout.bookingDate.text = longFormatter.format(startDate)

                var statusColor = getColorRes(R.color.mapboxGreen)
                // In CURRENT, a lease already started is Active and any other is In future. In
                // INACTIVE, a lease whose end has passed is Expired and any other is Cancelled.
                // With no filter, the label is hidden.
                when (filter) {
                    LeaseFilter.CURRENT -> {
                        if (startDate.isBefore(LocalDateTime.now())) {
                            bookingLayout.leaseStatus.text = getString(R.string.active)
                            statusColor = getColorRes(R.color.mapboxGreen)
                        } else {
                            bookingLayout.leaseStatus.text = getString(R.string.in_future)
                            statusColor = getColorRes(R.color.colorInfo)
                        }
                    }
                    LeaseFilter.INACTIVE -> {
                        if (endDate.isBefore(LocalDateTime.now())) {
                            bookingLayout.leaseStatus.text = getString(R.string.expired)
                            statusColor = getColorRes(R.color.colorDanger)
                        } else {
                            bookingLayout.leaseStatus.text = getString(R.string.cancelled)
                            statusColor = getColorRes(R.color.colorOrange)
                        }
                    }
                    else -> bookingLayout.leaseStatus.visibility = View.GONE
                }
                // Green is the default color, so the hidden-label case still gets a defined color.
                bookingLayout.leaseStatus.setTextColor(statusColor)
                bookingLayout.leaseStatusContainer.setStrokeColor(statusColor)
                bookingLayout.pinCode.text = secureBooking?.pin

                // Tapping the QR button or anywhere on the card opens the same booking screen.
                bookingLayout.qrButton.setOnClickListener { goToBooking(lease) }
                bookingLayout.root.setOnClickListener { goToBooking(lease) }

                bookings.add(lease)
                _binding?.bookingItems?.addView(bookingLayout.root)
            }
        }

        // Runs after each page, so the empty message shows only when no lease has been drawn
        // across all pages.
        _binding?.bookingsMessage?.visibility = if (bookings.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Passes booking details to BookingActivity as extras.
     */
    private fun goToBooking(lease: GetUserLeasesQuery.UserLease) {
        val intent = Intent(requireContext(), BookingActivity::class.java)
        val bundle = Bundle()
        // A missing site ID is sent as 0, and UserLeaseID is added only when present, so the
        // receiver must handle a missing key.
        bundle.putInt("SiteID", lease.site?.siteID ?: 0)
        bundle.putString("SiteName", lease.site?.name)
        bundle.putString("SiteAddress", lease.site?.address)
        bundle.putString("QRCode", lease.secureBooking?.qRCode)
        bundle.putString("Pin", lease.secureBooking?.pin)
        bundle.putString("BookingID", lease.secureBooking?.bookingID)
        bundle.putString("BookingDetailID", lease.secureBooking?.bookingDetailID)
        lease.userLeaseID?.let { bundle.putInt("UserLeaseID", it) }

        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Draws leases in the standard card layout, with event info, dates, plate, booked time,
     * payment schedule, cancellation details, status and the change-plate link.
     */
    private fun addBookingsToView(items: List<GetUserLeasesQuery.UserLease?>?) {
        items ?: return

        for (lease in items) {
            lease ?: continue

            // "Months" and "Hours"/"Event" are exclusive values, so at most one of the two flags
            // is true. Other duration types get neither.
            val monthlyBooking = lease.cachedDurationType == "Months"
            val hourlyBooking = lease.cachedDurationType == "Hours" ||
                lease.cachedDurationType == "Event"

            val bookingLayout = LayoutBookingBinding.inflate(
                layoutInflater,
                _binding?.bookingItems,
                false
            )

            bookingLayout.siteName.text = lease.site?.name

            // Show event info if available
            val event = lease.event
            // With an event, the text reads "<series> - <event>", and the series part falls back
            // to an empty string when absent.
            if (event != null) {
                bookingLayout.eventInfo.visibility = View.VISIBLE
                bookingLayout.eventInfoText.visibility = View.VISIBLE
                bookingLayout.eventInfoText.text = "${event.eventSeries?.name.orEmpty()} - ${event.name}"

                // Load the brand's icon logo
                val iconLogoUrl = event.brand?.iconLogo
                if (iconLogoUrl != null) {
                    // The icon is downloaded on the IO dispatcher in the view lifecycle scope, so
                    // the download is cancelled with the view. It does nothing if no view owner is
                    // available yet.
                    viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch(Dispatchers.IO) {
                        try {
                            val url = URL(iconLogoUrl)
                            val bitmap = url.openConnection().getInputStream().use {
                                BitmapFactory.decodeStream(it)
                            }
                            // The bitmap must be set on the main thread. A failed download or
                            // decode only logs, and the card keeps its default icon.
                            withContext(Dispatchers.Main) {
                                bookingLayout.eventInfoIcon.setImageBitmap(bitmap)
                            }
                        } catch (e: Exception) {
                            Log.e("BookingsFragment", "Error loading image: ${e.message}")
                        }
                    }
                }
            } else {
                bookingLayout.eventInfo.visibility = View.GONE
                bookingLayout.eventInfoText.visibility = View.GONE
            }

            // Each date is parsed separately, so one bad field blanks only that line instead of
            // the whole card.
            try {
                val startDate =
                    LocalDateTime.parse(
                        lease.startDateTime.toString(),
                        dateFormatter
                    )
                val startTime =
                    DateTimeFormatter.ofPattern("hh:mm a").format(startDate).uppercase(
                        Locale.ROOT
                    )
                val startDateString =
                    DateTimeFormatter.ofPattern("dd MMM yyyy").format(startDate)
                // Hourly and event bookings show the time too, for example "02:30 PM on 15 Mar
                // 2024". Other bookings show only "15 Mar 2024".
                bookingLayout.startDate.text =
                    if (hourlyBooking) "$startTime on $startDateString" else startDateString
            } catch (e: Exception) {
                bookingLayout.startDate.text = ""
            }

            try {
                val endDate =
                    LocalDateTime.parse(
                        lease.endDateTime.toString(),
                        dateFormatter
                    )
                val endTime =
                    DateTimeFormatter.ofPattern("hh:mm a").format(endDate).uppercase(
                        Locale.ROOT
                    )
                val endDateString =
                    DateTimeFormatter.ofPattern("dd MMM yyyy").format(endDate)
                bookingLayout.endDate.text =
                    if (hourlyBooking) "$endTime on $endDateString" else endDateString
            } catch (e: Exception) {
                bookingLayout.endDate.text = ""
            }

            bookingLayout.plate.text = lease.numberplate.toString()
            // createdOn is in epoch seconds, so it is multiplied by 1000 for milliseconds. For
            // example, 1710513000 becomes 1710513000000 ms, shown in the device's zone.
            val bookedAt = LocalDateTime.ofInstant(
                Instant.ofEpochMilli(lease.createdOn.toString().toLong() * 1000),
                ZoneId.systemDefault()
            )
            val createdAtTime =
                DateTimeFormatter.ofPattern("hh:mm a").format(bookedAt).uppercase(
                    Locale.ROOT
                )
            val createdAtDate = DateTimeFormatter.ofPattern("dd MMM yyyy").format(bookedAt)
            bookingLayout.bookedAt.text = "$createdAtTime on $createdAtDate"

            // A null payment list is treated as empty.
            val payments = lease.leasePayments ?: listOf()

            // The schedule is shown only for monthly leases with payments, and its old rows are
            // cleared before new ones are added.
            if (!monthlyBooking || payments.isEmpty()) {
                bookingLayout.paymentScheduleLayout.visibility = View.GONE
            } else {
                bookingLayout.paymentScheduleLayout.visibility = View.VISIBLE
                bookingLayout.paymentScheduleDates.removeAllViews()
                bookingLayout.paymentScheduleFees.removeAllViews()
            }

            // Only an explicit true counts as cancelled. A null isCancelled shows no cancellation
            // section.
            if (lease.isCancelled == true) {
                bookingLayout.cancellationLayout.visibility = View.VISIBLE

                if (monthlyBooking) {
                    bookingLayout.bookingValidUntil.visibility = View.VISIBLE
                    // Because the lease is monthly, hourlyBooking is false here and endDate gets
                    // the date only. The valid-until text uses the same date.
                    try {
                        val endDate =
                            LocalDateTime.parse(
                                lease.endDateTime.toString(),
                                dateFormatter
                            )
                        val endTime = DateTimeFormatter.ofPattern("hh:mm a").format(endDate)
                            .uppercase(
                                Locale.ROOT
                            )
                        val endDateString =
                            DateTimeFormatter.ofPattern("dd MMM yyyy").format(endDate)
                        bookingLayout.endDate.text =
                            if (hourlyBooking) "$endTime on $endDateString" else endDateString
                        bookingLayout.bookingValidUntilText.text = "Booking valid until $endDateString"
                    } catch (e: Exception) {
                        bookingLayout.endDate.text = ""
                    }
                } else {
                    bookingLayout.bookingValidUntil.visibility = View.GONE
                }

                // cancelledOn is also in epoch seconds. Unlike the start and end dates, it is not
                // wrapped in try, so a bad value aborts the page.
                val cancelledAtDate = LocalDateTime.ofInstant(
                    Instant.ofEpochMilli(lease.cancelledOn.toString().toLong() * 1000),
                    ZoneId.systemDefault()
                )
                val cancelledAtTime =
                    DateTimeFormatter.ofPattern("hh:mm a").format(cancelledAtDate)
                        .uppercase(
                            Locale.ROOT
                        )
                bookingLayout.cancelledAtText.text =
                    "Cancelled at $cancelledAtTime on ${
                    DateTimeFormatter
                        .ofPattern("dd MMM yyyy")
                        .format(cancelledAtDate)
                    }"
            } else {
                bookingLayout.cancellationLayout.visibility = View.GONE
            }

            // Ends up as the first non-null payment: null entries leave it null until a real
            // payment comes. Its fee is shown as the booking fee.
            var firstPayment: GetUserLeasesQuery.LeasePayment? = null
            for (payment in payments) {
                if (firstPayment == null) {
                    firstPayment = payment
                }

                // A live monthly lease lists every payment. A cancelled one lists only paid
                // payments. For example, a cancelled lease with three payments, one paid, shows
                // one row. A null isCancelled with an unpaid payment shows none.
                if (monthlyBooking &&
                    (lease.isCancelled == false || (payment != null && payment.isPaid == true))
                ) {
                    val scheduleItemDate = LayoutPaymentScheduleItemDateBinding.inflate(
                        layoutInflater,
                        bookingLayout.paymentScheduleDates,
                        false
                    )

                    // The due date is in epoch seconds, converted like createdOn and formatted as
                    // "Payment due 15 Mar 2024".
                    scheduleItemDate.dueDate.text = "Payment due ${
                    DateTimeFormatter.ofPattern(
                        "dd MMM yyyy"
                    ).format(
                        LocalDateTime.ofInstant(
                            Instant.ofEpochMilli(
                                payment?.dueDateTimestamp.toString().toLong() * 1000
                            ),
                            ZoneId.systemDefault()
                        )
                    )
                    }"
                    bookingLayout.paymentScheduleDates.addView(scheduleItemDate.root)

                    val scheduleItemFee = LayoutPaymentScheduleItemFeeBinding.inflate(
                        layoutInflater,
                        bookingLayout.paymentScheduleFees,
                        false
                    )

                    // Money.format receives the site's country and currency so that the fee
                    // matches the site's locale.
                    scheduleItemFee.scheduledFee.text =
                        Money.format(
                            payment?.fee,
                            lease.site?.country,
                            currencyCode = lease.site?.currency
                        )
                    bookingLayout.paymentScheduleFees.addView(scheduleItemFee.root)
                }
            }

            bookingLayout.fee.text = Money
                .format(firstPayment?.fee, lease.site?.country, currencyCode = lease.site?.currency)

            // Status and cancel button are set before the change-plate link. Both read only the
            // lease flags.
            setupBookingStatus(bookingLayout, lease)

            setupChangePlateLink(bookingLayout, lease)

            bookings.add(lease)
            _binding?.bookingItems?.addView(bookingLayout.root)
        }

        _binding?.bookingsMessage?.visibility = if (bookings.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * These formatters are properties, yet they are used by addBookingsToView above. They are
     * ready because property initialisers run when the fragment is constructed.
     */
    private val dateFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmm")
    private val displayFormatter = DateTimeFormatter.ofPattern("dd MMM yyyy")

    /**
     * Only runs when a lease was chosen. The request, its error mapping and the follow-up dialog
     * all run in one coroutine, and the list is reloaded at the end whatever the outcome.
     */
    private fun updatePlateForLease() {
        if (this.currentLease != null) {
            scope.launch {
                try {
                    // A null lease ID or plate ID throws here, and the generic catch turns that
                    // into the failure dialog.
                    val response = LeaseRepository.updateNumberplateForLease(
                        currentLease?.userLeaseID!!,
                        numberplateId!!
                    )
                    if (response.hasErrors()) {
                        var message = "Failed to update plate for booking"
                        // Maps the first GraphQL error to a message. An error text containing
                        // "UserLeaseNumberplateAlreadyInUse" gets a specific message, and anything
                        // else keeps the default.
                        @Suppress("ReturnCount")
                        fun getErrorMessage(): String {
                            val error = response.errors?.first() ?: return message
                            val errorString = error.message ?: return message

                            return if (errorString.contains("UserLeaseNumberplateAlreadyInUse")) {
                                "This numberplate is already in use for another booking"
                            } else {
                                message
                            }
                        }
                        message = getErrorMessage()
                        MaterialAlertDialogBuilder(requireContext())
                            .setMessage(message)
                            .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                                // NOP
                            }
                            .show()
                    } else {
                        MaterialAlertDialogBuilder(requireContext())
                            .setMessage("Booking plate updated")
                            .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                                // NOP
                            }
                            .show()
                    }
                } catch (e: Exception) {
                    MaterialAlertDialogBuilder(requireContext())
                        .setMessage("Failed to update plate for booking")
                        .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                            // NOP
                        }
                        .show()
                }
                // Runs after success, error or exception, so the list always reflects the server
                // state after the attempt.
                this@BookingsFragment.fetchBookings()
            }
        }
    }

    /**
     * Registered as a property initialiser, so it exists before the fragment starts, as the
     * Activity Result API requires. Only RESULT_OK results change numberplateId.
     */
    private val addStateRequest =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                val currentUser = SharedPrefsService.currentUser
                val vehicleId = data?.extras?.getString("vehicleId")
                // getInt returns 0 for a missing key, and the whole chain is null when there are
                // no extras. That is why both null and 0 are treated as "no plate".
                val plateId = data?.extras?.getInt("numberplateId")
                // A returned vehicle ID is mapped to its plate through the cached user's vehicles.
                // It becomes null if no vehicle matches.
                if (vehicleId != null) {
                    this.numberplateId = currentUser?.vehicles?.find {
                        it?.vehicleID == vehicleId
                    }?.numberplate?.numberplateID
                }
                // A direct plate ID is applied after the vehicle lookup, so it wins when both are
                // returned.
                if (plateId != null && plateId != 0) {
                    numberplateId = plateId
                }
            }
        }

    private fun setupChangePlateLink(
        bookingLayout: LayoutBookingBinding,
        lease: GetUserLeasesQuery.UserLease
    ) {
        // A cancelled or expired lease hides the link but keeps its space (INVISIBLE), so the card
        // layout does not shift.
        val hideChangePlate = lease.isCancelled == true || lease.isExpired == true
        if (hideChangePlate) {
            bookingLayout.changePlate.visibility = View.INVISIBLE
        } else {
            val changePlateLink = Pair(
                getString(R.string.change_plate),
                View.OnClickListener {
                    this.currentLease = lease
                    Facts.SELECTED_NUMBERPLATE = ""
                    // When isSippi is set, the choice is a vehicle in VehiclesActivity with Mode
                    // SELECT. Otherwise it is a plate in PlatesActivity. Both report back through
                    // addStateRequest.
                    if (Constants.CLIENTS.isSippi) {
                        val intent =
                            Intent(requireContext(), VehiclesActivity::class.java)
                        val bundle = Bundle()
                        bundle.putSerializable("Mode", Constants.Mode.SELECT)
                        intent.putExtras(bundle)
                        addStateRequest.launch(intent)
                    } else {
                        val intent =
                            Intent(requireContext(), PlatesActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("Mode", "PlateSelection")
                        bundle.putBoolean("CanSelect", true)
                        intent.putExtras(bundle)
                        addStateRequest.launch(intent)
                    }
                }
            )
            // makeLinks turns the "change plate" text into a tappable link. The tap records this
            // lease in currentLease and clears the shared plate first, so onResume compares only
            // against a newly picked plate.
            bookingLayout.changePlate.makeLinks(
                changePlateLink
            )
        }
    }

    /**
     * Cancels the booking
     */
    @Suppress("TooGenericExceptionCaught")
    internal fun cancelBooking(lease: GetUserLeasesQuery.UserLease) {
        // Does nothing when the lease has no ID. The false argument tells cancelLease to carry out
        // the cancellation, unlike the preview call.
        lease.userLeaseID?.let { userLeaseId ->
            scope.launch {
                try {
                    val response = LeaseRepository.cancelLease(userLeaseId, false)
                    // Reloads the lease's site into preferences before checking the response, so
                    // this happens on success and on error alike. A missing site ID is sent as 0.
                    this@BookingsFragment.loadSite(lease.site?.siteID ?: 0)
                    if (response.hasErrors()) {
                        // Only the first error's message is used as the code, and an empty string
                        // means the message is unknown.
                        val errorCode = response.errors?.get(0)?.message ?: ""
                        handleErrorCode(errorCode)
                    } else {
                        MaterialAlertDialogBuilder(requireContext())
                            .setMessage("Booking successfully cancelled")
                            .setPositiveButton("OK") { _, _ ->
                                // NOP
                            }
                            .show()
                        // The list reloads after the dialog is shown, and the dialog does not wait
                        // for a tap.
                        fetchBookings()
                    }
                } catch (e: Exception) {
                    // Any exception is reported as an unknown cancel error.
                    handleErrorCode("")
                }
            }
        }
    }

    /**
     * Requests a cancellation preview for the booking
     */
    @Suppress("TooGenericExceptionCaught")
    private fun cancelBookingPreview(lease: GetUserLeasesQuery.UserLease) {
        // Calls cancelLease with its default second argument. Its response supplies the fee to
        // show before the user confirms the real cancellation.
        lease.userLeaseID?.let { userLeaseId ->
            scope.launch {
                try {
                    val response = LeaseRepository.cancelLease(userLeaseId)
                    if (response.hasErrors()) {
                        val errorCode = response.errors?.get(0)?.message ?: ""
                        handleErrorCode(errorCode)
                    } else {
                        val data = response.data
                        // The fee is read from the preview response and shown only when it is
                        // above zero. With 0 or null, the dialog shows just the confirm text.
                        val cancellationFee =
                            data?.cancelLease?.cancelledUserLease?.cancelFee
                        MaterialAlertDialogBuilder(requireContext())
                            .setMessage(
                                "${getString(R.string.cancel_parking_booking)} " +
                                    if (cancellationFee != null && cancellationFee > 0) {
                                        "\n\n" +
                                            "You will be charged " +
                                            Money.format(
                                                cancellationFee,
                                                lease.site?.country,
                                                true
                                            ) +
                                            " as an early cancellation fee"
                                    } else {
                                        ""
                                    }
                            )
                            .setPositiveButton(resources.getString(R.string.confirm)) { _, _ ->
                                this@BookingsFragment.cancelBooking(lease)
                            }
                            .setNegativeButton(resources.getString(R.string.back)) { _, _ ->
                                // NOP
                            }
                            .show()
                    }
                } catch (e: Exception) {
                    handleErrorCode("")
                }
            }
        }
    }

    /**
     * Fetches the site by ID and saves its siteInfo fragment to shared preferences. Failures are
     * only logged.
     */
    @Suppress("TooGenericExceptionCaught")
    internal fun loadSite(siteId: Int) {
        scope.launch {
            try {
                val result = SiteRepository.getSiteById(siteId)
                val siteResponse = result.data
                val siteInfo = siteResponse?.getSiteById?.fragments?.siteInfo
                // A null siteInfo is passed through as is, and the handling of null is left to
                // saveSite.
                SharedPrefsService.saveSite(siteInfo)
            } catch (e: Exception) {
                Log.d(tag, e.message ?: "Error loading site")
            }
        }
    }

    /**
     * shouldReload defaults to false. When true, closing the dialog in any way reloads the list.
     */
    private fun showErrorMessage(
        message: String,
        title: String,
        shouldReload: Boolean = false
    ) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("OK") { _, _ ->
                // NOP
            }
            .setOnDismissListener {
                if (shouldReload) {
                    fetchBookings()
                }
            }
            .show()
    }

    /**
     * Turns a cancel error code into readable text through ErrorHandler and shows it without
     * reloading.
     */
    internal fun handleErrorCode(errorCode: String) {
        val message = ErrorHandler.handleCancelBookingError(errorCode)
        showErrorMessage(
            message = message,
            title = "Error cancelling booking"
        )
    }

    /**
     * Sets the status chip and the cancel button from the lease flags, in fixed priority: expired,
     * cancelled, future, active, then a fallback.
     */
    private fun setupBookingStatus(
        bookingLayout: LayoutBookingBinding,
        lease: GetUserLeasesQuery.UserLease
    ) {
        var colorResource: Int
        val statusResource: String

        // The cancel button opens the preview first. The visibility set here is the default that
        // the branches below override.
        bookingLayout.action.visibility = View.VISIBLE
        bookingLayout.action.setOnClickListener {
            cancelBookingPreview(lease)
        }

        // Expired and cancelled leases cannot be cancelled, so they hide the button and show a
        // danger color.
        if (lease.isExpired == true) {
            bookingLayout.action.visibility = View.GONE
            colorResource = R.color.colorDanger
            statusResource = "Expired"
        } else if (lease.isCancelled == true) {
            bookingLayout.action.visibility = View.GONE
            colorResource = R.color.colorDanger
            statusResource = "Cancelled"
        } else if (lease.isInFuture == true) {
            bookingLayout.action.visibility = View.VISIBLE
            colorResource = R.color.colorInfo
            statusResource = "Future"
        } else if (lease.isActive == true) {
            colorResource = R.color.colorSuccess
            statusResource = "Active"
            // Among active leases, only monthly ones can be cancelled. Hourly and other active
            // leases hide the button.
            if (lease.cachedDurationType == "Months") {
                bookingLayout.action.visibility = View.VISIBLE
            } else {
                bookingLayout.action.visibility = View.GONE
            }
        } else {
            // When no flag is true, both the status chip and the button are hidden. The color and
            // text are still set so that the fields below are defined.
            colorResource = R.color.colorSuccess
            statusResource = "Active"
            bookingLayout.status.visibility = View.GONE
            bookingLayout.action.visibility = View.GONE
        }

        // The resource ID is resolved to a color for this context before it is applied to the
        // stroke and the text.
        val resolvedColor = ContextCompat.getColor(requireContext(), colorResource)
        bookingLayout.status.setStrokeColor(resolvedColor)
        bookingLayout.statusText.setTextColor(resolvedColor)
        bookingLayout.statusText.text = statusResource
    }

    /**
     * The listener callbacks are required by the interface, but this screen does not use them.
     */
    override fun onBookingButtonClicked() {
        // NOP
    }

    override fun onCurrentUserRefreshed() {
        // NOP
    }

    override fun onMatchingZonesRefreshed(matchingZones: List<GetAppLoadDataQuery.GetZonesNearCoordinate>) {
        // NOP
    }

    override fun onNearbySitesFetching() {
        // NOP
    }

    override fun onNearbySitesFailed() {
        // NOP
    }

    override fun onNearbySitesLoaded(sites: List<GetMapLocationsNearbyQuery.GetMapLocationsNearby?>?) {
        // NOP
    }

    override fun onDevicesUpdated(deviceGroups: List<DeviceGroup>) {
        // NOP
    }

    override fun onSessionFetched(session: GetSessionStatusQuery.GetSessionStatus?) {
        // NOP
    }

    override fun onLogReceived(message: String) {
        // NOP
    }

    override fun onError(exception: Exception) {
        // NOP
    }
}
