package com.dalmedex.core.helpers.extensions

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager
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
