/*
 * Lets the user pick a day or a range of days on a month calendar for a secure car park booking,
 * either a new one or a change to an existing lease, then checks the chosen times and passes them
 * on. onCreate reads the intent extras and resolves the timezone. setupBottomSection then shows
 * the category toggle and time pickers for the category type, and bindViewsToMode loads booking
 * options, plus the existing lease in EDIT mode, in coroutines. Options are cached in a shared map
 * keyed "siteId:category:date" and copied into bookingOptions, which the calendar's day binder
 * reads to disable days. handleSelectedDate uses the same list to pick selectedOption and enable
 * the confirm button. Confirming turns the selection into yyyyMMddHHmm start and end strings, runs
 * Booking.Validator, and then either opens the confirmation screen or stores the search and
 * finishes.
 */
package com.dalmedex.core.activities

import android.content.Context
import android.content.Intent
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivitySecureMoreDatesBinding
import com.dalmedex.core.databinding.LayoutCalendarDayLegendItemBinding
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetSecureCarParkBookingOptionsQuery.GetSecureCarParkBookingOption
import com.dalmedex.core.graphql.queries.GetUserLeaseQuery
import com.dalmedex.core.helpers.Booking
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.helpers.extensions.toDisplayTime
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.LeaseRepository
import com.dalmedex.core.services.analytics.GAService
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.utils.yearMonth
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class SecureMoreDatesActivity : AppCompatActivity() {
    internal lateinit var binding: ActivitySecureMoreDatesBinding
    private lateinit var loadingOverlay: View
    /**
     * Read from the "Mode" extra in onCreate; it is lateinit, so every later branch on it needs
     * that extra to have been read first.
     */
    private lateinit var mode: Constants.Mode
    /**
     * Zone id used by dateNow, timeNow and dateTimeNow; it must be set before any of them runs, or
     * the lateinit access throws.
     */
    private lateinit var timezone: String
    private var booking: GetUserLeaseQuery.GetUserLease? = null
    private var bookingId: String? = null
    internal var site: SiteInfo? = null
    private var siteId: Int = 0
    private var categories: Array<String>? = null
    private var usageDays: Array<String>? = null
    /**
     * Picks EarlyBird over AllDay for the "daily" type in getCategories, and is sent on when a
     * search is stored.
     */
    private var earlyBirdChecked: Boolean = false
    /**
     * Picks Overnight over Night for the "night" type, moves the hourly exit time to the next day,
     * and is sent with each options query.
     */
    internal var leaveNextDayChecked: Boolean = false
    /**
     * Minutes that are added, together with bufferMinutes, to the cutoffs on today's slots. It is
     * only set in CREATE mode when a site is known; otherwise it stays 0.
     */
    private var minBooking: Long = 0L

    private var enterAfterTimePicker: MaterialTimePicker? = null
    private var enterAfterTimePickerBuilder: MaterialTimePicker.Builder? = null
    private var exitBeforeTimePicker: MaterialTimePicker? = null
    private var exitBeforeTimePickerBuilder: MaterialTimePicker.Builder? = null

    private var bookingOptions: List<GetSecureCarParkBookingOption?> = listOf()
    /**
     * Points at the map held by CacheRepository.BOOKINGS, so options fetched here survive for
     * later screens that use the same cache, until a toggle clears it.
     */
    private lateinit var bookingOptionsDictionary: MutableMap<String, GetSecureCarParkBookingOption>
    private lateinit var today: LocalDate
    /**
     * Text in "h:mm a" form that is passed to the next screen; it starts as the current time and
     * becomes the last bookable moment when a booking starts part way through its slot.
     */
    private lateinit var bookableBefore: String
    /**
     * Set to true when the start time is moved up to "now plus minimum" because the slot has
     * already begun; it is passed on as "RefetchStartDatePolling".
     */
    private var refetchStartDatePolling: Boolean = false

    /**
     * Each drawable is loaded once and reused as the background for the range start or end day
     * each time a day is bound.
     */
    private val startBackground by lazy {
        ContextCompat.getDrawable(this, R.drawable.calendar_continuous_selected_bg_start) as LayerDrawable
    }
    private val endBackground by lazy {
        ContextCompat.getDrawable(this, R.drawable.calendar_continuous_selected_bg_end) as LayerDrawable
    }

    internal var startDate: LocalDate? = null
    internal var endDate: LocalDate? = null

    private var country: String = ""

    internal var selectedOption: GetSecureCarParkBookingOption? = null
    /**
     * Extra minutes on top of minBooking; with minBooking 15 the cutoffs below sit 20 minutes
     * before a slot's end.
     */
    private val bufferMinutes: Long = 5
    private val tag = "MoreDatesActivity"
    private val summaryDateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("dd MMM yyyy")
    internal val timeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss")

    internal var categoryType = ""
    private val toTimeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("h:mm a")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySecureMoreDatesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Toolbar navigation click
        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener{
            finish()
        }

        // The overlay is inflated without being attached; startLoading and stopLoading add and
        // remove it around network calls.
        loadingOverlay = layoutInflater.inflate(R.layout.layout_loading, binding.root, false)
        bookingOptionsDictionary = CacheRepository.BOOKINGS.bookingOptionsDictionary

        // If the activity starts with no extras, mode stays uninitialised and the later reads of
        // it throw.
        intent?.extras?.let {
            siteId = it.getInt("SiteID", 0)
            categories = it.getStringArray("Categories")
            categoryType = it.getString("CategoryType", "")
            usageDays = it.getStringArray("UsageDays")
            earlyBirdChecked = it.getBoolean("EarlyBirdChecked")
            leaveNextDayChecked = it.getBoolean("LeaveNextDayChecked")
            // Defaults to "NZ" when no country extra is given; the value is only passed on to the
            // confirmation screen.
            country = it.getString("Country", "NZ")
            site = SharedPrefsService.getSite(siteId)
            mode = it.get("Mode") as Constants.Mode
            bookingId = it.getString("bookingId")
        }

        // The site's own zone wins, then the zone of the current search location, then the device
        // zone, so "today" follows the car park rather than the phone wherever one is known.
        timezone = site?.timezone
            ?: CacheRepository.SEARCHING.searchLocation?.timezone
                    ?: ZoneId.systemDefault().id // fallback timezone

        bookableBefore = toTimeFormatter.format(dateTimeNow())

        today = dateNow()

        findViewById<TextView>(R.id.toolbarTitle).text =
            if (mode == Constants.Mode.CREATE) getString(R.string.create_booking_title) else getString(R.string.change_booking)

        // Order matters: the bottom section's toggles must exist before the options load, and both
        // need mode, site and timezone from above.
        setupBottomSection()
        bindViewsToMode() // Load booking options and fetch booking from API to set data on views
        setupConfirmButton()
    }

    private fun bindViewsToMode() {
        when (mode) {
            Constants.Mode.EDIT -> {
                binding.headerTitle.visibility = View.GONE
                binding.siteName.text = site?.name
                binding.siteAddress.text = site?.address
                binding.confirm.text = getString(R.string.proceed_to_payment)

                loadSecureCarParkBookingOptions()
                fetchAndBindBooking()
            }
            Constants.Mode.CREATE -> {
                if (site != null) {
                    // A site with no minimum booking policy is treated as 15 minutes.
                    minBooking = site?.secureCarPark?.policy?.minBooking?.toLong() ?: 15L
                    loadSecureCarParkBookingOptions()
                } else {
                    // Without a site there are no per-day options to fetch; the calendar is built
                    // with availability checks that return "available".
                    loadSecureSearchBookingOptions()
                }
            }
            else -> {}
        }
    }

    private fun fetchAndBindBooking() {
        // Nothing is fetched in EDIT mode without a booking id, so the calendar then only comes
        // from the options load.
        if (!bookingId.isNullOrEmpty()) {
            lifecycleScope.launch {
                try {
                    binding.root.startLoading(loadingOverlay)

                    val response = LeaseRepository.getUserLease(null, bookingId)
                    response.errors?.forEach { Log.d(tag, it.message) }

                    booking = response.data?.getUserLease
                    // A missing lease or time gives the text "null", which makes the parse below
                    // throw; the catch block logs it and the overlay is still removed.
                    var startDateTimeString = booking?.startDateTime.toString()
                    var endDateTimeString = booking?.endDateTime.toString()

                    val formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmm")
                    // Only the date part of the "yyyyMMddHHmm" text is kept, so "202403151030"
                    // becomes 2024-03-15 for both range ends.
                    startDate = LocalDate.parse(startDateTimeString, formatter)
                    endDate = LocalDate.parse(endDateTimeString, formatter)

                    // Enable continue button once the booking's start date is known
                    if (startDate != null) {
                        enableContinueButton()
                    }

                    booking?.secureBooking?.category?.let { category ->
                        categories = arrayOf(category)
                        when (category) {
                            "Hourly" -> {
                                val startTime = LocalTime.parse(startDateTimeString, formatter)
                                val endTime = LocalTime.parse(endDateTimeString, formatter)
                                binding.timesSection.visibility = View.VISIBLE
                                binding.hourlyEnterAfter.text = startTime.toDisplayTime()
                                binding.hourlyExitBefore.text = endTime.toDisplayTime()

                                val currentBookingStarted = LocalDateTime.parse(startDateTimeString, formatter)
                                // Once the current lease has begun, its entry time can no longer
                                // be changed: the container is dimmed and an empty click listener
                                // replaces the picker.
                                if (dateTimeNow().isAfter(currentBookingStarted)) {
                                    binding.enterContainer.alpha = 0.6f
                                    binding.hourlyEnterAfter.setOnClickListener { }
                                }

                                binding.categoryCard.visibility = View.VISIBLE
                                binding.categoryTitle.text = getString(R.string.leave_next_day)
                                binding.categoryToggle.isChecked = leaveNextDayChecked
                            }
                            "EarlyBird" -> {
                                binding.categoryCard.visibility = View.VISIBLE
                                binding.categoryTitle.text = getString(R.string.early_bird)
                                binding.categoryToggle.isChecked = earlyBirdChecked
                            }
                            "Overnight", "Night" -> {
                                binding.categoryCard.visibility = View.VISIBLE
                                binding.categoryTitle.text = getString(R.string.leave_next_day)
                                binding.categoryToggle.isChecked = leaveNextDayChecked
                            }
                        }
                    }

                    // The calendar is rebuilt here so the loaded start and end dates are
                    // highlighted.
                    setupCalendar()

                } catch (ex: Exception) {
                    Log.d(tag, "Failed to fetch booking $bookingId", ex)
                } finally {
                    binding.root.stopLoading(loadingOverlay)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A flag set elsewhere once a booking is confirmed; returning to this screen with it set
        // closes the screen at once, so the user goes back past it.
        if (Facts.BOOKING_CONFIRMED) {
            finish()
            return
        }
        GAService.logScreenViewEvent("Select Date From Calendar", this)
    }

    fun dateNow(): LocalDate {
        return LocalDate.now(ZoneId.of(timezone))
    }

    fun timeNow(): LocalTime {
        return LocalTime.now(ZoneId.of(timezone))
    }

    fun dateTimeNow(): LocalDateTime {
        return LocalDateTime.now(ZoneId.of(timezone))
    }

    /**
     * The shared cache is replaced by a fresh empty map, and the local field is pointed at that
     * same map, so later writes land in both.
     */
    private fun clearBookingOptionsDictionary() {
        CacheRepository.BOOKINGS.bookingOptionsDictionary = mutableMapOf()
        bookingOptionsDictionary =  CacheRepository.BOOKINGS.bookingOptionsDictionary
    }

    private fun initLeaveNextDayToggle() {
        // The flag sent with the query is not part of the cache key, so changing the toggle
        // empties the cache and refetches, which would otherwise return stale days.
        binding.categoryToggle.setOnCheckedChangeListener { _, isChecked: Boolean ->
            clearBookingOptionsDictionary()
            leaveNextDayChecked = isChecked
            // From here the local map is a new map apart from the cache, until
            // loadSecureCarParkBookingOptions writes it back to CacheRepository.
            bookingOptionsDictionary = mutableMapOf()

            if (site != null) {
                loadSecureCarParkBookingOptions()
            } else {
                loadSecureSearchBookingOptions()
            }
        }
        binding.categoryCard.visibility = View.VISIBLE
        binding.categoryTitle.text = getString(R.string.leave_next_day)
        binding.categoryToggle.isChecked = leaveNextDayChecked
    }

    private fun setupBottomSection() {
        // The category type is lowercased only for this match; getCategories compares it as it
        // stands.
        when (categoryType.lowercase()) {
            "daily" -> {
                binding.categoryTitle.text = getString(R.string.early_bird)
                binding.categoryToggle.isChecked = earlyBirdChecked
                // Flipping Early Bird switches the category between EarlyBird and AllDay, so the
                // cache is cleared and options are loaded again.
                binding.categoryToggle.setOnCheckedChangeListener { _, isChecked: Boolean ->
                    clearBookingOptionsDictionary()
                    earlyBirdChecked = isChecked
                    if (site != null) loadSecureCarParkBookingOptions() else loadSecureSearchBookingOptions()
                }
                binding.categoryCard.visibility = View.VISIBLE
                binding.categoryTitle.text = getString(R.string.early_bird)
                binding.categoryToggle.isChecked = earlyBirdChecked

            }
            "hourly" -> {
                binding.timesSection.visibility = View.VISIBLE
                setupEnterAfterTimePicker()
                setupExitBeforeTimePicker()
                initLeaveNextDayToggle()
            }
            "multi" -> {
                // Multi-day bookings take their times from the selected option, so no time pickers
                // are shown.
                binding.timesSection.visibility = View.GONE
            }
            "night" -> {
                initLeaveNextDayToggle()
            }
        }
    }

    private fun setupEnterAfterTimePicker() {
        // The picker is built only once, so later calls keep any time the user has already chosen.
        if (enterAfterTimePicker == null) {
            // Rounds up to the top of the hour two hours ahead: at 10:25 it adds 95 minutes to
            // give 12:00. LocalTime wraps at midnight, so 23:10 gives 01:00.
            val nextTwoHours =
                timeNow().plusMinutes(timeNow().minute.let { 120 - it }.toLong())
            binding.enterAfter.visibility = View.GONE
            binding.enterAfterEdit.visibility = View.VISIBLE
            binding.hourlyEnterAfter.text = nextTwoHours.toDisplayTime()

            // Setting initial values for the picker
            val initialHour = nextTwoHours.hour
            val initialMinute = nextTwoHours.minute

            enterAfterTimePickerBuilder = MaterialTimePicker.Builder()
                .setTimeFormat(TimeFormat.CLOCK_12H)
                .setInputMode(MaterialTimePicker.INPUT_MODE_KEYBOARD)
                .setHour(initialHour)
                .setMinute(initialMinute)
                .setTitleText("Enter after")

            enterAfterTimePicker = enterAfterTimePickerBuilder?.build()

            enterAfterTimePicker?.addOnPositiveButtonClickListener {
                // The picker reports a 0 to 23 hour and an unpadded minute, which "H:m" accepts:
                // hour 9 and minute 5 give "9:5", that is 09:05.
                val time = LocalTime.parse(
                    "${enterAfterTimePicker?.hour}:${enterAfterTimePicker?.minute}",
                    DateTimeFormatter.ofPattern("H:m")
                )
                binding.hourlyEnterAfter.text = time.toDisplayTime()
            }

            binding.hourlyEnterAfter.setOnClickListener {
                enterAfterTimePicker?.show(supportFragmentManager, "")
            }
        }
    }

    private fun setupExitBeforeTimePicker() {
        if (exitBeforeTimePicker == null) {
            // Same rounding as the entry time, but three hours ahead: 10:25 plus 155 minutes gives
            // 13:00.
            val nextThreeHours =
                timeNow().plusMinutes(timeNow().minute.let { 180 - it }.toLong())
            binding.exitBefore.visibility = View.GONE
            binding.exitBeforeEdit.visibility = View.VISIBLE
            binding.hourlyExitBefore.text = nextThreeHours.toDisplayTime()

            // Setting initial values for the picker
            val initialHour = nextThreeHours.hour
            val initialMinute = nextThreeHours.minute

            exitBeforeTimePickerBuilder = MaterialTimePicker.Builder()
                .setTimeFormat(TimeFormat.CLOCK_12H)
                .setInputMode(MaterialTimePicker.INPUT_MODE_KEYBOARD)
                .setHour(initialHour)
                .setMinute(initialMinute)
                .setTitleText("Exit before")

            exitBeforeTimePicker = exitBeforeTimePickerBuilder?.build()

            exitBeforeTimePicker?.addOnPositiveButtonClickListener {
                val time = LocalTime.parse(
                    "${exitBeforeTimePicker?.hour}:${exitBeforeTimePicker?.minute}",
                    DateTimeFormatter.ofPattern("H:m")
                )
                binding.hourlyExitBefore.text = time.toDisplayTime()
            }

            binding.hourlyExitBefore.setOnClickListener {
                exitBeforeTimePicker?.show(supportFragmentManager, "")
            }
        }
    }


    /**
     * Clears any selection before loading, because the set of valid days is about to change.
     */
    private fun loadSecureCarParkBookingOptions() {
        startDate  = null
        endDate = null

        lifecycleScope.launch {
            try {
                disableContinueButton()
                // Options are fetched for at most 45 days from midnight today; a policy of 60 days
                // is cut to 45, and with no policy 7 days are fetched.
                var maxAdvanceBookingDays = site?.secureCarPark?.policy?.maxAdvanceBookingDays?.toLong() ?: 7L

                // Only hour and minute are zeroed, but the "yyyyMMddHHmm" text drops seconds
                // anyway, so the range starts at 00:00 today.
                val today = dateTimeNow().withHour(0).withMinute(0)

                var startDate: String = today.format(DateTimeFormatter.ofPattern("yyyyMMddHHmm"))
                val endDate: String = today.plusDays(if (maxAdvanceBookingDays > 45) 45 else maxAdvanceBookingDays).format(DateTimeFormatter.ofPattern("yyyyMMddHHmm"))

                val cachedOptions = bookingOptionsDictionary.filterKeys { isCurrentOptionKey(it) }
                if (cachedOptions.isNotEmpty()) {
                    // Keys are "siteId:category:date" and sort as plain strings. Only keys for this
                    // site and these categories are considered, so the last key is the greatest by
                    // category, then date. The next request starts the day after that key's date,
                    // which skips the days already cached.
                    val lastKey = cachedOptions.toSortedMap().lastKey()
                    val lastDate = cachedOptions[lastKey]?.date

                    startDate = LocalDateTime.parse(lastDate, DateTimeFormatter.ISO_DATE_TIME).plusDays(1).format(DateTimeFormatter.ofPattern("yyyyMMddHHmm"))
                }

                // Both strings are fixed width "yyyyMMddHHmm", so comparing them as text matches
                // time order. When the cache already reaches endDate the network call is skipped.
                if (startDate <= endDate) {
                    val bookingOptionsQueryResponse = LeaseRepository.getSecureCarParkBookingOptions(
                        siteId,
                        getCategories().toList(),
                        startDate,
                        endDate,
                        leaveNextDayChecked,
                        categoryType
                    )

                    val options = bookingOptionsQueryResponse.data?.getSecureCarParkBookingOptions ?: emptyList()
                    for (option in options.filterNotNull()) {
                        // A key that is already present is not overwritten, so a day fetched
                        // earlier keeps its first option.
                        val key = "$siteId:${option?.productCategory}:${option?.date}"
                        if (!bookingOptionsDictionary.keys.contains(key)) {
                            bookingOptionsDictionary[key] = option
                        }
                    }

                    CacheRepository.BOOKINGS.bookingOptionsDictionary = bookingOptionsDictionary
                }

                // This snapshot includes options cached by earlier loads for this site and these
                // categories, not just this response.
                bookingOptions = bookingOptionsDictionary.filterKeys { isCurrentOptionKey(it) }.values.toList()
                setupCalendar()
            } catch (ex: Exception) {
                // Coroutine cancellation is rethrown so leaving the screen is not shown as an
                // error dialog.
                if (ex is CancellationException) throw ex
                Log.d(tag, "Failed to load secure booking options", ex)

                MaterialAlertDialogBuilder(this@SecureMoreDatesActivity)
                    .setMessage("Something went wrong. Please try again later.")
                    .setPositiveButton(R.string.ok, null)
                    .show()
            }
        }
    }

    private fun isCurrentOptionKey(key: String): Boolean {
        // The trailing colon keeps site 1 from matching keys of site 12, since "12:Hourly:" does
        // not start with "1:Hourly:".
        return getCategories().any { key.startsWith("$siteId:$it:") }
    }

    /**
     * With no site, bookingOptions is not filled here; the site-null checks in the availability
     * methods make every day in range selectable.
     */
    private fun loadSecureSearchBookingOptions() {
        disableContinueButton()
        setupCalendar()
    }

    fun enableContinueButton() {
        binding.confirm.apply {
            alpha = 1f
            isEnabled = true
            isClickable = true
        }
    }

    fun disableContinueButton() {
        binding.confirm.apply {
            alpha = 0.3f
            isEnabled = false
            isClickable = false
        }
    }

    /**
     * Maps the category type to the product categories sent to the API: "daily" gives EarlyBird or
     * AllDay, "night" gives Overnight or Night, and any other type, "multi" included, asks for
     * both AllDay and Overnight.
     */
    private fun getCategories(): Array<String> {
        return when (categoryType) {
            "hourly" -> arrayOf("Hourly")
            "daily" -> if (earlyBirdChecked) {
                arrayOf("EarlyBird")
            } else {
                arrayOf("AllDay")
            }
            "night" -> if (leaveNextDayChecked) arrayOf("Overnight") else arrayOf("Night")
            else -> arrayOf<String>("AllDay", "Overnight")
        }
    }

    private fun setupConfirmButton() {
        binding.confirm.setOnClickListener {
            // Nothing happens until both range ends are set.
            if (startDate != null && endDate != null) {
                val startDateTimeTextFormatted: String
                val endDateTimeTextFormatted: String

                val startDateTimeReturnFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmm")

                // A multi-day lease that has already begun keeps its original start text, and only
                // its end date moves. A lease ending at 202403101800 with the new end date
                // 2024-03-12 gives "202403121800".
                if (isActiveMultiBooking()) {
                    val startDateTimeText = booking?.startDateTime.toString()
                    val endDateTime = LocalDateTime.parse(booking?.endDateTime.toString(), startDateTimeReturnFormatter)
                    val endDateTimeText = endDate?.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + endDateTime.format(DateTimeFormatter.ofPattern("HHmm"))

                    startDateTimeTextFormatted = startDateTimeText
                    endDateTimeTextFormatted = endDateTimeText
                } else {
                    // Without the option's times there is nothing to build the booking from, so
                    // the tap is ignored.
                    if (selectedOption?.startTime == null) return@setOnClickListener
                    if (selectedOption?.endTime == null) return@setOnClickListener

                    val selectedDate = LocalDateTime.parse(selectedOption?.date, DateTimeFormatter.ISO_DATE_TIME)
                    val startTime = LocalTime.parse(selectedOption?.startTime, DateTimeFormatter.ofPattern("HH:mm:ss"))
                    val endTime = LocalTime.parse(selectedOption?.endTime, DateTimeFormatter.ofPattern("HH:mm:ss"))
                    // The option's date supplies the day and its start and end times supply hour
                    // and minute; seconds are dropped.
                    var startDateTime: LocalDateTime = selectedDate.withHour(startTime.hour).withMinute(startTime.minute)
                    var endDateTime: LocalDateTime = selectedDate.withHour(endTime.hour).withMinute(endTime.minute)

                    if (categoryType == "hourly") {
                        // This reads the displayed text back as "hh:mm a", so it only works while
                        // toDisplayTime writes text in that form; otherwise the parse throws.
                        val enterAt = LocalTime.parse(binding.hourlyEnterAfter.text, DateTimeFormatter.ofPattern("hh:mm a"))
                        val exitBy = LocalTime.parse(binding.hourlyExitBefore.text, DateTimeFormatter.ofPattern("hh:mm a"))

                        startDateTime = startDateTime.withHour(enterAt.hour).withMinute(enterAt.minute)

                        endDateTime = if (leaveNextDayChecked) {
                            endDateTime.withHour(exitBy.hour).withMinute(exitBy.minute).plusDays(1)
                        } else {
                            endDateTime.withHour(exitBy.hour).withMinute(exitBy.minute)
                        }

                        startDateTimeTextFormatted = startDateTime.format(DateTimeFormatter.ofPattern("yyyyMMddHHmm"))
                        endDateTimeTextFormatted = endDateTime.format(DateTimeFormatter.ofPattern("yyyyMMddHHmm"))
                    } else if (categoryType == "multi") {
                        // Multi-day uses the first selected calendar day with the option's start
                        // time, not the option's own date.
                        startDateTime = LocalDateTime.parse(startDate?.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + startTime.format(DateTimeFormatter.ofPattern("HHmm")), startDateTimeReturnFormatter)
                        endDateTime = if (selectedOption?.endNextDay == true) {
                            endDateTime.plusDays(1)
                        } else {
                            endDateTime
                        }

                        // If now is past the start minus the minimum and buffer, and still before
                        // the end minus the same amount, the booking starts from now. With
                        // minBooking 15, start 08:00, end 18:00 and now 10:07, the start becomes
                        // 10:27 and bookableBefore becomes 5:40 PM.
                        val isAfterStart = dateTimeNow().isAfter(startDateTime.minusMinutes(minBooking + bufferMinutes))
                        val isBeforeEnd = dateTimeNow().isBefore(endDateTime.minusMinutes(minBooking + bufferMinutes))
                        val now = dateTimeNow()
                        if (isAfterStart && isBeforeEnd) {
                            refetchStartDatePolling = true
                            bookableBefore = toTimeFormatter.format(endDateTime.minusMinutes(minBooking + bufferMinutes))
                            startDateTimeTextFormatted =
                                startDate?.format(DateTimeFormatter.ofPattern("yyyyMMdd")) +
                                    startDateTime.withHour(now.hour).withMinute(now.minute).plusMinutes(minBooking + bufferMinutes).format(DateTimeFormatter.ofPattern("HHmm"))
                        } else {
                            startDateTimeTextFormatted = startDateTime.format(startDateTimeReturnFormatter)
                        }

                        // A multi-day booking always runs to 23:59 on the last selected day.
                        endDateTimeTextFormatted = endDate?.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + "2359"
                    } else {
                        // An end earlier than the start, for example 22:00 to 06:00, or an active
                        // leave-next-day toggle, moves the end into the next day. Otherwise the
                        // option's endNextDay flag does the same for every category except
                        // EarlyBird.
                        endDateTime = if (endDateTime.isBefore(startDateTime) || leaveNextDayChecked) {
                            endDateTime.plusDays(1)
                        } else if (selectedOption?.productCategory != "EarlyBird" && selectedOption?.endNextDay == true) {
                            endDateTime.plusDays(1)
                        } else {
                            endDateTime
                        }

                        val isAfterStart = dateTimeNow().isAfter(startDateTime.minusMinutes(minBooking + bufferMinutes))
                        val isBeforeEnd = dateTimeNow().isBefore(endDateTime.minusMinutes(minBooking + bufferMinutes))
                        val now = dateTimeNow()
                        if (isAfterStart && isBeforeEnd) {
                            refetchStartDatePolling = true
                            bookableBefore = toTimeFormatter.format(endDateTime.minusMinutes(minBooking + bufferMinutes))
                            startDateTimeTextFormatted =
                                startDateTime
                                    .withHour(now.hour)
                                    .withMinute(now.minute)
                                    .plusMinutes(minBooking + bufferMinutes)
                                    .format(startDateTimeReturnFormatter)
                        } else {
                            startDateTimeTextFormatted = startDateTime.format(startDateTimeReturnFormatter)
                        }

                        endDateTimeTextFormatted = endDateTime.format(startDateTimeReturnFormatter)
                    }
                }

                // Gives a line such as "05 Mar 2024 to 07 Mar 2024" from the selected range.
                val formattedDurationDates = summaryDateFormatter.format(startDate)
                    .plus(" to ")
                    .plus(summaryDateFormatter.format(endDate))

                val bookingStartTimeText = booking?.startDateTime.toString() // Used only in Edit mode
                val validator = Booking.Validator()
                    .forClient(Constants.CLIENTS.clientCode)
                    .setCategoryType(categoryType)
                    .setOriginalStartTime(if (mode == Constants.Mode.EDIT) LocalDateTime.parse(bookingStartTimeText, startDateTimeReturnFormatter) else null)
                    .setStartTime(LocalDateTime.parse(startDateTimeTextFormatted, DateTimeFormatter.ofPattern("yyyyMMddHHmm")))
                    .setEndTime(LocalDateTime.parse(endDateTimeTextFormatted, DateTimeFormatter.ofPattern("yyyyMMddHHmm")))
                    .setTimezone(timezone)
                    .validate()

                if (validator.isValid()) {
                    // When a site is known, the times go on to the confirmation screen; when there
                    // is none, this screen was opened from a search and hands back its choice
                    // instead.
                    if (site != null) {
                        val intent = Intent(this@SecureMoreDatesActivity, VoyagerConfirmBookingActivity::class.java).apply {
                            val bundle = Bundle().apply {
                                putInt("SiteID", siteId)
                                putString("Country", country)
                                putString("StartDateTime", startDateTimeTextFormatted)
                                putString("EndDateTime", endDateTimeTextFormatted)
                                putString("FormattedDurationDates", formattedDurationDates)
                                // EDIT mode sends the category read from the lease, and CREATE
                                // mode sends the one derived from the toggles.
                                putStringArray("Categories", if (mode == Constants.Mode.EDIT) this@SecureMoreDatesActivity.categories else this@SecureMoreDatesActivity.getCategories())
                                putSerializable("Mode", if (mode == Constants.Mode.CREATE) Constants.Mode.CREATE else Constants.Mode.EDIT)
                                putString("BookingHeaderID", booking?.secureBooking?.bookingID)
                                putString("BookingDetailID", booking?.secureBooking?.bookingDetailID)
                                putString("FlowType", Constants.FLOW_TYPES.VOYAGER)
                                putBoolean("RefetchStartDatePolling", refetchStartDatePolling)
                                putString("BookableBefore", bookableBefore)
                                putString("CategoryGroup", categoryType)
                            }
                            putExtras(bundle)
                        }
                        startActivity(intent)
                    } else {
                        // The search screen reads these cached values once this activity finishes
                        // with COMPLETE_ACTIVITY.
                        CacheRepository.SEARCHING.searchStartDateTime = startDateTimeTextFormatted
                        CacheRepository.SEARCHING.searchEndDateTime = endDateTimeTextFormatted
                        CacheRepository.SEARCHING.searchCategories = getCategories()
                        CacheRepository.SEARCHING.searchEarlyBirdChecked = earlyBirdChecked
                        CacheRepository.SEARCHING.searchLeaveNextDayChecked = leaveNextDayChecked
                        CacheRepository.SEARCHING.searchIsMultiDay = isMulti()
                        CacheRepository.SEARCHING.categoryType = categoryType
                        setResult(Constants.RESULT_CODES.COMPLETE_ACTIVITY)
                        finish()
                    }
                } else {
                    MaterialAlertDialogBuilder(this).apply {
                        setTitle("Something went wrong")
                        // Only the first validation error is shown.
                        setMessage((validator.getErrors()[0] as Booking.Error).message)
                        setPositiveButton(resources.getString(R.string.ok)) { dialog, id -> }
                        show()
                    }
                }
            }
        }
    }

    private fun Context.getColorCompat(@ColorRes color: Int) =
        ContextCompat.getColor(this, color)

    fun TextView?.setTextColorRes(@ColorRes color: Int) =
        this?.setTextColor(context.getColorCompat(color))

    /**
     * Returns the week starting on Sunday, whatever the locale: SUNDAY has ordinal 6, so rhs is
     * [SUNDAY], lhs is MONDAY to SATURDAY, and the result runs Sunday to Saturday.
     */
    private fun daysOfWeekFromLocale(): Array<DayOfWeek> {
        val firstDayOfWeek = DayOfWeek.SUNDAY
        val daysOfWeek = DayOfWeek.values()
        // Order `daysOfWeek` array so that firstDayOfWeek is at index 0.
        val rhs = daysOfWeek.sliceArray(firstDayOfWeek.ordinal..daysOfWeek.indices.last)
        val lhs = daysOfWeek.sliceArray(0 until firstDayOfWeek.ordinal)
        return rhs + lhs
    }

    fun isMulti(): Boolean {
        return categoryType == "multi"
    }

    fun isActiveMultiBooking(): Boolean {
        if (booking == null) return false

        val currentBookingStartText = booking?.startDateTime.toString()
        val startDateTimeReturnFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmm")
        val currentBookingStart = LocalDateTime.parse(currentBookingStartText, startDateTimeReturnFormatter)
        val currentDateTime = dateTimeNow()


        // True once now, less the site's amend minimum, is past the lease start. With a 30 minute
        // minimum and a start at 09:00, this holds from 09:30 on. A missing policy counts as 0
        // minutes.
        return booking != null && booking?.secureBooking?.isMultiDay == true && currentDateTime.minusMinutes(booking?.site?.secureCarPark?.policy?.minBookingAmend?.toLong() ?: 0).isAfter(currentBookingStart)
    }

    private fun isHourly(): Boolean {
        return categoryType == "hourly"
    }

    private fun setDaysForCalendarLegend(daysOfWeek: Array<DayOfWeek>) {
        // Old labels are removed first because setupCalendar, and so this method, can run several
        // times.
        binding.calendarDayLegendLayout.legendList.removeAllViews()

        daysOfWeek.forEach {
            val dayLegendItemBinding = LayoutCalendarDayLegendItemBinding.inflate(layoutInflater)
            dayLegendItemBinding.root.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                weight = 1f
            }

            // Uses the first three letters of the enum name, so labels read "SUN", "MON" and so
            // on.
            dayLegendItemBinding.dayLabel.text = it.name.take(3)

            binding.calendarDayLegendLayout.legendList.addView(dayLegendItemBinding.root)
        }
    }

    private fun setupCalendar() {
        val daysOfWeek = daysOfWeekFromLocale()
        setDaysForCalendarLegend(daysOfWeek)

        // The visible months follow the device zone, but "today" for disabling days uses the site
        // timezone.
        val currentMonth = YearMonth.now(ZoneId.systemDefault())
        // Shows the current month and the 12 after it, with weeks starting on the first legend day
        // so the columns line up with the labels.
        binding.calendarView?.setup(
            currentMonth,
            currentMonth.plusMonths(12),
            daysOfWeek.first()
        )

        binding.calendarView?.scrollToMonth(currentMonth)

        binding.calendarView?.dayBinder = object : DayBinder<SecureMoreDatesDayViewContainer> {
            override fun create(view: View) = SecureMoreDatesDayViewContainer(this@SecureMoreDatesActivity, view)
            override fun bind(container: SecureMoreDatesDayViewContainer, day: CalendarDay) {
                container.day = day
                val textView = container.dayText
                val roundBgView = container.roundBgView

                // Views are recycled, so text and backgrounds are reset before each bind.
                textView.text = null
                textView.background = null
                roundBgView.isInvisible = true


                val selectedStartDate = startDate
                val selectedEndDate = endDate
                // A day is drawn as a single selection when it is the start and the range has no
                // other end, or when it is the end as well, or when the type is hourly, which only
                // uses one day.
                val selectedDisplayDate = (selectedStartDate == day.date) && (selectedEndDate == null || selectedEndDate == day.date || isHourly())

                when (day.owner) {
                    DayOwner.THIS_MONTH -> {
                        textView.text = day.day.toString()
                        textView.setTextColorRes(R.color.colorBlack)

                        if (dayShouldBeDisabled(day)) {
                            if (selectedDisplayDate) {
                                roundBgView.isVisible = true
                                roundBgView.setBackgroundResource(R.drawable.calendar_single_selected_bg)
                            }

                            textView.setTextColorRes(R.color.colorDisabled)
                        }

                        // Disabled days get no further styling, except while a multi-day lease is
                        // active, so its existing range still shows even on past days.
                        if(dayShouldBeDisabled(day) && !isActiveMultiBooking()) {
                            // Disabled days get no further selection styling
                        } else  if (selectedDisplayDate) {
                            roundBgView.isVisible = true
                            roundBgView.setBackgroundResource(R.drawable.calendar_single_selected_bg)
                            // Runs on each bind of the selected day, so selectedOption and the
                            // confirm button follow the latest options list.
                            handleSelectedDate()
                        } else if ((day.date == selectedStartDate) && !isHourly()) {
                            textView.background = startBackground
                        } else if (selectedStartDate != null && selectedEndDate != null && (day.date > selectedStartDate && day.date < selectedEndDate)) {
                            textView.setBackgroundResource(R.drawable.calendar_continuous_selected_bg_middle)
                        } else if ((day.date == selectedEndDate) && !isHourly()) {
                            textView.background = endBackground
                        } else if (dayIsToday(day)) {
                            roundBgView.isVisible = true
                            roundBgView.setBackgroundResource(R.drawable.calendar_today_bg)
                        }
                    }
                    DayOwner.PREVIOUS_MONTH -> {
                        // showSelected if the user is viewing a middle month.
                        if (selectedEndDate != null && selectedStartDate != null && isInDateBetween(day.date, selectedStartDate, selectedEndDate))
                            textView.setBackgroundResource(R.drawable.calendar_continuous_selected_bg_middle)
                    }
                    DayOwner.NEXT_MONTH -> {
                        // showSelected if the user is viewing a middle month.
                        if (selectedEndDate != null && selectedStartDate != null && isOutDateBetween(day.date, selectedStartDate, selectedEndDate))
                            textView.setBackgroundResource(R.drawable.calendar_continuous_selected_bg_middle)
                    }
                }
            }
        }

        binding.calendarView.monthHeaderBinder = SecureMoreDatesMonthBinder()
    }

    fun handleSelectedDate() {
        // With no site there are no options to match, so any selected day can go ahead.
        if (site == null) return enableContinueButton()

        var isDateSelectedValid = false

        // Takes the first option whose date is the start date; if none matches, the confirm button
        // stays off and selectedOption keeps its old value.
        for (option in bookingOptions) {
            val bookingOptionDate = LocalDateTime.parse(option?.date, DateTimeFormatter.ISO_DATE_TIME).toLocalDate()

            if (bookingOptionDate == startDate) {

                selectedOption = option
                isDateSelectedValid = true
                break
            }
        }

        if (categoryType == "hourly") {
            // For hourly bookings the leave-next-day toggle is shown only if some loaded option
            // has an endNextDay value.
            binding.categoryCard.visibility = if (bookingOptions?.any { it?.endNextDay != null } == true) View.VISIBLE else View.GONE
        }

        if (isDateSelectedValid) {
            enableContinueButton()
        } else {
            disableContinueButton()
        }
    }

    /**
     * A day is off if any single check says so; all five checks are run for every bind.
     */
    fun dayShouldBeDisabled(day: CalendarDay): Boolean {
        val dayIsBeforeToday = dayIsBeforeToday(day)
        val dayIsOutsideOfUsageDays = dayIsOutsideOfUsageDays(day)
        val dayIsAfterMaxAdvanceBookingDays = dayIsAfterMaxAdvanceBookingDays(day)
        val dayIsUnavailable = dayIsUnavailable(day)
        val tomorrowIsUnavailable = tomorrowIsUnavailable(day)

        return (dayIsBeforeToday
                || dayIsOutsideOfUsageDays
                || dayIsAfterMaxAdvanceBookingDays
                || dayIsUnavailable
                || tomorrowIsUnavailable
                )
    }

    /**
     * The first option whose date equals the day decides. For a future day that option makes it
     * available. For today, the day stays open only while now is before the cutoff, and a day with
     * no option is unavailable.
     */
    private fun dayIsUnavailable(day: CalendarDay): Boolean {
        if (site == null) return false

        bookingOptions.forEach {
            val bookingOptionDate = LocalDateTime.parse(it?.date, DateTimeFormatter.ISO_DATE_TIME).toLocalDate()
            val bookingOptionEndTime = LocalTime.parse(it?.endTime, DateTimeFormatter.ofPattern("HH:mm:ss"))
            // When the option has an entry end time, that time, not the slot's end, is the last
            // moment for entry today.
            val bookingOptionEnterAfter = if (it?.entryTimeEnd != null) LocalTime.parse(it.entryTimeEnd, DateTimeFormatter.ofPattern("HH:mm:ss")) else null
            val bookingOptionDateTime = LocalDateTime.parse(it?.date, DateTimeFormatter.ISO_DATE_TIME)

            var bookingEndDateTime: LocalDateTime? = null
            var bookingEndDateTimeMinusBufferTime: LocalDateTime? = null

            bookingEndDateTime = bookingOptionDateTime.withHour(bookingOptionEndTime.hour).withMinute(bookingOptionEndTime.minute).let { localDateTime ->
                if (it?.endNextDay == true) {
                    localDateTime.plusDays(1)
                } else {
                    localDateTime
                }
            }

            // With minBooking 15 and an end at 18:00, today stays bookable until 17:40.
            bookingEndDateTimeMinusBufferTime = bookingEndDateTime.minusMinutes(minBooking + bufferMinutes)
            if (day.date.isEqual(bookingOptionDate) && dayIsToday(day)) {
                val dayIsAfterEndTimeMinusBuffer: Boolean =
                    if (bookingOptionEnterAfter != null) {
                        val bookingEndDateTimeMinusBuffer = bookingOptionDateTime.withHour(bookingOptionEnterAfter.hour).withMinute(bookingOptionEnterAfter.minute).let { localDateTime ->
                            if (it?.endNextDay == true) {
                                localDateTime.plusDays(1)
                            } else {
                                localDateTime
                            }
                        }.minusMinutes(minBooking + bufferMinutes)
                        dateTimeNow().isBefore(bookingEndDateTimeMinusBuffer)
                    } else {
                        dateTimeNow().isBefore(bookingEndDateTimeMinusBufferTime)
                    }

                return !dayIsAfterEndTimeMinusBuffer
            } else if (day.date.isEqual(bookingOptionDate) && !dayIsToday(day) ){
                return false
            }
        }

        return true
    }

    private fun tomorrowIsUnavailable(day: CalendarDay) : Boolean {
        // With leave-next-day on, a day with an option is disabled when the next day has none,
        // since the booking would run into a day that cannot be booked.
        if (leaveNextDayChecked == true) {
            val bookingOptionDate = bookingOptions.find { it -> day.date.isEqual(LocalDateTime.parse(it?.date, DateTimeFormatter.ISO_DATE_TIME).toLocalDate()) }

            val tomorrowBookingOptionDate = bookingOptions.find { it -> day.date.plusDays(1).isEqual(LocalDateTime.parse(it?.date, DateTimeFormatter.ISO_DATE_TIME).toLocalDate()) }

            // Disable the day if the next day has no available booking option
            if (bookingOptionDate != null && tomorrowBookingOptionDate == null) {
                return true
            }
        }

        return false
    }

    private fun dayIsAfterMaxAdvanceBookingDays(day: CalendarDay) : Boolean {
        if (site != null) {
            if (site?.secureCarPark?.policy?.maxAdvanceBookingDays != null) {
                // A policy of N days allows today and the N-1 days after it: with 7 days and today
                // on the 1st, the 7th is the last open day.
                return day.date.isAfter(today.plusDays(site?.secureCarPark?.policy?.maxAdvanceBookingDays!!.toLong() - 1))
            }

            return false
        }

        // Without a site, days more than 45 days after today are disabled, the same span the
        // options fetch is capped to.
        return day.date.isAfter(today.plusDays(45))
    }

    private fun dayIsOutsideOfUsageDays(day: CalendarDay) : Boolean {
        var dayDisabled = false

        if (site != null && usageDays != null && usageDays!!.isNotEmpty()) {
            // Usage days are matched by uppercasing them against DayOfWeek names, so "Monday"
            // matches MONDAY. A missing or empty list leaves every weekday open.
            dayDisabled = !usageDays!!.map { weekday -> weekday.uppercase() }.contains(day.date.dayOfWeek.name)
        }

        return dayDisabled
    }

    private fun dayIsToday(day: CalendarDay): Boolean {
        return day.date == today
    }

    private fun dayIsBeforeToday(day: CalendarDay): Boolean {
        return day.date.isBefore(today)
    }

    /**
     * For a range from 20 Jan to 5 Mar, 30 Jan shown at the top of February is in January and so
     * is shaded. 27 Feb shown above March is shaded because 1 Mar lies in the range and is not its
     * start.
     */
    private fun isInDateBetween(inDate: LocalDate, startDate: LocalDate, endDate: LocalDate): Boolean {
        if (startDate.yearMonth == endDate.yearMonth) return false // No inDates present.
        if (inDate.yearMonth == startDate.yearMonth) return true // If inMonth, draw the all the days till the end of the month.
        val firstDateOfNextMonth: LocalDate = inDate.plusMonths(1).yearMonth.atDay(1)
        return firstDateOfNextMonth in startDate..endDate && startDate != firstDateOfNextMonth
    }

    /**
     * The mirror case for trailing days: for 20 Jan to 5 Mar, 1 Mar shown under February is in the
     * end month and so is shaded. 2 Feb shown under January is shaded because 31 Jan is in the
     * range and is not its end.
     */
    private fun isOutDateBetween(outDate: LocalDate, startDate: LocalDate, endDate: LocalDate): Boolean {
        if (startDate.yearMonth == endDate.yearMonth) return false // No outDates are present.
        if (outDate.yearMonth == endDate.yearMonth) return true // If outDate, draw all the days from the start of the month.
        val lastDateOfPreviousMonth: LocalDate = outDate.minusMonths(1).yearMonth.atEndOfMonth()
        return lastDateOfPreviousMonth in startDate..endDate && endDate != lastDateOfPreviousMonth
    }
}
