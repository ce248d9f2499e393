/*
 * Exercises the phone's booking flows end to end against a backend whose state the tests read and
 * edit directly. setUp pins the default time zone to Sydney and resets static booking flags and
 * the voucher. It then signs in and stores the user, vehicles and site in shared preferences, so
 * screens opened directly find what the app would have saved earlier. Tests reach a screen either
 * by clicking through the real navigation and launching the intent it started, or by opening it
 * with the extras its caller sends. They edit the backend's leases, sites, payment options, gift
 * cards and promotions to set up a case, then read those lists back to check what the server
 * recorded. waitUntil covers the asynchronous loads, and tearDown restores the device's own zone.
 */
package com.dalmedex.core.bookings

import android.content.DialogInterface
import android.content.Intent
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog as AppCompatAlertDialog
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.dalmedex.core.R
import com.dalmedex.core.activities.AppActivity
import com.dalmedex.core.activities.BookingActivity
import com.dalmedex.core.activities.BookingConfirmedActivity
import com.dalmedex.core.activities.BookingDurationActivity
import com.dalmedex.core.activities.ConfirmBookingActivity
import com.dalmedex.core.activities.CreateBookingActivity
import com.dalmedex.core.activities.SecureCancelBookingActivity
import com.dalmedex.core.activities.SecureCategoriesActivity
import com.dalmedex.core.activities.SecureDateSelectionActivity
import com.dalmedex.core.activities.SecureMoreDatesActivity
import com.dalmedex.core.activities.VoyagerConfirmBookingActivity
import com.dalmedex.core.activities.VoyagerFlexiParkingOptionsActivity
import com.dalmedex.core.graphql.queries.GetSecureCarParkBookingOptionsQuery
import com.dalmedex.core.graphql.queries.GetSiteByIdWithAvailableLeasesQuery
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.EventRepository
import com.dalmedex.core.repository.PromotionRepository
import com.dalmedex.core.repository.SiteRepository
import com.dalmedex.core.repository.VehicleRepository
import com.dalmedex.core.services.parks.ParkingOptionsService
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.start.latestDialog
import com.dalmedex.core.start.latestDialogMessage
import com.dalmedex.core.start.launch
import com.dalmedex.core.start.nextStarted
import com.dalmedex.core.start.signInSeededUser
import com.dalmedex.core.start.startBackend
import com.dalmedex.core.start.visibleTexts
import com.dalmedex.core.start.waitUntil
import com.dalmedex.core.ui.screens.events.SelectOtherEventsActivity
import com.dalmedex.core.ui.screens.events.confirmBooking
import com.dalmedex.core.start.open
import com.dalmedex.stubs.backend.BackendStandIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.gson.Gson
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J45 booking a classic lease, J46 a Secure booking, J47 the multi-day options, J48 rebooking, J49 booking events,
 * J50 the bookings list, J51 changing a booking's vehicle, J52 its receipt, J53 cancelling a classic and J54 a Secure
 * booking, J55 changing a Secure booking, J62 a voucher at checkout; with the rules they rest on.
 */
@RunWith(RobolectricTestRunner::class)
class BookingsTest {
    /**
     * A new backend is started in each setUp, so edits to its state do not reach the next test.
     */
    private lateinit var backend: BackendStandIn
    /**
     * The zone in which "today" and "tomorrow" are worked out, the same as the device zone setUp
     * installs.
     */
    private val zone = ZoneId.of("Australia/Sydney")
    /**
     * Formats a date as yyyyMMdd; with an HHmm suffix such as "0000" or "2359" it makes the
     * twelve-character date-times the booking screens take as extras.
     */
    private val day = DateTimeFormatter.ofPattern("yyyyMMdd")

    /**
     * Read when the instance is built, before setUp changes the default, so tearDown can put back
     * the zone the JVM started with.
     */
    private val deviceZone = TimeZone.getDefault()

    @Before
    fun setUp() {
        // The device is where the user and the seeded site are: the app reads the server's local times in its own zone.
        TimeZone.setDefault(TimeZone.getTimeZone(zone))
        backend = startBackend()
        // What an earlier booking left in memory is gone in a new app process.
        CacheRepository.BOOKINGS.BOOKING_CANCELLED = false
        Facts.BOOKING_CONFIRMED = false
        CacheRepository.BOOKINGS.voucherCode = null
        // Sign-in must come before storeUser and the other fetches, which ask for the signed-in
        // user's data.
        signInSeededUser()
        storeUser()
        // As the map does: the vehicles and the seeded site are kept on the device.
        SharedPrefsService.saveVehicles(runBlocking { VehicleRepository.getVehiclesForUser() }.data!!.getVehiclesForUser)
        SharedPrefsService.saveSite(runBlocking { SiteRepository.getSiteById(1) }.data!!.getSiteById!!.fragments.siteInfo)
    }

    @After
    fun tearDown() = TimeZone.setDefault(deviceZone)

    private fun storeUser() {
        // As the Home tab does after sign-in: the stored user holds the default card.
        val user = runBlocking { AppRepository.getCurrentUser() }.data!!.getCurrentUser?.fragments?.currentUser
        CacheRepository.APP.CURRENT_USER = user
        SharedPrefsService.saveCurrentUser(user)
    }

    /** The confirm step as BookingDurationActivity starts it, for whole days of the seeded daily rate. */
    private fun confirmScreen(first: LocalDate, last: LocalDate) =
        Robolectric.buildActivity(ConfirmBookingActivity::class.java, Intent().putExtras(android.os.Bundle().apply {
            // The seeded site, lease park, daily rate and numberplate, all with ID 1, plus the
            // plate text the created lease is later checked against.
            putInt("SiteID", 1); putString("Country", "AU"); putString("Currency", "AUD"); putString("Plate", "ABC123")
            putInt("LeaseParkID", 1); putInt("LeaseRateID", 1); putInt("NumberplateID", 1)
            // The booking runs from 00:00 on the first day to 23:59 on the last; with first equal
            // to last it covers one whole day.
            putString("StartDateTime", day.format(first) + "0000"); putString("EndDateTime", day.format(last) + "2359")
            putString("FormattedDurationDates", "$first to $last"); putBoolean("RateIsFree", false)
        })).setup().get()

