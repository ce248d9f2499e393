package com.dalmedex.core.ui.screens.events.eventCheckIn

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material.Surface

class EventCheckInActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Surface supplies the Material surface background and matching content colour behind
            // EventCheckInScreen.
            Surface() {
                EventCheckInScreen()
            }
        }
    }
}
