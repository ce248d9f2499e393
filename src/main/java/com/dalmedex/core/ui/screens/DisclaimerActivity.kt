package com.dalmedex.core.ui.screens

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class DisclaimerActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            // Unlike the other screens, this Content is not wrapped in AppTheme.
            Content()
        }
    }
}
