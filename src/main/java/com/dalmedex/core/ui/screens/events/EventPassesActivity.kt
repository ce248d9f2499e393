package com.dalmedex.core.ui.screens.events

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class EventPassesActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passes the themed wrapper, not lambda1, so Content renders inside AppTheme.
        setContent(content = ComposableSingletons.EventPassesActivityKt.lambda2)
    }
}