    /**
     * The live list the backend answers from. Changes made through it show in the next response,
     * and a created booking shows up as a new entry.
     */
    private fun leases() = backend.state.list("leases")

    /** Reads the message of the dialog shown and presses its positive button. */
    private fun confirmDialog(): String {
        // The cast fails the test if the latest dialog is of another kind. The message is read
        // before the positive button is pressed, because pressing it dismisses the dialog.
        val dialog = latestDialog() as AppCompatAlertDialog
        return dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
            .also { dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
    }

    /** The text of the day's cell in the booking calendar. */
    private fun dayText(screen: BookingDurationActivity, date: LocalDate): TextView {
        val calendar = screen.findViewById<ViewGroup>(R.id.calendarView)
        // The calendar holds one child per month starting at the current month, so the index is
        // the number of months from now. A date in the next month picks child 1.
        val month = calendar.getChildAt(ChronoUnit.MONTHS.between(YearMonth.now(), YearMonth.from(date)).toInt()) as ViewGroup
        // Inside a month, each LinearLayout child is a week row. The first cell whose day text
        // equals the date's day of month is returned.
        return (0 until month.childCount).map { month.getChildAt(it) }.filterIsInstance<LinearLayout>()
            .flatMap { row -> (0 until row.childCount).map { row.getChildAt(it).findViewById<TextView>(R.id.calendarDayText) } }
            .first { it.text?.toString() == date.dayOfMonth.toString() }
    }

    /** Taps the day in the booking calendar, as a user does. */
    private fun tapDay(screen: BookingDurationActivity, date: LocalDate) = (dayText(screen, date).parent as android.view.View).performClick()

    /** The duration screen for the site's rate at the index, as its Book button starts it. */
    private fun durationScreen(rate: Int = 0): BookingDurationActivity {
        val rates = open(CreateBookingActivity::class.java, "SiteID" to 1, "Country" to "AU", "Currency" to "AUD")
        val book = rates.findViewById<Button>(R.id.book)
        // Book is enabled only once the rates have loaded. Waiting also for more than rate cards
        // makes sure the card at that index exists before it is tapped.
        waitUntil { book.isEnabled && rates.findViewById<ViewGroup>(R.id.booking_rates).childCount > rate }
        rates.findViewById<ViewGroup>(R.id.booking_rates).getChildAt(rate).findViewById<android.view.View>(R.id.card).performClick()
        book.performClick()
        // The intent started by Book is launched as a new activity, because Robolectric records
        // started activities without starting them.
        return launch<BookingDurationActivity>(nextStarted(rates)).get()
    }

    @Suppress("UNCHECKED_CAST")
    private fun siteRates() = backend.state.find("sites", "SiteID", 1)!!["AvailableLeaseRates"] as MutableList<MutableMap<String, Any?>>

    @Test
    fun `J45 booking two days of the daily rate from the site's Book button`() {
        val duration = durationScreen()
        val tomorrow = LocalDate.now(zone).plusDays(1)
        tapDay(duration, tomorrow)
        tapDay(duration, tomorrow.plusDays(1))
        val next = duration.findViewById<Button>(R.id.confirm)
        waitUntil { next.isEnabled }
        next.performClick()

        val screen = launch<ConfirmBookingActivity>(nextStarted(duration)).get()
        // The confirm screen prices the booking from the backend. Confirm is pressed only once the
        // charges mention 40, two days of the seeded daily rate.
        waitUntil { screen.findViewById<TextView>(R.id.charges_title).text.contains("40") }
        screen.findViewById<Button>(R.id.confirm).performClick()
        assertEquals("You will be charged AUD \$40.00", confirmDialog())
        // Two leases are seeded, an upcoming and a past one, so a third entry means the booking
        // was created.
        waitUntil { leases().size == 3 }
        assertEquals("Booking created successfully", latestDialogMessage())
        assertEquals("ABC123", leases().last()["Numberplate"])
        // The fee recorded on the new lease matches the charge the dialog announced.
        assertEquals(40.0, leases().last()["_fee"])
    }

    @Test
    fun `J45 the calendar offers only the days from the rate's start date to its book-in-advance limit`() {
        val today = LocalDate.now(zone)
        // The rate starts two days from today and can be booked ten days ahead. Of days 0 to 12
        // only 2 to 10 are offered, so the limit counts from today and includes its last day.
        siteRates()[0].apply { put("StartDate", day.format(today.plusDays(2))); put("BookInAdvanceDuration", 10L) }
        val duration = durationScreen()
        val disabled = duration.getColor(R.color.colorDisabled)
        // A day counts as offered when its text is not drawn in the disabled colour.
        val offered = (0L..12L).filter { dayText(duration, today.plusDays(it)).currentTextColor != disabled }
        assertEquals((2L..10L).toList(), offered)
        tapDay(duration, today.plusDays(1))
        // Tapping days outside the offered range, before its start and past its limit, must leave
        // Confirm disabled.
        tapDay(duration, today.plusDays(11))
        assertTrue(!duration.findViewById<Button>(R.id.confirm).isEnabled)
    }

    @Test
    fun `J45 an hourly start earlier than now today is moved to now`() {
        // The phone's clock stands in the afternoon (14:00 to 17:00), whatever the hour here.
        val hour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).hour
        // Picks an offset that puts local time at 16:xx for UTC hours 2 to 23. At UTC hour 0 the
        // clamp to +14 gives 14:xx, and at hour 1 it gives 15:xx. The lower bound is never
        // reached, so the local hour is 14, 15 or 16, and 13:00 below is always in the past.
        TimeZone.setDefault(TimeZone.getTimeZone(java.time.ZoneOffset.ofHours((16 - hour).coerceIn(-12, 14))))
        // The hourly rate is appended after the seeded daily rate, so it is the card at index 1.
        siteRates() += linkedMapOf<String, Any?>("LeaseRateID" to 2L, "LeaseRateName" to "Hourly", "DurationType" to "Hours",
            "FeePerTerm" to 5.0, "MinimumDuration" to 1L, "MaximumDuration" to 8L)
        val duration = durationScreen(rate = 1)
        tapDay(duration, LocalDate.now())
        waitUntil { duration.supportFragmentManager.fragments.any { it is MaterialTimePicker } }
        val picker = duration.supportFragmentManager.fragments.filterIsInstance<MaterialTimePicker>().single()
        picker.hour = 13
        picker.minute = 0
        picker.requireView().findViewById<android.view.View>(com.google.android.material.R.id.material_timepicker_ok_button).performClick()
        assertTrue(latestDialogMessage().startsWith("The time you have selected is in the past, the earliest start time available is"))
    }

