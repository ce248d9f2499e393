package com.dalmedex.core.helpers.extensions

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import com.dalmedex.core.R

// Function to set the status bar to transparent
fun Activity.makeStatusBarTransparent() {
    // Ensure the activity's window is available
    window?.apply {
        // Clear any existing flags that might affect the status bar
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // Let the window draw the system bar backgrounds
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // Lay out behind the status bar and make the status bar content dark
        decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                )

        // Set the status bar color to transparent
        statusBarColor = Color.TRANSPARENT
    }
}

// Function to set the status bar to visible
fun Activity.makeStatusBarVisible() {
    // Ensure the activity's window is available
    window?.apply {
        // Set the system UI visibility to default (which makes the status bar visible)
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE

        // Set the status bar color to a custom color
        statusBarColor = ContextCompat.getColor(context, R.color.colorToolbar)
    }
}

// Function to hide the soft keyboard from the focused view (or the window when nothing has focus)
fun Activity.hideKeyboard() {
    val view = currentFocus ?: View(this)
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}

@JvmName("hideKeyboardOf")
fun hideKeyboard(activity: Activity) = activity.hideKeyboard()

// Function to give one short vibration (200 ms), e.g. with a geofence notification; does nothing without a vibrator
fun Context.vibratePhone() {
    val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? android.os.Vibrator ?: return
    if (!vibrator.hasVibrator()) return
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        vibrator.vibrate(android.os.VibrationEffect.createOneShot(200, android.os.VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        @Suppress("DEPRECATION")
        vibrator.vibrate(200)
    }
}
