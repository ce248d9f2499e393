/*
 * Runs the Android Auto car screens under Robolectric, with a TestCarContext acting as the car
 * host. Each test gets a fresh backend and clears the two cached lists the car screens read. It
 * then binds AutoService and opens a session through SessionController. The screen on top is read
 * from the TestScreenManager's pushed screens and its template inspected. Clicks go through the
 * template's click delegates, followed by idle() so posted work finishes before the assertions.
 * Host validation is tested apart from any session, by installing packages into the shadow package
 * manager and asking the service's validator about each.
 */
package com.dalmedex.core.auto

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import androidx.car.app.HostInfo
import androidx.car.app.OnDoneCallback
import androidx.car.app.Screen
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.PlaceListMapTemplate
import androidx.car.app.model.Row
import androidx.car.app.testing.SessionController
import androidx.car.app.testing.TestCarContext
import androidx.car.app.testing.TestScreenManager
import androidx.car.app.validation.HostValidator
import androidx.lifecycle.Lifecycle
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.SiteRepository
import com.dalmedex.core.services.auto.AutoService
import com.dalmedex.core.services.auto.screens.BookingsScreen
import com.dalmedex.core.services.auto.screens.NearbyParksScreen
import com.dalmedex.core.start.signInSeededUser
import com.dalmedex.core.start.startBackend
import com.dalmedex.core.start.waitUntil
import com.dalmedex.core.start.idle
import com.dalmedex.stubs.backend.BackendStandIn
import com.mapbox.geojson.Point
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J81: the car screens of Android Auto, with app-testing's TestCarContext as the car host. */
@RunWith(RobolectricTestRunner::class)
class AutoTest {
    /**
     * The Robolectric application, used both to build the car context and to read shadows of
     * started activities and installed packages.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit 4 builds a new instance for each test, so each test has its own car context and
     * lifecycle owner.
     */
    private val car = TestCarContext.createCarContext(app)
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        backend = startBackend()
        // These caches are static and outlive a test, so they are cleared. The first test's wait
        // on myBookings can then only pass once this session has loaded the bookings itself.
        CacheRepository.SITE.MAP_LOCATIONS_NEARBY = null
        CacheRepository.BOOKINGS.myBookings = null
    }

    /** The car host binds the service and starts a session of it; its car context lives as long as the session, as on a car. */
    private fun startCarApp() {
        // buildService(...).create() runs the service's onCreate before onCreateSession is called
        // on it.
        val service = Robolectric.buildService(AutoService::class.java).create().get()
        // The car context's lifecycle is raised to CREATED here. The third test later lowers it to
        // DESTROYED to act out the car disconnecting.
        car.lifecycleOwner.registry.currentState = Lifecycle.State.CREATED
        // Moving the session to CREATED makes it build its first screen and push it onto the
        // TestScreenManager, where shown() reads it.
        SessionController(service.onCreateSession(), car, Intent()).moveToState(Lifecycle.State.CREATED)
    }

    /**
     * The last screen pushed, which is not always the top of the stack once screens are popped;
     * the third test checks the stack separately for that reason.
     */
    private fun shown(): Screen = car.getCarService(TestScreenManager::class.java).screensPushed.last()

    private fun click(delegate: androidx.car.app.model.OnClickDelegate?) {
        // The anonymous OnDoneCallback relies on the interface's default methods. The !! fails the
        // test if the row or action has no click delegate.
        delegate!!.sendClick(object : OnDoneCallback {})
        idle()
    }

    @Test
    fun `J81 the car lists the nearby parks, a row starts directions and Bookings shows the current booking`() {
        signInSeededUser()
        // What the phone's map fetched near the user, as it caches it.
        CacheRepository.SITE.MAP_LOCATIONS_NEARBY = runBlocking {
            // The result is unwrapped with !! so a missing answer fails the test, and null entries
            // of the list are dropped before it is cached.
            SiteRepository.getMapLocationsNearby(Point.fromLngLat(151.2040, -33.8725), Point.fromLngLat(151.25, -33.85), Point.fromLngLat(151.15, -33.90))
        }.data!!.getMapLocationsNearby!!.filterNotNull()
        startCarApp()

        // With a signed-in user the first screen pushed is the nearby parks list, not the sign-in
        // message of the third test.
        val parks = shown() as NearbyParksScreen
        val template = parks.onGetTemplate() as PlaceListMapTemplate
        assertEquals("Nearby Parks", template.title.toString())
        val rows = template.itemList!!.items.map { it as Row }
        assertEquals(listOf("Harbour Street Car Park", "Market Lane Parking"), rows.map { it.title.toString() })
        // Only the " away" suffix is checked, because the distance in front of it depends on the
        // computed distance from the user's point.
        assertTrue(rows[0].texts[0].toString().endsWith(" away"))
        assertEquals("12 Harbour Street, Sydney NSW 2000", rows[0].texts[1].toString())

        click(rows[0].onClickDelegate)
        val directions = shadowOf(app).nextStartedActivity
        assertEquals("com.google.android.apps.maps", directions.`package`)
        // The destination is written latitude first, then longitude, as the maps directions
        // intent's query parameter.
        assertEquals("-33.8731,151.2017", directions.data!!.getQueryParameter("destination"))

        // The bookings load in the background. Waiting for the cache before pressing the action
        // makes BookingsScreen build from loaded data rather than from null.
        waitUntil { CacheRepository.BOOKINGS.myBookings != null }
        // single() also asserts that the action strip holds exactly one action.
        click(template.actionStrip!!.actions.single().onClickDelegate)
        val bookings = (shown() as BookingsScreen).onGetTemplate() as ListTemplate
        assertEquals(listOf("Harbour Street Car Park"), bookings.singleList!!.items.map { (it as Row).title.toString() })
        // Its times as the phone shows them, in the car park's zone.
        val lease = backend.state.find("leases", "UserLeaseID", 1L)!!
        // Formats a lease's epoch-second field in Sydney time as a two-digit day, short month name
        // and 12-hour clock with AM/PM. The start and end joined by " - " must equal the row's
        // only text.
        fun at(key: String) = Instant.ofEpochSecond(lease[key] as Long).atZone(ZoneId.of("Australia/Sydney")).format(DateTimeFormatter.ofPattern("dd MMM h:mm a"))
        assertEquals("${at("_start")} - ${at("_end")}", (bookings.singleList!!.items.single() as Row).texts.single().toString())
    }

    @Test
    fun `J81 a car host is let in, an app that is not one is refused`() {
        val validator = Robolectric.buildService(AutoService::class.java).create().get().createHostValidator()
        // Installs a package whose name, uid, signature and granted permissions match the HostInfo
        // returned. The validator can then look up the package for the host it is asked about.
        fun host(name: String, uid: Int, vararg permissions: String) = HostInfo(name, uid).also {
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().apply { packageName = name; this.uid = uid }
                signingInfo = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature(name.toByteArray()))) }
                requestedPermissions = arrayOf(*permissions)
                requestedPermissionsFlags = IntArray(permissions.size) { PackageInfo.REQUESTED_PERMISSION_GRANTED }
            })
        }
        // Only this package requests TEMPLATE_RENDERER_PERMISSION, and it is the only one the
        // validator accepts.
        assertTrue(validator.isValidHost(host("com.example.carhost", 10101, HostValidator.TEMPLATE_RENDERER_PERMISSION)))
        assertFalse(validator.isValidHost(host("com.example.other", 10102)))
    }

    @Test
    fun `J81 signed out the car asks to sign in on the phone, and signing in there shows the nearby parks`() {
        // The session starts before any sign-in, so its first screen is the message asking to sign
        // in on the phone.
        startCarApp()
        val message = shown().onGetTemplate() as MessageTemplate
        assertEquals("Sign in on your phone to see nearby parks and your bookings.", message.message.toString())

        signInSeededUser()
        // The static signIn hook tells the live session that the phone has signed in, and it
        // replaces the message screen with the nearby parks.
        AutoService.signIn()
        assertTrue(shown() is NearbyParksScreen)
        // The sign-in screen is gone, not left below for back to reveal.
        assertEquals(listOf(shown()), car.getCarService(TestScreenManager::class.java).screenStack.toList())
        // Once the car has disconnected, signing out on the phone leaves the car alone.
        car.lifecycleOwner.registry.currentState = Lifecycle.State.DESTROYED
        // Passes as long as signOut throws nothing once the car context is destroyed.
        AutoService.signOut()
    }
}
