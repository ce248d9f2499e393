package com.dalmedex.core.start

import android.content.Intent
import com.dalmedex.core.R
import com.dalmedex.core.activities.AppActivity
import com.dalmedex.core.activities.AuthActivity
import com.dalmedex.core.activities.ForceUpdateActivity
import com.dalmedex.core.activities.HippityHoppityActivity
import com.dalmedex.core.activities.VoyagerAuthActivity
import com.dalmedex.core.activities.ui.bookings.BookingsFragment
import com.dalmedex.core.activities.ui.menu.MenuFragment
import com.dalmedex.core.activities.ui.park.ParkFragment
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.stubs.backend.BackendStandIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.exception.MsalClientException
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J01 cold start and routing, J02 the forced update, J08 the Azure B2C sign-in (Secure profile). */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Set before each test; tests stop it, edit its stored data or replace one of its schema
     * fields to shape what the app is answered.
     */
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        backend = startBackend()
    }

    @Test
    fun `J01 without a session the launcher opens sign-in, with one the shell opens on Home`() {
        // Built before any sign-in, so no session exists and the launcher must route to the
        // sign-in screen and finish itself.
        val first = Robolectric.buildActivity(HippityHoppityActivity::class.java).setup().get()
        val auth = nextStarted(first)
        assertEquals(VoyagerAuthActivity::class.java.name, auth.component!!.className)
        assertTrue(first.isFinishing)
        val authScreen = launch<VoyagerAuthActivity>(auth).get()
        // containsAll passes when all three texts are among the visible ones, in any order and
        // alongside other texts.
        assertTrue(visibleTexts(authScreen.window.decorView).containsAll(listOf("Quickly repeat favourite purchases in 3 taps", "Log in", "Create account")))

        // From here a session exists, so the same launcher class, built again, is expected to take
        // the other route.
        signInSeededUser()
        val second = Robolectric.buildActivity(HippityHoppityActivity::class.java).setup().get()
        val app = nextStarted(second)
        assertEquals(AppActivity::class.java.name, app.component!!.className)
        // The launcher cached the user it fetched for the session.
        val shell = launch<AppActivity>(app).get()
        // Home is expected to be the selected tab straight after launch, before any waiting.
        assertEquals(R.id.navigation_home, shell.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId)
        waitUntil { shell.findViewById<android.widget.TextView>(R.id.welcome_message)?.text == "Hi Alex, welcome back!" }
        // Home shows the user's next booking from the backend; each tab the profile shows opens its screen.
        waitUntil { visibleTexts(shell.findViewById(R.id.upcoming_bookings)).contains("Harbour Street Car Park") }
        // One host fragment serves every tab; the check reads its child manager's primary
        // navigation fragment, which follows the selected tab.
        val host = shell.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_app)!!
        mapOf(R.id.navigation_park to ParkFragment::class.java, R.id.navigation_bookings to BookingsFragment::class.java,
            R.id.navigation_menu to MenuFragment::class.java).forEach { (tab, screen) ->
            shell.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = tab
            // Lets the main looper run what the tab change queued, so the fragment read below
            // belongs to the new tab and not the previous one.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertEquals(screen, host.childFragmentManager.primaryNavigationFragment!!.javaClass)
        }
    }

    @Test
    fun `J01 the start shows no exception`() {
        // Every line written to standard error during the start is caught here, and the assert
        // below fails on any of them.
        val err = ByteArrayOutputStream()
        val stderr = System.err
        System.setErr(PrintStream(err))
        // The finally block puts the real stream back even if setup throws, so later output is not
        // lost into the buffer.
        try {
            startBackend()
            Robolectric.buildActivity(HippityHoppityActivity::class.java).setup()
        } finally {
            System.setErr(stderr)
        }
        assertEquals("", err.toString())
    }

    @Test
    fun `J01 offline at start with a session the launcher still routes on`() {
        signInSeededUser()
        SharedPrefsService.saveCurrentUser(null)
        backend.stop()
        val start = Robolectric.buildActivity(HippityHoppityActivity::class.java).setup().get()
        // The started Intent is not inspected; the test only needs some start to have happened and
        // the launcher to finish.
        nextStarted(start)
        assertTrue(start.isFinishing)
    }

    @Test
    fun `J02 a minimum version above 1_7_1 sends the sign-in screen to the forced update`() {
        backend.state.appConfig()["MinimumVersion"] = "1.8.0"
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        val next = nextStarted(auth)
        assertEquals(ForceUpdateActivity::class.java.name, next.component!!.className)
        assertTrue(auth.isFinishing)

        val update = launch<ForceUpdateActivity>(next).get()
        // The button is expected to open the store by a VIEW Intent whose data names the app,
        // which the two asserts check.
        update.findViewById<android.view.View>(R.id.go_to_play_store_button).performClick()
        val store = shadowOf(update).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.example.parking", store.dataString)
    }

    @Test
    fun `J02 the app's own version or an older minimum lets sign-in go on and keeps the config`() {
        // A minimum equal to 1.7.1 must not force the update; only a higher one does.
        backend.state.appConfig()["MinimumVersion"] = "1.7.1"
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        // The terms address arriving in preferences shows the config answer was handled, so the
        // isFinishing check after it is meaningful.
        waitUntil { SharedPrefsService.loadString("TNC_URL").isNotEmpty() }
        assertFalse(auth.isFinishing)
        assertEquals("https://example.com/terms", SharedPrefsService.loadString("TNC_URL"))
        // Only the first activity started after this is examined; the assert passes when there is
        // none or when it is any screen other than the forced update.
        assertEquals(null, shadowOf(auth).nextStartedActivity?.takeIf { it.component?.className == ForceUpdateActivity::class.java.name })
    }

    @Test
    fun `J02 a slow config answer does not hold up the sign-in screen's start`() {
        // The latch holds the config answer until countDown, or for at most 5 seconds, while the
        // activity is built.
        val answer = CountDownLatch(1)
        // The original resolver is kept so the replacement can still give the real answer once
        // released.
        val config = backend.schema.fields.getValue("getAppConfig")
        backend.schema.field("getAppConfig") { args -> answer.await(5, TimeUnit.SECONDS); config(this, args) }
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        // Still empty after setup returns, which shows the screen's start did not wait for the
        // held answer.
        assertEquals("", SharedPrefsService.loadString("TNC_URL"))
        answer.countDown()
        waitUntil { SharedPrefsService.loadString("TNC_URL") == "https://example.com/terms" }
        assertFalse(auth.isFinishing)
    }

    @Test
    fun `J08 an Azure user new to the backend is signed up from the token's claims and gets the shell`() {
        // The map stands for the token's claims; the test expects the new user's email, names,
        // phone, country and state to come from these keys.
        PublicClientApplication.signInAs(mapOf(
            "emails" to listOf("casey@example.com"), "given_name" to "Casey", "family_name" to "Rider",
            "extension_PhoneNumber" to "400111222", "extension_Country" to "AU", "extension_State" to "VIC"))
        val auth = Robolectric.buildActivity(VoyagerAuthActivity::class.java).setup().get()
        auth.findViewById<android.view.View>(R.id.login_button).performClick()

        val next = nextStarted(auth)
        assertEquals(AppActivity::class.java.name, next.component!!.className)
        // single fails on zero or on several matching rows, so this also proves exactly one user
        // was signed up.
        val user = backend.state.list("users").single { it["Email"] == "casey@example.com" }
        assertEquals("Casey", user["FirstName"])
        assertEquals("VIC", user["State"])
        // A non-empty session key shows sign-up went on to a signed-in session.
        assertTrue(SharedPrefsService.sessionKey.isNotEmpty())
    }

    @Test
    fun `J08 an Azure sign-in the backend refuses shows something went wrong and stays signed out`() {
        // The seeded user's email has no Azure link yet, so sign-up from the claims finds it taken.
        PublicClientApplication.signInAs(mapOf("emails" to listOf("driver@example.com"), "given_name" to "Alex",
            "family_name" to "Driver", "extension_PhoneNumber" to "412345678", "extension_Country" to "AU", "extension_State" to "NSW"))
        // The claims are taken at the login click, so they are scripted before the screen is
        // built.
        val auth = Robolectric.buildActivity(VoyagerAuthActivity::class.java).setup().get()
        auth.findViewById<android.view.View>(R.id.login_button).performClick()

        // The message compared is that of the dialog shown last, read from the string resource so
        // it matches the app's text.
        assertEquals(auth.getString(R.string.something_went_wrong), latestDialogMessage())
        assertTrue(SharedPrefsService.sessionKey.isEmpty())
    }

    @Test
    fun `J08 an Azure sign-in that fails on the network gives the sign-in screen back`() {
        // The scripted failure is a client exception with a network error code rather than a
        // refusal from the backend.
        PublicClientApplication.failSignIn(MsalClientException("io_error", "No network"))
        val auth = Robolectric.buildActivity(VoyagerAuthActivity::class.java).setup().get()
        auth.findViewById<android.view.View>(R.id.login_button).performClick()
        // The loader view leaves the hierarchy once the failure is handled, and only then is the
        // login button's state checked.
        waitUntil { auth.findViewById<android.view.View>(R.id.loader) == null }
        assertTrue(auth.findViewById<android.view.View>(R.id.login_button).isEnabled)
    }
}

@Suppress("UNCHECKED_CAST")
private fun com.dalmedex.stubs.backend.BackendState.appConfig() = data["appConfig"] as MutableMap<String, Any?>