    /**
     * The same hourly rate, reused by the tests that follow.
     */
    private fun addHourlyRate() = siteRates().add(linkedMapOf<String, Any?>("LeaseRateID" to 2L, "LeaseRateName" to "Hourly",
        "DurationType" to "Hours", "FeePerTerm" to 5.0, "MinimumDuration" to 1L, "MaximumDuration" to 8L))

    @Test
    fun `J45 the rate chosen stays chosen when the screen comes back from another one`() {
        addHourlyRate()
        // The controller is kept so the test can walk the activity through stop and restart later.
        val controller = Robolectric.buildActivity(CreateBookingActivity::class.java, Intent(ApplicationProvider.getApplicationContext(),
            CreateBookingActivity::class.java).putExtra("SiteID", 1).putExtra("Country", "AU").putExtra("Currency", "AUD")).setup()
        val list = controller.get().findViewById<ViewGroup>(R.id.booking_rates)
        waitUntil { list.childCount > 1 }
        // Kept so the wait below can tell when the list has been rebuilt with new views.
        val card = list.getChildAt(1)
        card.findViewById<android.view.View>(R.id.card).performClick()
        // As on the way back from the plate or vehicle picker: the rates are loaded again.
        controller.pause().stop().restart().start().resume()
        // A different view at index 1 shows the rates were reloaded after the restart, so the Book
        // press reads the selection after the reload.
        waitUntil { list.childCount > 1 && list.getChildAt(1) !== card }
        controller.get().findViewById<Button>(R.id.book).performClick()
        // LeaseRateID 2 is the hourly rate added above, so the selection made before the reload
        // survived it.
        assertEquals(2, nextStarted(controller.get()).getIntExtra("LeaseRateID", 0))
    }

