/*
 * Robolectric tests drive the developer screen and the QR scanner screen end to end. Before each
 * test, setUp starts the backend, signs in the seeded user, grants Bluetooth and builds
 * AppActivity, so the SDK is ready first. The first test loads access codes, checks that the SDK
 * count, the tab badge and the list rows agree, then clears the data and waits for the count to
 * reach zero. The second test shows that one scan stops decoding until the scanner view is tapped.
 */
package com.dalmedex.core.developer

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.dalmedex.core.R
import com.dalmedex.core.activities.AppActivity
import com.dalmedex.core.activities.DeveloperActivity
import com.dalmedex.core.activities.ScanQRCodeActivity
import com.budiyev.android.codescanner.CodeScannerView
import com.dalmedex.core.start.clickDialogButton
import com.dalmedex.core.start.latestDialogMessage
import com.dalmedex.core.start.signInSeededUser
import com.dalmedex.core.start.startBackend
import com.dalmedex.core.start.visibleTexts
import com.dalmedex.core.start.waitUntil
import com.dalmedex.sdk.managers.DalmedexManager
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Section E: the developer screen loads the user's access codes into the SDK and clears local data; the QR scanner screen. */
@RunWith(RobolectricTestRunner::class)
class DeveloperTest {

    @Before
    fun setUp() {
        startBackend()
        signInSeededUser()
        // The shell sets the SDK up once Bluetooth may be used; the developer screen is reached from there.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT)
        // setup() takes the activity through create, start and resume, so the shell's start-up
        // work has run before any test body.
        Robolectric.buildActivity(AppActivity::class.java).setup()
    }

    @Test
    fun `developer options load the access codes into the SDK and its tab, and clear them again`() {
        val screen = Robolectric.buildActivity(DeveloperActivity::class.java).setup().get()
        assertTrue(visibleTexts(screen.window.decorView).containsAll(listOf("1.7.1", "107010", "1.0.0", "N/A")))
        // The tab at index 2 matches page 2 of the view pager used below. The tab is kept so its
        // badge can be checked again after clearing.
        val tab = screen.findViewById<TabLayout>(R.id.tabs).getTabAt(2)!!

        screen.findViewById<View>(R.id.loadAccessCodes).performClick()
        assertEquals("Access codes successfully loaded", latestDialogMessage())
        // The count comes from the SDK rather than a fixed number, so the checks hold for any
        // non-empty set of seeded codes.
        val count = DalmedexManager.getInstance().accessCodeCount
        assertTrue(count > 0)
        assertEquals(count, tab.badge!!.number)
        // The access codes tab lists what the SDK holds.
        screen.findViewById<ViewPager>(R.id.view_pager).currentItem = 2
        shadowOf(screen.mainLooper).idle()
        // The list is polled instead of asserted at once. The ?: 0 treats a codes view that does
        // not exist yet as empty.
        waitUntil { (screen.findViewById<ViewGroup>(R.id.codes)?.childCount ?: 0) == count }

        screen.findViewById<ViewPager>(R.id.view_pager).currentItem = 0
        shadowOf(screen.mainLooper).idle()
        screen.findViewById<View>(R.id.clearButton).performClick()
        // Clearing asks for confirmation first. Only the positive button leads to the deletion
        // message checked next.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Local data successfully deleted", latestDialogMessage())
        assertEquals(0, tab.badge!!.number)
        // The badge is checked at once, but the SDK count is polled until it reaches zero.
        waitUntil { DalmedexManager.getInstance().accessCodeCount == 0 }
    }

    @Test
    fun `the QR scanner screen shows the code it scanned, and scans again when tapped`() {
        // Camera permission is granted before the activity is built, so the screen has it from the
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        val screen = Robolectric.buildActivity(ScanQRCodeActivity::class.java).setup().get()
        val scanner = screen.findViewById<CodeScannerView>(R.id.scanner_view)
        scanner.presentCode("SE00004200000007")
        shadowOf(screen.mainLooper).idle()
        assertEquals("QR Code Scanned: SE00004200000007", ShadowToast.getTextOfLatestToast())
        // A single scan stops decoding until the view is tapped again.
        scanner.presentCode("SE00004200000008")
        shadowOf(screen.mainLooper).idle()
        // The toast still shows the first code, which proves the second code was ignored.
        assertEquals("QR Code Scanned: SE00004200000007", ShadowToast.getTextOfLatestToast())
        // Tapping the view starts decoding again, so the same second code is now accepted.
        scanner.performClick()
        scanner.presentCode("SE00004200000008")
        shadowOf(screen.mainLooper).idle()
        assertEquals("QR Code Scanned: SE00004200000008", ShadowToast.getTextOfLatestToast())
    }
}
