/*
 * Robolectric tests of parking sessions and gates: starting, charging, extending and ending
 * sessions; plate changes and instructions; promotions and duration limits; the start map's zones;
 * missing vehicles or cards; gate opening through InteractionService and the SDK; beacon
 * validation and group claims. setUp clears the static caches and Facts, stores the user, vehicles
 * and site 1 as the app would, reports a Wi-Fi network and gives the SDK the application context.
 * Tests act through touches on sliders, buttons and dialog buttons, then check the backend's
 * records such as sessions and gateCommands. Every controller built through sessionScreen, launch
 * or the start helpers is kept in screens and torn down after the test.
 */
package com.dalmedex.core.sessions

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dalmedex.core.R
import com.dalmedex.core.activities.EndParkingSessionResultAction
import com.dalmedex.core.activities.SessionActivity
import com.dalmedex.core.activities.SpecialInstructionsActivity
import com.dalmedex.core.activities.VoyagerOverstayCharges
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.repository.AccessCodesRepository
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.SiteRepository
import com.dalmedex.core.repository.VehicleRepository
import com.dalmedex.core.services.interaction.InteractionService
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.start.Compose
import com.dalmedex.core.start.latestDialogMessage
import com.dalmedex.core.start.launch
import com.dalmedex.core.start.nextStarted
import com.dalmedex.core.start.signInSeededUser
import com.dalmedex.core.start.startBackend
import com.dalmedex.core.start.visibleTexts
import com.dalmedex.core.start.waitUntil
import com.dalmedex.sdk.managers.DalmedexManager
import com.dalmedex.sdk.models.AccessCode
import com.dalmedex.sdk.models.AccessCodes
import com.dalmedex.sdk.models.Barrier
import com.dalmedex.sdk.models.Beacon
import com.dalmedex.sdk.models.DeviceInteraction
import com.dalmedex.sdk.types.DeviceInteractionAction
import com.dalmedex.sdk.types.DeviceInteractionIntent
import com.dalmedex.sdk.types.DeviceInteractionMethod
import com.dalmedex.stubs.backend.BackendStandIn
import com.dalmedex.stubs.backend.Obj
import com.mapbox.geojson.Polygon
import com.mapbox.maps.MapView
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import com.ncorti.slidetoact.SlideToActView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** J27-J37: parking sessions and gates through SessionActivity and the app's interaction code, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SessionsTest {
    private lateinit var backend: BackendStandIn
    /**
     * The application context used for intents, strings, the connectivity service and the SDK.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Holds each controller a test builds or launches, so tearDown can end them all.
     */
    private val screens = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        backend = startBackend()
        signInSeededUser()
        // Facts and the CacheRepository fields are static, so values left by an earlier test are
        // cleared before this one.
        Facts.reset()
        CacheRepository.SESSION.STATUS = null
        CacheRepository.APP.ABORT_PARKING_SESSION_HASH = null
        // What the app keeps after sign-in and the map: the user, the vehicles and the gated site it shows. Site 2 is
        // opened before the map has cached it, so the session screen fetches it.
        val user = runBlocking { AppRepository.getCurrentUser() }.data!!.getCurrentUser?.fragments?.currentUser
        CacheRepository.APP.CURRENT_USER = user
        SharedPrefsService.saveCurrentUser(user)
        // The vehicle list comes from the backend. The slide flow reads it from preferences, and
        // one test empties it.
        SharedPrefsService.saveVehicles(runBlocking { VehicleRepository.getVehiclesForUser() }.data?.getVehiclesForUser)
        // Only site 1 is saved. Site 2 isn't cached here, so the session screen has to fetch it.
        SharedPrefsService.saveSite(runBlocking { SiteRepository.getSiteById(1, -33.87, 151.2) }.data!!.getSiteById!!.fragments.siteInfo)
        // A Wi-Fi network, so that gates are opened over the internet.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // The active network reports TRANSPORT_WIFI, which is the network the gate tests rely on.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
        // The SDK manager needs the context before gate() caches access codes in it.
        DalmedexManager.getInstance().setContext(app)
    }

    @After
    fun tearDown() = screens.forEach { runCatching { it.pause().stop().destroy() } }

    /**
     * Both helpers return the backend's live lists, so later reads see records added since.
     */
    private fun sessions() = backend.state.list("sessions")
    private fun gateCommands() = backend.state.list("gateCommands")

    /** SessionActivity as the map's "Park here" or current-session card opens it. */
    private fun sessionScreen(siteId: Int, current: Boolean): ActivityController<SessionActivity> =
        Robolectric.buildActivity(SessionActivity::class.java, Intent(app, SessionActivity::class.java).putExtras(Bundle().apply {
            // Extras for the site, its title, the site and device coordinates, and a 5 m accuracy.
            // Mode is added only for the current-session screen, so without it the screen starts a
            // new session.
            putInt("SiteID", siteId); putString("Title", "Parking")
            putDouble("Latitude", -33.87); putDouble("Longitude", 151.2)
            putDouble("CurrentLatitude", -33.87); putDouble("CurrentLongitude", 151.2); putFloat("Accuracy", 5f)
            if (current) putString("Mode", "CurrentSession")
        })).setup().also { screens += it }

    /** Drags the slider's knob from its start to its end, as a user does. */
    private fun slide(slider: SlideToActView) {
        // The knob can be dragged once the slider is laid out on screen, and enabled and unlocked (loading disables it).
        waitUntil { slider.isShown && slider.width > slider.height && slider.isEnabled && !slider.isLocked }
        // One timestamp serves every event in the gesture.
        val t = SystemClock.uptimeMillis()
        // The touch runs along the slider's vertical middle.
        val y = slider.height / 2f
        // The press lands half the height in from the left edge, inside the knob at its start,
        // because the wait above requires width > height. The move and the release are at the full
        // width, so the knob reaches the end.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to slider.width.toFloat(), MotionEvent.ACTION_UP to slider.width.toFloat())) {
            slider.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
        }
    }

    /**
     * Throws ClassCastException if the latest dialog isn't an AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    /** The total of the end-of-session dialog, once it shows. */
    private fun endTotal() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(R.id.totalCharge)?.text?.toString()
    private fun press(which: Int) { dialog().getButton(which).performClick() }

    /** Starts a session through the start screen and opens the current-session screen it leads to. */
    private fun startTwoHourSession(siteId: Int = 2): SessionActivity {
        val start = sessionScreen(siteId, current = false).get()
        // plus is looked up inside the duration layout, which also holds the minus button.
        val plus = start.findViewById<View>(R.id.layout_duration).findViewById<View>(R.id.plus)
        // The duration can be changed once the screen has loaded (loading disables it).
        waitUntil { plus.isEnabled }
        // Four 15-minute steps from the one-hour start make 120 minutes, the 7200 seconds checked
        // by the first session test.
        repeat(4) { plus.performClick() }
        slide(start.findViewById(R.id.parkingSlider))
        // A session record appears once the slide has started the session.
        waitUntil { sessions().isNotEmpty() }
        // The saved-promotions dialog comes first; cancelling it goes on to the session.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        press(DialogInterface.BUTTON_POSITIVE)
        val next = nextStarted(start)
        // The start screen leads on to itself in current-session mode.
        assertEquals("CurrentSession", next.getStringExtra("Mode"))
        // The relaunched screen is kept in screens so tearDown ends it.
        return launch<SessionActivity>(next).also { screens += it }.get()
    }

    private fun fee(screen: Activity) = screen.findViewById<View>(R.id.layout_current_charge).findViewById<TextView>(R.id.fee)

    @Test
    fun `J27 J28 J29 a two-hour session starts, shows its charge, is extended and ends with its total`() {
        val screen = startTwoHourSession()
        val session = sessions().single()
        assertEquals("ABC123", session["Numberplate"])
        // ExpiresAt minus EntryTimestamp: 120 minutes × 60 = 7200 seconds.
        assertEquals(7200L, (session["ExpiresAt"] as Long) - (session["EntryTimestamp"] as Long))
        // $3 an hour for the started hour, plus the 45c convenience fee.
        waitUntil { fee(screen).text.contains("3.45") }
        // The pay-by-plate buttons and the pay-after-exit notice are for claimable sites only.
        assertTrue(listOf(R.id.payAfterExit, R.id.pay_and_exit_now, R.id.pay_automatically, R.id.close_parking, R.id.infoText)
            .none { screen.findViewById<View>(it).isShown })
        val atExpiry = screen.findViewById<TextView>(R.id.chargeAtExpiry)
        // At expiry the charge is two hours at $3 plus the 45c fee, which is 6.45.
        waitUntil { atExpiry.text.contains("6.45") }
        // Labelled as the open session's charge (online, so no go-online message), with its figures at expiry.
        assertEquals(listOf(app.getString(R.string.current_charge), fee(screen).text.toString()),
            visibleTexts(screen.findViewById(R.id.layout_current_charge)))
        assertTrue(visibleTexts(screen.findViewById(R.id.layout_duration))
            .containsAll(listOf(app.getString(R.string.charge_at_expiry), app.getString(R.string.duration_at_expiry))))

        screen.findViewById<View>(R.id.layout_duration).findViewById<View>(R.id.plus).performClick()
        // One more 15-minute step adds 900 seconds, so the span becomes 7200 + 900 = 8100.
        waitUntil { (session["ExpiresAt"] as Long) - (session["EntryTimestamp"] as Long) == 8100L }

        slide(screen.findViewById(R.id.parkingSlider))
        // The end confirmation quotes the current charge, one started hour: 3.45.
        assertTrue(latestDialogMessage().contains("3.45 will be charged"))
        press(DialogInterface.BUTTON_POSITIVE)
        // Ending is asynchronous, so the test waits for both the exit time in the backend and the
        // end-of-session dialog.
        waitUntil { session["ExitTimestamp"] != null && endTotal() != null }
        assertTrue(endTotal()!!.contains("3.45"))
        assertEquals(app.getString(R.string.session_ended), dialog().findViewById<TextView>(R.id.title)!!.text.toString())
        // Ending the session clears the cached session status.
        assertNull(CacheRepository.SESSION.STATUS)
        // The fee went on the default card.
        assertEquals(true, session["_paid"])
    }

    @Test
    fun `J29 a declining card ends the session unpaid and says the payment failed`() {
        backend.state.find("paymentOptions", "PaymentOptionID", 1)!!["_declines"] = true
        val screen = startTwoHourSession()
        waitUntil { fee(screen).text.contains("3.45") }
        slide(screen.findViewById(R.id.parkingSlider))
        // Its result is unused. The call comes before press, which acts on the latest dialog.
        latestDialogMessage()
        press(DialogInterface.BUTTON_POSITIVE)
        // The session still ends, but the message reports the failed payment.
        assertTrue(latestDialogMessage().startsWith("Your session has ended, however your payment was unsuccessful."))
        val session = sessions().single()
        assertTrue(session["ExitTimestamp"] != null && session["_paid"] != true)
    }

    @Test
    fun `J41 a session of a booking that overran it is charged the overstay before it ends`() {
        val now = backend.state.now()
        @Suppress("UNCHECKED_CAST")
        val booked = backend.state.find("leases", "UserLeaseID", 1L)!!
        backend.state.add("leases", "UserLeaseID", LinkedHashMap(booked).apply {
            put("SiteID", 2L); put("_start", now - 3600); put("_end", now + 600)
            // SecureBooking is copied before its BookingID is changed, so lease 1's nested map
            // stays as it was.
            put("SecureBooking", LinkedHashMap(booked["SecureBooking"] as Map<String, Any?>).apply { put("BookingID", "SB-2001") })
        })
        val screen = startTwoHourSession()
        // Half an hour past the booking's end: an hour at $3 and the convenience fee.
        backend.state.clock = { now + 40 * 60 }
        slide(screen.findViewById(R.id.parkingSlider))
        latestDialogMessage()
        press(DialogInterface.BUTTON_POSITIVE)
        val overstay = launch<VoyagerOverstayCharges>(nextStarted(screen).also {
            // Ending a session that ran past its booking opens the overstay screen instead of
            // ending the session.
            assertEquals(VoyagerOverstayCharges::class.java.name, it.component!!.className) }).also { screens += it }.get()
        // The session stays open until the overstay is paid.
        assertNull(sessions().single()["ExitTimestamp"])
        waitUntil { overstay.findViewById<TextView>(R.id.total_charge).text.contains("3.45") }
        overstay.findViewById<View>(R.id.confirm_and_pay_button).performClick()
        assertTrue(latestDialogMessage().contains("3.45"))
        press(DialogInterface.BUTTON_POSITIVE)
        // The message is passed to the assertion, so a failure shows it.
        latestDialogMessage().let { assertTrue(it, it.startsWith("Overstay charges successfully paid")) }

        // After the overstay is paid, a new current-session screen ends the session as usual.
        val again = sessionScreen(2, current = true).get()
        slide(again.findViewById(R.id.parkingSlider))
        latestDialogMessage()
        press(DialogInterface.BUTTON_POSITIVE)
        waitUntil { sessions().single()["ExitTimestamp"] != null && endTotal() != null }
        assertTrue(endTotal()!!.contains("3.45"))
        // The backend's single overstay record is marked paid.
        assertEquals(true, backend.state.list("overstayCharges").single()["_paid"])
    }

    @Test
    fun `J30 the plate of an open session changes after the driver confirms`() {
        val user = backend.state.find("users", "UserID", 1)!!
        // Adds a second plate and a vehicle that uses it for user 1. The vehicle is picked below
        // by its id, "2".
        val plate = backend.state.add("numberplates", "NumberplateID", linkedMapOf("_userID" to 1L, "Numberplate" to "XYZ789", "CountryCode" to "AU"))
        backend.state.add("vehicles", "VehicleID", linkedMapOf("_userID" to user["UserID"], "VehicleType" to "Car", "VehicleNickname" to "Van",
            "IsPrimaryVehicle" to false, "_numberplateID" to plate["NumberplateID"]))
        // The refreshed user goes to preferences only. CacheRepository keeps the copy from setUp.
        SharedPrefsService.saveCurrentUser(runBlocking { AppRepository.getCurrentUser() }.data!!.getCurrentUser?.fragments?.currentUser)
        val screen = startTwoHourSession()
        val shown = screen.findViewById<TextView>(R.id.numberplate)
        waitUntil { shown.text == "ABC123" }

        // The plate row opens the vehicle list, which returns the chosen vehicle.
        screen.findViewById<View>(R.id.layout_numberplate).performClick()
        val pick = nextStarted(screen)
        // The flag is set before the result arrives, so the screen treats the vehicle pick as
        // complete.
        Facts.PLATE_SELECTION_COMPLETED = true
        val controller = screens.last()
        // The screen is paused, given the result and resumed, as happens when a started activity
        // returns.
        controller.pause()
        // The vehicle id travels as the String "2", not as an Int.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().putExtra("vehicleId", "2"))
        controller.resume()
        assertEquals("Are you sure you want to change the plate for this session from ABC123 to XYZ789", latestDialogMessage())
        press(DialogInterface.BUTTON_POSITIVE)
        // The test waits for both the backend record and the text on screen to change.
        waitUntil { sessions().single()["Numberplate"] == "XYZ789" && shown.text == "XYZ789" }
    }

    @Test
    fun `J31 the session's link shows the site's instructions, which are listed and continue to the session`() {
        // The site 1 start screen shows the instructions link once the site has loaded.
        val session = sessionScreen(1, current = false).get()
        val link = session.findViewById<TextView>(R.id.instructions_text)
        waitUntil { link.isShown }
        assertEquals("Show special instructions", link.text.toString())
        (link.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).first().onClick(link) }
        val shown = nextStarted(session)
        // The instructions screen opens in ShowInstructions mode.
        assertEquals("ShowInstructions", shown.getStringExtra("Mode"))
        val instructions = launch<SpecialInstructionsActivity>(shown).also { screens += it }.get()
        assertEquals("Drive up to the barrier and slide to open it.", instructions.findViewById<TextView>(R.id.instruction).text.toString())

        // Opened in CurrentSession mode, the instructions screen offers a way on to the session.
        val screen = Robolectric.buildActivity(SpecialInstructionsActivity::class.java, Intent().putExtras(Bundle().apply {
            putInt("SiteID", 1); putString("Mode", "CurrentSession")
        })).setup().get()
        screen.findViewById<View>(R.id.continueToSession).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(SessionActivity::class.java.name, next.component!!.className)
        // Continuing opens SessionActivity in current-session mode.
        assertEquals("CurrentSession", next.getStringExtra("Mode"))
    }

    /**
     * Returns the relaunched screen, since the one passed in is replaced.
     */
    private fun applyPromotion(screen: SessionActivity, code: String): SessionActivity {
        screen.findViewById<TextView>(R.id.enterPromotionCode).text = code
        screen.findViewById<View>(R.id.addPromotion).performClick()
        // The screen restarts and applies the code it kept.
        return launch<SessionActivity>(nextStarted(screen)).also { screens += it }.get()
    }

    @Test
    fun `J32 a promotion code takes its discount off the session and can be removed`() {
        val screen = applyPromotion(startTwoHourSession(), "welcome20")
        assertEquals("Your promotion has been applied successfully", latestDialogMessage())
        // The backend links the session to promotion 1.
        assertEquals(1L, sessions().single()["_promotionID"])
        press(DialogInterface.BUTTON_POSITIVE)
        // Confirming the success dialog starts the screen again.
        val again = launch<SessionActivity>(nextStarted(screen)).also { screens += it }.get()
        // 20% off the $3 hour, plus the convenience fee.
        waitUntil { fee(again).text.contains("2.85") }
        assertEquals("20.00% off", again.findViewById<TextView>(R.id.promotionValue).text.toString())

        again.findViewById<View>(R.id.removePromotion).performClick()
        // Removing the promotion clears the session's link to it in the backend.
        waitUntil { sessions().single()["_promotionID"] == null }
    }

    @Test
    fun `a promotion outside its dates is refused as not active`() {
        val now = backend.state.now()
        // The promotion ran from 40 days to 10 days ago, at 86,400 seconds a day, for site 2 only.
        backend.state.add("promotions", "PromotionID", linkedMapOf("Name" to "Last month", "PromotionCode" to "OLD5", "PromotionType" to "Fixed",
            "PromotionValue" to 5.0, "_start" to now - 40 * 86_400, "_end" to now - 10 * 86_400, "_siteIDs" to listOf(2L)))
        applyPromotion(startTwoHourSession(), "OLD5")
        assertEquals("You have entered a promotion code that is not currently active, please try again", latestDialogMessage())
        // The refused code leaves the session without a promotion.
        assertNull(sessions().single()["_promotionID"])
    }

    @Test
    fun `the duration starts at an hour, moves in 15-minute steps and goes no lower than one step`() {
        val screen = sessionScreen(2, current = false).get()
        val total = screen.findViewById<TextView>(R.id.totalCharge)
        val minus = screen.findViewById<View>(R.id.minus)
        // The one-hour start costs one hour at $3 plus 45c, which is 3.45.
        waitUntil { total.text.contains("3.45") }
        // Before a session there is no current charge and no charge at expiry to show.
        assertFalse(screen.findViewById<View>(R.id.layout_current_charge).isShown || screen.findViewById<View>(R.id.chargeAtExpiry).isShown)
        screen.findViewById<View>(R.id.plus).performClick()
        // 75 minutes is two started hours.
        waitUntil { total.text.contains("6.45") }
        // Four steps down from 75 minutes reach 15, the lowest step, and minus then stops being
        // clickable.
        repeat(4) { minus.performClick() }
        assertFalse(minus.isClickable)
        // 15 minutes is charged as one started hour, 3.45.
        waitUntil { total.text.contains("3.45") }
    }

    @Test
    fun `a session is not extended past 24 hours`() {
        val now = backend.state.now()
        val session = backend.state.add("sessions", "ParkingSessionID", linkedMapOf("_userID" to 1L, "SiteID" to 2L, "Numberplate" to "ABC123",
            "EntryTimestamp" to now, "ExpiresAt" to now + (24 * 60 - 10) * 60, "ExitTimestamp" to null))
        val screen = sessionScreen(2, current = true).get()
        val plus = screen.findViewById<View>(R.id.plus)
        // The test waits until the screen has loaded the session and disabled plus.
        waitUntil { CacheRepository.SESSION.STATUS != null && !plus.isClickable }
        plus.performClick()
        waitUntil(timeoutMs = 1_000) { true }
        // The forced click leaves ExpiresAt unchanged.
        assertEquals(now + (24 * 60 - 10) * 60, session["ExpiresAt"])
    }

    /** Adds a zone to Market Lane (site 2) with the given outline, keeps the site's zones as the map does, and opens the start screen's map style. */
    private fun zonesOnStartMap(outline: List<List<Double>>): Style {
        // The new zone's Hitzone outline is taken from the caller, and it has three fixed Points.
        backend.state.add("zones", "ZoneID", linkedMapOf("SiteID" to 2L, "Name" to "Market Lane rear", "BufferMeters" to 20,
            "Hitzone" to linkedMapOf("__typename" to "SingleHitzone", "Points" to outline),
            "Points" to listOf(linkedMapOf("Latitude" to -33.8716, "Longitude" to 151.2064), linkedMapOf("Latitude" to -33.8716, "Longitude" to 151.2066),
                linkedMapOf("Latitude" to -33.8714, "Longitude" to 151.2066))))
        // The zones near the map's coordinates are saved to preferences, as the map keeps them.
        SharedPrefsService.saveZonesNearCoordinates(runBlocking { AppRepository.getAppLoadData(Location("map").apply { latitude = -33.87; longitude = 151.2 }) }.data!!.getZonesNearCoordinates)
        val map = sessionScreen(2, current = false).get().findViewById<MapView>(R.id.sessionMapView).mapboxMap
        var style: Style? = null
        // getStyle reports through a callback, so the test polls until that callback has set the
        // style.
        waitUntil { map.getStyle { style = it }; style != null }
        return style!!
    }

    /**
     * Four [longitude, latitude] corners. The last corner doesn't repeat the first.
     */
    private val rearOutline = listOf(listOf(151.2063, -33.8717), listOf(151.2067, -33.8717), listOf(151.2067, -33.8713), listOf(151.2063, -33.8713))

    @Test
    fun `J27 the start screen's map draws every zone of the site`() {
        val style = zonesOnStartMap(rearOutline)
        // Zone 2 is site 2's existing zone and zone 3 is the one just added. Each has its three
        // layers and one feature in its source.
        for (zone in listOf(2, 3)) {
            assertTrue(style.layers.keys.containsAll(listOf("zoneLayer$zone", "zoneLayerLine$zone", "zoneLayerInner$zone")))
            assertEquals(1, style.getSourceAs<GeoJsonSource>("zone$zone")!!.features.size)
        }
    }

    @Test
    fun `J27 a zone on the start screen's map is a closed area its fill and line layers can draw`() {
        val style = zonesOnStartMap(rearOutline)
        val outline = style.getSourceAs<GeoJsonSource>("zoneLine3")!!.features.single().geometry() as Polygon
        // The drawn ring is the outline with its first corner appended, closing it: five points
        // for four corners.
        assertEquals(rearOutline + listOf(rearOutline[0]), outline.coordinates().single().map { listOf(it.longitude(), it.latitude()) })
        // The fill and inner sources hold polygons too.
        assertTrue(listOf("zone3", "zoneInner3").all { style.getSourceAs<GeoJsonSource>(it)!!.features.single().geometry() is Polygon })
    }

    @Test
    fun `J27 a zone without outline points still leaves the site's other zones drawn`() {
        // With an empty outline for zone 3, zone 2 is still drawn.
        val style = zonesOnStartMap(emptyList())
        assertEquals(1, style.getSourceAs<GeoJsonSource>("zone2")!!.features.size)
    }

    @Test
    fun `starting without a vehicle goes to add one first`() {
        // With no vehicles saved, the slide goes to adding a vehicle first.
        SharedPrefsService.saveVehicles(emptyList())
        val screen = sessionScreen(2, current = false).get()
        slide(screen.findViewById(R.id.parkingSlider))
        val add = nextStarted(screen)
        assertEquals("com.dalmedex.core.activities.AddVehicleActivity", add.component!!.className)
        // No session is created along the way.
        assertTrue(sessions().isEmpty())
    }

    @Test
    fun `starting without a payment method goes to add one`() {
        // Clears the backend's cards for this user before the stored user is refreshed, so the
        // screen sees none.
        backend.state.list("paymentOptions").clear()
        // The user as the app stores it, in memory and in its preferences.
        val user = runBlocking { AppRepository.getCurrentUser() }.data!!.getCurrentUser?.fragments?.currentUser
        CacheRepository.APP.CURRENT_USER = user
        SharedPrefsService.saveCurrentUser(user)
        val screen = sessionScreen(2, current = false).get()
        slide(screen.findViewById(R.id.parkingSlider))
        // The slide leads to the add-card screen without starting a session.
        assertTrue(nextStarted(screen).component!!.className.endsWith("AddPaymentMethodActivity"))
        assertTrue(sessions().isEmpty())
    }

    /** Access codes as the app caches them in the SDK, and an interaction with one of site 1's gates. */
    private fun gate(nodeId: Int, access: String): DeviceInteraction {
        // Access codes from the backend are converted to the SDK's AccessCode type and cached in
        // the SDK.
        val codes = runBlocking { AccessCodesRepository.getAccessCodes(10) }.data!!.getAccessCodes!!
            .map { AccessCode(it?.code, it?.signature, it?.fallbackSignature, it?.expiry) }
        DalmedexManager.getInstance().cacheAccessCodes(AccessCodes(codes), false)
        // The barrier's address depends on the node id: 101 gets one value and any other node the
        // other.
        val barrier = Barrier(nodeId, 1, "C0:FF:EE:00:00:${if (nodeId == 101) "65" else "66"}", "gate", access, "OnlineWithFailover",
            false, false, true, false, false, -85, 1)
        // The interaction opens the gate over the internet for entry and carries the SDK's current
        // access code.
        return DeviceInteraction(DeviceInteractionAction.OPEN, barrier, DeviceInteractionMethod.INTERNET, DeviceInteractionIntent.ENTRY)
            .also { it.accessCode = DalmedexManager.getInstance().accessCode }
    }

    private fun enterGatedSite(): String {
        var result: String? = null
        // The callback's status is kept, and the test waits for it.
        InteractionService.startGatedSession(gate(101, "Entry"), "ABC123", 1) { status, _, _ -> result = status }
        waitUntil { result != null }
        return result!!
    }

    @Test
    fun `J33 J34 the entry gate opens a session and the exit slide ends it through the exit gate`() {
        assertEquals("OK", enterGatedSite())
        // The entry opened only node 101, recorded with its Entry access.
        assertEquals(listOf(101L to "Entry"), gateCommands().map { it["NodeID"] to it["Intent"] })
        // The status is cleared so the wait below sees the screen's own fetch of the gated
        // session.
        CacheRepository.SESSION.STATUS = null

        val screen = sessionScreen(1, current = true).get()
        val slider = screen.findViewById<SlideToActView>(R.id.parkingSlider)
        waitUntil { CacheRepository.SESSION.STATUS?.siteType == "Gated" }
        // Near the exit gate the SDK reports it, and the slider opens it.
        screen.onPriorityInteractionReceived(listOf(gate(102, "Exit")))
        waitUntil { slider.text == screen.getString(R.string.slide_to_open_gate) && !slider.isLocked }
        slide(slider)
        waitUntil { gateCommands().size == 2 && endTotal() != null }
        assertEquals(102L to "Exit", gateCommands().last().let { it["NodeID"] to it["Intent"] })
        assertTrue(sessions().single()["ExitTimestamp"] != null)
        // Site 1 charges $4.50 for the hour (as in the validation test), plus the 45c fee, which
        // is 4.95.
        assertTrue(endTotal()!!.contains("4.95"))
    }

    @Test
    fun `a gate does not open with an expired access code`() {
        // The interaction is built while the codes are still current, before the clock moves.
        val interaction = gate(101, "Entry")
        // Two days later the cached access code has expired.
        backend.state.clock = { System.currentTimeMillis() / 1000 + 2 * 86_400 }
        var result: Pair<String, String?>? = null
        InteractionService.startGatedSession(interaction, "ABC123", 1) { status, _, error -> result = status to error }
        waitUntil { result != null }
        assertEquals("FAIL", result!!.first)
        // A failed check sends no gate command and creates no session.
        assertTrue(gateCommands().isEmpty() && sessions().isEmpty())
    }

    @Test
    fun `a failed Bluetooth delivery aborts the session it started`() {
        enterGatedSite()
        val session = sessions().single()
        // The same hash sits on the session and in the cache, so the abort is matched to this
        // session.
        session["_abortHash"] = "hash-1"
        CacheRepository.APP.ABORT_PARKING_SESSION_HASH = "hash-1"
        val screen = sessionScreen(1, current = true).get()
        // A FAIL result over failover makes the screen abort the session it started.
        EndParkingSessionResultAction(screen)("FAIL", DeviceInteractionMethod.FAILOVER, "No peripheral found for this device")
        // Clearing the cached hash marks the abort as done, and the backend flags the session
        // WasAborted.
        waitUntil { CacheRepository.APP.ABORT_PARKING_SESSION_HASH == null }
        assertEquals(true, session["WasAborted"])
        assertEquals(screen.getString(R.string.oops_something_went_wrong), screen.findViewById<SlideToActView>(R.id.parkingSlider).text)
    }

    @Test
    fun `a failover exit whose end request fails says something went wrong`() {
        enterGatedSite()
        val screen = sessionScreen(1, current = true).get()
        waitUntil { CacheRepository.SESSION.STATUS != null }
        // The backend is stopped after the screen has loaded, so only the end request fails.
        backend.stop()
        EndParkingSessionResultAction(screen)("OK", DeviceInteractionMethod.FAILOVER, null)
        waitUntil { screen.findViewById<SlideToActView>(R.id.parkingSlider).text == screen.getString(R.string.oops_something_went_wrong) }
    }

    @Test
    fun `J35 a gate opens without a session for a driver with remote access`() {
        var result: String? = null
        InteractionService.startSessionlessOpening(gate(101, "Entry")) { status, _, _ -> result = status }
        waitUntil { result != null }
        assertEquals("OK", result)
        // The backend records a Sessionless command and no session.
        assertEquals("Sessionless", gateCommands().single()["Intent"])
        assertTrue(sessions().isEmpty())
    }

    @Test
    fun `J36 a validation beacon takes its discount off the open session`() {
        enterGatedSite()
        val screen = sessionScreen(1, current = true).get()
        waitUntil { CacheRepository.SESSION.STATUS != null }
        // The beacon is reported once the session status has loaded.
        screen.onBeaconValidated(Beacon("c0:ff:ee:20:00:c9", -85))
        assertEquals("Your parking session has been validated successfully!", latestDialogMessage())
        // The backend records validation 201 on the session.
        assertEquals(listOf(201L), sessions().single()["_validations"])
        // The $4.50 hour less the $2 validation, plus the convenience fee.
        val status = runBlocking { com.dalmedex.core.repository.SessionRepository.getSessionStatus() }.data!!.getSessionStatus!!
        // $4.50 − $2.00 + $0.45 = $2.95, compared with a tolerance of 0.001.
        assertEquals(2.95, status.previewFee!!, 0.001)
    }

    @Test
    fun `J37 a membership number at a group beacon joins the group`() {
        val user = backend.state.find("users", "UserID", 1) as Obj
        // The user starts with no groups.
        user["_groupIDs"] = emptyList<Any>()
        Robolectric.buildActivity(com.dalmedex.core.ui.screens.ClaimGroupAccess::class.java,
            Intent().putExtra("beaconId", 202).putExtra("processedBeaconKey", "k")).setup()
        val compose = Compose()
        compose.waitFor("Membership number...")
        // Types the membership number into the first text field.
        compose.type(0, "M-1002")
        compose.click("Claim Membership")
        waitUntil { compose.hasText("You are now part of Harbour Street tenants on Harbour Street Car Park") }
        // Claiming at beacon 202 puts the user in group 1.
        assertEquals(listOf(1L), user["_groupIDs"])
    }
}