    @Test
    fun `J45 an hourly booking that ends at midnight ends that night, not a day later`() {
        // The picker keeps the half of the day of the phone's clock, here the afternoon (as in the test above).
        TimeZone.setDefault(TimeZone.getTimeZone(java.time.ZoneOffset.ofHours((16 - java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).hour).coerceIn(-12, 14))))
        addHourlyRate()
        val duration = durationScreen(rate = 1)
        val tomorrow = LocalDate.now().plusDays(1)
        tapDay(duration, tomorrow)
        waitUntil { duration.supportFragmentManager.fragments.any { it is MaterialTimePicker } }
        val picker = duration.supportFragmentManager.fragments.filterIsInstance<MaterialTimePicker>().single()
        // A 23:00 start tomorrow; with the one-hour minimum the booking ends at midnight.
        picker.hour = 23
        picker.minute = 0
        picker.requireView().findViewById<android.view.View>(com.google.android.material.R.id.material_timepicker_ok_button).performClick()
        // The rate's minimum of an hour, to midnight.
        duration.findViewById<android.view.View>(R.id.set_booking_time).performClick()
        val next = duration.findViewById<Button>(R.id.confirm)
        waitUntil { next.isEnabled }
        next.performClick()
        // The end is 23:59 of the day picked, not a time on the following day.
        assertEquals(day.format(tomorrow) + "2359", nextStarted(duration).getStringExtra("EndDateTime"))
    }

    @Test
    fun `J45 a date in the past or a full rate can't be booked`() {
        val yesterday = LocalDate.now(zone).minusDays(1)
        // Built with setup(), so the screen checks the booking with the server as it opens and
        // shows the refusal as a dialog.
        confirmScreen(yesterday, yesterday)
        assertEquals("The booking starts in the past", latestDialogMessage())

        // One space left, and the seeded booking of tomorrow holds it.
        siteRates()[0]["_spaces"] = 1L
        val tomorrow = LocalDate.now(zone).plusDays(1)
        confirmScreen(tomorrow, tomorrow)
        assertEquals("No spaces are available to lease", latestDialogMessage())
        // No lease was added by either refused booking.
        assertEquals(2, leases().size)
    }

    @Test
    fun `J53 cancelling a classic booking that starts within a day shows the fee and cancels it`() {
        val details = classicBookingScreen()
        val cancel = details.findViewById<Button>(R.id.cancel_booking_button)
        waitUntil { cancel.isShown }
        cancel.performClick()
        // The booking starts within a day, so the confirmation ends with the early cancellation
        // fee of 20.00.
        assertTrue(confirmDialog().endsWith("You will be charged AUD \$20.00 as an early cancellation fee"))
        // The cancel request runs in the background, so the test waits for the lease's flag before
        // reading the recorded fee.
        waitUntil { leases()[0]["IsCancelled"] == true }
        assertEquals(20.0, leases()[0]["CancelFee"])
        assertEquals(details.getString(R.string.booking_cancelled_successfully), latestDialogMessage())
    }

    /** The seeded Secure booking (open for changes as seeded), as the bookings list starts its details. */
    private fun secureBookingScreen(): BookingActivity {
        // The booking header and detail IDs are those of the Secure booking seeded on lease 1.
        return bookingScreen("SiteID" to 1, "UserLeaseID" to 1, "BookingID" to "SB-1001", "BookingDetailID" to "SBD-1001")
    }

    /** The seeded booking as a classic one (no Secure booking; a payment due at the start). */
    private fun classicBookingScreen(): BookingActivity {
        // With no Secure booking, the details screen treats the lease as a classic one.
        leases()[0]["SecureBooking"] = null
        @Suppress("UNCHECKED_CAST")
        (leases()[0]["LeasePayments"] as List<MutableMap<String, Any?>>)[0]["DueDateTimestamp"] = leases()[0]["_start"]
        return bookingScreen("SiteID" to 1, "UserLeaseID" to 1)
    }

    /** The booking's details once loaded (its dates card shows then). */
    private fun bookingScreen(vararg extras: Pair<String, Any?>) = open(BookingActivity::class.java, *extras).also { screen ->
        waitUntil { screen.findViewById<android.view.View>(R.id.dates_card).isShown }
    }

    /** Tokenizes the seeded card with ADVAM for the given country, as the card screens would. */
    private fun tokenizeCard(country: String) {
        // A token record holding a card number and expiry that the token ID below points to.
        backend.state.list("advamTokens") += linkedMapOf<String, Any?>("tokenId" to "tok-1", "_cardNumber" to "4242424242424242",
            "card" to linkedMapOf("expiryMonth" to "12", "expiryYear" to "2030"))
        backend.state.list("paymentOptions")[0].apply {
            // The country is part of the key: "AU" sets IsAdvamAUTokenized and AdvamAUToken. A
            // card tokenized for one country therefore leaves the other country's flag untouched.
            put("IsAdvam${country}Tokenized", true); put("Advam${country}Token", "tok-1")
        }
        // The stored user is refreshed so the checkout screens read the updated payment option
        // from it.
        storeUser()
    }

    /** The seeded Secure car park also sells daily Early Bird parking (as the app's daily category reads it). */
    @Suppress("UNCHECKED_CAST")
    private fun sellDailyParking() {
        val secure = backend.state.find("sites", "SiteID", 1)!!["SecureCarPark"] as MutableMap<String, Any?>
        // The site is given a single daily category, and an Early Bird product is added beside the
        // seeded ones.
        secure["Categories"] = listOf(linkedMapOf("__typename" to "SecureCategory", "Type" to "daily", "Name" to "Daily", "Description" to "All day"))
        secure["Products"] = (secure["Products"] as List<Any?>) + linkedMapOf<String, Any?>("Name" to "Early Bird", "Description" to "In early",
            "Category" to "EarlyBird", "FromRate" to 15.0, "OnlineStatus" to "AvailableToSearchAndBook", "Rates" to emptyList<Any>())
        // The changed site is saved to shared preferences again, because the Secure screens read
        // the saved copy.
        SharedPrefsService.saveSite(runBlocking { SiteRepository.getSiteById(1) }.data!!.getSiteById!!.fragments.siteInfo)
    }

    /** The Secure confirm screen, priced, with the terms ticked and the card's CVV typed. */
    private fun readyToPay(screen: VoyagerConfirmBookingActivity) {
        // Waits until the total contains a decimal point, meaning the price has come back from the
        // backend.
        waitUntil { screen.findViewById<TextView>(R.id.total_value).text.contains(".") }
        screen.findViewById<android.widget.CompoundButton>(R.id.confirmation_terms_and_conditions).isChecked = true
        screen.findViewById<android.view.View>(R.id.cvv_card).findViewById<TextView>(R.id.cvvInput).text = "123"
    }

    @Test
    fun `J53 a classic booking more than a day away is cancelled without a fee`() {
        // The booking is moved three days ahead (3 × 86,400 seconds) and made to last ten hours
        // (36,000 seconds).
        leases()[0].apply { put("_start", backend.state.now() + 3 * 86_400); put("_end", backend.state.now() + 3 * 86_400 + 36_000) }
        val details = classicBookingScreen()
        details.findViewById<Button>(R.id.cancel_booking_button).performClick()
        // Beyond a day away the confirmation is the plain cancel message, with no fee sentence.
        assertEquals(details.getString(R.string.cancel_parking_booking), confirmDialog())
        waitUntil { leases()[0]["IsCancelled"] == true }
        assertEquals(0.0, leases()[0]["CancelFee"])
    }

    @Test
    fun `J46 booking tomorrow's Early Bird at a Secure car park ends on the confirmation with its PIN`() {
        sellDailyParking()
        tokenizeCard("AU")
        // The Book button of a Secure site starts this with the site's ID, country and currency.
        val categories = open(SecureCategoriesActivity::class.java, "SiteID" to 1, "Country" to "AU", "Currency" to "AUD")
        val list = categories.findViewById<ViewGroup>(R.id.categories)
        // The first category row is the daily one added by sellDailyParking.
        list.getChildAt(0).performClick()
        val dates = launch<SecureDateSelectionActivity>(nextStarted(categories)).get()
        val tomorrow = dates.findViewById<android.view.View>(R.id.tomorrow_card)
        // The tomorrow card gets its click listener only once the dates have loaded.
        waitUntil { tomorrow.hasOnClickListeners() }
        tomorrow.performClick()
        dates.findViewById<Button>(R.id.continue_button).performClick()

        val screen = launch<VoyagerConfirmBookingActivity>(nextStarted(dates)).get()
        readyToPay(screen)
        // The priced total for tomorrow's Early Bird at the seeded site.
        assertEquals("\$16.50", screen.findViewById<TextView>(R.id.total_value).text.toString())
        screen.findViewById<Button>(R.id.confirm).performClick()
        assertEquals("You will be charged \$16.50", confirmDialog())
        val pass = nextStarted(screen)
        val confirmed = launch<BookingConfirmedActivity>(pass).get()
        // The booking just created is the last lease, and its Secure booking record carries the
        // amount and PIN.
        val booking = leases().last()["SecureBooking"] as Map<*, *>
        // Three leases means this one was created rather than an existing one changed.
        assertEquals(3, leases().size)
        assertEquals(16.5, booking["TotalAmount"])
        // The seeded site is gated: its pass is the PIN and QR code handed on, and the slider at the gate.
        assertEquals(booking["Pin"], pass.getStringExtra("Pin"))
        assertEquals(confirmed.getString(R.string.booking_confirmed), confirmed.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        assertEquals("Harbour Street Car Park", confirmed.findViewById<TextView>(R.id.site_name).text.toString())
    }

    @Test
    fun `J46 the daily category of a car park selling neither daily nor night products opens its dates with Early Bird`() {
        @Suppress("UNCHECKED_CAST")
        val secure = backend.state.find("sites", "SiteID", 1)!!["SecureCarPark"] as MutableMap<String, Any?>
        // Only category types are given, with no daily or night products added, so the daily row
        // has no product of its own.
        secure["Categories"] = listOf("daily", "night").map { linkedMapOf("__typename" to "SecureCategory", "Type" to it, "Name" to it, "Description" to it) }
        SharedPrefsService.saveSite(runBlocking { SiteRepository.getSiteById(1) }.data!!.getSiteById!!.fragments.siteInfo)
        val categories = open(SecureCategoriesActivity::class.java, "SiteID" to 1, "Country" to "AU", "Currency" to "AUD")
        categories.findViewById<ViewGroup>(R.id.categories).getChildAt(0).performClick()
        val dates = nextStarted(categories)
        // OverNightChecked is read with a default of true, so false means the screen put false in
        // the intent.
        assertTrue(dates.getBooleanExtra("EarlyBirdChecked", false))
        assertFalse(dates.getBooleanExtra("OverNightChecked", true))
    }

    /** The Secure confirm screen for tomorrow's Early Bird, as the date screen starts it. */
    private fun secureConfirmScreen(card: String = "AU", from: String = "0000", to: String = "2359"): VoyagerConfirmBookingActivity {
        sellDailyParking()
        tokenizeCard(card)
        val tomorrow = day.format(LocalDate.now(zone).plusDays(1))
        // MinBooking is 60; the short-stay case below asks for 30 minutes.
        return open(VoyagerConfirmBookingActivity::class.java, "SiteID" to 1, "Country" to "AU", "MinBooking" to 60L,
            "Categories" to arrayOf("EarlyBird"), "StartDateTime" to tomorrow + from, "EndDateTime" to tomorrow + to,
            "FlowType" to "Voyager", "RefetchStartDatePolling" to true, "BookableBefore" to "11:59 PM", "CategoryGroup" to "daily"
        ).also { screen -> if (to.toInt() - from.toInt() >= 100) waitUntil { screen.findViewById<TextView>(R.id.total_value).text.contains(".") } }
    }

    /**
     * Opens the promotion code field, types the code, presses Apply, and returns the result
     * banner's text.
     */
    private fun applyVoucher(screen: VoyagerConfirmBookingActivity, code: String): String {
        screen.findViewById<android.view.View>(R.id.promotionCodeExpand).performClick()
        screen.findViewById<TextView>(R.id.promotionCodeTextBox).text = code
        screen.findViewById<android.view.View>(R.id.promotionCodeApply).performClick()
        // Applying keeps the code until the server's answer: a refused code is dropped, a valid one shown as applied.
        waitUntil { CacheRepository.BOOKINGS.voucherCode == null || screen.findViewById<android.view.View>(R.id.promotionCodeAppliedWrapper).isShown }
        // The banner holds the valid or invalid promotion message.
        return screen.findViewById<TextView>(R.id.successFailureBanner).text.toString()
    }

    @Test
    fun `J46 checkout asks for the terms first, refuses a card tokenized only for the other country and a stay under the minimum`() {
        val screen = secureConfirmScreen()
        screen.findViewById<Button>(R.id.confirm).performClick()
        // Pressing Confirm without ticking the terms shows the terms notice and books nothing.
        assertEquals(screen.getString(R.string.booking_ts_and_cs_info), latestDialogMessage())
        assertEquals(2, leases().size)
        // The terms box links its "Terms and Conditions" to the terms.
        val terms = screen.findViewById<TextView>(R.id.confirmation_terms_and_conditions)
        (terms.text as android.text.Spanned).let { it.getSpans(0, it.length, android.text.style.ClickableSpan::class.java) }.single().onClick(terms)
        assertEquals(screen.getString(R.string.terms_and_conditions_link), nextStarted(screen).data.toString())

        // With the AU flag cleared, the card below is tokenized only for NZ while the site is
        // Australian.
        backend.state.list("paymentOptions")[0]["IsAdvamAUTokenized"] = false
        val nz = secureConfirmScreen("NZ")
        val pill = nz.findViewById<android.view.View>(R.id.payment_card).findViewById<TextView>(R.id.menu_pill_title)
        assertEquals(nz.getString(R.string.invalid_payment_method_country, "Australian"), pill.text.toString())
        // Confirm stays disabled while the pill shows the wrong-country card message.
        assertTrue(!nz.findViewById<Button>(R.id.confirm).isEnabled)

        // Half an hour, where the car park's minimum booking is an hour: the server's reason shows and the screen closes.
        val short = secureConfirmScreen(from = "1000", to = "1030")
        // The server's refusal for the too-short stay is shown as a dialog, and confirming it
        // closes the screen.
        assertEquals("The booking is shorter than the minimum", confirmDialog())
        waitUntil { short.isFinishing }
    }

    /** A gift card of the user's with 10.00 left. */
    private fun giftCard() = backend.state.list("giftCards").add(linkedMapOf("__typename" to "GiftCard", "GiftCardID" to "GC-1",
        "_userID" to 1L, "Name" to "Birthday card", "Code" to "BDAY-1", "RemainingValue" to 10.0))

    /** Picks the user's first gift card in the drop-down and applies the amount. */
    private fun applyGiftCard(screen: VoyagerConfirmBookingActivity, amount: String) {
        val spinner = screen.findViewById<android.widget.AutoCompleteTextView>(R.id.giftCardsSpinner)
        // The wrapper shows and the adapter is set only after the user's gift cards have loaded.
        waitUntil { screen.findViewById<android.view.View>(R.id.giftCardsWrapper).isShown && spinner.adapter != null }
        // The listener is called directly with position 0, the first gift card, without opening
        // the drop-down.
        spinner.onItemClickListener.onItemClick(null, null, 0, 0L)
        screen.findViewById<TextView>(R.id.giftCardAmountTextBox).text = amount
        screen.findViewById<android.view.View>(R.id.giftCardAmountApply).performClick()
    }

    @Test
    fun `J62 a voucher and a gift card at Secure checkout take their share off what the booking is charged`() {
        giftCard()
        val screen = secureConfirmScreen()
        // The voucher brings 16.50 down to 13.20, taking 3.30 off, and the 10.00 gift card then
        // brings it to 3.20.
        assertEquals(screen.getString(R.string.valid_promo_code), applyVoucher(screen, "welcome20"))
        val total = screen.findViewById<TextView>(R.id.total_value)
        waitUntil { total.text.toString() == "\$13.20" }
        applyGiftCard(screen, "10")
        waitUntil { total.text.toString() == "\$3.20" }
        readyToPay(screen)
        screen.findViewById<Button>(R.id.confirm).performClick()
        assertEquals("You will be charged \$3.20", confirmDialog())
        waitUntil { leases().size == 3 }
        assertEquals(3.2, (leases().last()["SecureBooking"] as Map<*, *>)["TotalAmount"])
        // Booking with the voucher records one use of the seeded promotion.
        assertEquals(1L, backend.state.list("promotions")[0]["UseCount"])
        // The gift card's whole 10.00 was spent, so 0.0 remains.
        assertEquals(0.0, backend.state.list("giftCards")[0]["RemainingValue"])
    }

    @Test
    fun `J62 an unknown or used-up voucher, an expired gift card and a gift card with no amount are refused`() {
        giftCard()
        val screen = secureConfirmScreen()
        val invalid = screen.getString(R.string.invalid_promo_code)
        // An unknown code is refused.
        assertEquals(invalid, applyVoucher(screen, "NOPE10"))
        // With its use count at 500 the seeded promotion counts as used up, so its code is refused
        // next.
        backend.state.list("promotions")[0]["UseCount"] = 500L
        assertEquals(invalid, applyVoucher(screen, "WELCOME20"))

        // An empty amount is refused on the device with a dialog.
        applyGiftCard(screen, "")
        assertEquals(screen.getString(R.string.error_empty_gift_card), latestDialogMessage())
        // The gift card expired a minute ago, so applying 5 is refused in its banner.
        backend.state.list("giftCards")[0]["_expires"] = backend.state.now() - 60
        applyGiftCard(screen, "5")
        val banner = screen.findViewById<TextView>(R.id.giftCardSuccessFailureBanner)
        waitUntil { banner.isShown }
        assertEquals(screen.getString(R.string.invalid_gift_card), banner.text.toString())
        // Neither refused voucher nor the refused gift card changed the total.
        assertEquals("\$16.50", screen.findViewById<TextView>(R.id.total_value).text.toString())
    }

    @Test
    fun `J50 the Bookings tab lists the upcoming booking, the past one under Past, and a card opens its details`() {
        // The map's service lives as long as the process: this starts as a fresh app does.
        ParkingOptionsService::class.java.getDeclaredField("service").apply { isAccessible = true }.set(null, null)
        // The app's main screen with its bottom navigation, built through setup().
        val shell = Robolectric.buildActivity(AppActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), AppActivity::class.java)).setup().get()
        shell.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_bookings
        // The bookings list exists only once its tab has been built, so the lookup is nullable
        // until then.
        waitUntil { shell.findViewById<ViewGroup?>(R.id.booking_items)?.childCount == 1 }
        val items = shell.findViewById<ViewGroup>(R.id.booking_items)
        assertTrue(visibleTexts(items).containsAll(listOf("Harbour Street Car Park", shell.getString(R.string.in_future))))
        // A gated car park is entered through its gate: its card hides the PIN card, PIN and all.
        assertFalse("4821" in visibleTexts(items))

        shell.findViewById<android.view.View>(R.id.past_filter).performClick()
        // After the filter switch, the single card must be the expired past booking.
        waitUntil { items.childCount == 1 && shell.getString(R.string.expired) in visibleTexts(items) }
        items.getChildAt(0).performClick()
        val details = nextStarted(shell)
        assertEquals(BookingActivity::class.java.name, details.component!!.className)
        // SB-0990 is the booking ID of the seeded past booking.
        assertEquals("SB-0990", details.getStringExtra("BookingID"))
    }

    @Test
    fun `J48 rebooking a past Early Bird from Home after a fresh start books the same category at its site for the day chosen`() {
        sellDailyParking()
        // After a fresh start the rebook card is the first screen to need the site: nothing has cached it.
        SharedPrefsService.clearAllKeepSession()
        // As the Home tab's rebook card of the seeded past booking, made an Early Bird, starts it.
        val dates = open(SecureDateSelectionActivity::class.java, "SiteID" to 1, "CategoryType" to "daily",
            "startDateTime" to leaseTime(leases()[1]["_start"]), "endDateTime" to leaseTime(leases()[1]["_end"]),
            "EarlyBirdChecked" to true, "Mode" to Constants.Mode.REBOOK)
        val tomorrow = dates.findViewById<android.view.View>(R.id.tomorrow_card)
        waitUntil { tomorrow.hasOnClickListeners() }
        tomorrow.performClick()
        dates.findViewById<Button>(R.id.continue_button).performClick()
        val confirm = nextStarted(dates)
        assertEquals(VoyagerConfirmBookingActivity::class.java.name, confirm.component!!.className)
        // The rebook keeps the Early Bird category the Home card asked for.
        assertEquals(listOf("EarlyBird"), confirm.getStringArrayExtra("Categories")!!.toList())
        // Tomorrow was chosen, so the start is midnight tomorrow, whatever time the past booking
        // began.
        assertEquals(day.format(LocalDate.now(zone).plusDays(1)) + "0000", confirm.getStringExtra("StartDateTime"))
    }

    /**
     * Converts a lease's epoch-second field to the yyyyMMddHHmm form the date screens take.
     */
    private fun leaseTime(epoch: Any?) = java.time.Instant.ofEpochSecond(epoch as Long).atZone(zone).format(DateTimeFormatter.ofPattern("yyyyMMddHHmm"))

    @Test
    fun `J47 the multi-day options open the flexi voucher form and the multi-day dates`() {
        // The categories screen's Multi-Day Parking row starts this with no extras.
        val options = open(VoyagerFlexiParkingOptionsActivity::class.java)
        val list = options.findViewById<ViewGroup>(R.id.categories)
        // The three options are the whole list once it has loaded.
        waitUntil { list.childCount == 3 }
        assertEquals(listOf("Pre-Pay and use any time", "Monthly Parking", "Multi-Day Overnight"),
            (0 until 3).map { list.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() })
        list.getChildAt(0).performClick()
        val form = nextStarted(options)
        // The first option opens the voucher form as a view intent to a web page.
        assertEquals(Intent.ACTION_VIEW, form.action)
        assertEquals("https://example.com/flexi-voucher", form.dataString)
        list.getChildAt(2).performClick()
        val dates = nextStarted(options)
        assertEquals(SecureMoreDatesActivity::class.java.name, dates.component!!.className)
        // The third option opens the multi-day date screen.
        assertEquals("multi", dates.getStringExtra("CategoryType"))
    }

    @Test
    fun `J55 changing the Secure booking to two later days charges the difference and updates it`() {
        tokenizeCard("AU")
        val details = secureBookingScreen()
        // The change button starts the Secure date screen with the booking's ID.
        details.findViewById<Button>(R.id.change_booking_button).performClick()
        val change = nextStarted(details)
        assertEquals(SecureMoreDatesActivity::class.java.name, change.component!!.className)
        assertEquals("SB-1001", change.getStringExtra("bookingId"))
        val first = LocalDate.now(zone).plusDays(2)
        // The change screen then starts this for the seeded booking (Casual, 21.50 paid) moved to two later days.
        val screen = open(VoyagerConfirmBookingActivity::class.java, "SiteID" to 1, "Country" to "AU",
            "StartDateTime" to day.format(first) + "0000", "EndDateTime" to day.format(first.plusDays(1)) + "2359",
            "Categories" to arrayOf("Casual"), "Mode" to Constants.Mode.EDIT, "BookingHeaderID" to "SB-1001", "BookingDetailID" to "SBD-1001",
            "FlowType" to "Voyager", "RefetchStartDatePolling" to false, "BookableBefore" to "11:59 PM", "CategoryGroup" to "daily")
        readyToPay(screen)
        // The seeded booking was paid at 21.50 and the new days cost 37.50, so 37.50 − 21.50 =
        // 16.00 is charged.
        assertEquals("\$16.00", screen.findViewById<TextView>(R.id.total_value).text.toString())
        assertTrue(visibleTexts(screen.findViewById(R.id.fee_container)).containsAll(listOf("Original cost", "\$21.50", "New cost", "\$37.50")))
        screen.findViewById<Button>(R.id.confirm).performClick()
        assertEquals("You will be charged \$16.00", confirmDialog())
        val pass = nextStarted(screen)
        // The confirmation receives the edit mode and shows the updated banner instead of the new
        // booking one.
        assertEquals(Constants.Mode.EDIT, pass.getSerializableExtra("Mode"))
        val confirmed = launch<BookingConfirmedActivity>(pass).get()
        assertEquals(confirmed.getString(R.string.booking_updated), confirmed.findViewById<TextView>(R.id.result_banner).text.toString())
        // Still two leases: the change updated the seeded lease instead of adding one.
        assertEquals(2, leases().size)
        assertEquals(37.5, (leases()[0]["SecureBooking"] as Map<*, *>)["TotalAmount"])
    }

    @Test
    fun `J54 cancelling a Secure booking shows the fee and refund, and with the CVV cancels it`() {
        tokenizeCard("AU")
        val details = secureBookingScreen()
        val cancel = details.findViewById<Button>(R.id.cancel_booking_button)
        waitUntil { cancel.isShown && cancel.isEnabled }
        cancel.performClick()
        val preview = nextStarted(details)
        assertEquals(SecureCancelBookingActivity::class.java.name, preview.component!!.className)
        // The preview intent carries the refund and the cancellation fee as formatted amounts;
        // only their endings are checked.
        assertTrue(preview.getStringExtra("RefundAmount")!!.endsWith("21.50"))
        assertTrue(preview.getStringExtra("CancellationFee")!!.endsWith("2.00"))

        val screen = launch<SecureCancelBookingActivity>(preview).get()
        val button = screen.findViewById<Button>(R.id.cancel_booking_button)
        assertTrue(button.isEnabled)
        button.performClick()
        // Pressing cancel with no CVV shows the required message and cancels nothing.
        assertEquals(screen.getString(R.string.cvv_required), screen.findViewById<TextView>(R.id.cvvErrorMessage).text.toString())
        screen.findViewById<TextView>(R.id.cvvInput).text = "123"
        button.performClick()
        waitUntil { leases()[0]["IsCancelled"] == true }
        // The cancellation records the 2.00 fee shown in the preview.
        assertEquals(2.0, leases()[0]["CancelFee"])
    }

    @Test
    fun `J54 J55 within the amend limit the booking can't be cancelled or changed, and a card of the other country is refused`() {
        // Thirty minutes to the start, with a 60 minute amend limit.
        leases()[0]["_start"] = backend.state.now() + 30 * 60
        val details = secureBookingScreen()
        assertTrue(!details.findViewById<Button>(R.id.cancel_booking_button).isEnabled)
        assertTrue(!details.findViewById<Button>(R.id.change_booking_button).isEnabled)

        tokenizeCard("NZ")
        // The cancel screen is opened directly for the Australian site while the card is tokenized
        // only for NZ.
        val screen = Robolectric.buildActivity(SecureCancelBookingActivity::class.java,
            Intent().putExtra("SiteCountry", "AU").putExtra("BookingID", "SB-1001")).setup().get()
        val pill = screen.findViewById<android.view.View>(R.id.payment_card).findViewById<TextView>(R.id.menu_pill_title)
        assertEquals(screen.getString(R.string.invalid_payment_method_country, "Australian"), pill.text.toString())
        assertTrue(!screen.findViewById<Button>(R.id.cancel_booking_button).isEnabled)
    }

    @Test
    fun `J52 the booking's receipt is fetched and saved as a PDF`() {
        val details = secureBookingScreen()
        val download = details.findViewById<android.view.View>(R.id.download)
        waitUntil { download.isShown }
        download.performClick()
        // The dialog ends with the file name the receipt was saved under.
        assertTrue(latestDialogMessage().endsWith("receipt-PAY-1001.pdf"))
        // The PDF stands in Downloads under the name the dialog gives.
        val files = android.provider.MediaStore.Files.getContentUri("external")
        // Looks the file up in MediaStore by its Downloads folder and display name, failing the
        // test if no row matches.
        val id = details.contentResolver.query(files, arrayOf(android.provider.MediaStore.MediaColumns._ID), "relative_path = ? AND _display_name = ?",
            arrayOf(android.os.Environment.DIRECTORY_DOWNLOADS, "receipt-PAY-1001.pdf"), null)!!.use { it.moveToFirst(); it.getLong(0) }
        // The whole file is read as text to check its PDF header and trailer.
        val pdf = details.contentResolver.openInputStream(android.content.ContentUris.withAppendedId(files, id))!!.use { it.readBytes().decodeToString() }
        assertTrue(pdf.startsWith("%PDF") && pdf.trimEnd().endsWith("%%EOF"))
    }

    @Test
    fun `J52 a receipt the device can't store shows the error, not download complete`() {
        val details = secureBookingScreen()
        // Storage that takes no new file.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.MediaStore.AUTHORITY, object : android.content.ContentProvider() {
            override fun onCreate() = true
            override fun insert(uri: android.net.Uri, values: android.content.ContentValues?): android.net.Uri? = null
            override fun query(uri: android.net.Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
            override fun getType(uri: android.net.Uri): String? = null
            override fun delete(uri: android.net.Uri, s: String?, a: Array<String>?) = 0
            override fun update(uri: android.net.Uri, v: android.content.ContentValues?, s: String?, a: Array<String>?) = 0
        })
        val download = details.findViewById<android.view.View>(R.id.download)
        waitUntil { download.isShown }
        download.performClick()
        assertEquals("Something went wrong. Please try again later.", latestDialogMessage())
    }

    @Test
    fun `J46 a null entry among the Secure booking options is kept, not a failed answer`() {
        // A raw response whose list has null as its first entry.
        val body = """{"data":{"getSecureCarParkBookingOptions":[null,{"__typename":"SecureBookingOption","ProductCategory":"EarlyBird"}]}}"""
        val options = GetSecureCarParkBookingOptionsQuery(siteId = 1).parse(okio.ByteString.of(*body.toByteArray())).data!!.getSecureCarParkBookingOptions
        // The null stays at its position in the parsed list instead of failing the whole answer.
        assertEquals(listOf(null, "EarlyBird"), options!!.map { it?.productCategory })
    }

    @Test
    fun `J62 removing a gift card with no booking reference still asks the backend to cancel its reservations`() {
        // Gift card 1 with a null booking reference; the call is still sent and answered.
        val response = runBlocking { PromotionRepository.cancelGiftCardReservations(listOf("1"), null) }
        assertEquals(false, response.data!!.cancelGiftCardReservations)
    }

    @Test
    fun `J51 picking another vehicle moves the booking to its plate, unless that plate is booked then`() {
        // A second plate and vehicle for user 1; storeUser refreshes the stored user so the picker
        // knows them.
        backend.state.list("numberplates") += linkedMapOf<String, Any?>("NumberplateID" to 2L, "_userID" to 1L, "Numberplate" to "XYZ789",
            "CountryCode" to "AU", "StateCode" to "NSW", "ANPREnabled" to false, "__typename" to "Numberplate")
        backend.state.list("vehicles") += linkedMapOf<String, Any?>("VehicleID" to "2", "_userID" to 1L, "VehicleType" to "Car",
            "VehicleNickname" to "Van", "IsPrimaryVehicle" to false, "_numberplateID" to 2L, "__typename" to "Vehicle")
        storeUser()

        fun pickVehicle(details: BookingActivity) {
            // The vehicle card is enabled only once the booking has loaded.
            val card = details.findViewById<android.view.View>(R.id.vehicle_card)
            waitUntil { card.isShown && card.isEnabled }
            card.performClick()
            val picker = shadowOf(details).nextStartedActivityForResult
            // Acts as the vehicle picker returning vehicle 2, whose plate is XYZ789.
            shadowOf(details).receiveResult(picker.intent, android.app.Activity.RESULT_OK, Intent().putExtra("vehicleId", "2"))
            assertEquals("Are you sure you want to update the vehicle for this booking to XYZ789?", confirmDialog())
        }

        pickVehicle(classicBookingScreen())
        waitUntil { leases()[0]["Numberplate"] == "XYZ789" }
        assertEquals("Booking vehicle updated", latestDialogMessage())

        // The seeded past booking moved to the same days as the first now holds XYZ789.
        leases()[0]["Numberplate"] = "ABC123"
        leases()[1].apply { put("_start", leases()[0]["_start"]); put("_end", leases()[0]["_end"]); put("Numberplate", "XYZ789") }
        pickVehicle(classicBookingScreen())
        waitUntil { latestDialogMessage() == "This vehicle is already in use for another booking" }
        // The refused change left the plate unchanged.
        assertEquals("ABC123", leases()[0]["Numberplate"])
    }

    @Test
    fun `J49 the chosen events of a series are booked with one lease each`() {
        val site = runBlocking { SiteRepository.getSiteById(1) }.data!!.getSiteById!!.fragments.siteInfo
        val series = runBlocking { EventRepository.getEventSeriesById(1) }.data!!.getSeriesById
        // The series' rate as the site's rates list hands it on in JSON.
        val rateJson = """{"leaseRateID":101,"leaseParkID":1,"feePerTerm":15.0,"durationType":"Event","eventSeriesID":1}"""
        val rate = Gson().fromJson(rateJson, GetSiteByIdWithAvailableLeasesQuery.GetAvailableLease::class.java)
        val events = Robolectric.buildActivity(SelectOtherEventsActivity::class.java, Intent().putExtra("site", Gson().toJson(site))
            .putExtra("bookingRate", rateJson).putExtra("eventId", 1).putExtra("eventSeriesId", 1)).setup().get()
        // What Continue does with the event the user came from selected.
        val plate = SharedPrefsService.currentUser!!.numberplates.first()
        // Calls what Continue runs, with event 1 as the only event selected.
        confirmBooking(events, DateTimeFormatter.ofPattern("yyyyMMddHHmm"), rate, site, mutableStateListOf(1), mutableStateOf(series), mutableStateOf(plate))

        val screen = launch<ConfirmBookingActivity>(nextStarted(events)).get()
        waitUntil { screen.findViewById<TextView>(R.id.charges_title).text.contains("15") }
        // For an event booking the duration line shows the event's name instead of dates.
        assertEquals("Harbour Jazz Night", screen.findViewById<TextView>(R.id.formatted_duration_text_view).text.toString())
        screen.findViewById<Button>(R.id.confirm).performClick()
        // The returned message is not checked; the call only presses the positive button.
        confirmDialog()
        waitUntil { leases().size == 3 }
        // The new lease is tied to event 1 at the series rate of 15.00.
        assertEquals(1L, leases().last()["_eventID"])
        assertEquals(15.0, leases().last()["_fee"])
    }
}
