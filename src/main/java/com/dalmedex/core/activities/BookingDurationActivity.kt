/*
 * Runs the booking-duration screen: it takes a lease rate's settings from the launching intent and
 * lets the user pick a single day, a date range, a set of separate days, or an hourly start time
 * plus a duration slider on a calendar. The selection lives in startDate/endDate,
 * nonConsecutiveDays and selectedTime, and the calendar's day binder reads these through
 * dayShouldBeDisabled and the date helpers. Each tap on an enabled day updates that state and then
 * queries available leases for the chosen span. The query result feeds the availability message,
 * the footer totals and the confirm button. onCreate must fill selectedRate before any setup step
 * runs, because every later step reads it. Confirm packs the selection into extras for
 * ConfirmBookingActivity.
 */
package com.dalmedex.core.activities

import android.content.Context
import android.content.Intent
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.google.gson.Gson
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityBookingDurationBinding
import com.dalmedex.core.databinding.LayoutCalendarDayLegendItemBinding
import com.dalmedex.core.graphql.queries.GetAvailableLeasesQuery
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.repository.LeaseRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import com.kizitonwose.calendarview.utils.yearMonth
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.Period
import java.time.YearMonth
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.time.temporal.WeekFields
import java.util.Locale
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class BookingDurationActivity : AppCompatActivity() {

    /**
     * These identifiers and labels are copied from the intent extras in onCreate and passed on
     * unchanged to ConfirmBookingActivity.
     */
    private var siteId = 0
    private var country = ""
    private var currency = ""
    private var plate = ""
    private var leaseParkId = 0
    private var leaseRateId = 0
    /**
     * startDate and endDate are the inclusive selected span. endDate stays null while a range has
     * only its first tap. In hours mode updateSelectedDates may move endDate one day past
     * startDate.
     */
    private var startDate: LocalDate? = null
    private var endDate: LocalDate? = null
    /**
     * Holds the lease matching both leaseRateId and leaseParkId from the last query. It is null
     * after a query error or exception. validate reads it for ranges, and updateUI reads it for
     * the daily-fee total.
     */
    private var userLeasePreview: GetAvailableLeasesQuery.GetAvailableLease? = null
    /**
     * The duration type is an exact, case-sensitive string. Any value other than the three checked
     * in onCreate leaves every mode flag false.
     */
    private var durationType = ""
    /**
     * These bounds are in units of durationType. For hourly rates they are multiplied by
     * hourlyBillableDuration to get slider minute values. A value of 0 means unset for the slider
     * and for dayIsAfterMaxAvailableEndDate.
     */
    private var minimumDuration = 0
    private var maximumDuration = 0
    private var isHours = false
    private var isDays = false
    private var isMonths = false
    private var selectedTime: LocalTime? = null
    /**
     * The end time is the start time plus the slider's minutes. Because it is a LocalTime it wraps
     * past midnight, and updateSelectedDates reads that wrap to move endDate.
     */
    private var selectedEndTime: String? = null
    private var selectedLocalEndTime: LocalTime? = null
    /**
     * The picker is built once by setupTimePicker. The builder is kept so that
     * handlePastValidation can rebuild the picker with a new default time.
     */
    private var picker: MaterialTimePicker? = null
    private var builder: MaterialTimePicker.Builder? = null
    private var singleSelection = false
    private var selectedRateFee: String = ""
    private var rateIsFree = false
    /**
     * The advance-booking window as a count plus a unit. getBookInAdvancedDays converts it to
     * whole days in bookInAdvanceDays.
     */
    private var bookInAdvanceDuration = 0
    private var bookInAdvanceUnitType = ""
    /**
     * Bounds in yyyyMMdd form; an empty string means no bound on that side.
     */
    private var availableStartDate = ""
    private var availableEndDate = ""
    private var hourlyBillableDuration = 0
    /**
     * The scope is on the main thread, so launched blocks can update views directly. onDestroy
     * cancels it.
     */
    private val scope = MainScope()
    private val tag = "BookingDurationActivity"
    /**
     * maxAvailableEndDate is the latest end the maximum duration allows, and minAvailableStartDate
     * is the earliest end the minimum duration requires. Both are set when a range's start is
     * tapped and cleared once the range closes. Example: days mode, start D, min 3, max 5 gives
     * D+2 and D+4.
     */
    private var maxAvailableEndDate: LocalDate? = null
    private var minAvailableStartDate: LocalDate? = null
    private lateinit var selectedRate: GetAvailableLeasesQuery.GetAvailableLease
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<MaterialCardView>
    private var bookInAdvanceDays: Long? = null
    internal lateinit var binding: ActivityBookingDurationBinding
    private lateinit var currentMonth: YearMonth
    private var numberplateId = 0
    /**
     * This date is captured once, when the activity is created, and does not change while the
     * screen stays open.
     */
    private val today = LocalDate.now()
    /**
     * Query strings append HHmm to this pattern, so they read as yyyyMMddHHmm.
     */
    private val queryDateFormatter = DateTimeFormatter.ofPattern("yyyyMMdd")
    internal val summaryDateFormatter = DateTimeFormatter.ofPattern("dd MMM yyyy")
    private val displayFormatter = DateTimeFormatter.ofPattern("h:mm a")
    private var durationHoursText = ""
    /**
     * The number of months shown after the first calendar month. dayWillOverflowMaxCalendarDay
     * reuses it to find the last visible day.
     */
    private val calendarEndIncrease = 12L
    /**
     * Keys are the separately picked days. A value is null until a lease query for that day
     * returns a match, and updateUI and validate treat null values as unpriced and unavailable.
     */
    private var nonConsecutiveDays = HashMap<LocalDate, GetAvailableLeasesQuery.GetAvailableLease?>()
    /**
     * The most recently tapped day. In non-consecutive mode only this day is queried.
     */
    private var lastSelectedDate: LocalDate? = null
    private val gson = Gson()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBookingDurationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.create_booking_title)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // Get extras from intent
        val intent = this.intent
        val bundle = intent?.extras
        if (bundle != null) {
            siteId = bundle.getInt("SiteID", 0)
            country = bundle.getString("Country", "")
            currency = bundle.getString("Currency", "")
            plate = bundle.getString("Plate", "")
            leaseParkId = bundle.getInt("LeaseParkID", 0)
            leaseRateId = bundle.getInt("LeaseRateID", 0)
            durationType = bundle.getString("DurationType", "")
            minimumDuration = bundle.getInt("MinimumDuration", 0)
            maximumDuration = bundle.getInt("MaximumDuration", 0)
            selectedRateFee = bundle.getString("SelectedRateFee", "")
            rateIsFree = bundle.getBoolean("RateIsFree", false)
            bookInAdvanceDuration = bundle.getInt("BookInAdvanceDuration", 0)
            bookInAdvanceUnitType = bundle.getString("BookInAdvanceUnitType", "")
            availableStartDate = bundle.getString("AvailableStartDate", "")
            availableEndDate = bundle.getString("AvailableEndDate", "")
            hourlyBillableDuration = bundle.getInt("HourlyBillableDuration", 0)
            // The rate arrives as JSON and is turned back into JSON for the next screen with the
            // same Gson instance.
            selectedRate = gson.fromJson(bundle.getString("selectedRate"), GetAvailableLeasesQuery.GetAvailableLease::class.java)
            numberplateId = bundle.getInt("NumberplateID", 0)

            isHours = durationType == "Hours"
            isDays = durationType == "Days"
            isMonths = durationType == "Months"
            // Both derived values depend on the fields read above, so they must be set after those
            // fields.
            singleSelection = getSingleSelection()
            bookInAdvanceDays = getBookInAdvancedDays()
        }

        // The single-day check comes first, so a rate with min and max of 1 gets the single-day
        // prompt even if it also allows separate days.
        binding.headerTitle.text =
            if (selectedRate.minimumDuration == 1 && selectedRate.maximumDuration == 1) {
                "Please select a day you would like to book"
            } else if (selectedRate.nonConsecutiveBooking == true) {
                "Please select the individual days you would like to book"
            } else {
                getString(R.string.booking_duration_range)
            }

        // The footer shows the day count and total charge, which updateUI fills only in these two
        // modes.
        if (selectedRate.nonConsecutiveBooking == true || selectedRate.dailyFees != null) {
            binding.footerDetailsContainer.visibility = View.VISIBLE
        }
        // Setup order matters. The bottom sheet behavior must exist before anything calls
        // showDurationSlider. updateUI runs last so the confirm button starts in the correct
        // enabled state.
        loadCalendar()
        setupConfirmButton()
        setupBottomSheet()
        setupDurationSlider()
        updateUI()
    }

    private fun setupDurationSlider() {
        // Programmatic value changes below also fire this listener. updateBookingDuration returns
        // early until a start time exists.
        binding.includedBottomSheet.durationSlider.addOnChangeListener { _, _, _ ->
            updateBookingDuration()
        }
        // The slider works in minutes. Example: min 2, max 4, hourlyBillableDuration 60 gives a
        // start value of 120, valueFrom 120 and valueTo 240.
        if (durationType == "Hours") {
            binding.includedBottomSheet.durationSlider.value = 60F // Will pre-selected 1 hour if nothing else is set
            if (minimumDuration > 0) {
                binding.includedBottomSheet.durationSlider.value = (minimumDuration * hourlyBillableDuration).toFloat()
                binding.includedBottomSheet.durationSlider.valueFrom = (minimumDuration * hourlyBillableDuration).toFloat()
            }
            if (maximumDuration > 0) {
                // A fixed duration locks the slider. Setting valueFrom one minute below the only
                // value keeps the range non-empty, and the step of 1 keeps that value on a step.
                // Example: min = max = 2 at 60 gives valueFrom 119, value 120, valueTo 120.
                if (minimumDuration == maximumDuration) {
                    binding.includedBottomSheet.durationSlider.stepSize = 1F
                    disableMinus()
                    disablePlus()
                    binding.includedBottomSheet.durationSlider.isEnabled = false
                    binding.includedBottomSheet.durationSlider.valueFrom = (minimumDuration * hourlyBillableDuration - 1).toFloat()
                }
                binding.includedBottomSheet.durationSlider.valueTo = (maximumDuration * hourlyBillableDuration).toFloat()
            }
        }

        // Each step is 15 minutes. A tap that would drop below valueFrom is ignored, and a value
        // of exactly 15 never goes lower.
        binding.includedBottomSheet.minus.setOnClickListener {
            val newDuration = binding.includedBottomSheet.durationSlider.value - 15
            if (binding.includedBottomSheet.durationSlider.value != 15F) {
                if (newDuration < binding.includedBottomSheet.durationSlider.valueFrom) {
                    return@setOnClickListener
                }
                binding.includedBottomSheet.durationSlider.value = newDuration
            }
        }
        // Each step is 15 minutes up. A tap is ignored once the value reaches 1440, a full day, or
        // when the next step would pass valueTo.
        binding.includedBottomSheet.plus.setOnClickListener {
            val newDuration = binding.includedBottomSheet.durationSlider.value + 15
            if (binding.includedBottomSheet.durationSlider.value != 1440F) {
                if (newDuration > binding.includedBottomSheet.durationSlider.valueTo) {
                    return@setOnClickListener
                }
                binding.includedBottomSheet.durationSlider.value = newDuration
            }
        }
    }

    private fun setupBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(binding.includedBottomSheet.bottomSheetCard)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED

        binding.includedBottomSheet.updateStartTime.setOnClickListener {
            showTimePicker()
        }

        // The end date is corrected for overnight bookings before the query runs, so the query
        // covers both days.
        binding.includedBottomSheet.setBookingTime.setOnClickListener {
            updateSelectedDates()
            getAvailableLeases()
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    override fun onResume() {
        super.onResume()
        // The shared confirmation flag is checked on every return to this screen. When it is set,
        // the screen closes.
        if (Facts.BOOKING_CONFIRMED) {
            finish()
        }
    }

    override fun onDestroy() {
        // The scope is cancelled first so no pending lease query touches the binding after the
        // activity is torn down.
        scope.cancel()
        super.onDestroy()
    }

    private fun setupConfirmButton() {
        binding.confirm.setOnClickListener {
            val intent = Intent(this, ConfirmBookingActivity::class.java)
            val extras = Bundle()
            extras.putInt("SiteID", siteId)
            extras.putString("Country", country)
            extras.putString("Currency", currency)
            extras.putString("Plate", plate)
            extras.putInt("LeaseParkID", leaseParkId)
            extras.putInt("LeaseRateID", leaseRateId)
            extras.putString("FlowType", Constants.FLOW_TYPES.DALMEDEX)
            extras.putInt("NumberplateID", numberplateId)
            // Separately picked days send today as both start and end. The real days travel in the
            // nonConsecutiveDays array instead.
            val (firstDate, lastDate) = if (selectedRate.nonConsecutiveBooking == true) {
                LocalDate.now() to LocalDate.now()
            } else {
                startDate to endDate
            }
            // By default the span covers whole days, from 0000 on the first day to 2359 on the
            // last.
            var startDateTime = queryDateFormatter.format(firstDate).toString() + "0000"
            var endDateTime = queryDateFormatter.format(lastDate).toString() + "2359"
            val formattedStartDate = summaryDateFormatter.format(firstDate).toString()
            val formattedEndDate = summaryDateFormatter.format(lastDate).toString()
            val selectedDays = nonConsecutiveDays.keys.toList().sorted()
            var formattedDurationDates = if (selectedRate.nonConsecutiveBooking == true) {
                selectedDays.joinToString("\n", transform = { summaryDateFormatter.format(it) })
            } else {
                "$formattedStartDate to $formattedEndDate"
            }

            // Hourly bookings use the chosen start time. The end is the last date at the end time
            // minus one second, so at minute precision an 11:00 end is sent as 1059.
            if (isHours) {
                startDateTime = queryDateFormatter.format(firstDate).toString() + DateTimeFormatter.ofPattern("HHmm").format(selectedTime)
                endDateTime = DateTimeFormatter.ofPattern("yyyyMMddHHmm").format(LocalDateTime.of(lastDate, selectedLocalEndTime).minusSeconds(1))
                formattedDurationDates = "${displayFormatter.format(selectedTime)} $formattedStartDate to\n" +
                        "${displayFormatter.format(selectedLocalEndTime)} $formattedEndDate"
            }

            extras.putString("StartDateTime", startDateTime)
            extras.putString("EndDateTime", endDateTime)
            extras.putString("FormattedDurationDates", formattedDurationDates)
            extras.putString("Duration", getFormattedDurationText())
            extras.putString("SelectedRateFee", selectedRateFee)
            extras.putBoolean("RateIsFree", rateIsFree)
            extras.putString("selectedRate", gson.toJson(selectedRate))
            val formatter = DateTimeFormatter.ofPattern("yyyyMMdd")
            // The days are sorted ascending because the HashMap keeps no order. The array is empty
            // unless separate days were picked.
            extras.putStringArray("nonConsecutiveDays", selectedDays.map { formatter.format(it) }.toTypedArray())

            intent.putExtras(extras)
            startActivity(intent)
        }
    }

    /**
     * Picks the duration label by mode. Separate days take priority, and an unknown type gives an
     * empty label.
     */
    private fun getFormattedDurationText(): String {
        return if (selectedRate.nonConsecutiveBooking == true) {
            "${nonConsecutiveDays.size} ${if (nonConsecutiveDays.size == 1) "day" else "days"} total"
        } else if (isHours) {
            getFormattedDurationTextInHours()
        } else if (isDays) {
            getFormattedDurationTextInDays()
        } else if (isMonths) {
            getFormattedDurationTextInMonths()
        } else {
            ""
        }
    }

    /**
     * endDate is inclusive, so one day is added to make the span end-exclusive before counting
     * months. Example: from the 15th to the 19th of the next month, end+1 is the 20th, giving 1
     * month and 5 remaining days. A span under a month falls back to the days label.
     */
    private fun getFormattedDurationTextInMonths(): String {
        val endDate = endDate?.plusDays(1)
        val months = ChronoUnit.MONTHS.between(startDate, endDate)
        val remainingDays = ChronoUnit.DAYS.between(startDate, endDate?.minusMonths(months))
        return if (months < 1) {
            getFormattedDurationTextInDays()
        } else {
            ("($months ${if (months != 1L) "months" else "month"}" +
                    "${if (remainingDays > 0) " and $remainingDays ${if (remainingDays != 1L) "days" else "day"}" else ""} total)")
        }
    }

    private fun getFormattedDurationTextInDays(): String {
        // The count is inclusive, so a start and end on the same day counts as 1. A count below 1
        // occurs only when the end is before the start.
        val days = ChronoUnit.DAYS.between(startDate, endDate) + 1
        return if (days < 1) {
            getFormattedDurationTextInHours()
        } else {
            ("($days ${if (days != 1L) "days" else "day"} total)")
        }
    }

    internal fun getAvailableLeases() {
        // In non-consecutive mode only the last tapped day is queried. That happens even if the
        // tap just removed the day; the result then sets the message but is not stored in the map.
        val (firstDate, lastDate) = if (selectedRate.nonConsecutiveBooking == true) {
            lastSelectedDate to lastSelectedDate
        } else {
            startDate to endDate
        }

        // With no span to query, the message is hidden. This path returns before updateUI runs.
        if (firstDate == null || lastDate == null) {
            hideAvailability()
            return
        }

        val startDateTime = queryDateFormatter.format(firstDate).toString() + "0000"
        val endDateTime = queryDateFormatter.format(lastDate).toString() + "2359"

        scope.launch {
            try {
                val ar = LeaseRepository.getAvailableLeases(siteId, startDateTime, endDateTime, true)
                // On GraphQL errors the messages are logged and the preview is cleared. The
                // availability text is left as it was, and the finally block still refreshes the
                // UI.
                if (ar.hasErrors()) {
                    for (e in ar.errors.orEmpty()) {
                        Log.d(tag, e.message)
                    }
                    userLeasePreview = null
                    return@launch
                }

                val result = ar.data
                result?.getAvailableLeases?.let {
                    // The first lease matching both the rate and park IDs is used.
                    val lease = it.firstOrNull { l -> l?.leaseRateID == leaseRateId && l?.leaseParkID == leaseParkId }
                    userLeasePreview = lease

                    if (lease != null) {
                        // The lease is stored only if the queried day is still selected, which is
                        // how each picked day gets its price.
                        if (selectedRate.nonConsecutiveBooking == true &&
                            nonConsecutiveDays.containsKey(firstDate)
                        ) {
                            nonConsecutiveDays[firstDate] = lease
                        }

                        // For separate days, every picked day must be available with at least one
                        // space. A day whose query has not matched yet counts as unavailable.
                        val availableSpaces = if (selectedRate.nonConsecutiveBooking == true) {
                            nonConsecutiveDays.values.all {
                                it?.isAvailable == true && (it.availableSpaces ?: 0) > 0
                            }
                        } else lease.isAvailable == true && (lease.availableSpaces ?: 0) > 0
                        // The spaces message also depends on the cached site's
                        // showBookingAvailability flag. When nothing here is shown, the previous
                        // message stays visible.
                        if (availableSpaces && SharedPrefsService.getSite(siteId)?.showBookingAvailability == true) {
                            // The plural word is used only for more than one space.
                            val spacesWord = if (lease.availableSpaces != null && lease.availableSpaces!! > 1) {
                                "spaces"
                            } else "space"
                            showAvailability(
                                "${lease.availableSpaces} $spacesWord available for these date(s)",
                                R.color.colorBlack
                            )
                        }

                        // This runs after the spaces message and replaces it whenever the lease is
                        // not available.
                        if (lease.isAvailable != true) {
                            showAvailability(
                                getString(R.string.no_spaces_available_for_these_dates),
                                R.color.colorDanger
                            )
                        }
                    } else {
                        showAvailability(getString(R.string.no_booking_options_available), R.color.colorDanger)
                    }
                } ?: showAvailability(getString(R.string.no_booking_options_available), R.color.colorDanger)
            } catch (e: Exception) {
                Log.d(tag, "Failed to fetch available booking rates", e)
                userLeasePreview = null
            } finally {
                // This runs on every path, so validate always sees the latest preview.
                updateUI()
            }
        }
    }

    private fun showAvailability(message: String, @ColorRes colorRes: Int) {
        binding.availability.text = message
        binding.availability.setTextColor(ContextCompat.getColor(this, colorRes))
        binding.availability.visibility = View.VISIBLE
    }

    private fun hideAvailability() {
        binding.availability.text = ""
        binding.availability.visibility = View.GONE
    }

    private fun Context.getColorCompat(@ColorRes color: Int) = ContextCompat.getColor(this, color)

    /**
     * A null TextView is skipped. The color is resolved through the view's own context.
     */
    fun TextView?.setTextColorRes(@ColorRes color: Int) = this?.let { it.setTextColor(it.context.getColorCompat(color)) }

    /**
     * Rotates the week so the locale's first day leads. Example: a Sunday-first locale (ordinal 6)
     * gives [SUNDAY] followed by MONDAY to SATURDAY.
     */
    private fun daysOfWeekFromLocale(): Array<DayOfWeek> {
        val firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek
        val daysOfWeek = DayOfWeek.values()
        // Order `daysOfWeek` array so that firstDayOfWeek is at the start.
        return if (firstDayOfWeek != DayOfWeek.MONDAY) {
            val rhs = daysOfWeek.sliceArray(firstDayOfWeek.ordinal..daysOfWeek.indices.last)
            val lhs = daysOfWeek.sliceArray(0 until firstDayOfWeek.ordinal)
            rhs + lhs
        } else {
            daysOfWeek
        }
    }

    /**
     * The caps are loaded on first bind. One drawable instance is then reused for every start or
     * end cell.
     */
    private val startBackground by lazy {
        AppCompatResources.getDrawable(
            this,
            R.drawable.calendar_continuous_selected_bg_start
        ) as LayerDrawable
    }

    private val endBackground by lazy {
        AppCompatResources.getDrawable(
            this,
            R.drawable.calendar_continuous_selected_bg_end
        ) as LayerDrawable
    }

    private fun setDaysForCalendarLegend(daysOfWeek: Array<DayOfWeek>) {
        val dailyFees = selectedRate.dailyFees
        binding.calendarDayLegendLayout.legendList.removeAllViews()
        for (dayOfWeek in daysOfWeek) {
            val item = LayoutCalendarDayLegendItemBinding.inflate(layoutInflater)
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // An equal weight gives each of the seven legend cells the same width.
            lp.weight = 1.0f
            item.root.layoutParams = lp
            item.dayLabel.text = dayOfWeek.name.take(3).toString()
            if (dailyFees != null) {
                // Daily fees are indexed from 0 for Monday, since DayOfWeek.value is 1 for Monday.
                // Example: Sunday (value 7) looks up day 6. A missing entry passes a null fee to
                // Money.format.
                val dailyFee = dailyFees.firstOrNull { it.day == dayOfWeek.value - 1 }
                item.dailyFeeLabel.text = Money.format(dailyFee?.fee, country, currencyCode = currency)
                item.dailyFeeLabel.visibility = View.VISIBLE
            } else {
                item.dailyFeeLabel.visibility = View.GONE
            }
            binding.calendarDayLegendLayout.legendList.addView(item.root)
        }
    }

    /**
     * Updates only the selection state. The day's click handler runs the lease query after this
     * returns.
     */
    fun handleCalendarSelection(date: LocalDate) {

        lastSelectedDate = date

        // Tapping a picked day removes it. Adding is silently refused once the maximum is reached.
        if (selectedRate.nonConsecutiveBooking == true) {
            if (nonConsecutiveDays.containsKey(date)) {
                nonConsecutiveDays.remove(date)
            } else {
                if (getCanSelectMoreDays()) {
                    nonConsecutiveDays[date] = null
                }
            }
            return
        }

        if (singleSelection) {
            startDate = date
            endDate = date
        } else {
            if (startDate != null) {
                // A later tap, on or after the start, closes an open range and clears both bounds.
                // In months mode a tap on the start day itself leaves the range open.
                if (date >= startDate && endDate == null) {
                    endDate = if (isDays || (isMonths && !date.isEqual(startDate))) date else null
                    maxAvailableEndDate = null
                    minAvailableStartDate = null
                } else {
                    startDate = date
                    endDate = null
                    // Example: days mode with max 5 gives D+4. Months mode with max 2 gives D plus
                    // two months minus one day.
                    maxAvailableEndDate = if (isDays) {
                        date.plusDays(maximumDuration - 1L)
                    } else if (isMonths) {
                        date.plusMonths(maximumDuration.toLong()).minusDays(1L)
                    } else {
                        null
                    }
                    // Example: days mode with min 3 gives D+2 as the earliest allowed end.
                    minAvailableStartDate = if (isDays) {
                        startDate?.plusDays(minimumDuration - 1L)
                    } else if (isMonths) {
                        startDate?.plusMonths(minimumDuration.toLong())?.minusDays(1L)
                    } else {
                        null
                    }
                }
            } else {
                // The first tap sets the start and both bounds, using the same arithmetic as a new
                // range.
                startDate = date
                maxAvailableEndDate = if (isDays) {
                    date.plusDays(maximumDuration - 1L)
                } else if (isMonths) {
                    date.plusMonths(maximumDuration.toLong()).minusDays(1L)
                } else {
                    null
                }
                minAvailableStartDate = if (isDays) {
                    startDate?.plusDays(minimumDuration - 1L)
                } else if (isMonths) {
                    startDate?.plusMonths(minimumDuration.toLong())?.minusDays(1L)
                } else {
                    null
                }
            }
        }
        // In hours mode the first tap opens the time picker, and later taps expand the slider. The
        // past-time check reruns because moving to today can put an earlier chosen time in the
        // past.
        if (isHours) {
            binding.includedBottomSheet.selectedStartTime.text = selectedTime?.format(displayFormatter)?.uppercase()
            if (picker == null) {
                showTimePicker()
            } else {
                showDurationSlider()
            }
            handlePastValidation()
        }
    }

    private fun loadCalendar() {
        val daysOfWeek = daysOfWeekFromLocale()
        setDaysForCalendarLegend(daysOfWeek)

        // The calendar opens on the current month, or on the available start date's month when
        // that date is after today.
        currentMonth = YearMonth.now()
        val formatter = DateTimeFormatter.ofPattern("yyyyMMdd", Locale.ENGLISH)
        if (availableStartDate != "") {
            val availableStartLocalDate = LocalDate.parse(availableStartDate, formatter)
            if (availableStartLocalDate.compareTo(today) > 0) {
                currentMonth = availableStartLocalDate.yearMonth
            }
        }

        // The calendar shows calendarEndIncrease months after the first month.
        binding.calendarView.setup(currentMonth, currentMonth.plusMonths(calendarEndIncrease), daysOfWeek.first())
        binding.calendarView.scrollToMonth(currentMonth)

        binding.calendarView.dayBinder = object : DayBinder<DayViewContainer> {
            override fun create(view: View) = DayViewContainer(this@BookingDurationActivity, view)

            // Containers are recycled, so text, background and circle are reset before each bind.
            override fun bind(container: DayViewContainer, day: CalendarDay) {
                container.day = day
                val textView = container.dayText
                val roundBgView = container.roundBgView

                textView.text = null
                textView.background = null
                roundBgView.visibility = View.INVISIBLE

                // Local copies of the selection fields allow smart casts and give one consistent
                // view of the state for this bind.
                val startDate = startDate
                val endDate = endDate

                // This local function is called once, just below. Its return statements end the
                // binding for this day early.
                fun bindValues() {
                    val isSingleDay = startDate == day.date && (endDate == null || endDate == day.date)
                    when (day.owner) {
                        DayOwner.THIS_MONTH -> {
                            textView.text = day.day.toString()
                            // A disabled day is greyed. It still shows the selection circle if it
                            // is the selected single day.
                            val disabled = dayShouldBeDisabled(day)
                            if (disabled) {
                                if (isSingleDay) {
                                    roundBgView.visibility = View.VISIBLE
                                    roundBgView.setBackgroundResource(R.drawable.calendar_single_selected_bg)
                                }
                                textView.setTextColorRes(R.color.colorDisabled)
                                return
                            }
                            textView.setTextColorRes(R.color.colorBlack)
                            // In separate-day mode picked days get a circle. Unpicked days turn
                            // grey once the maximum is reached, though the tap itself is refused
                            // in handleCalendarSelection.
                            if (selectedRate.nonConsecutiveBooking == true) {
                                if (nonConsecutiveDays.containsKey(day.date)) {
                                    roundBgView.visibility = View.VISIBLE
                                    roundBgView.setBackgroundResource(R.drawable.calendar_single_selected_bg)
                                } else {
                                    roundBgView.visibility = View.INVISIBLE
                                    if (!getCanSelectMoreDays()) {
                                        textView.setTextColorRes(R.color.colorDisabled)
                                    }
                                }
                                return
                            }

                            if (isHours) {
                                // hours selection will always be on a single day
                                if (day.date == startDate) {
                                    roundBgView.visibility = View.VISIBLE
                                    roundBgView.setBackgroundResource(R.drawable.calendar_single_selected_bg)
                                }
                                return
                            }

                            // A single day here means a start with no end yet, or a start equal to
                            // the end.
                            if (isSingleDay) {
                                roundBgView.visibility = View.VISIBLE
                                roundBgView.setBackgroundResource(R.drawable.calendar_single_selected_bg)
                                // Min Max Conditional Coloring
                                if (dayIsBeforeMaxAvailableEndDate(day)) {
                                    textView.setTextColorRes(R.color.colorBlack)
                                }
                            } else {
                                // A range draws a start cap, middle fill and end cap. The today
                                // ring appears only on days outside the range.
                                if (day.date == startDate) {
                                    textView.background = startBackground
                                } else if (startDate != null && endDate != null && day.date > startDate && day.date < endDate) {
                                    textView.setBackgroundResource(R.drawable.calendar_continuous_selected_bg_middle)
                                } else if (day.date == endDate) {
                                    textView.background = endBackground
                                } else if (dayIsToday(day)) {
                                    roundBgView.visibility = View.VISIBLE
                                    roundBgView.setBackgroundResource(R.drawable.calendar_today_bg)
                                }
                            }
                        }
                        // In-dates belong to the previous month but fill the first row of this
                        // month's grid. They are shaded only when a range crosses months.
                        DayOwner.PREVIOUS_MONTH -> {
                            if (!isHours && startDate != null && endDate != null) {
                                if (isInDateBetween(
                                    day.date,
                                    startDate, endDate
                                )
                                ) {
                                    textView.setBackgroundResource(R.drawable.calendar_continuous_selected_bg_middle)
                                }
                            }
                        }
                        // Out-dates fill the last row with days of the following month, and are
                        // shaded the same way.
                        DayOwner.NEXT_MONTH -> {
                            if (!isHours && startDate != null && endDate != null) {
                                if (isOutDateBetween(
                                    day.date,
                                    startDate, endDate
                                )
                                ) {
                                    textView.setBackgroundResource(R.drawable.calendar_continuous_selected_bg_middle)
                                }
                            }
                        }
                        else -> {}
                    }
                }

                bindValues()
            }
        }

        binding.calendarView.monthHeaderBinder = CalendarMonthHeaderBinder()

        // This only has an effect in hours mode.
        updateSelectedDates()
    }

    private fun setupTimePicker() {
        // The picker is built once. It defaults to the current time, 12-hour format and keyboard
        // entry.
        if ((picker == null)) {
            val now = LocalDateTime.now()
            val hourOfDay = now.hour
            val minute = now.minute
            builder = MaterialTimePicker.Builder()
                .setTimeFormat(TimeFormat.CLOCK_12H)
                .setInputMode(MaterialTimePicker.INPUT_MODE_KEYBOARD)
                .setHour(hourOfDay)
                .setMinute(minute)
                .setTitleText("Select Start Time")
            picker = builder!!.build()
            picker?.let {
                it.addOnPositiveButtonClickListener { handleOnPositiveButtonClick() }
            }
        }
    }

    private fun showTimePicker() {
        setupTimePicker()
        picker?.show(supportFragmentManager, tag)
    }

    private fun handleOnPositiveButtonClick() {
        // The picker's hour and minute are formatted as h:mm a and parsed back, giving a LocalTime
        // at minute precision. Example: hour 14, minute 5 becomes 2:05 PM, which is 14:05.
        val time = DateTimeFormatter.ofPattern("H:m").parse(picker?.hour.toString() + ":" + picker?.minute)
        selectedTime = LocalTime.parse(displayFormatter.format(time), DateTimeFormatter.ofPattern("h:mm a"))
        // Both epoch values use the same UTC offset, so comparing them compares local wall-clock
        // date-times.
        val startDateTimeEpoch = LocalDateTime.of(startDate, selectedTime).toEpochSecond(ZoneOffset.UTC).toLong()
        val currentTimeEpoch = LocalDateTime.now().toEpochSecond(ZoneOffset.UTC).toLong()

        // In order for start times to be validated, a bookInAdvanceDuration needs to be set with > 0
        if (bookInAdvanceDuration > 0) {
            // Only an hours unit limits the start time. Example: now 10:00 with a 3-hour window
            // makes 13:00 the latest start, so choosing 15:00 resets the time to 13:00 and shows
            // the dialog.
            if (bookInAdvanceUnitType == "Hours") {
                val maxInAdvanceSeconds = currentTimeEpoch + (bookInAdvanceDuration * 60 * 60)
                if (startDateTimeEpoch > maxInAdvanceSeconds) {
                    // Converting back with the same offset recovers the local wall-clock time of
                    // the limit.
                    selectedTime = LocalDateTime.ofInstant(Instant.ofEpochSecond(maxInAdvanceSeconds), ZoneOffset.UTC).toLocalTime()
                    val dialogBuilder = MaterialAlertDialogBuilder(this)
                    val formattedTime = selectedTime?.format(displayFormatter)?.uppercase()
                    dialogBuilder.setMessage("The time you have selected is unavailable, the latest start time available is $formattedTime")
                        .setPositiveButton(resources.getString(R.string.ok)) { _, _ -> }
                        .show()
                }
            }
        }
        // Past validation runs after the advance clamp. A rejected time is replaced before the
        // label, end time and slider are refreshed.
        handlePastValidation()
        binding.includedBottomSheet.selectedStartTime.text = selectedTime?.format(displayFormatter)?.uppercase()
        updateBookingDuration()
        showDurationSlider()
    }

    private fun handlePastValidation() {
        val currentTime = LocalTime.now()
        // Only a start on today is checked, with 10 minutes of slack. Example: at 10:30 a start of
        // 10:25 is kept, while 10:15 is reset to 10:30.
        if (selectedTime?.isBefore(currentTime.minusMinutes(10)) == true && startDate?.isEqual(today) == true) {
            selectedTime = currentTime
            builder?.setHour(currentTime.hour)
            builder?.setMinute(selectedTime!!.minute)
            // A rebuilt picker is a new instance, so the positive-button listener must be attached
            // again. If the builder was never made, the picker becomes null.
            picker = builder?.build()
            picker?.addOnPositiveButtonClickListener { handleOnPositiveButtonClick() }

            val dialogBuilder = MaterialAlertDialogBuilder(this)
            val formattedTime = selectedTime?.format(displayFormatter)?.uppercase()
            dialogBuilder.setMessage("The time you have selected is in the past, the earliest start time available is $formattedTime")
                .setPositiveButton(resources.getString(R.string.ok)) { _, _ -> }
                .show()
        }
    }

    /**
     * These helpers only swap the icon. The click handlers apply their own bounds checks.
     */
    private fun enableMinus() {
        binding.includedBottomSheet.minus.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_streamline_icon_subtract_circle
            )
        )
    }

    private fun disableMinus() {
        binding.includedBottomSheet.minus.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_streamline_icon_subtract_circle_disabled
            )
        )
    }

    private fun enablePlus() {
        binding.includedBottomSheet.plus.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_streamline_icon_add_circle
            )
        )
    }

    private fun disablePlus() {
        binding.includedBottomSheet.plus.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_streamline_icon_add_circle_disabled
            )
        )
    }

    private fun updateBookingDuration() {
        if (selectedTime == null) return
        // The slider value is in minutes. Example: 135 gives 2 hours 15 minutes, and a 9:00 start
        // ends at 11:15 AM. A 23:00 start with 120 minutes wraps to 1:00 AM.
        val value = binding.includedBottomSheet.durationSlider.value
        val hours = (value / 60).toInt()
        val minutes = (value % 60).toInt()
        selectedLocalEndTime = selectedTime?.plusMinutes(value.toLong())
        selectedEndTime = displayFormatter.format(selectedLocalEndTime).uppercase()
        binding.includedBottomSheet.bookingEnds.text = getString(R.string.bookings_ends, selectedEndTime)
        val hrLabel = resources.getQuantityString(R.plurals.hour, hours)
        val minLabel = resources.getQuantityString(R.plurals.minute, minutes)
        val durationText = if (hours > 0) {
            "<b>$hours</b> &nbsp;<small>$hrLabel</small>" +
                    " \t &nbsp;<b>$minutes</b> &nbsp;<small>$minLabel</small>"
        } else {
            "<b>$minutes</b> &nbsp;<small>$minLabel</small>"
        }
        binding.includedBottomSheet.duration.text = HtmlCompat.fromHtml(durationText, 0)
        // The confirm button reads this label through getFormattedDurationTextInHours.
        durationHoursText = "($hours $hrLabel $minutes $minLabel total)"

        // Toggle minus
        if (value == 15F || value - 15 < binding.includedBottomSheet.durationSlider.valueFrom) disableMinus() else enableMinus()

        // Toggle plus
        if (value == 1440F || value + 15 > binding.includedBottomSheet.durationSlider.valueTo) disablePlus() else enablePlus()
    }

    private fun showDurationSlider() {
        binding.includedBottomSheet.bottomSheetCard.visibility = View.VISIBLE
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun getCanSelectMoreDays(): Boolean {
        val maxDuration = selectedRate.maximumDuration
        // A null maximum means there is no limit. Example: with a max of 3 and three days picked,
        // this returns false.
        return maxDuration == null || nonConsecutiveDays.size < maxDuration
    }

    private fun isValidNonConsecutiveDuration(): Boolean {
        val duration = nonConsecutiveDays.size
        val minDuration = selectedRate.minimumDuration
        // Both bounds are inclusive. A null bound is not checked.
        if (minDuration != null && duration < minDuration) {
            return false
        }
        val maxDuration = selectedRate.maximumDuration
        return maxDuration == null || duration <= maxDuration
    }

    /**
     * Every predicate is computed up front, and the day is disabled if any condition in the final
     * expression holds.
     */
    internal fun dayShouldBeDisabled(day: CalendarDay): Boolean {
        val dayIsToday = dayIsToday(day)
        val dayIsBeforeToday = dayIsBeforeToday(day)
        val dayIsBeforeMinAvailableStartDate = dayIsBeforeMinAvailableStartDate(day)
        val dayIsAfterBookIsAdvanceDate = dayIsAfterBookInAdvanceDate(day)
        val dayIsSingleDay = (minimumDuration == maximumDuration)
        val dayIsAfterMaxAvailableEndDate = dayIsAfterMaxAvailableEndDate(day)
        val dayIsBetweenMinAndMax = dayIsBetweenMinAndMax(day)
        val dayIsBeforeMinDuration = dayIsBeforeMinDuration(day)
        val dayIsBetweenStartAndMin = dayIsBetweenStartAndMin(day)
        // Under one day of advance window disables every day. Example: 12 hours gives 12/24 = 0.
        // The early return below still keeps today open.
        val bookInAdvanceDoesNotLeaveAnyDays = (bookInAdvanceDays != null && bookInAdvanceDays!! < 1)
        val dayIsBeforeAvailableStartDate = dayIsBeforeAvailableStartDate(day)
        val dayIsAfterAvailableEndDate = dayIsAfterAvailableEndDate(day)
        val hasStartDate = startDate != null
        val hasEndDate = endDate != null

        // Booking in advance by less than 24 hours always keeps today selectable
        if (dayIsToday && bookInAdvanceUnitType == "Hours" && bookInAdvanceDuration < 24) {
            return false
        }

        val dayWillOverflowMinimumDuration = dayWillOverflowMinimumDuration(day)
        val dayWillOverflowMaxCalendarDay = dayWillOverflowMaxCalendarDay(day)

        return dayIsBeforeToday ||
                (dayWillOverflowMaxCalendarDay && !hasStartDate) ||
                (dayWillOverflowMinimumDuration && !hasStartDate) ||
                bookInAdvanceDoesNotLeaveAnyDays ||
                dayIsAfterBookIsAdvanceDate || dayIsBeforeMinAvailableStartDate ||
                (dayIsBeforeMinDuration && (!hasStartDate || !hasEndDate)) ||
                dayIsAfterMaxAvailableEndDate ||
                dayIsBetweenStartAndMin ||
                (dayIsSingleDay && dayIsBetweenMinAndMax) ||
                dayIsBeforeAvailableStartDate ||
                dayIsAfterAvailableEndDate ||
                (isMonths && day.date == startDate && !hasEndDate)
    }

    private fun dayWillOverflowMaxCalendarDay(day: CalendarDay): Boolean {
        // The last visible day is the end of the month calendarEndIncrease months after the first
        // calendar month.
        val maxCalendarDay = currentMonth.plusMonths(calendarEndIncrease)
        return when {
            isMonths -> day.date.plusMonths(if (startDate != null) minimumDuration.toLong() else 0)
                .isAfter(maxCalendarDay.atEndOfMonth())

            isDays -> day.date.plusDays(if (startDate != null) minimumDuration.toLong() else 0)
                .isAfter(maxCalendarDay.atEndOfMonth())

            else -> false
        }
    }

    private fun dayWillOverflowMinimumDuration(day: CalendarDay): Boolean {
        if (bookInAdvanceDays == null) {
            return false
        }
        // A start day is disabled if a booking of the minimum length from it would run past the
        // advance window. Example: days mode with min 3 and a 10-day window makes today+8 the
        // latest start.
        val maxAdvancedDate = today.plusDays(bookInAdvanceDays!!)
        return when {
            isMonths -> day.date.plusMonths((minimumDuration - 1).toLong()).isAfter(maxAdvancedDate)

            isDays -> day.date.plusDays((minimumDuration - 1).toLong()).isAfter(maxAdvancedDate)

            else -> false
        }
    }

    private fun dayIsBeforeMinDuration(day: CalendarDay): Boolean {
        val minDate: LocalDate = startDate ?: return false
        // Any mode other than days is measured in months here.
        val nextDate = if (isDays) {
            minDate.plusDays((minimumDuration - 1).toLong())
        } else {
            minDate.plusMonths((minimumDuration - 1).toLong())
        }
        return day.date.isBefore(nextDate)
    }

    private fun dayIsBeforeAvailableStartDate(day: CalendarDay): Boolean {
        if (availableStartDate.isEmpty()) {
            return false
        }
        val formatter = DateTimeFormatter.ofPattern("yyyyMMdd", Locale.ENGLISH)
        // The bound is parsed again on every call, which means on every day bind.
        return day.date.isBefore(LocalDate.parse(availableStartDate, formatter))
    }

    private fun dayIsAfterAvailableEndDate(day: CalendarDay): Boolean {
        if (availableEndDate.isEmpty()) {
            return false
        }
        val formatter = DateTimeFormatter.ofPattern("yyyyMMdd", Locale.ENGLISH)
        return day.date.isAfter(LocalDate.parse(availableEndDate, formatter))
    }

    /**
     * Hours are floor-divided into days, so 36 gives 1 and 12 gives 0. Months give the actual day
     * count from today. Any other unit is taken as days, and a duration of 0 means no window.
     */
    private fun getBookInAdvancedDays(): Long? {
        if (bookInAdvanceDuration == 0) {
            return null
        }
        return if (bookInAdvanceUnitType == "Hours") {
            (bookInAdvanceDuration / 24).toLong()
        } else if (bookInAdvanceUnitType == "Months") {
            val advancedDate = today.plusMonths(bookInAdvanceDuration.toLong())
            ChronoUnit.DAYS.between(today, advancedDate)
        } else {
            bookInAdvanceDuration.toLong()
        }
    }

    private fun dayIsAfterBookInAdvanceDate(day: CalendarDay): Boolean {
        // A window of 0 days never blocks here; dayShouldBeDisabled handles that case through
        // bookInAdvanceDoesNotLeaveAnyDays.
        return (bookInAdvanceDays ?: return false) > 0 && day.date.isAfter(today.plusDays(bookInAdvanceDays!!))
    }

    private fun dayIsToday(day: CalendarDay): Boolean {
        return day.date == today
    }

    private fun dayIsBeforeToday(day: CalendarDay): Boolean {
        return day.date.isBefore(today)
    }

    private fun dayIsAfterMaxAvailableEndDate(day: CalendarDay): Boolean {
        return maximumDuration > 0 && maxAvailableEndDate != null &&
                startDate != null && day.date.isAfter(maxAvailableEndDate)
    }

    private fun dayIsBeforeMaxAvailableEndDate(day: CalendarDay): Boolean {
        return maxAvailableEndDate != null && startDate != null &&
                day.date.isBefore(maxAvailableEndDate)
    }

    private fun dayIsBeforeMinAvailableStartDate(day: CalendarDay): Boolean {
        return minAvailableStartDate != null && day.date.isBefore(minAvailableStartDate) &&
                !day.date.isEqual(startDate)
    }

    /**
     * Both bounds are exclusive. This is used only for rates whose min equals max.
     */
    private fun dayIsBetweenMinAndMax(day: CalendarDay): Boolean {
        return minAvailableStartDate != null && maxAvailableEndDate != null && startDate != null &&
                day.date.isAfter(minAvailableStartDate) && day.date.isBefore(maxAvailableEndDate)
    }

    private fun dayIsBetweenStartAndMin(day: CalendarDay): Boolean {
        return minAvailableStartDate != null && startDate != null &&
                day.date.isAfter(startDate) && day.date.isBefore(minAvailableStartDate)
    }

    internal fun updateSelectedDates() {
        // Only hourly bookings can cross midnight.
        if (!isHours) {
            return
        }
        // An end time at or before the start time rolls the booking over to the next day
        if ((selectedLocalEndTime != null && selectedTime != null && selectedTime!!.isAfter(selectedLocalEndTime)) ||
            selectedTime == selectedLocalEndTime
        ) {
            // The equality and before checks stop endDate from drifting when this runs again. Only
            // a same-day end is pushed forward, and only a pushed end is pulled back.
            if (startDate != null && startDate!!.isEqual(endDate)) {
                endDate = endDate!!.plusDays(1)
            }
        } else {
            if (startDate != null && startDate!!.isBefore(endDate)) {
                endDate = endDate!!.minusDays(1)
            }
        }
    }

    private fun updateUI() {
        if (selectedRate.nonConsecutiveBooking == true) {
            // The colon_label string is used as a format template. The total adds each day's
            // dailyVariedBaseFee, or else its feePerTerm, or else 0. Example: days priced 5.0 and
            // 4.0 by feePerTerm total 9.0.
            binding.daysSelectedValue.text = getString(R.string.colon_label).format("${nonConsecutiveDays.size} Day${if (nonConsecutiveDays.size == 1) "" else "s"}")
            binding.totalChargeValue.text = getString(R.string.colon_label).format(Money.format(
                nonConsecutiveDays.values.fold(0.0) { acc, lease ->
                    acc + (lease?.dailyVariedBaseFee ?: lease?.feePerTerm ?: 0.0)
                },
                country,
                currencyCode = currency
            ))
        } else {
            if (selectedRate.dailyFees != null) {
                val daysSelected = if (startDate != null && endDate != null) {
                    // An inclusive day count is used, so a single day counts as 1. The charge
                    // comes from the last queried lease.
                    ChronoUnit.DAYS.between(startDate, endDate).toInt() + 1
                } else 0
                binding.daysSelectedValue.text = getString(R.string.colon_label).format("$daysSelected Day${if (daysSelected == 1) "" else "s"}")
                binding.totalChargeValue.text = getString(R.string.colon_label).format(Money.format(userLeasePreview?.dailyVariedBaseFee ?: 0.0, country, currencyCode = currency))
            }
        }
        validate()
    }

    /**
     * Binds one calendar cell. Its day is set during bind and read by the click handler.
     */
    private class DayViewContainer(private val activity: BookingDurationActivity, view: View) : ViewContainer(view) {
        var day: CalendarDay? = null
        val dayText: TextView = view.findViewById(R.id.calendarDayText)
        val roundBgView: View = view.findViewById(R.id.roundBgView)

        init {
            view.setOnClickListener {
                // Only enabled days of the displayed month react to taps. Each tap updates the
                // selection and then queries leases.
                if (day?.owner == DayOwner.THIS_MONTH &&
                    !activity.dayShouldBeDisabled(day!!)
                ) {
                    activity.handleCalendarSelection(day!!.date)
                    activity.getAvailableLeases()
                }
            }
        }
    }

    private fun isInDateBetween(inDate: LocalDate, startDate: LocalDate, endDate: LocalDate): Boolean {
        // A range inside one month never shades in-dates. Otherwise, because && binds tighter than
        // ||, an in-date is shaded if it lies in the start month, or if the first day of the month
        // being displayed is inside the range but is not the start.
        return if (startDate.yearMonth == endDate.yearMonth) {
            false
        } else inDate.yearMonth == startDate.yearMonth ||
                inDate.plusMonths(1).yearMonth.atDay(1) >= startDate &&
                inDate.plusMonths(1).yearMonth.atDay(1) <= endDate &&
                startDate != inDate.plusMonths(1).yearMonth.atDay(1)
    }

    private fun isOutDateBetween(outDate: LocalDate, startDate: LocalDate, endDate: LocalDate): Boolean {
        // This mirrors isInDateBetween. An out-date is shaded if it lies in the end month, or if
        // the last day of the displayed month is inside the range but is not the end.
        return if (startDate.yearMonth == endDate.yearMonth) {
            false
        } else outDate.yearMonth == endDate.yearMonth ||
                outDate.minusMonths(1).yearMonth.atEndOfMonth() >= startDate &&
                outDate.minusMonths(1).yearMonth.atEndOfMonth() <= endDate &&
                endDate != outDate.minusMonths(1).yearMonth.atEndOfMonth()
    }

    private fun validate() {
        val isValidBooking = when {
            // Separate days need a count within the bounds and every picked day matched as
            // available. A day still waiting for its query result blocks confirmation.
            selectedRate.nonConsecutiveBooking == true -> {
                isValidNonConsecutiveDuration() &&
                        (nonConsecutiveDays.values.isEmpty() ||
                                nonConsecutiveDays.values.all { it?.isAvailable == true })
            }

            // Hourly bookings need only a start time. Range bookings need a confirmed available
            // preview for the full span.
            isHours -> selectedTime != null
            startDate != null && endDate != null -> {
                userLeasePreview?.isAvailable == true
            }
            else -> false
        }

        binding.confirm.isEnabled = isValidBooking
        binding.confirm.isClickable = isValidBooking
        // A disabled button is also dimmed to half opacity.
        binding.confirm.alpha = if (isValidBooking) 1f else 0.5f
    }

    private fun getFormattedDurationTextInHours(): String {
        return durationHoursText
    }

    private fun getSingleSelection(): Boolean {
        // Hours always select one day. Days select a single day only when min and max are both 1.
        // Months use a range, and any other type falls back to single selection.
        return if (isHours) {
            true
        } else if (isDays) {
            minimumDuration == 1 && maximumDuration == 1
        } else !isMonths
    }
}
