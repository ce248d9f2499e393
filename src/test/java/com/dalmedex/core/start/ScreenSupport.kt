package com.dalmedex.core.start

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.core.os.bundleOf
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/** Starts the activity with the given extras, as its callers would. */
fun <T : Activity> open(type: Class<T>, vararg extras: Pair<String, Any?>): T {
    val intent = Intent(RuntimeEnvironment.getApplication(), type)
    if (extras.isNotEmpty()) intent.putExtras(bundleOf(*extras))
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** Runs what is due on the main thread. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Presses a button of the alert dialog shown last, waiting for it. */
fun pressDialog(which: Int = DialogInterface.BUTTON_POSITIVE) {
    waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
}

/**
 * Compose keeps one main-thread dispatcher for all tests: it gets this test's Choreographer (the old one's frame
 * times are left behind by Robolectric's clock reset) and forgets the frame and task posts that the reset dropped,
 * or it never posts again. With [pauseFrames], frames wait for the clock to move (waitUntil moves it): an open popup
 * (a picker's menu) asks for a frame on every frame, and idle() would never end.
 */
internal fun composeFrames(pauseFrames: Boolean) {
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
    fun field(owner: Any, name: String) = owner.javaClass.getDeclaredField(name).apply { isAccessible = true }
    for (owner in listOf(dispatcher, dispatcher.frameClock)) field(owner, "choreographer").set(owner, Choreographer.getInstance())
    for (name in listOf("scheduledFrameDispatch", "scheduledTrampolineDispatch")) field(dispatcher, name).setBoolean(dispatcher, false)
    for (name in listOf("toRunTrampolined", "toRunOnFrame")) (field(dispatcher, name).get(dispatcher) as MutableCollection<*>).clear()
    ShadowChoreographer.setPaused(pauseFrames)
}

/**
 * Works the Compose nodes of every window the app shows (the activity, its dialogs and popups)
 * through their semantics; this build has no Compose test library.
 */
class Compose {
    private fun root(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { root(group.getChildAt(it)) } }

    @Suppress("UNCHECKED_CAST")
    fun nodes(): List<SemanticsNode> {
        // State written outside composition reaches the screen through the global snapshot's
        // apply notifications, which a later test's looper does not send by itself.
        Snapshot.sendApplyNotifications()
        idle()
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        return views.filter { it.isShown }.mapNotNull { root(it) }.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
    }

    private fun texts(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
        node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** The texts and descriptions the windows show. */
    fun texts() = nodes().flatMap { texts(it) }

    fun hasText(text: String) = nodes().any { node -> texts(node).any { it.contains(text) } }

    fun waitFor(text: String) = waitUntil { hasText(text) }

    /** Clicks the last enabled node showing this text or description, waiting for one. */
    fun click(label: String) {
        var node: SemanticsNode? = null
        waitUntil { nodes().lastOrNull { label in texts(it) && SemanticsActions.OnClick in it.config && SemanticsProperties.Disabled !in it.config }.also { node = it } != null }
        node!!.config[SemanticsActions.OnClick].action!!()
        idle()
    }

    /** Clicks the control nearest to the node that shows the text: itself, or the first clickable in the group around it (a switch beside its title). */
    fun clickNear(label: String) {
        var node: SemanticsNode? = null
        waitUntil { nodes().firstOrNull { label in texts(it) }.also { node = it } != null }
        fun clickable(n: SemanticsNode): SemanticsNode? = n.takeIf { SemanticsActions.OnClick in it.config } ?: n.children.firstNotNullOfOrNull { clickable(it) }
        var target: SemanticsNode? = null
        while (node != null && target == null) { target = clickable(node!!); node = node!!.parent }
        target!!.config[SemanticsActions.OnClick].action!!()
        idle()
    }

    fun isEnabled(label: String) = nodes().any { label in texts(it) && SemanticsActions.OnClick in it.config && SemanticsProperties.Disabled !in it.config }

    /** Types into the index-th text field on screen. */
    fun type(index: Int, text: String) {
        nodes().filter { SemanticsActions.SetText in it.config }[index].config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        idle()
    }

    /** Presses the keyboard's action key in the first text field on screen that has one. */
    fun submit() {
        nodes().first { SemanticsActions.OnImeAction in it.config }.config[SemanticsActions.OnImeAction].action!!()
        idle()
    }
}
