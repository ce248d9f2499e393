/*
 * Robolectric tests of pay by plate, overstay charges, mooring sessions and paying found sessions,
 * driven through Compose UI via ui and classic views via IDs. setUp turns on Compose frames,
 * starts the backend, seeds the camera plate reads, signs in and caches the user and numberplates
 * the screens read. It also clears the cached session status and hands DalmedexManager the
 * application context. Tests then check the backend's tables (sessions, plateReads, numberplates,
 * overstayCharges) as maps keyed by column name. open records each controller for tearDown, and
 * openSession starts a session through the repository and caches its status as the app does.
 */
package com.dalmedex.core.paybyplate

import android.app.Activity
import android.app.Application
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dalmedex.core.R
import com.dalmedex.core.activities.SessionActivity
import com.dalmedex.core.activities.SpecialInstructionsActivity
import com.dalmedex.core.activities.VoyagerOverstayCharges
import com.dalmedex.core.activities.payAfterExit
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.mutations.EndParkingSessionMutation
import com.dalmedex.core.graphql.type.MatchType
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.NumberplateRepository
import com.dalmedex.core.repository.SessionRepository
import com.dalmedex.core.repository.SiteRepository
import com.dalmedex.core.repository.VesselRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.start.Compose
import com.dalmedex.core.start.composeFrames
import com.dalmedex.core.start.latestDialogMessage
import com.dalmedex.core.start.nextStarted
import com.dalmedex.core.start.signInSeededUser
import com.dalmedex.core.start.startBackend
import com.dalmedex.core.start.waitUntil
import com.dalmedex.core.ui.screens.CurrentSessionActivity
import com.dalmedex.core.ui.screens.SelectSessionActivity
import com.dalmedex.core.ui.screens.SessionV2Activity
import com.dalmedex.core.ui.screens.claimPlate.SippiClaimPlateActivity
import com.dalmedex.sdk.managers.DalmedexManager
import com.dalmedex.stubs.backend.BackendStandIn
import com.dalmedex.stubs.backend.LprPath
import com.google.gson.Gson
import com.ncorti.slidetoact.SlideToActView
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/** J38-J44: pay by plate, overstay charges, mooring sessions and paying found sessions, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PayByPlateTest {
    private lateinit var backend: BackendStandIn
    private val app: Application = RuntimeEnvironment.getApplication()
    private val screens = ArrayList<ActivityController<*>>()
    private val gson = Gson()
    private val ui = Compose()

    @Before
    fun setUp() {
        // Frames run without waiting for the clock, so Compose content settles while tests wait;
        // one test pauses the Choreographer itself.
        composeFrames(pauseFrames = false)
        backend = startBackend()
        // Seeds the plate reads that read() looks up, such as LPR123 and LPR456.
        LprPath.seed(backend.state)
        signInSeededUser()
        // A status left in this static cache by an earlier test would make a screen act as if a
        // session were open.
        CacheRepository.SESSION.STATUS = null
        val user = runBlocking { AppRepository.getCurrentUser() }.data!!.getCurrentUser?.fragments?.currentUser
        CacheRepository.APP.CURRENT_USER = user
        SharedPrefsService.saveCurrentUser(user)
        // Saves the user's numberplates to preferences so plate screens find them without
        // fetching.
        SharedPrefsService.saveNumberplates(runBlocking { NumberplateRepository.getNumberplates() }.data?.getNumberplates)
        DalmedexManager.getInstance().setContext(app)
    }

    @After
    fun tearDown() = screens.forEach { runCatching { it.pause().stop().destroy() } }

    /**
     * Loads a site through the repository at fixed coordinates; the !!s fail the test if it is
     * missing, and the result is sent to screens as JSON.
     */
    private fun site(id: Int): SiteInfo = runBlocking { SiteRepository.getSiteById(id, -33.87, 151.2) }.data!!.getSiteById!!.fragments.siteInfo
    private fun sessions() = backend.state.list("sessions")
    /**
     * first throws if no read has that plate, which fails the test early.
     */
    private fun read(plate: String) = backend.state.list("plateReads").first { it["Numberplate"] == plate }
    /**
     * Backend values may be boxed as Int, Long or Double, so going through Number lets IDs and
     * timestamps compare as Long; for example an Int 4 becomes 4L.
     */
    private fun long(v: Any?) = (v as Number).toLong()

    private fun <T : Activity> open(type: Class<T>, extras: Bundle): T =
        Robolectric.buildActivity(type, Intent(app, type).putExtras(extras)).setup().also { screens += it }.get()

    /** The pay-by-plate screen as "Park here" opens it (the site alone), where the driver searches for the plate. */
    private fun searchPlate(plate: String): SippiClaimPlateActivity {
        val screen = open(SippiClaimPlateActivity::class.java, Bundle().apply { putString("site", gson.toJson(site(4))) })
        // Types into the first text field and submits it, as the driver would.
        ui.type(0, plate)
        ui.submit()
        return screen
    }

    /** An open session the way the app keeps it: started (a session the cameras saw come in has no expiry), and its status cached. */
    private fun openSession(siteId: Int, plate: String?, entry: Long? = null, vesselId: Int? = null) {
        val started = runBlocking {
            // autoExpiry is 7200 only when no entry time is given; with an entry time it is null.
            // For example openSession(4, "LPR123", entry) sends autoExpiry null and entryTimestamp
            // entry.toInt().
            SessionRepository.startParkingSession(autoExpiry = 7200.takeIf { entry == null }, numberplate = plate, siteId = siteId, zoneId = null,
                entryTimestamp = entry?.toInt(), vesselId = vesselId)
        }
        // The errors go into the failure message, so a rejected start shows why.
        assertTrue(started.errors.toString(), !started.hasErrors())
        val status = runBlocking { SessionRepository.getSessionStatus() }.data!!.getSessionStatus
        // Caching the status in memory and in preferences matches where the session screens read
        // it.
        CacheRepository.SESSION.STATUS = status
        SharedPrefsService.saveSessionStatus(status)
    }

    /** The current session as the pay-by-plate screen opens it after a claim. */
    private fun sessionScreen() = open(SessionActivity::class.java, Bundle().apply {
        // Opens the current-session mode of SessionActivity for site 4.
        putInt("SiteID", 4); putString("Title", "Parking"); putString("Mode", "CurrentSession")
        putDouble("Latitude", -33.87); putDouble("Longitude", 151.2)
    })

    /**
     * The user's first vessel; the !!s fail the test if there is none.
     */
    private fun vesselId() = runBlocking { VesselRepository.getVesselsForUser() }.data!!.getVesselsForUser!!.first()!!.vesselID!!

    /** Drags a slider's knob from its start to its end, as a user does. */
    private fun slide(activity: Activity) {
        val slider = slider(activity.window.decorView)!!
        // All three events share one timestamp, so they form a single gesture without any delay.
        val t = SystemClock.uptimeMillis()
        val y = slider.height / 2f
        // Down at x equal to half the height, near the knob at the left, then move and up at the
        // full width. For a 600×100 slider: down at (50,50), move to (600,50), up at (600,50).
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to slider.width.toFloat(), MotionEvent.ACTION_UP to slider.width.toFloat())) {
            slider.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
        }
    }

    /**
     * Depth-first search returning the first SlideToActView under view, or null if none; slide's
     * !! then fails.
     */
    private fun slider(view: View): SlideToActView? = view as? SlideToActView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { slider(g.getChildAt(it)) } }

    /**
     * Builds the fee string with the same Money.format call the assertion compares against the
     * screen.
     */
    private fun money(fee: Any?) = Money.format((fee as Number).toDouble(), "AU", true, currencyCode = "AUD")

    @Test
    fun `J38 claiming a plate the cameras read at entry starts its session at the time they read it`() {
        val entry = long(read("LPR456")["EntryTimestamp"])
        val screen = searchPlate("LPR456")
        waitUntil { ui.hasText("Plate found") }
        assertTrue(ui.hasText("Plate: LPR456"))
        ui.click("Yes")
        // The site has instructions, so they are shown before the current session.
        val next = nextStarted(screen)
        assertEquals(SpecialInstructionsActivity::class.java.name, next.component!!.className)
        assertEquals("CurrentSession", next.getStringExtra("Mode"))
        val session = sessions().single()
        assertEquals("LPR456", session["Numberplate"])
        assertEquals(4L, long(session["SiteID"]))
        // The session starts at the camera's entry read, not at the time of the claim.
        assertEquals(entry, long(session["EntryTimestamp"]))
    }

    @Test
    fun `J39 leaving a camera site shows the fee up to the exit read and ends the session then`() {
        val read = read("LPR123")
        val entry = long(read["EntryTimestamp"])
        val exit = long(read["ExitTimestamp"])
        // Passing the entry time gives a session with no automatic expiry, like one the cameras
        // saw come in.
        openSession(4, "LPR123", entry)
        // The extras open the screen in exit mode for LPR123 with its entry time.
        open(SippiClaimPlateActivity::class.java, Bundle().apply {
            putString("site", gson.toJson(site(4))); putString("sippiAction", "exit"); putString("plate", "LPR123"); putInt("entryTimestamp", entry.toInt())
        })
        waitUntil { ui.hasText("Exit Time") }
        ui.click("LPR123")
        ui.click("Claim plate")
        waitUntil { ui.hasText("Confirm Parking Exit Time") }
        val site = backend.state.find("sites", "SiteID", 4)!!
        // The expected fee is worked out by the backend's feeData from entry to the exit read, and
        // its FinalFee must appear formatted.
        assertTrue(ui.hasText(money(backend.state.feeData(site, entry, exit)["FinalFee"])))
        ui.click("Yes")
        waitUntil { sessions().single()["ExitTimestamp"] != null }
        // The session ends at the camera's exit read, not at the moment Yes was clicked.
        assertEquals(exit, long(sessions().single()["ExitTimestamp"]))
    }

    @Test
    fun `back still closes the exit screen when no session is cached`() {
        val read = read("LPR123")
        // No openSession here, so the cached status is still the null set in setUp.
        val screen = open(SippiClaimPlateActivity::class.java, Bundle().apply {
            putString("site", gson.toJson(site(4))); putString("sippiAction", "exit"); putString("plate", "LPR123"); putInt("entryTimestamp", long(read["EntryTimestamp"]).toInt())
        })
        waitUntil { ui.hasText("Exit Time") }
        ui.click("LPR123")
        // A spinner left on would ask for frames without end: frames now wait for the clock.
        ShadowChoreographer.setPaused(true)
        ui.click("Claim plate")
        // Back must finish the screen even while the claim has no cached session to work with.
        ui.click("Back")
        assertTrue(screen.isFinishing)
    }

    @Test
    fun `J40 automatic payment is enabled for the plate of the session`() {
        openSession(4, "ABC123")
        val screen = sessionScreen()
        // Called directly on the screen; the success dialog and numberplate 1's ANPREnabled flag
        // are then checked.
        screen.enableANPRForSessionPlate()
        assertEquals("Automatic payments enabled.", latestDialogMessage())
        assertEquals(true, backend.state.find("numberplates", "NumberplateID", 1)!!["ANPREnabled"])
    }

    @Test
    fun `a declined card after exit leaves the session unpaid and says so`() {
        val read = read("LPR123")
        openSession(4, "LPR123", long(read["EntryTimestamp"]))
        // Captured before the session ends, so payAfterExit gets the status as it was while open.
        val status = CacheRepository.SESSION.STATUS!!
        val screen = sessionScreen()
        // Ends the session at the exit read through the repository, leaving it ended but unpaid.
        runBlocking { SessionRepository.endParkingSession(manualSessionId = status.parkingSessionID, manualEndTime = long(read["ExitTimestamp"]).toInt()) }
        // The _declines flag makes the backend decline payment option 1.
        backend.state.find("paymentOptions", "PaymentOptionID", 1)!!["_declines"] = true
        runBlocking { screen.payAfterExit(status) }
        assertEquals("Something went wrong, please try again.", latestDialogMessage())
        // _paid stays null because the declined charge never marked the session.
        assertEquals(null, sessions().single()["_paid"])
    }

    private fun overstayScreen(): VoyagerOverstayCharges {
        // Adds a charge row for user 1 whose reference and fee match the object below, so the
        // screen's payment finds it.
        backend.state.add("overstayCharges", "OverstayChargeID", linkedMapOf("_userID" to 1L, "ReferenceID" to "SB-1001", "OverstayFee" to 12.5))
        // overstayDuration is in seconds here: 5400 is 90 minutes.
        val charge = EndParkingSessionMutation.OverstayCharge(referenceID = "SB-1001", overstayFee = 12.5, overstayDuration = 5400)
        return open(VoyagerOverstayCharges::class.java, Bundle().apply { putString("overstayCharge", gson.toJson(charge)) })
    }

    /** Confirms the charge shown for the booking and returns what the screen then says. */
    private fun payOverstay(screen: VoyagerOverstayCharges): String {
        // Waits until the 12.50 fee is shown, so the button acts on a loaded charge.
        waitUntil { screen.findViewById<TextView>(R.id.total_charge).text.contains("12.50") }
        screen.findViewById<View>(R.id.confirm_and_pay_button).performClick()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("You will be charged ${Money.format(12.5, "AU", currencyCode = "AUD")}", latestDialogMessage())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The result dialog replaces the confirmation, so the wait ends when the latest dialog is
        // no longer confirm.
        waitUntil { ShadowDialog.getLatestDialog() !== confirm }
        return latestDialogMessage()
    }

    @Test
    fun `J41 an overstay charge on a booking is paid with the default card`() {
        val screen = overstayScreen()
        assertTrue(payOverstay(screen).startsWith("Overstay charges successfully paid"))
        // The screen shows site 1's name for this charge.
        assertEquals(backend.state.find("sites", "SiteID", 1)!!["Name"], screen.findViewById<TextView>(R.id.site_name).text.toString())
        assertEquals(true, backend.state.list("overstayCharges").single()["_paid"])
    }

    @Test
    fun `a declined card leaves the overstay charge unpaid and says so`() {
        // Declining before the screen opens makes the payment itself fail.
        backend.state.find("paymentOptions", "PaymentOptionID", 1)!!["_declines"] = true
        assertTrue(payOverstay(overstayScreen()).startsWith("We were not able to process your payment"))
        assertEquals(null, backend.state.list("overstayCharges").single()["_paid"])
    }

    @Test
    fun `J42 a mooring starts for the vessel picked on the start screen`() {
        val vesselId = vesselId()
        val screen = open(SessionV2Activity::class.java, Bundle().apply { putString("site", gson.toJson(site(5))) })
        // The start screen offers Add a vessel until one is picked.
        waitUntil { ui.hasText("Add a vessel") }
        ui.click("Add a vessel")
        val picker = nextStarted(screen)
        // Delivers the picker's result as if it returned OK with the vessel ID.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("vesselId", vesselId))
        // The vessel's name appearing shows the pick was taken before the slide starts the
        // mooring.
        waitUntil { ui.hasText("Sea Breeze") }
        slide(screen)
        assertEquals(CurrentSessionActivity::class.java.name, nextStarted(screen).component!!.className)
        val session = sessions().single()
        assertEquals(5L, long(session["SiteID"]))
        assertEquals(vesselId.toLong(), long(session["VesselID"]))
    }

    @Test
    fun `J43 the current mooring ends from its slider after the driver confirms the charge`() {
        val vesselId = vesselId()
        // No plate and no entry time: a vessel session, so autoExpiry is 7200.
        openSession(5, null, vesselId = vesselId)
        // The current-session screen is given site 5 through preferences as well as its extra.
        SharedPrefsService.saveSite(site(5))
        val screen = open(CurrentSessionActivity::class.java, Bundle().apply { putInt("SiteID", 5) })
        waitUntil { ui.hasText("Sea Breeze") }
        slide(screen)
        waitUntil { ui.hasText("Are you sure you want to end your mooring?") }
        ui.click("Confirm")
        waitUntil { ui.hasText("Your Session Has Ended") }
        assertTrue(sessions().single()["ExitTimestamp"] != null)
    }

    @Test
    fun `J44 paying all found sessions at once closes each of them`() {
        val found = listOf("LPR123", "LPR456").flatMap { plate ->
            runBlocking { NumberplateRepository.searchPlate(plate, 4, MatchType.EXACT) }.data!!.searchPlate!!
        }
        // The Pay All label shows this sum, so clicking the matching text also checks the total.
        val total = found.sumOf { it.feeData!!.finalFee!! }
        val screen = open(SelectSessionActivity::class.java, Bundle().apply {
            putString("previewSessions", gson.toJson(found)); putString("site", gson.toJson(site(4)))
        })
        ui.click("Pay All Now ${Money.format(total, "AU", currencyCode = "AUD")}")
        waitUntil { ui.hasText("You will be charged") }
        ui.click("Confirm")
        waitUntil { ui.hasText("Parking paid successfully") }
        // Both sessions exist in the order paid, each ended and marked paid.
        assertEquals(listOf("LPR123", "LPR456"), sessions().map { it["Numberplate"] })
        assertTrue(sessions().all { it["ExitTimestamp"] != null && it["_paid"] == true })
    }

    @Test
    fun `an empty plate search asks for the plate and keeps the search box for it`() {
        // An empty search must raise the empty-plate dialog; after Dismiss the same box takes a
        // real plate.
        searchPlate("")
        waitUntil { ui.hasText("Plate search empty") }
        assertTrue(ui.hasText("Please enter the number plate to search"))
        ui.click("Dismiss")
        ui.type(0, "LPR456")
        ui.submit()
        waitUntil { ui.hasText("Plate found") }
    }

    @Test
    fun `a plate the cameras misread is offered among similar plates and claimed at its entry time`() {
        // LPR457 has no read, but the similar LPR456 is offered and claimed at its read's entry
        // time.
        searchPlate("LPR457")
        waitUntil { ui.hasText("please select a similar plate") }
        ui.click("LPR456")
        ui.click("Start Parking")
        waitUntil { sessions().isNotEmpty() }
        assertEquals("LPR456", sessions().single()["Numberplate"])
        assertEquals(long(read("LPR456")["EntryTimestamp"]), long(sessions().single()["EntryTimestamp"]))
    }

    /** Honesty mode, reached when the cameras read no plate like it; then a date and a time are picked (on a new screen, the one before closed, unless [again]). */
    private fun pickEntryTime(at: LocalDateTime, again: Boolean = false) {
        if (!again) {
            // A fresh screen each time: earlier screens are destroyed and cleared, so ui sees only
            // the new one.
            screens.forEach { it.pause().stop().destroy() }
            screens.clear()
            // ZZZ999 has no read or similar plate, which leads to honesty mode.
            searchPlate("ZZZ999")
            waitUntil { ui.hasText("Select Entry Time") }
        }
        ui.click(if (again) "Change Entry Time" else "Select Entry Time")
        val date = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based, so March (monthValue 3) becomes 2.
        date.updateDate(at.year, at.monthValue - 1, at.dayOfMonth)
        date.onClick(date, DialogInterface.BUTTON_POSITIVE)
        // Confirming the date opens the time picker, which is then the latest dialog.
        val time = ShadowDialog.getLatestDialog() as TimePickerDialog
        time.updateTime(at.hour, at.minute)
        time.onClick(time, DialogInterface.BUTTON_POSITIVE)
    }

    @Test
    fun `a manual entry time must be in the past and within the site's polling window`() {
        // Today at 23:59 is later than now, so it is rejected as not in the past.
        pickEntryTime(LocalDate.now().atTime(23, 59))
        waitUntil { ui.hasText("Please select a time in the past") }
        // Yesterday's midnight is over 24 hours ago (run at 10:00, it is 34 hours), so the screen
        // rejects it.
        pickEntryTime(LocalDate.now().minusDays(1).atStartOfDay())
        waitUntil { ui.hasText("Please select a time within the last 24 hours") }
        // Three hours ago is in the past and inside the window, so the entry time is shown.
        pickEntryTime(LocalDateTime.now().minusHours(3))
        waitUntil { ui.hasText("Entry Time: ") }
    }

    @Test
    fun `a rejected manual time leaves the accepted entry time as it was`() {
        // Seconds and nanos are dropped because the pickers set only hours and minutes, so the
        // expected epoch matches exactly.
        val accepted = LocalDateTime.now().minusMinutes(2).withSecond(0).withNano(0)
        pickEntryTime(accepted)
        waitUntil { ui.hasText("Entry Time: ") }
        // again keeps the same screen, so a rejected change acts on the time already accepted.
        pickEntryTime(LocalDate.now().minusDays(1).atStartOfDay(), again = true)
        waitUntil { ui.hasText("Please select a time within the last 24 hours") }
        ui.click("OK")
        ui.click("Start Parking")
        waitUntil { sessions().isNotEmpty() }
        // The stored entry time must be the accepted one, converted in the system zone.
        assertEquals(accepted.atZone(ZoneId.systemDefault()).toEpochSecond(), long(sessions().single()["EntryTimestamp"]))
    }
}
