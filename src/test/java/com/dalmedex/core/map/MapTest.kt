/*
 * Robolectric tests that drive the site screen and the location search screen against a backend
 * started in setUp, then check the texts the screens render and the intents they start. setUp
 * starts the backend, signs in the seeded user, clears the cached nearby locations and gives the
 * shadow ConnectivityManager a network with internet capability. Every activity is built through a
 * controller kept in screens, so tearDown can take each one down and put back the cached client
 * profile. Asynchronous loads are awaited with waitUntil on the visible texts before anything is
 * asserted.
 */
package com.dalmedex.core.map

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.dalmedex.core.R
import com.dalmedex.core.activities.LocationSearchActivity
import com.dalmedex.core.activities.SiteActivity
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.parks.ParkingOptionsService
import com.dalmedex.core.services.parks.ParkingOptionsServiceListener
import com.dalmedex.core.graphql.queries.GetAppLoadDataQuery
import com.dalmedex.core.graphql.queries.GetMapLocationsNearbyQuery
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.sdk.models.DeviceGroup
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.start.nextStarted
import com.dalmedex.core.start.signInSeededUser
import com.dalmedex.core.start.startBackend
import com.dalmedex.core.start.visibleTexts
import com.dalmedex.core.start.waitUntil
import com.dalmedex.stubs.backend.BackendStandIn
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities

