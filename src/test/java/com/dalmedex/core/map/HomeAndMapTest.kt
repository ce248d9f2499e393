package com.dalmedex.core.map

import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmedex.core.R
import com.dalmedex.core.activities.AppActivity
import com.dalmedex.core.activities.BookingActivity
import com.dalmedex.core.activities.LocationSearchActivity
import com.dalmedex.core.activities.PaymentMethodsActivity
import com.dalmedex.core.activities.SecureDateSelectionActivity
import com.dalmedex.core.activities.SiteActivity
import com.dalmedex.core.activities.VehiclesActivity
import com.dalmedex.core.activities.VoyagerLocationSearchActivity
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.parks.ParkingOptionsService
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.start.launch
import com.dalmedex.core.start.runForResult
import com.dalmedex.core.start.signInSeededUser
import com.dalmedex.core.start.startBackend
import com.dalmedex.core.start.visibleTexts
import com.dalmedex.core.start.waitUntil
import com.dalmedex.stubs.backend.BackendStandIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/** J19, J20, J22, J23, J25, J26, J35: the shell's Home and Map tabs, the map's sheet (its gates) and banners, the secure search. */
@RunWith(RobolectricTestRunner::class)
class HomeAndMapTest {
    private lateinit var backend: BackendStandIn
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * The profile as it was when the test class was built; tearDown writes it back, because the
     * J26 test replaces CacheRepository.APP.PROFILE and the change would otherwise stay for later
     * tests in the process.
     */
    private val profile = CacheRepository.APP.PROFILE
    /**
     * Controllers built through shell() or launch are added here for tearDown; screens that were
     * only started as intents are never built, so they never appear in this list.
     */
    private val screens = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        // startBackend clears the shared preferences and the cached user, so it must run before
        // sign-in, which saves the session key and current user into those preferences.
        backend = startBackend()
        signInSeededUser()
        // The map's service and the search live as long as the process: each test starts as a fresh app does.
        ParkingOptionsService::class.java.getDeclaredField("service").apply { isAccessible = true }.set(null, null)
        // Nulled so that nothing a previous test loaded into these caches is still there when this
        // test's shell starts.
        CacheRepository.SITE.MAP_LOCATIONS_NEARBY = null
        CacheRepository.HOME.bookings = null
        CacheRepository.HOME.rebookOptions = null
        CacheRepository.SEARCHING.clear()
        // Gives the active network the internet capability and no transport type; the J35 test
        // swaps in capabilities that add Wi-Fi.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        // Bluetooth starts enabled; the J23 banner test turns it off and then on again to step
        // through the banners.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // The phone stands in Sydney's centre, a few hundred metres from two of the seeded car parks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The network provider is enabled before the location is simulated, and the location
        // carries the current time and an accuracy of 5 m.
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = -33.8725; longitude = 151.2040; accuracy = 5f; time = System.currentTimeMillis()
        })
    }

    @After
    fun tearDown() {
        // Each controller is torn down inside its own runCatching, so one that fails, for example
        // because it was already destroyed, does not stop the rest.
        screens.forEach { runCatching { it.pause().stop().destroy() } }
        CacheRepository.APP.PROFILE = profile
        // The search cache and the map service's static field are cleared after the test as well
        // as in setUp, so a service created by this test's shell is not found by whatever runs
        // next in the process.
        CacheRepository.SEARCHING.clear()
        ParkingOptionsService::class.java.getDeclaredField("service").apply { isAccessible = true }.set(null, null)
    }

    /** The shell as the launcher starts it; under the Secure profile it opens on Home. */
    private fun shell() = Robolectric.buildActivity(AppActivity::class.java, Intent(app, AppActivity::class.java))
        .setup().also { screens += it }

    /** Taps the Map tab and waits for the sheet to list the car parks near the phone. */
    private fun mapTab(shell: Activity): ViewGroup {
        // Setting selectedItemId runs the navigation listener as a tap on the item would.
        shell.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_park
        // Waits for both the map view and at least one card in the sheet; if the sheet stays empty
        // the call fails when waitUntil's 15-second timeout runs out.
        waitUntil { shell.findViewById<View?>(R.id.mapView) != null && (shell.findViewById<ViewGroup?>(R.id.bottom_sheet_options)?.childCount ?: 0) > 0 }
        return shell.findViewById(R.id.bottom_sheet_options)
    }

    /**
     * Returns the first child of the sheet that has name as one whole visible text, since in tests
     * list membership and not substring search; first throws NoSuchElementException when no card
     * matches, so callers make sure the card exists first.
     */
    private fun card(options: ViewGroup, name: String): View =
        (0 until options.childCount).map { options.getChildAt(it) }.first { name in visibleTexts(it) }

    /** The next screen the activity started of the given kind, skipping others (permission requests). */
    private fun started(activity: Activity, matches: (Intent) -> Boolean): Intent {
        // The found intent is kept in this variable because the wait's condition can only return a
        // Boolean.
        var found: Intent? = null
        // generateSequence keeps taking nextStartedActivity until it is null, so intents that
        // don't match are consumed and lost; the first match is stored in found and ends the wait,
        // which is why the !! below holds.
        waitUntil { generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull(matches).also { found = it } != null }
        return found!!
    }

    /**
     * Compares the component's class name, so implicit intents, which have no component, never
     * match this overload.
     */
    private fun started(activity: Activity, type: Class<*>) = started(activity) { it.component?.className == type.name }

    /** Waits for the banner area to show one banner, with a text that matches. */
    private fun shows(banners: ViewGroup, text: (String) -> Boolean) {
        // Any failure of the wait, the timeout included, is rethrown as an AssertionError listing
        // the banner texts, so the report shows what the container held.
        runCatching { waitUntil { visibleTexts(banners).any(text) } }.onFailure { throw AssertionError("Banners: ${visibleTexts(banners)}") }
        // Checked once the text has appeared: the container must then hold exactly one child,
        // which is how these tests assert one banner at a time.
        assertEquals(1, banners.childCount)
    }

    /**
     * Calls onClick of the text's only ClickableSpan with the view, as a tap on the link would;
     * single throws when the text has no span or more than one.
     */
    private fun clickLink(view: TextView) =
        (view.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(view) }

    /** A parking session at Harbour Street that ended unpaid, and the user as the app caches it after sign-in. */
    private fun owe(fee: Double) {
        backend.state.add("sessions", "ParkingSessionID", linkedMapOf("_userID" to 1L, "SiteID" to 1L, "Numberplate" to "ABC123",
            "EntryTimestamp" to backend.state.now() - 3 * 3600, "ExitTimestamp" to backend.state.now() - 3600, "FinalFee" to fee, "_paid" to false))
        // Fetches and saves the current user again after the session is added, the same way
        // signInSeededUser does, so the saved copy is taken after the debt exists.
        SharedPrefsService.saveCurrentUser(runBlocking { AppRepository.getCurrentUser() }.data!!.getCurrentUser!!.fragments.currentUser)
    }

    @Test
    fun `J19 the Home tab greets the user, shows the upcoming booking and the one to rebook, which open them, and its search bar opens the secure search`() {
        // An all-day booking that ended two days ago.
        val past = backend.state.now() - 2 * 86_400
        // The seeded lease 1 is copied into a new record that starts two days back and ends 36,000
        // s (10 hours) later, with its own SecureBooking copy holding BookingID SB-0900 and
        // category AllDay; the nested map is copied so the seeded lease keeps SB-1001.
        @Suppress("UNCHECKED_CAST")
        val booked = backend.state.find("leases", "UserLeaseID", 1L)!!
        backend.state.add("leases", "UserLeaseID", LinkedHashMap(booked).apply {
            put("_start", past); put("_end", past + 36_000)
            put("SecureBooking", LinkedHashMap(booked["SecureBooking"] as Map<String, Any?>).apply { put("BookingID", "SB-0900"); put("Category", "AllDay") })
        })
        val shell = shell().get()
        waitUntil { shell.findViewById<TextView>(R.id.welcome_message).text == "Hi Alex, welcome back!" }
        val bookings = shell.findViewById<ViewGroup>(R.id.upcoming_bookings)
        waitUntil { "Harbour Street Car Park" in visibleTexts(bookings) }
        // The booking's card shows its car park and its times, nothing else.
        assertEquals(2, visibleTexts(bookings).size)
        // The upcoming card must open BookingActivity with SiteID 1 and the seeded lease's booking
        // SB-1001, not the past SB-0900.
        bookings.getChildAt(0).performClick()
        val booking = started(shell, BookingActivity::class.java)
        assertEquals(1, booking.getIntExtra("SiteID", 0))
        assertEquals("SB-1001", booking.getStringExtra("BookingID"))
        val rebook = shell.findViewById<ViewGroup>(R.id.quick_rebook)
        // The rebook card, fed by the past lease, must show its car park, the All Day label and
        // the rebook string before it is tapped.
        waitUntil { visibleTexts(rebook).containsAll(listOf("Harbour Street Car Park", "All Day", shell.getString(R.string.rebook))) }
        val home = visibleTexts(shell.window.decorView)
        // The window's texts are passed as the message, so a failed check prints everything Home
        // showed.
        assertTrue(home.toString(), home.containsAll(listOf("Quick rebook", "Search car parks")) && "You have no upcoming bookings" !in home)
        rebook.getChildAt(0).performClick()
        val dates = started(shell, SecureDateSelectionActivity::class.java)
        // The past booking's AllDay category reaches the date screen as the category type daily,
        // in rebook mode.
        assertEquals("daily", dates.getStringExtra("CategoryType"))
        assertEquals(Constants.Mode.REBOOK, dates.getSerializableExtra("Mode"))

        // The search bar starts VoyagerLocationSearchActivity, while parking_near switches the
        // bottom navigation to the Map tab without starting a screen.
        shell.findViewById<View>(R.id.search_bar).performClick()
        started(shell, VoyagerLocationSearchActivity::class.java)
        shell.findViewById<View>(R.id.parking_near).performClick()
        waitUntil { shell.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId == R.id.navigation_park }
    }

    @Test
    fun `J20 the Map tab pins the seeded car parks, a pin opens its site, and the sheet lists the gateless one nearby with its fee`() {
        val shell = shell().get()
        val options = mapTab(shell)
        // The gated car park is reached by its pin, the one 19 km away not at all: the sheet lists one.
        waitUntil { shell.findViewById<TextView>(R.id.handleHint).text.toString() == "1 options nearby:" }
        val market = card(options, "Market Lane Parking")
        // Address, first-hour fee and its label are separate texts; containsAll ignores their
        // order.
        assertTrue(visibleTexts(market).containsAll(listOf("40 Market Street, Sydney NSW 2000", "$3.00", "For first hour")))
        // With nothing owed, Park is visible and Pay is gone; the balance test checks the reverse.
        assertEquals(View.VISIBLE, market.findViewById<View>(R.id.parkButton).visibility)
        assertEquals(View.GONE, market.findViewById<View>(R.id.payButton).visibility)
        market.findViewById<View>(R.id.option).performClick()
        assertEquals(2, started(shell, SiteActivity::class.java).getIntExtra("SiteID", 0))

        val map = shell.findViewById<MapView>(R.id.mapView)
        // getStyle fills n through its callback; the loop polls until the map-pins source holds
        // three features, counting the gated and the distant car parks that the sheet leaves out.
        waitUntil { var n = 0; map.getMapboxMap().getStyle { n = it.getSourceAs<GeoJsonSource>("map-pins")?.features?.size ?: 0 }; n == 3 }
        // Projects the pin's coordinate (longitude first, as Point.fromLngLat takes it) to screen
        // pixels, so the touch below lands on the pin.
        val pin = map.getMapboxMap().pixelForCoordinate(Point.fromLngLat(151.2017, -33.8731))
        val t = SystemClock.uptimeMillis()
        // A down and an up at the same point 50 ms apart make a tap, which must open SiteActivity
        // for site 1.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pin.x.toFloat(), pin.y.toFloat(), 0))
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, pin.x.toFloat(), pin.y.toFloat(), 0))
        assertEquals(1, started(shell, SiteActivity::class.java).getIntExtra("SiteID", 0))
    }

    @Test
    fun `J20 the map keeps where the phone is once it has moved more than 200 m`() {
        mapTab(shell().get())
        // The new location lies 0.0013° further north and 0.0029° further east than setUp's: about
        // 145 m and 270 m, roughly 305 m in all, beyond the 200 m in the test's name.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = -33.8712; longitude = 151.2069; accuracy = 5f; time = System.currentTimeMillis()
        })
        // The saved location must equal the new coordinates exactly, as a list of latitude then
        // longitude.
        waitUntil { SharedPrefsService.getCurrentLocation() == listOf(-33.8712, 151.2069) }
    }

    @Test
    fun `J20 an outstanding balance hides Park on the cards and offers Pay with the amount`() {
        owe(12.5)
        val options = mapTab(shell().get())
        // owe(12.5) appears as $12.50; the Pay label and access text are one TextView's text, so
        // the whole string is matched, and card is looked up on each poll so the check uses the
        // sheet's children at that moment.
        waitUntil { "Pay your outstanding balance ($12.50) Access car park" in visibleTexts(card(options, "Market Lane Parking")) }
        val market = card(options, "Market Lane Parking")
        assertEquals(View.GONE, market.findViewById<View>(R.id.parkButton).visibility)
        assertEquals(View.VISIBLE, market.findViewById<View>(R.id.payButton).visibility)
    }

    @Test
    fun `J20 a closed car park's card says so and has no Park button`() {
        // An empty list for each of the seven entries leaves the site no opening hours at all, so
        // the result does not depend on when the test runs.
        backend.state.find("sites", "SiteID", 2L)!!["OpeningHours"] = List(7) { emptyList<Any>() }
        val market = card(mapTab(shell().get()), "Market Lane Parking")
        assertTrue("The site is closed" in visibleTexts(market))
        assertEquals(View.GONE, market.findViewById<View>(R.id.parkButton).visibility)
    }

    @Test
    fun `J35 at a gate of a car park the user may open without a session, the sheet offers Press to open, which opens it`() {
        // A Wi-Fi network, so that the gate opens over the internet, and Bluetooth allowed, which sets up the gate SDK.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
        // The Bluetooth scan and connect permissions are granted in addition to setUp's location
        // ones.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val shell = shell().get()
        val options = mapTab(shell)
        // Waits until site 1 has been saved to the prefs before the gate event is delivered.
        waitUntil { SharedPrefsService.getSite(1) != null }
        // The SDK reports the seeded car park's entry gate nearby.
        val gate = com.dalmedex.sdk.models.Barrier(101, 1, "C0:FF:EE:00:00:65", "Entry gate", "Entry", "OnlineWithFailover",
            false, false, true, false, false, -85, 1)
        // The interaction is handed straight to the running map service; instance() is expected to
        // exist once the Map tab is open, and the !! fails the test otherwise.
        ParkingOptionsService.instance()!!.onPriorityInteractionReceived(listOf(com.dalmedex.sdk.models.DeviceInteraction(
            com.dalmedex.sdk.types.DeviceInteractionAction.OPEN, gate, com.dalmedex.sdk.types.DeviceInteractionMethod.INTERNET,
            com.dalmedex.sdk.types.DeviceInteractionIntent.ENTRY)))
        // card can't be used yet, as it throws when no child holds the text, so the wait checks
        // every child itself.
        waitUntil { (0 until options.childCount).any { app.getString(R.string.press_to_open) in visibleTexts(options.getChildAt(it)) } }
        val harbour = card(options, app.getString(R.string.press_to_open))
        assertTrue(visibleTexts(harbour).contains("Harbour Street Car Park"))
        harbour.findViewById<View>(R.id.open_button).findViewById<View>(R.id.access_image_button).performClick()
        waitUntil { backend.state.list("gateCommands").any { it["Intent"] == "Sessionless" && it["NodeID"] == 101L } }
        assertTrue(backend.state.list("sessions").isEmpty())
    }

    @Test
    fun `J22 a secure search for a place, all-day parking and a date shows them on the map's bar and lists the car parks that sell it`() {
        @Suppress("UNCHECKED_CAST")
        val products = (backend.state.find("sites", "SiteID", 1L)!!["SecureCarPark"] as MutableMap<String, Any?>)
        products["Products"] = (products["Products"] as List<Any?>) + linkedMapOf("Name" to "All day", "Description" to "Enter and leave any time",
            "Category" to "AllDay", "FromRate" to 15.0, "OnlineStatus" to "AvailableToSearchAndBook", "Rates" to emptyList<Any>())
        val controller = shell()
        val shell = controller.get()
        val options = mapTab(shell)
        // Before any search, the field shows the default carpark_search string.
        assertEquals(shell.getString(R.string.carpark_search), shell.findViewById<TextView>(R.id.searchField).text.toString())
        shell.findViewById<View>(R.id.searchField).performClick()
        // The intent the shell queued becomes a real activity through launch and is kept for
        // teardown.
        val search = launch<VoyagerLocationSearchActivity>(started(shell, VoyagerLocationSearchActivity::class.java)).also { screens += it }.get()
        // The shell stays paused while the search is in front and is resumed only once the search
        // has finished, as when a user returns to it.
        controller.pause()
        search.findViewById<EditText>(R.id.material_search_view).setText("harbour")
        val places = search.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { places.findViewHolderForAdapterPosition(0) != null }
        places.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // runForResult launches the screen the search started, lets the lambda drive it, waits for
        // it to finish and passes its result back; nesting it drives the category screen and then
        // the date screen.
        runForResult(search) { categories ->
            val rows = categories.findViewById<ViewGroup>(R.id.categories)
            (0 until rows.childCount).map { rows.getChildAt(it) }.first { "Daily" in visibleTexts(it) }.performClick()
            runForResult(categories) { dates -> dates.findViewById<View>(R.id.continue_button).performClick() }
        }
        assertTrue(search.isFinishing)

        controller.resume()
        // The bar then shows the picked address, the category label, and a date of one or two
        // digits and a three-letter month, such as 5 Mar.
        waitUntil { shell.findViewById<TextView>(R.id.searchField).text.toString() == "12 Harbour Street, Sydney NSW 2000" }
        assertEquals("All Day", shell.findViewById<TextView>(R.id.searchCategory).text.toString())
        assertTrue(shell.findViewById<TextView>(R.id.searchDate).text.matches(Regex("\\d{1,2} [A-Z][a-z]{2}")))
        // The hint switches to Search results: and the sheet holds one card, site 1, the car park
        // that sells the added product.
        waitUntil { shell.findViewById<TextView>(R.id.handleHint).text.toString() == "Search results:" && options.childCount == 1 }
        assertTrue(visibleTexts(options).containsAll(listOf("Harbour Street Car Park", "From", "$15.00")))
    }

    @Test
    fun `J22 the secure search says when a text matches nothing, lists the car parks whose name matches, and a picked one opens from the map`() {
        val controller = shell()
        val shell = controller.get()
        mapTab(shell)
        shell.findViewById<View>(R.id.searchField).performClick()
        val search = launch<VoyagerLocationSearchActivity>(started(shell, VoyagerLocationSearchActivity::class.java)).also { screens += it }.get()
        controller.pause()
        val text = search.findViewById<EditText>(R.id.material_search_view)
        text.setText("zanzibar")
        // A text that matches nothing fills results_message with No results found.
        waitUntil { "No results found" in visibleTexts(search.findViewById(R.id.results_message)) }

        text.setText("harbour")
        // Car parks whose name matches are listed in their own RecyclerView, apart from the
        // places.
        val carParks = search.findViewById<RecyclerView>(R.id.carParkRecyclerView)
        waitUntil { carParks.findViewHolderForAdapterPosition(0) != null }
        assertTrue("Harbour Street Car Park" in visibleTexts(carParks))
        carParks.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(search.isFinishing)
        // The shell is resumed before SiteActivity is looked for among the intents it started.
        controller.resume()
        assertEquals(1, started(shell, SiteActivity::class.java).getIntExtra("SiteID", 0))
    }

    @Test
    fun `J19 a car park picked in the search from Home opens its site though Android rebuilt the shell meanwhile`() {
        val controller = shell()
        // The map was looked at before, so its car parks are kept on the phone.
        mapTab(controller.get())
        // Waits until site 1 is saved to the prefs, the kept car park the comment above refers to.
        waitUntil { SharedPrefsService.getSite(1) != null }
        // Back on Home, the search is started from Home's search bar and not from the map's field.
        controller.get().findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_home
        waitUntil { controller.get().findViewById<View?>(R.id.search_bar) != null }
        controller.get().findViewById<View>(R.id.search_bar).performClick()
        val search = launch<VoyagerLocationSearchActivity>(started(controller.get(), VoyagerLocationSearchActivity::class.java)).also { screens += it }.get()
        controller.pause()
        search.findViewById<EditText>(R.id.material_search_view).setText("harbour")
        val carParks = search.findViewById<RecyclerView>(R.id.carParkRecyclerView)
        waitUntil { carParks.findViewHolderForAdapterPosition(0) != null }
        carParks.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // recreate destroys the shell and builds a new instance while the pick is pending;
        // controller.get() then returns that new instance, whose started intents must hold
        // SiteActivity for site 1.
        controller.recreate()
        assertEquals(1, started(controller.get(), SiteActivity::class.java).getIntExtra("SiteID", 0))
    }

    @Test
    fun `J23 the map shows one banner at a time, the outstanding balance, then Bluetooth, then the missing vehicle`() {
        owe(12.5)
        // The session that owe just added is the last one; the test marks it paid later through
        // this reference.
        val session = backend.state.list("sessions").last()
        // With every vehicle of user 1 marked deleted and Bluetooth off, all three banner causes
        // hold at once, and the balance must come first.
        backend.state.owned("vehicles", 1L).forEach { it["_deleted"] = true }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        val controller = shell()
        val shell = controller.get()
        mapTab(shell)
        val banners = shell.findViewById<ViewGroup>(R.id.bannerContainer)
        shows(banners) { it == "Outstanding balance $12.50" }
        banners.findViewById<View>(R.id.bannerAction).performClick()
        started(shell, PaymentMethodsActivity::class.java)

        session["_paid"] = true
        // Pausing and resuming the shell after the debt is paid brings the next banner, Bluetooth,
        // in its place.
        controller.pause().resume()
        shows(banners) { it == "Bluetooth needs to be enabled to access some parking facilities" }

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // With Bluetooth on again, only the missing vehicle is left.
        controller.pause().resume()
        shows(banners) { it.startsWith("A vehicle is required") }
        banners.findViewById<View>(R.id.bannerAction).performClick()
        started(shell, VehiclesActivity::class.java)
    }

    @Test
    fun `J23 a newer app version is recommended in a banner whose Update opens the Play Store`() {
        @Suppress("UNCHECKED_CAST")
        (backend.state.data["appConfig"] as MutableMap<String, Any?>)["LatestVersion"] = "1.8.0"
        // The config as the sign-in screen keeps it.
        SharedPrefsService.saveAppConfig(runBlocking { AppRepository.getAppConfig() }.data!!.getAppConfig)
        val shell = shell().get()
        mapTab(shell)
        val banners = shell.findViewById<ViewGroup>(R.id.bannerContainer)
        shows(banners) { it.startsWith("A newer version of the") }
        banners.findViewById<View>(R.id.bannerAction).performClick()
        // Update starts an ACTION_VIEW intent whose market: URI names the app's package id.
        assertEquals("market://details?id=com.example.parking", started(shell) { it.action == Intent.ACTION_VIEW }.dataString)
    }

    @Test
    fun `J25 Get directions on a card opens Google Maps with driving directions to the car park`() {
        val shell = shell().get()
        clickLink(card(mapTab(shell), "Market Lane Parking").findViewById(R.id.directionsLink))
        // The Maps intent is found by its package, since it names no component.
        val maps = started(shell) { it.`package` == "com.google.android.apps.maps" }
        assertEquals(Intent.ACTION_VIEW, maps.action)
        // The destination is Market Lane's latitude and longitude, joined by a comma.
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=-33.8712,151.2069&mode=d", maps.dataString)
    }

    @Test
    fun `J25 without Google Maps the site screen says so and hands the car park to another map app`() {
        // SiteActivity is built directly, given site 2's position and the phone's (setUp's
        // location) as extras.
        val site = Robolectric.buildActivity(SiteActivity::class.java, Intent(app, SiteActivity::class.java).putExtras(Bundle().apply {
            putInt("SiteID", 2); putDouble("Latitude", -33.8712); putDouble("Longitude", 151.2069)
            putDouble("CurrentLatitude", -33.8725); putDouble("CurrentLongitude", 151.2040); putFloat("Accuracy", 5f)
        })).setup().also { screens += it }.get()
        // Waits until the link text has a ClickableSpan at its start, so clickLink below finds
        // one.
        waitUntil { (site.findViewById<TextView?>(R.id.directionsLink)?.text as? Spanned)?.getSpans(0, 1, ClickableSpan::class.java)?.isNotEmpty() == true }
        // Only another map app is installed.
        val other = ComponentName("org.example.maps", "org.example.maps.MapActivity")
        // Only a geo: viewer is registered, and checkActivities(true) makes startActivity throw
        // for intents no installed activity resolves, so the Google Maps intent can't start.
        shadowOf(app.packageManager).addActivityIfNotPresent(other)
        shadowOf(app.packageManager).addIntentFilterForActivity(other, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("geo")
        })
        shadowOf(app).checkActivities(true)
        clickLink(site.findViewById(R.id.directionsLink))
        assertEquals("Google Maps is not installed", ShadowToast.getTextOfLatestToast())
        // After the toast, a geo: intent carries the coordinates separated by a comma and a space.
        assertEquals("geo:-33.8712, 151.2069", started(site) { it.scheme == "geo" }.dataString)
    }

    @Test
    fun `J26 the home overlay offers Search, Map and Moor over the map, and its location code field opens the code search`() {
        // The SIPPI profile's shell shows the home overlay; tearDown puts the earlier profile
        // back.
        CacheRepository.APP.PROFILE = Constants.CLIENTS.PROFILE[Constants.CLIENTS.CODES.SIPPI]!!
        val shell = shell().get()
        val overlay = shell.findViewById<View>(R.id.layoutHomeOverlay)
        waitUntil { overlay.visibility == View.VISIBLE }
        val actions = shell.findViewById<ViewGroup>(R.id.home_overlay_action_controls)
        // The overlay's actions must be exactly these three texts, in this order.
        assertEquals(listOf("Search", "Map", "Moor"), visibleTexts(actions))
        actions.getChildAt(0).findViewById<View>(R.id.home_overlay_card_park).performClick()
        assertEquals(View.GONE, overlay.visibility)
        assertEquals(null, started(shell, LocationSearchActivity::class.java).getStringExtra("Mode"))

        // The Home item brings the overlay back over the map.
        shell.findViewById<BottomNavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.navigation_home, 0)
        // performIdentifierAction runs the Home item as a selection would, showing the overlay
        // again.
        assertEquals(View.VISIBLE, overlay.visibility)
        val now = SystemClock.uptimeMillis()
        // A lone ACTION_DOWN at the field's local origin, with no ACTION_UP, is enough to hide the
        // overlay and start the search in LocationCode mode.
        shell.findViewById<View>(R.id.location_code_input).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        assertEquals(View.GONE, overlay.visibility)
        assertEquals("LocationCode", started(shell, LocationSearchActivity::class.java).getStringExtra("Mode"))
    }
}
