package com.dalmedex.core.start

import android.app.Activity
import com.dalmedex.core.activities.HippityHoppityActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The app's start command (see README), not part of the test suite: starts the backend stand-in,
 * then the launcher as Android would, follows the screens it opens and prints what each shows.
 * With -Dstart.email and -Dstart.password it signs that user in first.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        println("Backend stand-in: ${startBackend().let { System.getProperty("dalmedex.graphql.url") }}")
        System.getProperty("start.email")?.takeIf { it.isNotEmpty() }?.let { signInSeededUser(it, System.getProperty("start.password", "")) }
        var activity: Activity = Robolectric.buildActivity(HippityHoppityActivity::class.java).setup().get()
        show(activity)
        repeat(2) {
            val next = runCatching { nextStarted(activity) }.getOrNull() ?: return
            // An outside screen (e.g. the system's Bluetooth prompt) is named, not followed.
            if (next.component == null) return println("== outside the app: ${next.action}")
            activity = launch<Activity>(next).get()
            show(activity)
        }
    }

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.simpleName}")
        visibleTexts(activity.window.decorView).forEach { println("   $it") }
    }
}
