/*
 * Lets the user choose a start and end date-time for a secure car park booking, either for one
 * known site or for an open search with no site. onCreate reads the intent extras and resolves the
 * site from SharedPrefsService or, failing that, from SiteRepository. It then fixes the timezone
 * that every now() call depends on and wires the category-specific views. Next it either loads the
 * site's booking options through LeaseRepository or enables plain today/tomorrow cards for a
 * search. Loaded options fill the today, tomorrow and overmorrow slots and the shared
 * CacheRepository.BOOKINGS map, and picking a day makes selectDay compute selectedStartDateTime
 * and selectedEndDateTime by category. Continue validates those values with Booking.Validator and
 * either opens the confirm screen or writes them into CacheRepository.SEARCHING and finishes.
 */
package com.dalmedex.core.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.card.MaterialCardView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivitySecureDateSelectionBinding
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetSecureCarParkBookingOptionsQuery.GetSecureCarParkBookingOption
import com.dalmedex.core.helpers.Booking
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.helpers.extensions.toDisplayTime
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.LeaseRepository
import com.dalmedex.core.repository.SiteRepository
import com.dalmedex.core.services.analytics.GAService
import com.dalmedex.core.services.preferences.SharedPrefsService
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.LinkedHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Holds all selection state in mutable fields that the load, select and continue paths read and
 * overwrite, so the order in which those run decides the values that are sent on.
 */
class SecureDateSelectionActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySecureDateSelectionBinding
    private lateinit var loadingOverlay: View

    /**
     * Taken from the SharedPrefsService cache by id, or fetched by loadSite; whether it is null
     * picks between the site-options path and the search path everywhere below.
     */
    private var site: SiteInfo? = null
    /**
     * Both flags start true so that a deselectAll before any options arrive paints the cards grey;
     * they track whether the card currently has a click listener.
     */
    private var todayIsDisabled = true
    private var tomorrowIsDisabled = true
    /**
     * Each slot holds the option whose start falls on that device-local day; overmorrow is never
     * selectable and only decides whether tomorrow stays bookable when leave-next-day is on.
     */
    private var today: GetSecureCarParkBookingOption? = null
    private var overmorrow: GetSecureCarParkBookingOption? = null
    private var tomorrow: GetSecureCarParkBookingOption? = null

    /**
     * Twelve digits at minute precision; the same pattern both parses the incoming extras and
     * formats the outgoing ones, so any seconds are dropped on the way out.
     */
    private var fromTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmm")
    /**
     * Twelve-hour display such as 2:05 PM, used only for bookableBefore.
     */
    private val toTimeFormatter = DateTimeFormatter.ofPattern("h:mm a")

    /**
     * Each picker is built once; the setup methods test the picker for null so a second call does
     * not replace it or stack another listener.
     */
    private var enterAfterTimePickerBuilder: MaterialTimePicker.Builder? = null
    private var enterAfterTimePicker: MaterialTimePicker? = null
    private var exitBeforeTimePickerBuilder: MaterialTimePicker.Builder? = null
    private var exitBeforeTimePicker: MaterialTimePicker? = null

    /**
     * Zero means no site id came in, which is how a search arrives.
     */
    private var siteId: Int = 0
    /**
     * Expected as "daily", "hourly" or "night"; a missing extra leaves an empty string, which adds
     * no category views and makes getCategories return both AllDay and Overnight.
     */
    private lateinit var categoryType: String
    private var mode: Constants.Mode = Constants.Mode.CREATE
    private var selectedStartDateTime: LocalDateTime? = null
    private var selectedEndDateTime: LocalDateTime? = null
    private var earlyBirdChecked: Boolean = false
    private var leaveNextDayChecked: Boolean = false
    /**
     * Minutes; every cutoff below subtracts minBooking + 5, so with the default of 15 a window
     * closes 20 minutes before its end.
     */
    private var minBooking: Long = 0
    /**
     * Points at the map held in CacheRepository.BOOKINGS, keyed as siteId:productCategory:date;
     * the first option stored under a key is kept and later ones are skipped.
     */
    private lateinit var bookingOptionsDictionary: MutableMap<String, GetSecureCarParkBookingOption>
    /**
     * Becomes true once a selected option's window is already open, and is passed on to the
     * confirm screen.
     */
    private var refetchStartDatePolling = false
    /**
     * Only one options load runs at a time; a toggle change cancels the previous one so an older
     * response cannot overwrite newer slots.
     */
    private var optionsJob: Job? = null

    //if site is null the user is in a search
    private lateinit var timezone: String

    /**
     * The timezone is lateinit and only set inside onCreate's coroutine, so calling this earlier
     * throws UninitializedPropertyAccessException.
     */
    private fun now(): LocalDateTime {
        return LocalDateTime.now(ZoneId.of(timezone))
    }

    /**
     * Starts as the device time in h:mm a form and is replaced by the option's cutoff whenever a
     * selected window is already open.
     */
    private lateinit var bookableBefore: String

    /**
     * Swaps in a fresh empty map and re-points the local reference, so later writes land in the
     * new map rather than in the one that was dropped.
     */
    private fun clearBookingOptionsDictionary() {
        CacheRepository.BOOKINGS.bookingOptionsDictionary = LinkedHashMap()
        bookingOptionsDictionary = CacheRepository.BOOKINGS.bookingOptionsDictionary
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySecureDateSelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Initial value read from the device clock, not the site timezone, because the timezone is
        // not known until the coroutine below runs.
        bookableBefore = toTimeFormatter.format(LocalDateTime.now())
        findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.create_booking_title)

        // The toolbar and back exits both reset the shared options map before finishing, so a
        // later visit starts from an empty cache.
        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener {
            clearBookingOptionsDictionary()
            finish()
        }
        val onBackPressedCallback = object : OnBackPressedCallback(true /* enabled by default */) {
            override fun handleOnBackPressed() {
                clearBookingOptionsDictionary();
                finish()
            }
        }
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        // Inflated against the root only for layout parameters and not attached; startLoading and
        // stopLoading receive it to show and hide.
        loadingOverlay = layoutInflater.inflate(
            R.layout.layout_loading,
            binding.root as ViewGroup, false
        )
        // Reuses whatever the cache already holds, so options stored under a key by an earlier
        // load are not replaced by this screen's results.
        bookingOptionsDictionary = CacheRepository.BOOKINGS.bookingOptionsDictionary
        intent.extras?.apply {
            // A missing Mode extra, or one of another type, falls back to CREATE through the safe
            // cast.
            mode = this.get("Mode") as? Constants.Mode ?: Constants.Mode.CREATE
            siteId = intent.extras?.getInt("SiteID") ?: 0
            categoryType = intent.extras?.getString("CategoryType") ?: ""
            // May be null for an id that has not been cached yet; the coroutine below then tries
            // the network.
            site = SharedPrefsService.getSite(siteId)
            leaveNextDayChecked = intent.extras?.getBoolean("OverNightChecked") ?: false
            earlyBirdChecked = intent.extras?.getBoolean("EarlyBirdChecked") ?: false
            // The string must match fromTimeFormatter exactly; any other shape throws
            // DateTimeParseException during onCreate.
            if (intent.extras?.getString("startDateTime") != null) {
                selectedStartDateTime = LocalDateTime.parse(
                    intent.extras?.getString("startDateTime")!!,
                    fromTimeFormatter
                )
            }
            if (intent.extras?.getString("endDateTime") != null) {
                selectedEndDateTime = LocalDateTime.parse(
                    intent.extras?.getString("endDateTime")!!,
                    fromTimeFormatter
                )
            }
        }

        // The site must be settled before the timezone and views are set up, since both read it.
        lifecycleScope.launch {
            // A rebook from Home after a fresh start names a site nothing has cached yet: it is
            // fetched by id, as SiteActivity does. Only a search comes without a site id.
            if (site == null && siteId != 0) site = loadSite()
            // Still no site after the fetch: a non-cancelable dialog finishes the screen and setup
            // never runs, so the timezone stays unset.
            if (site == null && siteId != 0) {
                MaterialAlertDialogBuilder(this@SecureDateSelectionActivity)
                    .setMessage("Something went wrong. Please try again later.")
                    .setPositiveButton(R.string.ok) { _, _ -> finish() }
                    .setCancelable(false)
                    .show()
                return@launch
            }

            //from search
            timezone =
                site?.timezone ?: CacheRepository.SEARCHING.searchLocation?.timezone ?: ZoneId.systemDefault().id

            // The views are set up before any day is selected, because the hourly branch of
            // selectDay parses the label text that setupViewsForHourly writes, and the search path
            // selects today synchronously.
            setupMoreDates()
            setupViewsByCategory()
            setupContinueButton()
            if (site != null) {
                // Falls back to 15 minutes when the site has no policy value.
                minBooking = site?.secureCarPark?.policy?.minBooking?.toLong() ?: 15
                loadSecureCarParkBookingOptions()
            } else {
                loadSecureSearchBookingOptions()
            }
        }
    }

    /**
     * Fetches the site by id and caches it through saveSite; cancellation is rethrown so the
     * coroutine stops normally, and any other failure is logged and turns into null.
     */
    private suspend fun loadSite(): SiteInfo? {
        return try {
            SiteRepository.getSiteById(siteId).data?.getSiteById?.fragments?.siteInfo?.also { SharedPrefsService.saveSite(it) }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Log.d(tag, "Failed to fetch site", e)
            null
        }
    }

    /**
     * Shows today's device date, greys the text and removes the listener; the card background is
     * the same grey as in the enabled state, so only the text colours tell the two states apart.
     */
    private fun disableTodayButton() {
        todayIsDisabled = true
        binding.todayDate.text = LocalDate.now().format(DateTimeFormatter.ofPattern("dd MMM"))
        binding.todayCard.setCardBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorLighterGrey
            )
        )
        binding.todayDate.setTextColor(ContextCompat.getColor(this, R.color.transparentGrey))
        binding.todayTitle.setTextColor(ContextCompat.getColor(this, R.color.transparentGrey))
        binding.todayCard.setOnClickListener(null)
    }

    /**
     * Leaves the date text alone, so callers set it themselves.
     */
    private fun enableTodayButton() {
        todayIsDisabled = false
        binding.todayCard.setCardBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorLighterGrey
            )
        )
        binding.todayTitle.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimaryDark
            )
        )
        binding.todayDate.setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
        binding.todayCard.setOnClickListener { selectToday() }
    }

    private fun disableTomorrowButton() {
        tomorrowIsDisabled = true
        binding.tomorrowDate.text =
            LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd MMM"))
        binding.tomorrowCard.setCardBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorLighterGrey
            )
        )
        binding.tomorrowTitle.setTextColor(ContextCompat.getColor(this, R.color.transparentGrey))
        binding.tomorrowDate.setTextColor(ContextCompat.getColor(this, R.color.transparentGrey))
        binding.tomorrowCard.setOnClickListener(null)
    }

    private fun enableTomorrowButton() {
        tomorrowIsDisabled = false
        binding.tomorrowCard.setCardBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorLighterGrey
            )
        )
        binding.tomorrowTitle.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimaryDark
            )
        )
        binding.tomorrowDate.setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
        binding.tomorrowCard.setOnClickListener { selectTomorrow() }
    }

    /**
     * Clears the slots and the cards and disables Continue before the request, so nothing from a
     * previous load can be chosen while this one runs.
     */
    private fun loadSecureCarParkBookingOptions() {
        disableContinueButton()
        disableTodayButton()
        disableTomorrowButton()
        today = null
        tomorrow = null
        overmorrow = null
        binding.dateSelectionContainer.startLoading(loadingOverlay)
        optionsJob?.cancel()
        optionsJob = lifecycleScope.launch {
            try {
                val bookingOptionsQueryResponse = LeaseRepository.getSecureCarParkBookingOptions(
                    siteId,
                    getCategories().toList(),
                    null,
                    null,
                    leaveNextDayChecked,
                    categoryType
                )
                // Captured once in the site zone for the cutoff checks, while the day
                // classification below compares against LocalDate.now() in the device zone.
                val now = now()
                // A null startTime, endTime or date hits a non-null assertion; the resulting
                // exception lands in the catch below and shows the error dialog.
                bookingOptionsQueryResponse.data?.getSecureCarParkBookingOptions?.filterNotNull()?.forEach { option ->
                    val bookingFrom = LocalTime.parse(
                        option?.startTime!!, DateTimeFormatter.ofPattern("HH:mm:ss")
                    )
                    val bookingTo = LocalTime.parse(
                        option!!.endTime!!, DateTimeFormatter.ofPattern("HH:mm:ss")
                    )
                    val entryTimeEnd = option.entryTimeEnd?.let {
                        LocalTime.parse(
                            it, DateTimeFormatter.ofPattern("HH:mm:ss")
                        )
                    }
                    val date = LocalDateTime.parse(option.date!!, DateTimeFormatter.ISO_DATE_TIME)
                    // Keeps the option's calendar date and replaces only the hour and minute with
                    // the window start.
                    val parsedStartDate = date.withHour(bookingFrom.hour).withMinute(bookingFrom.minute)
                    // For example, an end time of 18:00 with endNextDay false and minBooking 15
                    // gives 17:40 on the same date; with endNextDay true it gives 17:40 on the
                    // next day.
                    val parsedEndDate = date
                        .plusDays(if (option.endNextDay == true) 1 else 0)
                        .withHour(bookingTo.hour)
                        .withMinute(bookingTo.minute)
                        .minusMinutes(minBooking + 5)
                    val isToday = parsedStartDate.toLocalDate().isEqual(LocalDate.now())
                    val isTomorrow = parsedStartDate.toLocalDate().isEqual(LocalDate.now().plusDays(1))
                    val isOvermorrow = parsedStartDate.toLocalDate().isEqual(LocalDate.now().plusDays(2))

                    // Today stays open only while now is before its cutoff; entryTimeEnd, when
                    // present, overrides the end time, so an entry end of 10:00 with minBooking 15
                    // closes today at 09:40.
                    if (isToday) {
                        val shouldAllowToday =
                            if (entryTimeEnd != null)
                                now.isBefore(
                                    date
                                        .plusDays(if (option.endNextDay == true) 1 else 0)
                                        .withHour(entryTimeEnd.hour)
                                        .withMinute(entryTimeEnd.minute)

                                        .minusMinutes(minBooking + 5)
                                )
                            else now.isBefore(parsedEndDate)
                        if (shouldAllowToday) {
                            enableTodayButton()
                            binding.todayDate.text =
                                parsedStartDate.format(DateTimeFormatter.ofPattern("dd MMM"))
                            today = option
                        } else {
                            disableTodayButton()
                        }
                    } else if (isTomorrow) {
                        tomorrow = option
                        enableTomorrowButton()
                    } else if (isOvermorrow) {
                        overmorrow = option
                    }
                    // Keys combine site, product category and option date, so the same day with
                    // two categories gives two entries.
                    val key = siteId.toString() + ':' + option.productCategory + ':' + option.date
                    if (!bookingOptionsDictionary.keys.contains(key)) {
                        bookingOptionsDictionary[key] = option
                    }
                }

                // With leave-next-day on, a day counts only when the following day also has an
                // option: today needs tomorrow, and tomorrow needs overmorrow.
                if (tomorrow == null && leaveNextDayChecked) {
                    disableTodayButton()
                    today = null
                }
                if (overmorrow == null && leaveNextDayChecked) {
                    disableTomorrowButton()
                    tomorrow = null
                }

                // Points the cache at the map filled here, which differs from the cached one if a
                // toggle cleared it during the request.
                CacheRepository.BOOKINGS.bookingOptionsDictionary = bookingOptionsDictionary

                binding.blocks.visibility = View.VISIBLE

                // Today is preferred, then tomorrow; when neither exists nothing is selected and
                // Continue stays disabled.
                if (today != null) {
                    selectToday()
                } else if (tomorrow != null) {
                    selectTomorrow()
                }
                binding.dateSelectionContainer.stopLoading(loadingOverlay)
            } catch (e: Exception) {
                // Cancellation from a newer load or from leaving the screen propagates; any other
                // failure hides the spinner and shows a dialog that leaves the screen open.
                if (e is CancellationException) throw e
                binding.dateSelectionContainer.stopLoading(loadingOverlay)
                Log.d(tag, "Failed to load secure booking options", e)
                MaterialAlertDialogBuilder(this@SecureDateSelectionActivity)
                    .setMessage("Something went wrong. Please try again later.")
                    .setPositiveButton(R.string.ok, null)
                    .show()
            }
        }
    }

    /**
     * Search mode has no options, so both cards are enabled with device dates and selectDay falls
     * back to times built from now().
     */
    private fun loadSecureSearchBookingOptions() {
        binding.todayDate.text = LocalDate.now().format(DateTimeFormatter.ofPattern("dd MMM"))
        enableTodayButton()
        binding.tomorrowDate.text =
            LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd MMM"))
        enableTomorrowButton()
        selectToday()
    }

    /**
     * Facts.BOOKING_CONFIRMED makes this screen close itself on return; it resets the flag only in
     * REBOOK mode and otherwise leaves it set.
     */
    override fun onResume() {
        super.onResume()
        if (Facts.BOOKING_CONFIRMED) {
            if (mode == Constants.Mode.REBOOK) {
                Facts.BOOKING_CONFIRMED = false
            }
            clearBookingOptionsDictionary()
            finish()
            return
        }
        GAService.logScreenViewEvent("Select Date", this)
    }

    private fun setupContinueButton() {
        binding.continueButton.setOnClickListener {
            // Search flow only: a non-hourly start already in the past is moved to ten minutes
            // from now; the categoryType check compares against the lowercase "hourly".
            if (site == null && categoryType != "Hourly".lowercase() && selectedStartDateTime?.isBefore(
                    now()
                ) == true
            ) {
                selectedStartDateTime = now().plusMinutes(10)
            }

            // selectDay sets both values before it enables the button; formatting and re-parsing
            // with fromTimeFormatter drops seconds and nanoseconds before validation.
            val startTime = selectedStartDateTime!!.format(fromTimeFormatter)
            val endTime = selectedEndDateTime!!.format(fromTimeFormatter)
            // On failure only the first error message is shown, and the screen stays open.
            val booking: Booking.Result = Booking.Validator(

            ).forClient(Constants.CLIENTS.clientCode)
                .setCategoryType(categoryType)
                .setStartTime(
                    LocalDateTime.parse(
                        startTime,
                        fromTimeFormatter
                    )
                )
                .setEndTime(
                    LocalDateTime.parse(
                        endTime,
                        fromTimeFormatter
                    )
                ).setTimezone(timezone)
                .validate()
            if (booking.isValid()) {
                // Site flow opens the confirm screen without finishing; onResume here then closes
                // this screen once the booking is marked confirmed.
                if (site != null) {
                    val intent = Intent(this, VoyagerConfirmBookingActivity::class.java)
                    intent.putExtras(Bundle().apply {
                        putInt("SiteID", siteId)
                        putString("Country", site?.country)
                        putLong("MinBooking", minBooking)
                        putStringArray("Categories", getCategories())
                        putString("StartDateTime", startTime)
                        putString("EndDateTime", endTime)
                        putString("FlowType", Constants.FLOW_TYPES.VOYAGER)
                        putBoolean(
                            "RefetchStartDatePolling",
                            refetchStartDatePolling
                        )
                        putString("BookableBefore", bookableBefore)
                        putString("CategoryGroup", categoryType)
                    })
                    startActivity(intent)
                } else {
                    // Search flow returns its result through CacheRepository.SEARCHING and the
                    // COMPLETE_ACTIVITY result code rather than through intent extras.
                    CacheRepository.SEARCHING.searchStartDateTime = startTime
                    CacheRepository.SEARCHING.searchEndDateTime = endTime
                    CacheRepository.SEARCHING.searchCategories = getCategories()
                    CacheRepository.SEARCHING.searchEarlyBirdChecked = earlyBirdChecked
                    CacheRepository.SEARCHING.searchLeaveNextDayChecked = leaveNextDayChecked
                    CacheRepository.SEARCHING.categoryType = categoryType
                    this.setResult(Constants.RESULT_CODES.COMPLETE_ACTIVITY)
                    clearBookingOptionsDictionary()
                    finish()
                }
            } else {
                MaterialAlertDialogBuilder(this@SecureDateSelectionActivity)
                    .setTitle("Something went wrong")
                    .setMessage(booking.getErrors()[0].message)
                    .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                    }
                    .show()
            }
        }
    }

    /**
     * Any other category value adds no toggles or pickers.
     */
    private fun setupViewsByCategory() {
        when (categoryType) {
            "daily" -> setupViewsForDaily()
            "hourly" -> setupViewsForHourly()
            "night" -> setupViewsForNight()
        }
    }

    private fun setupViewsForDaily() {
        setupEarlyBirdToggle()
    }

    private fun setupViewsForNight() {
        setupLeaveNextDayToggle()
    }

    /**
     * Hourly shows both time pickers and the leave-next-day toggle.
     */
    private fun setupViewsForHourly() {
        binding.hourlySection.visibility = View.VISIBLE

        setupEnterAfterTimePicker()
        setupExitBeforeTimePicker()

        setupLeaveNextDayToggle()
    }

    private fun setupEnterAfterTimePicker() {
        if (enterAfterTimePicker == null) {
            // Defaults to the selected start's time, or else the next full hour plus one; 14:25
            // gives 14:25 plus 95 minutes, which is 16:00.
            val current =
                selectedStartDateTime?.toLocalTime() ?: LocalTime.now()
                    .plusMinutes((120 - LocalTime.now().minute).toLong())
            binding.hourlyEnterAfter.text = current.toDisplayTime()
            enterAfterTimePickerBuilder = MaterialTimePicker.Builder()
                .setTimeFormat(TimeFormat.CLOCK_12H)
                .setInputMode(MaterialTimePicker.INPUT_MODE_KEYBOARD)
                .setHour(current.hour)
                .setMinute(current.minute)
                .setTitleText("Enter after")
            enterAfterTimePicker = enterAfterTimePickerBuilder!!.build()
            enterAfterTimePicker!!.addOnPositiveButtonClickListener {
                val hour = enterAfterTimePicker?.hour
                val minute = enterAfterTimePicker?.minute
                // The picker's hour and minute are parsed with single-digit fields, so 9 and 5
                // give 09:05.
                val time = LocalTime.parse("$hour:$minute", DateTimeFormatter.ofPattern("H:m"))
                binding.hourlyEnterAfter.text = time.toDisplayTime()
                // setHourlyValues reads the times back from the label text, so the labels hold the
                // hourly times.
                setHourlyValues()
            }
            binding.hourlyEnterAfter.setOnClickListener {
                enterAfterTimePicker?.show(supportFragmentManager, "")
            }
            // Stays disabled until selectDay enables it once a start exists.
            binding.hourlyEnterAfter.isEnabled = false
            binding.hourlyEnterAfter.setTextColor(getColor(R.color.transparentGrey))
        }
    }

    private fun setupExitBeforeTimePicker() {
        if (exitBeforeTimePicker == null) {
            // When a start was passed in, an end is required as well, or the non-null assertion
            // throws.
            val current = if (selectedStartDateTime != null) {
                selectedEndDateTime!!.toLocalTime()
            } else {
                // Defaults to the next full hour plus two; 14:25 gives 17:00.
                LocalTime.now().plusMinutes((180 - LocalTime.now().minute).toLong())
            }
            binding.hourlyExitBefore.text = current.toDisplayTime()
            exitBeforeTimePickerBuilder = MaterialTimePicker.Builder()
                .setTimeFormat(TimeFormat.CLOCK_12H)
                .setInputMode(MaterialTimePicker.INPUT_MODE_KEYBOARD)
                .setHour(current.hour)
                .setMinute(current.minute)
                .setTitleText("Exit before")
            exitBeforeTimePicker = exitBeforeTimePickerBuilder!!.build()
            exitBeforeTimePicker!!.addOnPositiveButtonClickListener {
                val hour = exitBeforeTimePicker?.hour
                val minute = exitBeforeTimePicker?.minute
                val time = LocalTime.parse("$hour:$minute", DateTimeFormatter.ofPattern("H:m"))
                binding.hourlyExitBefore.text = time.toDisplayTime()
                setHourlyValues()
            }
            binding.hourlyExitBefore.setOnClickListener {
                exitBeforeTimePicker?.show(supportFragmentManager, "")
            }
            binding.hourlyExitBefore.isEnabled = false
            binding.hourlyExitBefore.setTextColor(getColor(R.color.transparentGrey))
        }
    }

    /**
     * Flipping the toggle empties the cache and reloads; in search mode the reload just resets
     * both cards and selects today.
     */
    private fun setupEarlyBirdToggle() {
        binding.earlyBirdCard.visibility = View.VISIBLE
        binding.earlyBirdToggle.isChecked = earlyBirdChecked
        binding.earlyBirdToggle.setOnCheckedChangeListener { _, isChecked ->
            clearBookingOptionsDictionary()
            earlyBirdChecked = isChecked
            if (site != null) loadSecureCarParkBookingOptions() else loadSecureSearchBookingOptions()
        }
    }

    private fun setupLeaveNextDayToggle() {
        binding.nightCard.visibility = View.VISIBLE
        binding.nightToggle.isChecked = leaveNextDayChecked
        // Same reload as early bird, because the toggle changes the categories that getCategories
        // requests.
        binding.nightToggle.setOnCheckedChangeListener { _, isChecked ->
            clearBookingOptionsDictionary()
            leaveNextDayChecked = isChecked
            if (site != null) loadSecureCarParkBookingOptions() else loadSecureSearchBookingOptions()
        }
    }

    private fun setupMoreDates() {
        // The More card is highlighted before the date picker screen opens, and it stays selected
        // when that screen returns without completing.
        binding.moreCard.setOnClickListener {
            selectMore()
            goToMoreDatesSelection()
        }
    }

    private fun enableContinueButton() {
        with(binding.continueButton) {
            this.alpha = 1f
            this.isEnabled = true
            this.isClickable = true
        }
    }

    private fun disableContinueButton() {
        with(binding.continueButton) {
            this.alpha = 0.3f
            this.isEnabled = false
            this.isClickable = false
        }
    }

    private fun selectToday() {
        selectDay(today, binding.todayCard, binding.todayTitle, binding.todayDate, true)
    }

    private fun selectTomorrow() {
        selectDay(
            tomorrow,
            binding.tomorrowCard,
            binding.tomorrowTitle,
            binding.tomorrowDate,
            false
        )
    }

    /**
     * Builds the start and end from the option's date, or from now() when there is none, then
     * adjusts the times by category and finally highlights the chosen card.
     */
    private fun selectDay(
        option: GetSecureCarParkBookingOption?,
        card: MaterialCardView,
        title: TextView,
        dateText: TextView,
        isToday: Boolean
    ) {
        deselectAll()
        enableContinueButton()
        val date: String
        val bookingFrom: LocalTime
        val bookingTo: LocalTime
        if (option != null) {
            date = option.date.toString()
            // ISO_DATE_TIME needs a time part, so a date-only string throws here.
            val parsedDate = LocalDateTime.parse(date, DateTimeFormatter.ISO_DATE_TIME)
            bookingFrom =
                LocalTime.parse(option.startTime!!, DateTimeFormatter.ofPattern("HH:mm:ss"))
            bookingTo =
                LocalTime.parse(option.endTime!!, DateTimeFormatter.ofPattern("HH:mm:ss"))
            selectedStartDateTime = parsedDate

            val isHourly = categoryType == "hourly"
            // Only hourly with leave-next-day, or a non-hourly option ending the next day, pushes
            // the end to the next date.
            val isOvernight = isHourly && leaveNextDayChecked
            val isEndingTomorrow = !isHourly && option.endNextDay == true
            selectedEndDateTime = when {
                isOvernight || isEndingTomorrow -> {
                    parsedDate.plusDays(1)
                }
                else -> {
                    parsedDate
                }
            }
        } else {
            // With no option, the bounds are 00:00:00 and 23:59:59 around today's or tomorrow's
            // current date-time.
            date = if (isToday) now().toString() else now().plusDays(1).toString()
            val parsedDate = LocalDateTime.parse(date, DateTimeFormatter.ISO_DATE_TIME)
            bookingFrom =
                LocalTime.parse("00:00:00", DateTimeFormatter.ofPattern("HH:mm:ss"))
            bookingTo = LocalTime.parse("23:59:59", DateTimeFormatter.ofPattern("HH:mm:ss"))
            selectedStartDateTime = parsedDate
            selectedEndDateTime =
                if (categoryType == "hourly" && leaveNextDayChecked) parsedDate.plusDays(
                    1
                ) else parsedDate
        }

        // Both values are set in each branch above, so these always enable the hourly labels once
        // a day is selected.
        if (selectedStartDateTime != null) {
            binding.hourlyEnterAfter.isEnabled = true
            binding.hourlyEnterAfter.setTextColor(getColor(R.color.colorBlack))
        }

        if (selectedEndDateTime != null) {
            binding.hourlyExitBefore.isEnabled = true
            binding.hourlyExitBefore.setTextColor(getColor(R.color.colorBlack))
        }

        val now = now()
        when (categoryType) {
            "daily" -> {
                if (option != null) {
                    // Daily with an already open window starts at now plus minBooking + 5, so
                    // 10:07 with minBooking 15 gives 10:27; otherwise it starts at the window
                    // start, and the end always takes the window end time.
                    if (optionAfterStartAndBeforeEnd(option, bookingFrom, bookingTo)) {
                        refetchStartDatePolling = true
                        bookableBefore = toTimeFormatter.format(bookingEndTime(option, bookingTo))
                        selectedStartDateTime =
                            selectedStartDateTime?.withHour(now.hour)?.withMinute(now.minute)
                                ?.plusMinutes(minBooking + 5)
                    } else {
                        selectedStartDateTime =
                            selectedStartDateTime?.withHour(bookingFrom.hour)
                                ?.withMinute(bookingFrom.minute)
                    }

                    selectedEndDateTime = selectedEndDateTime?.withHour(bookingTo.hour)
                        ?.withMinute(bookingTo.minute)
                } else {
                    // Without an option, today starts at now plus the margin and tomorrow at
                    // 00:00, and both end at 23:59.
                    selectedStartDateTime =
                        selectedStartDateTime?.withHour(if (isToday) now.hour else bookingFrom.hour)
                            ?.withMinute(
                                if (isToday) now.minute else bookingFrom.minute
                            )?.plusMinutes(if (isToday) minBooking + 5 else 0)

                    selectedEndDateTime =
                        selectedEndDateTime?.withHour(bookingTo.hour)?.withMinute(bookingTo.minute)
                }
            }
            "night" -> {
                // Overnight products follow the same open-window rule as daily.
                if (option?.productCategory == "Overnight") {
                    if (optionAfterStartAndBeforeEnd(option, bookingFrom, bookingTo)) {
                        refetchStartDatePolling = true
                        bookableBefore = toTimeFormatter.format(bookingEndTime(option, bookingTo))
                        selectedStartDateTime =
                            selectedStartDateTime?.withHour(now.hour)?.withMinute(now.minute)
                                ?.plusMinutes(minBooking + 5)
                    } else {
                        selectedStartDateTime =
                            selectedStartDateTime?.withHour(bookingFrom.hour)
                                ?.withMinute(bookingFrom.minute)
                    }

                    selectedEndDateTime = selectedEndDateTime?.withHour(bookingTo.hour)
                        ?.withMinute(bookingTo.minute)
                } else {
                    // Search with leave-next-day and no option: today at 20:10 with minBooking 15
                    // starts at 20:30 and ends at 20:10 the next day, while tomorrow runs from
                    // 00:00 to 23:59 the day after.
                    if (leaveNextDayChecked && option == null) {
                        selectedStartDateTime =
                            selectedStartDateTime?.withHour(if (isToday) now.hour else bookingFrom.hour)
                                ?.withMinute(
                                    if (isToday) now.minute else bookingFrom.minute
                                )?.plusMinutes(if (isToday) minBooking + 5 else 0)

                        selectedEndDateTime = LocalDateTime
                            .parse(date, DateTimeFormatter.ISO_DATE_TIME)
                            .withHour(if (isToday) now.hour else bookingTo.hour)
                            .withMinute(if (isToday) now.minute else bookingTo.minute)
                            .plusDays(1)
                    } else {
                        // With no option the window test returns false, so the start falls to
                        // 00:00; the elvis fallback to one minute before the next midnight applies
                        // only if the end is null.
                        if (optionAfterStartAndBeforeEnd(option, bookingFrom, bookingTo)) {
                            refetchStartDatePolling = true
                            bookableBefore = toTimeFormatter.format(bookingEndTime(option, bookingTo))
                            selectedStartDateTime =
                                selectedStartDateTime?.withHour(now.hour)?.withMinute(now.minute)
                                    ?.plusMinutes(minBooking + 5)
                        } else {
                            selectedStartDateTime =
                                selectedStartDateTime?.withHour(bookingFrom.hour)
                                    ?.withMinute(bookingFrom.minute)
                        }

                        selectedEndDateTime = selectedEndDateTime?.withHour(bookingTo.hour)
                            ?.withMinute(bookingTo.minute)
                            ?: LocalDateTime
                                .parse(date, DateTimeFormatter.ISO_DATE_TIME)
                                .plusDays(1)
                                .minusMinutes(1)
                    }
                }
            }
            "hourly" -> {
                // Any non-null endNextDay with the toggle on shows the option's end time;
                // otherwise a label that still shows that end time from an earlier toggle is reset
                // to the two-hours-ahead default.
                if (option?.endNextDay != null && leaveNextDayChecked) {
                    binding.hourlyExitBefore.text = bookingTo.toDisplayTime()
                } else if (binding.hourlyExitBefore.text == bookingTo.toDisplayTime()) {
                    val current = now.plusMinutes((180 - now.minute).toLong())
                    binding.hourlyExitBefore.text = current.toDisplayTime()
                }
                // Overwrites the hour and minute of both selected values with the label times,
                // keeping the dates chosen above.
                setHourlyValues()
            }
        }

        card.setCardBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        title.setTextColor(ContextCompat.getColor(this, R.color.white))
        dateText.setTextColor(ContextCompat.getColor(this, R.color.white))
    }

    /**
     * True when now lies after the window start minus the margin and before the cutoff; start
     * 07:00 with minBooking 15 counts from 06:40.
     */
    private fun optionAfterStartAndBeforeEnd(
        option: GetSecureCarParkBookingOption?,
        startTime: LocalTime,
        endTime: LocalTime
    ): Boolean {
        if (option == null) return false
        val now = now()
        val isAfterStart = now.isAfter(
            LocalDateTime
                .parse(option.date!!, DateTimeFormatter.ISO_DATE_TIME)
                .withHour(startTime.hour).withMinute(startTime.minute)
                .minusMinutes(minBooking + 5)
        )
        val isBeforeEnd = now.isBefore(bookingEndTime(option, endTime))
        return isAfterStart && isBeforeEnd
    }

    /**
     * The entryTimeEnd form ignores endNextDay and stays on the option's date, so an entry end of
     * 10:00 with minBooking 15 gives 09:40 that day; without an option the result is now().
     */
    private fun bookingEndTime(
        option: GetSecureCarParkBookingOption?,
        endTime: LocalTime
    ): LocalDateTime {
        if (option == null) return now()
        val date = LocalDateTime.parse(option.date!!, DateTimeFormatter.ISO_DATE_TIME)
        val entryTimeEnd = option.entryTimeEnd?.let {
            LocalTime.parse(
                it, DateTimeFormatter.ofPattern("HH:mm:ss")
            )
        }
        return if (entryTimeEnd != null)
            date.withHour(entryTimeEnd.hour).withMinute(entryTimeEnd.minute).minusMinutes(minBooking + 5)
        else
            date
                .plusDays(if (option.endNextDay == true) 1 else 0)
                .withHour(endTime.hour)
                .withMinute(endTime.minute)
                .minusMinutes(minBooking + 5)
    }

    /**
     * Both labels must parse with hh:mm a, or a DateTimeParseException is thrown; only the hour
     * and minute change.
     */
    private fun setHourlyValues() {
        val enterAfter = LocalTime.parse(
            binding.hourlyEnterAfter.text,
            DateTimeFormatter.ofPattern("hh:mm a")
        )
        val exitBefore = LocalTime.parse(
            binding.hourlyExitBefore.text,
            DateTimeFormatter.ofPattern("hh:mm a")
        )
        selectedStartDateTime =
            selectedStartDateTime?.withHour(enterAfter.hour)?.withMinute(enterAfter.minute)
        selectedEndDateTime =
            selectedEndDateTime?.withHour(exitBefore.hour)?.withMinute(exitBefore.minute)
    }

    /**
     * Resets the other cards through deselectAll, then highlights More and swaps in its white
     * icon.
     */
    private fun selectMore() {
        deselectAll()
        binding.moreCard.setCardBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimaryDark
            )
        )
        binding.moreTitle.setTextColor(ContextCompat.getColor(this, R.color.white))
        binding.moreIcon.setImageResource(R.drawable.ic_secure_category_flexi_white)
    }

    /**
     * Restores each card to enabled or disabled colours according to its flag; click listeners are
     * left as they are.
     */
    private fun deselectAll() {
        if (todayIsDisabled) {
            binding.todayCard.setCardBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorLighterGrey
                )
            )
            binding.todayTitle.setTextColor(ContextCompat.getColor(this, R.color.transparentGrey))
            binding.todayDate.setTextColor(ContextCompat.getColor(this, R.color.transparentGrey))
        } else {
            binding.todayCard.setCardBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorLighterGrey
                )
            )
            binding.todayTitle.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorPrimaryDark
                )
            )
            binding.todayDate.setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
        }
        if (tomorrowIsDisabled) {
            binding.tomorrowCard.setCardBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorLighterGrey
                )
            )
            binding.tomorrowTitle.setTextColor(
                ContextCompat.getColor(this, R.color.transparentGrey)
            )
            binding.tomorrowDate.setTextColor(ContextCompat.getColor(this, R.color.transparentGrey))
        } else {
            binding.tomorrowCard.setCardBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorLighterGrey
                )
            )
            binding.tomorrowTitle.setTextColor(
                ContextCompat.getColor(this, R.color.colorPrimaryDark)
            )
            binding.tomorrowDate.setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
        }
        binding.moreCard.setCardBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorLighterGrey
            )
        )
        binding.moreTitle.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        binding.moreIcon.setImageResource(R.drawable.ic_secure_category_flexi_black)
    }

    /**
     * Maps the category and toggles to the product names sent to the options query and the next
     * screens.
     */
    private fun getCategories(): Array<String> {
        return when (categoryType) {
            "daily" -> {
                if (earlyBirdChecked) {
                    arrayOf("EarlyBird")
                } else {
                    arrayOf("AllDay")
                }
            }
            "night" -> {
                if (leaveNextDayChecked) {
                    arrayOf("Overnight")
                } else {
                    arrayOf("Night")
                }
            }
            "hourly" -> {
                arrayOf("Hourly")
            }
            else -> {
                arrayOf("AllDay", "Overnight")
            }
        }
    }

    private val tag: String = "DateSelectionActivity"
    /**
     * Registered as a field initializer, so it exists before the activity starts, as the Activity
     * Result API requires; a completed child closes this screen with the same result code.
     */
    private val addStateRequest: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Constants.RESULT_CODES.COMPLETE_ACTIVITY) {
                setResult(Constants.RESULT_CODES.COMPLETE_ACTIVITY)
                clearBookingOptionsDictionary()
                finish()
            }
        }

    /**
     * Always opens the more-dates screen in CREATE mode with the Days duration, whatever mode this
     * screen was opened in.
     */
    private fun goToMoreDatesSelection() {
        val durationType = "Days"
        val intent = Intent(this, SecureMoreDatesActivity::class.java)
        intent.putExtras(Bundle().apply {
            putInt("SiteID", siteId)
            putString("DurationType", durationType)
            putStringArray("Categories", getCategories())
            putBoolean("EarlyBirdChecked", earlyBirdChecked)
            putBoolean("LeaveNextDayChecked", leaveNextDayChecked)
            putString("CategoryType", categoryType)
            putSerializable("Mode", Constants.Mode.CREATE)
            putString("Country", site?.country)
        })
        addStateRequest.launch(intent)
    }
}