/** J19-J26: the map, home, search and site screens against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MapTest {
    private lateinit var backend: BackendStandIn
    private val app: Application = RuntimeEnvironment.getApplication()
    private val screens = ArrayList<ActivityController<*>>()
    /**
     * JUnit makes a new instance for each test, so this holds the cached profile from before that
     * test ran; tearDown writes it back after the J21 tests replace it.
     */
    private val profile = CacheRepository.APP.PROFILE

    @Before
    fun setUp() {
        backend = startBackend()
        signInSeededUser()
        // The nearby-locations cache is static, so clearing it here keeps a value left by an
        // earlier test from reaching the screens.
        CacheRepository.SITE.MAP_LOCATIONS_NEARBY = null
        // An internet connection, so that the screens go to the network.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // The capabilities are attached to the network that is active now, so code that reads
        // activeNetwork's capabilities finds INTERNET.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
    }

    @After
    fun tearDown() {
        // runCatching lets every controller be torn down even if one lifecycle step throws, and
        // keeps such a failure from failing the test after it has passed.
        screens.forEach { runCatching { it.pause().stop().destroy() } }
        CacheRepository.APP.PROFILE = profile
    }

    /**
     * Fetches the signed-in user and stores it in both the in-memory cache and shared preferences,
     * so a screen reading either one finds it; the !! fails the test if the call returned no data.
     */
    private fun cacheUser() {
        val user = runBlocking { AppRepository.getCurrentUser() }.data!!.getCurrentUser?.fragments?.currentUser
        CacheRepository.APP.CURRENT_USER = user
        SharedPrefsService.saveCurrentUser(user)
    }

    /**
     * Collects the texts of the views under the activity's decor view, so assertions see only what
     * the screen shows.
     */
    private fun texts(screen: android.app.Activity) = visibleTexts(screen.window.decorView)

    /**
     * Builds a SiteActivity for the given site ID with fixed site and device coordinates and a 5 m
     * accuracy; setup() takes it to resumed, and the controller is recorded for tearDown.
     */
    private fun siteScreen(siteId: Int): SiteActivity =
        Robolectric.buildActivity(SiteActivity::class.java, Intent(app, SiteActivity::class.java).putExtras(Bundle().apply {
            putInt("SiteID", siteId); putDouble("Latitude", -33.8731); putDouble("Longitude", 151.2017)
            putDouble("CurrentLatitude", -33.87); putDouble("CurrentLongitude", 151.2); putFloat("Accuracy", 5f)
        })).setup().also { screens += it }.get()

    @Test
    fun `J24 the site screen shows the site's rates, then its opening hours and contact`() {
        cacheUser()
        val site = siteScreen(1)
        // "Casual" comes from the site's rates, so once it appears the other rate and the site
        // name are already rendered.
        waitUntil { texts(site).contains("Casual") }
        assertTrue(texts(site).contains("Harbour Street Car Park"))
        assertTrue(texts(site).contains("Early Bird"))
        assertEquals(View.VISIBLE, site.findViewById<View>(R.id.book).visibility)

        // The second pager page carries the opening hours, shown with the all_day string, and the
        // contact number.
        site.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        waitUntil { texts(site).contains(site.getString(R.string.all_day)) }
        assertTrue(texts(site).contains("02 9000 0000"))
    }

    @Test
    fun `J21 a search for part of a site's name lists its address and the car park, which opens the site`() {
        // Selects the DALMEDEX client profile for the search screen; tearDown restores the earlier
        // one.
        CacheRepository.APP.PROFILE = Constants.CLIENTS.PROFILE[Constants.CLIENTS.CODES.DALMEDEX]!!
        val search = Robolectric.buildActivity(LocationSearchActivity::class.java).setup().also { screens += it }.get()
        // The map's service, which holds where the user is, exists once the shell has started.
        ParkingOptionsService.instance(search, search.layoutInflater, Listener())
        search.findViewById<EditText>(R.id.material_search_view).setText("harbour")
        waitUntil { texts(search).contains("Harbour Street Car Park") }
        assertTrue(texts(search).contains("12 Harbour Street, Sydney NSW 2000"))

        // Clicks the first car-park row; nextStarted returns the intent the search then started,
        // which must target SiteActivity for site 1.
        search.findViewById<View>(R.id.carParkRecyclerView).let { it as androidx.recyclerview.widget.RecyclerView }
            .findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = nextStarted(search)
        assertEquals(SiteActivity::class.java.name, opened.component!!.className)
        assertEquals(1, opened.getIntExtra("SiteID", 0))
    }

    @Test
    fun `J21 a car park picked in the search opens its site before the map's service exists`() {
        CacheRepository.APP.PROFILE = Constants.CLIENTS.PROFILE[Constants.CLIENTS.CODES.DALMEDEX]!!
        val search = Robolectric.buildActivity(LocationSearchActivity::class.java).setup().also { screens += it }.get()
        search.findViewById<EditText>(R.id.material_search_view).setText("harbour")
        val carParks = search.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.carParkRecyclerView)
        // Waits for the row itself rather than its text, because this path has no
        // ParkingOptionsService and the test needs only the click to work.
        waitUntil { carParks.findViewHolderForAdapterPosition(0) != null }
        carParks.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(1, nextStarted(search).getIntExtra("SiteID", 0))
    }

    @Test
    fun `J21 a search that matches nothing says so for addresses and car parks`() {
        CacheRepository.APP.PROFILE = Constants.CLIENTS.PROFILE[Constants.CLIENTS.CODES.DALMEDEX]!!
        val search = Robolectric.buildActivity(LocationSearchActivity::class.java).setup().also { screens += it }.get()
        // "zanzibar" matches neither an address nor a car park, so each list must show its own
        // empty message and no Harbour entry.
        search.findViewById<EditText>(R.id.material_search_view).setText("zanzibar")
        waitUntil { texts(search).contains(search.getString(R.string.no_matching_address)) }
        waitUntil { texts(search).contains(search.getString(R.string.no_results_found)) }
        assertFalse(texts(search).any { it.contains("Harbour") })
    }

    /** What a tab of the shell does with the service's events, reduced to keeping them. */
    class Listener : ParkingOptionsServiceListener {
        /**
         * Each callback that matters appends a short tag here in arrival order; error events keep
         * the exception message.
         */
        val events = ArrayList<String>()
        override fun onBookingButtonClicked() { events += "booking" }
        override fun onCurrentUserRefreshed() { events += "user" }
        override fun onDevicesUpdated(deviceGroups: List<DeviceGroup>) {}
        override fun onError(exception: Exception) { events += "error ${exception.message}" }
        override fun onLogReceived(message: String) {}
        override fun onMatchingZonesRefreshed(matchingZones: List<GetAppLoadDataQuery.GetZonesNearCoordinate>) {}
        override fun onNearbySitesFailed() { events += "failed" }
        override fun onNearbySitesFetching() { events += "fetching" }
        override fun onNearbySitesLoaded(sites: List<GetMapLocationsNearbyQuery.GetMapLocationsNearby?>?) { events += "loaded" }
        override fun onSessionFetched(session: GetSessionStatusQuery.GetSessionStatus?) {}
    }
}
