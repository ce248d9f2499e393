package com.dalmedex.core.start

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.AuthRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.GraphQL
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.stubs.backend.BackendStandIn
import com.microsoft.identity.client.PublicClientApplication
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Starts the backend stand-in, points the app at it and clears what the app keeps between tests. */
fun startBackend(): BackendStandIn {
    // Each test starts as a new process would: the map service (with its session poll) and the SDK scan of an
    // earlier test don't carry over.
    com.dalmedex.core.services.parks.ParkingOptionsService.instance()?.stopFetchingSession()
    runCatching { com.dalmedex.sdk.managers.DalmedexManager.getInstance().stopScan() }
    com.dalmedex.core.services.parks.ParkingOptionsService::class.java.getDeclaredField("service").apply { isAccessible = true }.set(null, null)
    BackendStandIn.start()
    SharedPrefsService.clearAll()
    SharedPrefsService.saveLastUsedEmail(null)
    CacheRepository.APP.CURRENT_USER = null
    CacheRepository.APP.THIRD_PARTY_DETAILS = null
    PublicClientApplication.signInAs(null)
    GraphQL.client = GraphQL.getClient(null)
    val context = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>()
    android.provider.Settings.Secure.putString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef")
    return BackendStandIn.current!!
}

/** Signs the seeded user in through the app's own Login call and stores the session and user as sign-in does. */
fun signInSeededUser(email: String = "driver@example.com", password: String = "parking-demo-1") {
    val response = runBlocking { AuthRepository.login(email, password) }
    SharedPrefsService.saveSessionKey(response.data!!.login.sessionKey)
    SharedPrefsService.saveCurrentUser(runBlocking { AppRepository.getCurrentUser() }.data!!.getCurrentUser!!.fragments.currentUser)
}

/** Runs the main looper (advancing its clock) until the condition holds, while the network answers. */
fun waitUntil(timeoutMs: Long = 15_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Timed out waiting" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}

/** The next activity the given one started, waiting for it. */
fun nextStarted(activity: Activity): Intent {
    var intent: Intent? = null
    waitUntil { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
    return intent!!
}

/** Starts the activity named by the intent, as Android would. */
fun <T : Activity> launch(intent: Intent): ActivityController<T> {
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<T>
    return Robolectric.buildActivity(type, intent).setup()
}

/** The visible texts under a view, in layout order. */
fun visibleTexts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The dialog shown last, waiting for one to appear. */
fun latestDialog(): Dialog {
    var dialog: Dialog? = null
    waitUntil { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }.also { dialog = it } != null }
    return dialog!!
}

/** The message of the dialog shown last, which is then closed. */
fun latestDialogMessage(): String {
    val dialog = latestDialog()
    return dialog.findViewById<TextView>(android.R.id.message).text.toString().also { dialog.dismiss() }
}

/** Taps a button of the alert shown last. */
fun clickDialogButton(which: Int) {
    (latestDialog() as androidx.appcompat.app.AlertDialog).getButton(which).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The child activity the parent started is driven by [drive]; its result goes back to the parent. */
fun runForResult(parent: Activity, drive: (Activity) -> Unit): Intent {
    val request = nextStarted(parent)
    if (request.component == null) {
        // An outside screen (e.g. Google's sign-in): its answer is read from the stand-in.
        shadowOf(parent).receiveResult(request, Activity.RESULT_OK, Intent())
        return request
    }
    val child = launch<Activity>(request).get()
    drive(child)
    waitUntil { child.isFinishing }
    val shadow = shadowOf(child)
    shadowOf(parent).receiveResult(request, shadow.resultCode, shadow.resultIntent)
    return request
}
