/*
 * Covers the help, contact and terms screens, the shell activity's permission results and the site
 * geofence path, each test starting with a running backend and a signed-in seeded user. Most tests
 * click a view and inspect the intent Robolectric records as started next, so nothing leaves the
 * app. Permission tests call onRequestPermissionsResult directly with chosen results, then read
 * the latest toast or the next permission request. The geofence test caches nearby sites,
 * registers a geofence through the Play Services client, moves the shadow location inside it and
 * waits for the notification and the backend record.
 */
package com.dalmedex.core.help

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.dalmedex.core.R
import com.dalmedex.core.activities.AppActivity
import com.dalmedex.core.activities.ContactActivity
import com.dalmedex.core.activities.TnCActivity
import com.dalmedex.core.activities.VoyagerHelpActivity
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.GeofenceHelper
import com.dalmedex.core.helpers.Permissions
import com.dalmedex.core.helpers.extensions.saveToCache
import com.dalmedex.core.repository.SiteRepository
import com.dalmedex.core.services.notification.createChannel
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.start.launch
import com.dalmedex.core.start.nextStarted
import com.dalmedex.core.start.signInSeededUser
import com.dalmedex.core.start.startBackend
import com.dalmedex.core.start.visibleTexts
import com.dalmedex.core.start.waitUntil
import com.dalmedex.stubs.backend.BackendStandIn
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.LocationServices
import com.mapbox.geojson.Point
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J78 help links and version, J79 contact us, J83 permission prompts, J80 terms, J82 the geofence notification. */
@RunWith(RobolectricTestRunner::class)
class HelpTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        startBackend()
        signInSeededUser()
    }

    @Test
    fun `J78 help shows the version and opens the stored FAQ link, else the bundled terms link`() {
        // Saved before the activity is built, so the stored FAQ link is in place when the click
        // reads it.
        SharedPrefsService.saveString("FAQ_URL", "https://example.com/faq")
        val help = Robolectric.buildActivity(VoyagerHelpActivity::class.java).setup().get()
        assertTrue(visibleTexts(help.window.decorView).contains("Version 1.7.1 (107010)"))
        help.findViewById<View>(R.id.faq).performClick()
        assertEquals("https://example.com/faq", nextStarted(help).data.toString())
        help.findViewById<View>(R.id.termsAndConditions).performClick()
        // With no stored link for terms, the click opens the link held in the string resource.
        assertEquals(help.getString(R.string.terms_and_conditions_link), nextStarted(help).data.toString())
    }

    @Test
    fun `J79 J83 contact shows the support line and asks for the call permission before dialling`() {
        val help = Robolectric.buildActivity(VoyagerHelpActivity::class.java).setup().get()
        help.findViewById<View>(R.id.contact).performClick()
        val contact = launch<ContactActivity>(nextStarted(help)).get()
        val phone = contact.findViewById<TextView>(R.id.phone)
        assertEquals(contact.getString(R.string.contact_phone_au), phone.text.toString())
        assertEquals(contact.getString(R.string.contact_email), contact.findViewById<TextView>(R.id.email).text.toString())

        phone.performClick()
        // The request's code and permissions are passed back unchanged below, so the result
        // matches the request the activity made.
        val request = shadowOf(contact).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CALL_PHONE), request.requestedPermissions)
        // Granting on the shadow application makes any later permission check agree with the
        // granted result passed in.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        contact.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The first activity started is the system's permission prompt.
        val dial = generateSequence { shadowOf(contact).nextStartedActivity }.first { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dial URI is tel: followed by the shown number text, unchanged.
        assertEquals("tel:" + phone.text, dial.data.toString())
    }

    @Test
    fun `J80 terms show the site's text, else the default terms`() {
        // Builds TnCActivity with the given extra and returns the text its content view shows.
        fun terms(text: String?) = Robolectric.buildActivity(TnCActivity::class.java, Intent().putExtra("TermsAndConditions", text)).setup().get()
            .findViewById<TextView>(R.id.content).text.toString()
        assertEquals("Park at your own risk.", terms("Park at your own risk."))
        // An empty string counts as no text, so the default terms show.
        assertEquals(app.getString(R.string.default_terms_and_conditions), terms(""))
    }

    @Test
    fun `J83 the shell asks for location and notifications, and a denial says what each is for`() {
        val shell = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        // Two denials, one for each location permission; copyOf(1) trims it to the single result
        // for the notification request.
        val denied = intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED)
        val location = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shell.onRequestPermissionsResult(Permissions.RC_LOCATION_PARKING_OPTIONS, location, denied)
        assertEquals("Allow location permission to find parking nearby", ShadowToast.getTextOfLatestToast())
        // After the location denial the shell goes straight on to ask for notifications, so the
        // two prompts come one after the other.
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(shell).lastRequestedPermission.requestedPermissions)
        shell.onRequestPermissionsResult(Permissions.RC_POST_NOTIFICATIONS, arrayOf(Manifest.permission.POST_NOTIFICATIONS), denied.copyOf(1))
        assertEquals("Allow post notification permission to receive notifications from this app", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun `J82 entering a site's geofence posts the notification and tells the backend`() {
        // The map caches the sites it shows, as ParkFragment does.
        val here = Point.fromLngLat(151.2017, -33.8731)
        runBlocking {
            // The two further points are corners of the area searched around here; each !! fails
            // the test if the query returns nothing.
            SiteRepository.getMapLocationsNearby(here, Point.fromLngLat(151.3, -33.8), Point.fromLngLat(151.1, -33.9))
        }.data!!.getMapLocationsNearby!!.forEach { it!!.fragments.siteInfo.saveToCache() }
        // The channel is created before anything can post a notification to it.
        createChannel(app)
        // Fine location is granted because adding geofences requires it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val helper = GeofenceHelper(app)
        // The request ID is the site geofence prefix followed by site 1, with a 100 metre radius
        // around here and only the enter transition; the backend entry is later expected to carry
        // SiteID 1.
        val fence = helper.getGeofence(Constants.PREFIXES.SITE_GEOFENCE + 1, here, 100f, Geofence.GEOFENCE_TRANSITION_ENTER)
        LocationServices.getGeofencingClient(app).addGeofences(helper.getGeofencingRequest(fence)!!, helper.getPendingIntent())

        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The simulated fix lies a few metres from the fence centre, well inside the 100 metre
        // radius, and carries the current time.
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = -33.8732; longitude = 151.2018; time = System.currentTimeMillis()
        })
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Both waits poll, because the notification and the backend call follow the geofence
        // broadcast asynchronously.
        waitUntil { notifications.allNotifications.isNotEmpty() }
        assertEquals("Entered geofence for Harbour Street Car Park.", shadowOf(notifications.allNotifications.single()).contentText)
        waitUntil { BackendStandIn.current!!.state.list("geofenceEntries").isNotEmpty() }
        assertEquals(1L, BackendStandIn.current!!.state.list("geofenceEntries").single()["SiteID"])

        // The receiver holds the broadcast until the backend has the entry, so a woken process lives that long.
        var entriesWhenDone = -1
        // Resends the last broadcast the shadow application recorded as an ordered broadcast with
        // a result receiver. That receiver runs only after the app's receiver has finished, so the
        // count it reads shows whether the backend write came first.
        app.sendOrderedBroadcast(shadowOf(app).broadcastIntents.last(), null, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                entriesWhenDone = BackendStandIn.current!!.state.list("geofenceEntries").size
            }
        }, null, 0, null, null)
        waitUntil { entriesWhenDone != -1 }
        // Two entries: the one from the first delivery plus the one from this resend.
        assertEquals(2, entriesWhenDone)
    }
}
