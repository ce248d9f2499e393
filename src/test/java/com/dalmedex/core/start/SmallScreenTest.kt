package com.dalmedex.core.start

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.dalmedex.core.R
import com.dalmedex.core.activities.AppActivity
import com.dalmedex.core.activities.HippityHoppityActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The start's screens on a phone of 360 x 740 dp, drawn by native graphics and followed by touch. With
 * -Dlayout.dump=DIR each screen's picture and views are written there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SmallScreenTest {
    private val faults = mutableListOf<String>()

    private fun see(root: View, name: String) {
        dumpScreen(root, name)
        faults += unusable(root).map { "$name: $it" }
    }

    /** A finger's tap at the middle of the view, through its window as a touch arrives. */
    private fun tap(view: View) {
        view.scrollIntoView()
        val place = IntArray(2).also { view.getLocationInWindow(it) }
        val (x, y) = place[0] + view.width / 2f to place[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        runCatching { waitUntil(1_000) { false } }
    }

    /** Taps the view and looks at what the tap shows: the screen it starts, the dialog it opens, or its own screen changed. */
    private fun follow(from: Activity, view: View, name: String) {
        // What the screen started before (the shell's permission prompt) is not this tap's.
        while (shadowOf(from).nextStartedActivity != null) continue
        val before = ShadowDialog.getLatestDialog()
        tap(view)
        val next = shadowOf(from).nextStartedActivity?.takeIf { it.component != null }
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it !== before && it.isShowing }
        when {
            next != null -> launch<Activity>(next).get().let { screen ->
                // The loading overlay covers the screen until what it shows has come.
                runCatching { waitUntil(5_000) { screen.findViewById<View>(R.id.loader)?.isShown != true } }
                see(screen.window.decorView, name)
                screen.finish()
            }
            dialog != null -> see(dialog.window!!.decorView, name).also { dialog.dismiss() }
            else -> see(from.window.decorView, name)
        }
    }

    @Test
    fun `J01 the screens within three touches of the start can be seen and touched on a 360 x 740 dp phone`() {
        startBackend()
        see(launch<Activity>(nextStarted(Robolectric.buildActivity(HippityHoppityActivity::class.java).setup().get())).get().window.decorView, "Sign-in")
        signInSeededUser()
        val shell = launch<AppActivity>(nextStarted(Robolectric.buildActivity(HippityHoppityActivity::class.java).setup().get())).get()
        waitUntil { "Harbour Street Car Park" in visibleTexts(shell.findViewById(R.id.upcoming_bookings)) }
        see(shell.window.decorView, "Home")
        follow(shell, shell.findViewById(R.id.search_bar), "Home, search")
        follow(shell, shell.findViewById<ViewGroup>(R.id.upcoming_bookings).getChildAt(0), "Home, next booking")
        val tabs = shell.findViewById<BottomNavigationView>(R.id.nav_view)
        fun tab(id: Int) = tabs.findViewById<View>(id)
        for (id in listOf(R.id.navigation_park, R.id.navigation_bookings, R.id.navigation_access, R.id.navigation_menu)) {
            if (tab(id).isShown) follow(shell, tab(id), "${tabs.menu.findItem(id).title}")
        }
        tap(tab(R.id.navigation_bookings))
        waitUntil { shell.findViewById<ViewGroup>(R.id.booking_items).childCount > 0 }
        follow(shell, shell.findViewById<ViewGroup>(R.id.booking_items).getChildAt(0), "Bookings, first")
        // Each row of the More tab, which is shown again first (Access moves to its tab).
        tap(tab(R.id.navigation_menu))
        for (i in 0 until shell.findViewById<ViewGroup>(R.id.menu_list).childCount) {
            tap(tab(R.id.navigation_menu))
            val row = shell.findViewById<ViewGroup>(R.id.menu_list).getChildAt(i)
            follow(shell, row, "More, ${visibleTexts(row).first()}")
        }
        assertEquals("", faults.joinToString("\n"))
    }
}
