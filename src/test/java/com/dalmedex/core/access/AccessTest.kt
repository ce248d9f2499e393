/*
 * Under Robolectric, the remote gate controls on the Access tab run end to end against a backend
 * started for each test. The helpers chain in order: menu builds the shell and opens its Menu tab,
 * accessTab taps Access and waits for the site list, sheet taps a gate, and press hits open or
 * close and returns the button's label. The tests then watch that label and read the backend's
 * gateCommands and accessCodes. Gates are set up by editing backend state before sign-in, and
 * every shell built is torn down afterwards.
 */
package com.dalmedex.core.access

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalmedex.core.R
import com.dalmedex.core.activities.AppActivity
import com.dalmedex.core.activities.ui.access.AccessFragment
import com.dalmedex.core.start.signInSeededUser
import com.dalmedex.core.start.startBackend
import com.dalmedex.core.start.visibleTexts
import com.dalmedex.core.start.waitUntil
import com.dalmedex.core.start.idle
import com.dalmedex.stubs.backend.BackendStandIn
import com.dalmedex.stubs.backend.BackendState.Companion.same
import com.dalmedex.stubs.backend.GqlError
import com.google.android.material.bottomnavigation.BottomNavigationView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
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

/** J74: opening and closing a gate remotely from the Access tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccessTest {
    private lateinit var backend: BackendStandIn
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each shell that menu builds is kept here so tearDown can take it through pause, stop and
     * destroy.
     */
    private val shells = mutableListOf<ActivityController<AppActivity>>()

    @Before
    fun setUp() {
        backend = startBackend()
        // Bluetooth allowed as the app asks: its gate SDK, which keeps the access codes, is then set up.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    }

    @After
    fun tearDown() {
        // runCatching means a shell failing to tear down does not stop the remaining shells from
        // being torn down.
        shells.forEach { runCatching { it.pause().stop().destroy() } }
    }

    /** The shell as the launcher starts it, switched to its Menu tab. */
    private fun menu(): ViewGroup {
        val shell = Robolectric.buildActivity(AppActivity::class.java, Intent(app, AppActivity::class.java)).setup().also { shells += it }.get()
        // Setting selectedItemId switches tabs as a tap would; idle is then called so the queued
        // navigation runs before the list is looked up.
        shell.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_menu
        idle()
        val list = shell.findViewById<ViewGroup>(R.id.menu_list)
        // The menu list fills asynchronously, so the test waits for the History item to show
        // before returning the list.
        waitUntil { "History" in visibleTexts(list) }
        return list
    }

    /**
     * Picks the first direct child whose visible texts include the text; first throws
     * NoSuchElementException when no child matches.
     */
    private fun child(group: ViewGroup, text: String): View =
        (0 until group.childCount).map { group.getChildAt(it) }.first { text in visibleTexts(it) }

    /** Menu → Access, which switches to the Access tab; its view once the user's remote site is listed. */
    private fun accessTab(): View {
        val list = menu()
        child(list, "Access").performClick()
        idle()
        // The Access fragment lives in the NavHostFragment's child fragment manager rather than
        // the activity's, so it is looked up there.
        val host = (list.context as AppActivity).supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_app) as NavHostFragment
        var access: Fragment? = null
        // The lambda stores the fragment it finds in access, so once the wait ends access is
        // non-null and the !! below holds.
        waitUntil { host.childFragmentManager.fragments.firstOrNull { it is AccessFragment }.also { access = it } != null }
        val view = access!!.requireView()
        // The gates can only be tapped once the remote site has loaded, so the test waits for the
        // site name.
        waitUntil { "Harbour Street Car Park" in visibleTexts(view.findViewById(R.id.sites_list)) }
        return view
    }

    /** Taps the gate in the list; the sheet's options for it. */
    private fun sheet(view: View, gate: String): View {
        child(view.findViewById<ViewGroup>(R.id.sites_list).findViewById(R.id.access_nodes), gate).performClick()
        return view.findViewById(R.id.bottom_sheet_options)
    }

    /** Presses the sheet's open or close button; returns its label. */
    private fun press(sheet: View, button: Int): TextView {
        val pressed = sheet.findViewById<View>(button)
        // The click goes to the image button inside the open or close container. The container's
        // text view is returned so the caller can watch its label change.
        pressed.findViewById<View>(R.id.access_image_button).performClick()
        return pressed.findViewById(R.id.access_button_text)
    }

    /**
     * The backend keeps one entry per open or close request that reaches it.
     */
    private fun commands() = backend.state.list("gateCommands")

    @Test
    fun `J74 the Access item lists the remote site's gates and pressing open opens the gate`() {
        signInSeededUser()
        val view = accessTab()
        assertEquals(listOf("Harbour Street Car Park", "Entry gate", "Exit gate"), visibleTexts(view.findViewById(R.id.sites_list)))

        val label = press(sheet(view, "Entry gate"), R.id.open_button)
        waitUntil { label.text == app.getString(R.string.gate_opened) }
        // single() fails on zero or several commands, so a repeated send also fails the test.
        val command = commands().single()
        assertEquals("Open", command["Intent"])
        assertEquals(101L, (command["NodeID"] as Number).toLong())
        // The command's access code must be one the backend issued and has marked used, which ties
        // the open to a fetched code.
        assertEquals(true, backend.state.list("accessCodes").single { it["Code"] == command["AccessCode"] }["_used"])
    }

    @Test
    fun `J74 only a gate with a close relay offers closing, and pressing close closes it`() {
        // Edits site 1's lane before sign-in, so the app loads the changed gate; single() requires
        // the site to have exactly one lane.
        val exit = (backend.state.find("sites", "SiteID", 1L)!!["Lanes"] as List<*>).filterIsInstance<MutableMap<String, Any?>>()
            .single()["Node2"] as MutableMap<String, Any?>
        exit["GateCloseRelay"] = true
        signInSeededUser()
        val view = accessTab()

        // The entry gate has no close relay, so its close button is GONE, while the exit gate has
        // just been given one.
        assertEquals(View.GONE, sheet(view, "Entry gate").findViewById<View>(R.id.close_button).visibility)
        val label = press(sheet(view, "Exit gate"), R.id.close_button)
        waitUntil { label.text == app.getString(R.string.gate_closed) }
        // Exactly one command is expected: a Close for node 102, the exit gate.
        assertEquals(listOf("Close" to 102L), commands().map { it["Intent"] to (it["NodeID"] as Number).toLong() })
    }

    @Test
    fun `J74 opening an offline gate with no barrier in Bluetooth range shows the error instead of spinning on`() {
        val entry = (backend.state.find("sites", "SiteID", 1L)!!["Lanes"] as List<*>).filterIsInstance<MutableMap<String, Any?>>()
            .single()["Node1"] as MutableMap<String, Any?>
        // IsOnline 0 marks the entry gate offline before sign-in; with no barrier in Bluetooth
        // range either, the open has nowhere to go.
        entry["IsOnline"] = 0
        signInSeededUser()

        val label = press(sheet(accessTab(), "Entry gate"), R.id.open_button)
        waitUntil { label.text == app.getString(R.string.something_went_wrong) }
    }

    @Test
    fun `J74 opening a gate when no access codes can be fetched shows the error instead of spinning on`() {
        // Replaces the getAccessCodes resolver so that every fetch fails with an
        // INTERNAL_SERVER_ERROR GraphQL error.
        backend.schema.field("getAccessCodes") { throw GqlError("Access codes are unavailable", "INTERNAL_SERVER_ERROR") }
        signInSeededUser()

        val label = press(sheet(accessTab(), "Entry gate"), R.id.open_button)
        waitUntil { label.text == app.getString(R.string.something_went_wrong) }
        // Without an access code, no gate command may reach the backend.
        assertTrue(commands().isEmpty())
    }

    @Test
    fun `J74 without remote access the menu offers no Access item`() {
        // Clearing the single user's remote access site ids before sign-in leaves the menu without
        // its Access item.
        backend.state.list("users").single()["_remoteAccessSiteIDs"] = emptyList<Any>()
        signInSeededUser()
        assertFalse("Access" in visibleTexts(menu()))
    }
}
