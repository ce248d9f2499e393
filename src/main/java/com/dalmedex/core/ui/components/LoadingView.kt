/*
 * Shows a full-screen overlay that centres a loading layout inflated from an Android XML resource,
 * plus a preview of it for the design tools.
 */
package com.dalmedex.core.ui.components

import android.view.LayoutInflater
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import com.dalmedex.core.R

@Composable
fun LoadingView() {
    Column(
        modifier = Modifier.fillMaxSize().background(Color(0xCC7B7B7B)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // AndroidView hosts a classic View inside Compose; its factory gets the composition's
        // Context, and inflating with a null parent and attachToRoot false returns the new view
        // itself for AndroidView to own.
        AndroidView({
            LayoutInflater.from(it).inflate(R.layout.layout_loading, null, false)
        })
    }
}

@DevicePreviews
@Composable
private fun LoadingViewPreview() {
    LoadingView()
}
