package com.dalmedex.core.start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.io.File

private fun View.name() = if (id != View.NO_ID) runCatching { resources.getResourceEntryName(id) }.getOrDefault("$id") else javaClass.simpleName

private fun View.rect() = IntArray(2).let { getLocationInWindow(it); Rect(it[0], it[1], it[0] + width, it[1] + height) }

private fun View.children(): List<View> = (this as? ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } }.orEmpty()

/** The view that a touch at (x, y) of the window reaches: the topmost child that takes it, as ViewGroup dispatches. */
private fun touched(view: View, x: Int, y: Int): View? {
    if (!view.isShown || !view.rect().contains(x, y)) return null
    view.children().sortedBy { it.z }.asReversed().firstNotNullOfOrNull { touched(it, x, y) }?.let { return it }
    return view.takeIf { it.isClickable || it.isLongClickable }
}

/** The topmost view drawn at (x, y): one that draws a background, text or picture. */
private fun drawnAt(view: View, x: Int, y: Int): View? {
    if (!view.isShown || !view.rect().contains(x, y) || view.alpha == 0f) return null
    view.children().sortedBy { it.z }.asReversed().firstNotNullOfOrNull { drawnAt(it, x, y) }?.let { return it }
    return view.takeIf { it.draws() }
}

/** Whether the view draws something of its own: a background, text or a picture. */
private fun View.draws() = background != null || this is TextView || this is ImageView

/** Scrolls the view's scrolling parents until the whole view is on the screen. */
fun View.scrollIntoView() {
    requestRectangleOnScreen(Rect(0, 0, width, height), true)
    idle()
}

/**
 * The app's controls and texts on the activity's screen that a user can't use: 0 px, off the screen, covered by
 * another view, or not reached by a touch at their middle. Views in a scrolling parent are scrolled to first.
 */
fun unusable(activity: Activity) = unusable(activity.window.decorView)

/** What [unusable] finds under the root view of a window (an activity's or a dialog's). */
fun unusable(root: View): List<String> {
    val faults = mutableListOf<String>()
    val screen = Rect(0, 0, root.width, root.height)
    fun check(v: View) {
        // A view that code hides: gone, invisible, or a bottom sheet its behaviour keeps below the screen.
        val sheet = ((v.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? BottomSheetBehavior<*>)?.state
        if (!v.isShown || sheet == BottomSheetBehavior.STATE_HIDDEN) return
        val own = v.id != View.NO_ID && v.id ushr 24 == 0x7f
        val control = v.isClickable || v is EditText
        if (own && (control || (v is TextView && v.text.isNotBlank()) || v is ImageView)) {
            if (v.width == 0 || v.height == 0) faults += "${v.name()} is 0 px (${v.width}x${v.height})"
            else {
                v.scrollIntoView()
                val r = v.rect()
                val (x, y) = r.centerX() to r.centerY()
                if (!screen.contains(x, y) || r.right > screen.right + 1 || r.left < -1) faults += "${v.name()} is off the screen at $r"
                else {
                    val top = drawnAt(root, x, y)
                    if (v.draws() && top != null && top !== v && !top.isInside(v) && !v.isInside(top)) faults += "${v.name()} is covered by ${top.name()}"
                    if (control) touched(root, x, y).let { if (it == null || (it !== v && !it.isInside(v))) faults += "${v.name()}: a touch reaches ${it?.name()}" }
                }
            }
        }
        v.children().forEach { check(it) }
    }
    check(root)
    return faults
}

private fun View.isInside(other: View): Boolean = generateSequence(parent as? View) { it.parent as? View }.any { it === other }

/** Writes a picture of the activity's window and a list of its views' sizes and places, when -Dlayout.dump=DIR. */
fun dumpScreen(activity: Activity, name: String) = dumpScreen(activity.window.decorView, name)

/** What [dumpScreen] writes, for the root view of any window. */
fun dumpScreen(root: View, name: String) {
    val dir = System.getProperty("layout.dump")?.let { File(it) } ?: return
    dir.mkdirs()
    val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    val lines = mutableListOf<String>()
    fun walk(v: View, depth: Int) {
        if (v.visibility == View.GONE) return
        val text = (v as? TextView)?.text?.toString()?.take(40)?.let { " \"$it\"" }.orEmpty()
        lines += "  ".repeat(depth) + "${v.name()} ${v.javaClass.simpleName} ${v.rect().toShortString()}${if (v.isShown) "" else " hidden"}$text"
        v.children().forEach { walk(it, depth + 1) }
    }
    walk(root, 0)
    lines += unusable(root).map { "FAULT $it" }
    File(dir, "$name.txt").writeText(lines.joinToString("\n"))
}
