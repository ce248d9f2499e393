/*
 * Tests the payment history list, its details screen, receipt resending, retrying an unpaid
 * payment and the help screen's report link, against a seeded backend. setUp signs in, then loads
 * the current user and stores it in both the in-memory cache and the shared preferences before any
 * activity is built. Each test adds one or two sessions for the seeded user through addSession and
 * opens the screens through the intents that clicks record. Dates are checked as formatted in the
 * Sydney zone, and payment state is read back from the session map the backend holds.
 */
package com.dalmedex.core.history

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.dalmedex.core.R
import com.dalmedex.core.activities.HelpActivity
import com.dalmedex.core.activities.HistoryActivity
import com.dalmedex.core.activities.HistoryDetailsActivity
import com.dalmedex.core.activities.SiteActivity
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.start.latestDialogMessage
import com.dalmedex.core.start.launch
import com.dalmedex.core.start.nextStarted
import com.dalmedex.core.start.signInSeededUser
import com.dalmedex.core.start.startBackend
import com.dalmedex.core.start.visibleTexts
import com.dalmedex.core.start.waitUntil
import com.dalmedex.stubs.backend.BackendStandIn
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J63 the payment history, J64 its details, receipts and retrying a payment, J65 reporting the latest session. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        backend = startBackend()
        signInSeededUser()
        // The safe-call chain gives null if the query has no user; whatever comes back goes into
        // both stores, so every screen sees the same user.
        val user = runBlocking { AppRepository.getCurrentUser() }.data!!.getCurrentUser?.fragments?.currentUser
        CacheRepository.APP.CURRENT_USER = user
        SharedPrefsService.saveCurrentUser(user)
    }

    /** A session at the seeded car park that left `exitMinutesAgo` minutes ago (null: still open). */
    private fun addSession(exitMinutesAgo: Long?, fee: Double, paid: Boolean) = backend.state.add("sessions", "ParkingSessionID", linkedMapOf(
        "_userID" to 1L, "SiteID" to 1L, "Numberplate" to "ABC123", "EntryTimestamp" to backend.state.now() - 3 * 3600,
        "ExitTimestamp" to exitMinutesAgo?.let { backend.state.now() - it * 60 }, "FinalFee" to fee, "_paid" to paid))

    /** The history's rows, then the details of its first row as a tap opens them. */
    private fun openFirstRow(): Pair<List<String>, HistoryDetailsActivity> {
        // Built fresh on each call, so the list reflects the sessions added before it.
        val history = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        val list = history.findViewById<ViewGroup>(R.id.payable_items)
        // Rows arrive asynchronously, so the wait holds until at least one is laid out.
        waitUntil { list.childCount > 0 }
        // Each row's visible texts are joined with spaces, so one contains check can span several
        // views of the row.
        val rows = (0 until list.childCount).map { visibleTexts(list.getChildAt(it)).joinToString(" ") }
        // The row texts are taken before the click, and only the first row is opened.
        list.getChildAt(0).performClick()
        val details = launch<HistoryDetailsActivity>(nextStarted(history)).get()
        waitUntil { details.findViewById<ViewGroup>(R.id.payable_item_details).childCount > 0 }
        return rows to details
    }

    /**
     * Collects the visible texts of the whole window, dialogs inside the activity's views
     * included.
     */
    private fun texts(activity: Activity) = visibleTexts(activity.window.decorView)

    /** The day of a time at the seeded car park, as the history's dates begin. */
    private fun day(at: Any?) = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)
        .format(Instant.ofEpochSecond((at as Number).toLong()).atZone(ZoneId.of("Australia/Sydney")))

    @Test
    fun `J63 J64 a finished session stands in History with its fee and its details, and its receipt is sent again`() {
        // With exitMinutesAgo 30 the exit is now - 1800 and the entry now - 10800; the returned
        // map is the row the state holds, so its fields can be read back later.
        val session = addSession(30, 13.95, true)
        val (rows, details) = openFirstRow()
        // The added session plus two payable items already in the seeded state; the second of them
        // is the $21.50 row checked below.
        assertEquals(3, rows.size)
        assertTrue(rows[0], rows[0].contains("Harbour Street Car Park") && rows[0].contains("$13.95") && rows[0].contains("Paid"))
        // The row's date is the exit day, formatted in the Sydney zone, so a time near midnight
        // falls on the day the app shows rather than the UTC day.
        assertTrue(rows[0], rows[0].contains(day(session["ExitTimestamp"])))
        assertTrue(rows[1].contains("$21.50"))
        assertTrue(texts(details).containsAll(listOf("Harbour Street Car Park", "Plate", "ABC123", "Duration", "Paid",
            details.getString(R.string.generic_error_report_problem_title))))
        // In the details the entry day is what starts a text, unlike the list row, which shows the
        // exit day.
        assertTrue(texts(details).any { it.startsWith(day(session["EntryTimestamp"])) })
        assertTrue(details.findViewById<android.widget.TextView>(R.id.fee).text.contains("13.95"))

        details.findViewById<View>(R.id.resendReceipt).performClick()
        assertEquals("A copy of your receipt has been sent out to your email address.", latestDialogMessage())
        // single() also requires exactly one receipt mail, of the parking session type.
        assertEquals("ParkingSession", backend.state.list("receiptMails").single()["Type"])
    }

    @Test
    fun `J64 an unpaid session is paid again from its details`() {
        val session = addSession(30, 9.45, false)
        val (_, details) = openFirstRow()
        val retry = details.findViewById<View>(R.id.retryPayment)
        // The retry button shows for an unpaid session that exited 30 minutes ago.
        assertEquals(View.VISIBLE, retry.visibility)
        retry.performClick()
        waitUntil { texts(details).contains("You have paid your outstanding balance.") }
        // session is the same map the backend holds, so the payment shows up as _paid turning
        // true.
        assertEquals(true, session["_paid"])
    }

    @Test
    fun `J64 an unpaid session past the site's outstanding expiry can no longer be retried`() {
        // Exiting two hours ago puts this unpaid session past the site's outstanding expiry, while
        // 30 minutes in the test above still allowed a retry.
        addSession(2 * 60, 9.45, false)
        val (_, details) = openFirstRow()
        assertEquals(View.GONE, details.findViewById<View>(R.id.retryPayment).visibility)
    }

    @Test
    fun `J65 reporting the latest session opens its details, or its site while it is open`() {
        val session = addSession(30, 13.95, true)
        // A var, because the second half of the test builds a new help screen.
        var help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        waitUntil { help.findViewById<View>(R.id.report).visibility == View.VISIBLE }
        assertEquals(help.getString(R.string.generic_error_report_problem_title), help.findViewById<android.widget.TextView>(R.id.report).text.toString())
        help.findViewById<View>(R.id.report).performClick()
        var next: Intent = nextStarted(help)
        assertEquals(HistoryDetailsActivity::class.java.name, next.component!!.className)
        // Both sides are compared as strings because the state holds the ID as a number while the
        // extra is an Int.
        assertEquals(session["ParkingSessionID"].toString(), next.getIntExtra("ID", 0).toString())
        assertTrue(texts(launch<HistoryDetailsActivity>(next).get().also { d ->
            waitUntil { d.findViewById<ViewGroup>(R.id.payable_item_details).childCount > 0 } }).contains("ABC123"))

        // An open session added after the finished one becomes the latest, so the report link now
        // opens the site scrolled to its contact section instead of the details.
        addSession(null, 0.0, false)
        help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        waitUntil { help.findViewById<View>(R.id.report).visibility == View.VISIBLE }
        help.findViewById<View>(R.id.report).performClick()
        next = nextStarted(help)
        assertEquals(SiteActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("ShouldScrollToContact", false))
    }
}
