package com.dalmedex.core.vehicles

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.core.os.bundleOf
import com.dalmedex.core.start.waitUntil
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
 * Works the Compose nodes of every window the app shows (the activity, its dialogs and popups)
 * through their semantics; this build has no Compose test library.
 */
class Compose {
    private fun root(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { root(group.getChildAt(it)) } }

    @Suppress("UNCHECKED_CAST")
    fun nodes(): List<SemanticsNode> {
        idle()
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        return views.filter { it.isShown }.mapNotNull { root(it) }.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
    }

    private fun texts(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)

    fun hasText(text: String) = nodes().any { node -> texts(node).any { it.contains(text) } }

    fun waitFor(text: String) = waitUntil { hasText(text) }

    /** Clicks the last enabled node showing this text, waiting for one. */
    fun click(label: String) {
        var node: SemanticsNode? = null
        waitUntil { nodes().lastOrNull { label in texts(it) && SemanticsActions.OnClick in it.config && SemanticsProperties.Disabled !in it.config }.also { node = it } != null }
        node!!.config[SemanticsActions.OnClick].action!!()
        idle()
    }

    fun isEnabled(label: String) = nodes().any { label in texts(it) && SemanticsActions.OnClick in it.config && SemanticsProperties.Disabled !in it.config }

    /** Types into the index-th text field on screen. */
    fun type(index: Int, text: String) {
        nodes().filter { SemanticsActions.SetText in it.config }[index].config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        idle()
    }
}
