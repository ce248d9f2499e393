/*
 * Drives the enforcement list and its details activity under Robolectric against a backend whose
 * in-memory state each test seeds first. setUp registers the attendant module, starts the backend,
 * resets the shared site filter to all sites, grants the seeded user enforcement access and adds a
 * second user who owns three sessions, then signs in. Each test builds an activity, polls with
 * waitUntil until the asynchronously loaded rows appear, and reads plates and labels straight from
 * the row views.
 */
package com.dalmedex.core.enforcement

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dalmedex.core.R
import com.dalmedex.core.activities.EnforceableSitesActivity
import com.dalmedex.core.activities.EnforcementActivity
import com.dalmedex.core.activities.EnforcementDetailsActivity
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.start.launch
import com.dalmedex.core.start.nextStarted
import com.dalmedex.core.start.open
import com.dalmedex.core.start.signInSeededUser
import com.dalmedex.core.start.startBackend
import com.dalmedex.core.start.visibleTexts
import com.dalmedex.core.start.waitUntil
import com.dalmedex.stubs.backend.AttendantPath
import com.dalmedex.stubs.backend.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J76-J77: the enforcement list and an item's details, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class EnforcementTest {
    private lateinit var backend: BackendStandIn
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // MODULES lives on the companion and setUp runs before every test, so removing the install
        // reference before adding it keeps exactly one copy of it in the list.
        BackendStandIn.MODULES.removeAll { it == AttendantPath::install }
        BackendStandIn.MODULES += AttendantPath::install
        backend = startBackend()
        // The Facts filters are static, so a site picked in one test would otherwise narrow the
        // list in the next; a null ID with the all-sites label is the unfiltered start.
        Facts.SELECTED_SITE_ID_FILTER = null
        Facts.SELECTED_SITE_NAME_FILTER = "All sites"
        val state = backend.state
        // single() fails the test if the seeded state holds anything but one user, so the flag
        // always lands on the user who signs in.
        state.list("users").single()["HasEnforcementAccess"] = true
        state.list("users") += linkedMapOf<String, Any?>("__typename" to "User", "UserID" to 2L, "Email" to "other@example.com")
        val now = state.now()
        // Each row destructures as site, plate, entry and expiry in seconds around state.now():
        // ENF123 at site 2 has half an hour left, GATE42 at site 1 has no expiry, and ENF999 at
        // site 2 expired ten minutes ago. All three belong to user 2, not to the signed-in user.
        for ((site, plate, entry, expires) in listOf(listOf(2L, "ENF123", now - 1800, now + 1800), listOf(1L, "GATE42", now - 3600, null),
                listOf(2L, "ENF999", now - 7200, now - 600))) {
            state.add("sessions", "ParkingSessionID", linkedMapOf("_userID" to 2L, "SiteID" to site, "Numberplate" to plate,
                "EntryTimestamp" to entry, "ExpiresAt" to expires))
        }
        signInSeededUser()
    }

    /**
     * The layout's direct children, in display order, are taken as one session row each.
     */
    private fun rows(list: EnforcementActivity): List<View> {
        val layout = list.findViewById<ViewGroup>(R.id.enforceableListLayout)
        return (0 until layout.childCount).map { layout.getChildAt(it) }
    }

    private fun plates(list: EnforcementActivity) = rows(list).map { it.findViewById<TextView>(R.id.plate).text.toString() }

    @Test
    fun aPlateFiltersTheListToItsSessionWhichOpensItsDetails() {
        val list = Robolectric.buildActivity(EnforcementActivity::class.java).setup().get()
        // Compared as a set because only which plates show is checked, not their order.
        waitUntil { plates(list).toSet() == setOf("ENF123", "GATE42", "ENF999") }
        // Typed a key at a time; the list is filtered on the whole plate once typing stops.
        "enf1".forEach { list.findViewById<EditText>(R.id.numberplateEditText).append(it.toString()) }
        // Lower-case "enf1" must still match ENF123, so the expected filter ignores case; of the
        // three plates only ENF123 starts with it.
        waitUntil { plates(list) == listOf("ENF123") }
        val row = rows(list).single()
        // Formatting expiring_time with an empty argument and trimming leaves its fixed prefix, so
        // any text starting with it is the expiry line, whatever time it shows.
        assertTrue(visibleTexts(row).any { it.startsWith(app.getString(R.string.expiring_time, "").trim()) })
        // An open session is labelled Session only: no booking or expired label beside it.
        assertEquals(listOf(app.getString(R.string.session)),
            visibleTexts(row).filter { it == app.getString(R.string.session) || it == app.getString(R.string.booking) })
        // This session's expiry is still half an hour ahead, so the expired label stays out of the
        // layout.
        assertEquals(View.GONE, row.findViewById<View>(R.id.expiredType).visibility)

        row.performClick()
        // The details are built from the exact intent the row click started, so they load only
        // from what the click put into it.
        val details = launch<EnforcementDetailsActivity>(nextStarted(list)).get()
        waitUntil { visibleTexts(details.window.decorView).contains("ENF123") }
        assertTrue(visibleTexts(details.window.decorView).contains(app.getString(R.string.parking_session)))
    }

    @Test
    fun expiredSessionsAreMarkedAndTheSiteFilterNarrowsTheList() {
        val controller = Robolectric.buildActivity(EnforcementActivity::class.java).setup()
        val list = controller.get()
        waitUntil { plates(list).size == 3 }
        // ENF999 expired ten minutes ago, so its expiredType label is visible and reads as the
        // session string.
        val expired = rows(list).single { it.findViewById<TextView>(R.id.plate).text == "ENF999" }
        assertEquals(View.VISIBLE, expired.findViewById<View>(R.id.expiredType).visibility)
        assertEquals(app.getString(R.string.session), expired.findViewById<TextView>(R.id.expiredType).text.toString())

        list.findViewById<View>(R.id.selectedSite).performClick()
        val sites = launch<EnforceableSitesActivity>(nextStarted(list)).get()
        val siteList = sites.findViewById<ViewGroup>(R.id.enforceableSites)
        waitUntil { "Market Lane Parking" in visibleTexts(siteList) }
        // The all-sites entry heads the picker above the real sites.
        assertEquals("All sites", visibleTexts(siteList).first())
        (0 until siteList.childCount).map { siteList.getChildAt(it) }.single { "Market Lane Parking" in visibleTexts(it) }.performClick()
        // Picking a site finishes the picker instead of starting another screen, so the list sees
        // the choice only when it comes back to the front.
        assertTrue(sites.isFinishing)

        // Pausing and resuming stands for returning from the picker. The expected plates are the
        // two SiteID 2 sessions, so the site tapped above has to be the one with ID 2.
        controller.pause().resume()
        waitUntil { plates(list).toSet() == setOf("ENF123", "ENF999") }
        assertEquals("Market Lane Parking", list.findViewById<TextView>(R.id.siteName).text.toString())
    }

    @Test
    fun theDetailsStopLoadingWhenTheSiteImageCannotBeFetched() {
        // add assigns the ID, so it is read back from the state; it is stored as a Number and
        // converted because the activity is given an Int.
        val id = (backend.state.list("sessions").single { it["Numberplate"] == "ENF123" }["ParkingSessionID"] as Number).toInt()
        val details = open(EnforcementDetailsActivity::class.java, "ID" to id, "Type" to "ParkingSession")
        // No street view image can be fetched here; the loading overlay must still go.
        waitUntil { details.findViewById<View>(R.id.loader) == null }
        assertTrue(visibleTexts(details.window.decorView).contains("ENF123"))
    }
}
