/*
 * Exercises the event pass list and the attendant's check-in flow, mostly through Compose screens
 * driven by their visible labels, against a seeded backend state. setUp seeds passes, grants
 * attendant access and pins the backend clock ten minutes after the seeded event's start before
 * signing in, so the event counts as running. openScanner and checkIn replay the screen steps in
 * the order the flow requires. The tests then check both the messages shown and the eventCheckIns
 * list in the state. The last test feeds BarcodeAnalyzer a synthetic camera frame drawn from a
 * generated QR matrix.
 */
package com.dalmedex.core.events

import android.media.Image
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import com.dalmedex.core.analyzers.BarcodeAnalyzer
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.start.Compose
import com.dalmedex.core.start.composeFrames
import com.dalmedex.core.start.idle
import com.dalmedex.core.start.open
import com.dalmedex.core.start.signInSeededUser
import com.dalmedex.core.start.startBackend
import com.dalmedex.core.ui.screens.events.EventPassesActivity
import com.dalmedex.core.ui.screens.events.eventCheckIn.EventCheckInActivity
import com.dalmedex.stubs.backend.AttendantPath
import com.dalmedex.stubs.backend.BackendStandIn
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.nio.ByteBuffer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J72-J73: event passes and the attendant's check-in, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class EventCheckInTest {
    private lateinit var backend: BackendStandIn
    private val screen = Compose()

    @Before
    fun setUp() {
        composeFrames(pauseFrames = true)
        backend = startBackend()
        AttendantPath.seedPasses(backend.state)
        backend.state.list("users").single()["HasAttendantAccess"] = true
        // The seeded event is under way.
        val event = backend.state.list("events").single()
        // The clock becomes a lambda, so every later now() returns the same time, 600 seconds
        // after the event's _start, including the now() calls made during check-ins.
        backend.state.clock = { (event["_start"] as Long) + 600 }
        signInSeededUser()
    }

    /** Picks the site and event, then opens the pass scanner. */
    private fun openScanner(event: String = "Harbour Jazz Night"): EventCheckInActivity {
        val activity = open(EventCheckInActivity::class.java)
        screen.waitFor("Select site")
        // Continue stays disabled until a site and an event are both picked, which the next clicks
        // do in that order.
        assertFalse(screen.isEnabled("Continue"))
        screen.click("Select site")
        screen.click("Harbour Street Car Park")
        screen.click("Select an event")
        screen.click(event)
        screen.click("Continue")
        screen.waitFor("Or enter event pass code")
        return activity
    }

    /** Types the code, looks it up, picks the holder's plate and confirms the check-in. */
    private fun checkIn(code: String) {
        screen.waitFor("Or enter event pass code")
        // Index 0 is the first text field on the screen, the pass code field.
        screen.type(0, code)
        screen.click("Check In")
        screen.waitFor("Event pass validated")
        // The validated pass lists its holder's plates, and clicking ABC123 picks the one to check
        // in.
        screen.click("ABC123")
        // Check In is clicked twice: first to look the code up, then to check in the chosen plate,
        // which brings the confirmation dialog.
        screen.click("Check In")
        screen.waitFor("Confirm Check In")
        screen.click("OK")
    }

    @Test
    fun myEventPassesShowTheirCodes() {
        // The cached current user is filled from the backend before the passes screen opens; each
        // !! fails the test outright if the query returns no data or no user.
        CacheRepository.APP.CURRENT_USER = runBlocking { AppRepository.getCurrentUser() }.data!!.getCurrentUser!!.fragments.currentUser
        open(EventPassesActivity::class.java)
        screen.waitFor("JAZZ-0001")
        assertTrue(screen.hasText("Harbour Jazz Night"))
        assertTrue(screen.hasText("Multiple entry"))
    }

    @Test
    fun aTypedPassIsCheckedInOnceAndRefusedTheSecondTime() {
        openScanner()
        checkIn("JAZZ-0002")
        screen.waitFor("Check In Successful")
        screen.click("OK")
        // The first check-in leaves exactly one record, and the refused second attempt with the
        // same code must leave the count at one.
        assertEquals(1, backend.state.list("eventCheckIns").size)

        checkIn("JAZZ-0002")
        screen.waitFor("Pass already used. This pass has already been redeemed for this event.")
        assertEquals(1, backend.state.list("eventCheckIns").size)
    }

    @Test
    fun aPassForAnotherEventOrAnUnknownCodeIsRefused() {
        // A second event at the same site that started a minute before the pinned clock and ends
        // an hour after it, so it is also running when the scanner opens.
        backend.state.add("events", "EventID", linkedMapOf("Name" to "Harbour Comedy Night", "SiteID" to 1L,
            "_start" to backend.state.now() - 60, "_end" to backend.state.now() + 3600))
        openScanner("Harbour Comedy Night")
        // JAZZ-0001 is expected to be refused here as a pass for another event, while NO-SUCH-PASS
        // matches no pass at all and gets the not-recognised message.
        screen.type(0, "JAZZ-0001")
        screen.click("Check In")
        screen.waitFor("Pass is not valid. Please ensure the pass is for the correct site, event and date.")
        screen.click("OK")
        screen.type(0, "NO-SUCH-PASS")
        screen.click("Check In")
        screen.waitFor("Pass not recognised. Please ensure this is a valid pass and try again.")
        assertTrue(backend.state.list("eventCheckIns").isEmpty())
    }

    @Test
    fun aManualCheckInAfterBackFromAPassChecksInTheTypedPlate() {
        val activity = openScanner()
        screen.type(0, "JAZZ-0001")
        screen.click("Check In")
        screen.waitFor("Event pass validated")
        screen.click("ABC123")
        // Going back from the validated pass returns to the page where the manual path starts.
        activity.onBackPressedDispatcher.onBackPressed()
        screen.click("Manual Check In")
        screen.click("Select a group")
        screen.click("Harbour Street tenants")
        // The scan page, with its code field, stays composed beside the manual page.
        screen.type(1, "XYZ789")
        screen.click("Check In")
        screen.waitFor("Confirm Check In")
        screen.click("OK")
        screen.waitFor("Check In Successful")
        // The record carries the plate typed on the manual page, not the ABC123 picked before
        // going back.
        assertEquals("XYZ789", backend.state.list("eventCheckIns").single()["Numberplate"])
    }

    @OptIn(ExperimentalGetImage::class)
    @Test
    fun aScannedQrCodeIsHandedOnAsItsText() {
        val analyzer = BarcodeAnalyzer(RuntimeEnvironment.getApplication())
        var closed = false
        // The close callback records whether the analyzer closed the frame after reading it.
        analyzer.analyze(frameShowing("JAZZ-0002") { closed = true })
        // idle runs the pending work so decoding can emit; the five-second timeout ends the test
        // instead of hanging if no barcode is ever emitted.
        idle()
        assertEquals("JAZZ-0002", runBlocking { withTimeout(5_000) { analyzer.getBarcodeFlow().first() } })
        assertTrue(closed)
    }

    /** A camera frame (its luminance plane) that shows the text as a QR code. */
    private fun frameShowing(text: String, onClose: () -> Unit): ImageProxy {
        // The same size serves as matrix width and height, row stride and image width, so byte i
        // maps to column i % size and row i / size.
        val size = 240
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
        // Dark modules become byte 0 and light ones -1, which read as unsigned is 255, the
        // brightest luminance.
        val luminance = ByteArray(size * size) { if (matrix[it % size, it / size]) 0 else -1 }
        // Only one plane, the luminance, is supplied, with one byte per pixel and rows of exactly
        // size bytes.
        val plane = object : Image.Plane() {
            override fun getRowStride() = size
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(luminance)
        }
        val image = object : Image() {
            override fun getFormat() = 35 // YUV_420_888
            override fun getWidth() = size
            override fun getHeight() = size
            override fun getTimestamp() = 0L
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun getPlanes() = arrayOf(plane)
            override fun close() {}
        }
        // Both proxies answer by method name only: the info reports zero rotation, and the frame
        // hands out the image and info, runs onClose on close and returns null for anything else.
        val info = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageInfo::class.java)) { _, m, _ ->
            if (m.name == "getRotationDegrees") 0 else null
        }
        return java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageProxy::class.java)) { _, m, _ ->
            when (m.name) {
                "getImage" -> image
                "getImageInfo" -> info
                "close" -> onClose()
                else -> null
            }
        } as ImageProxy
    }
}
