package com.dalmedex.core.ui.screens.vessels

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.ui.theme.AppTheme

class VesselsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Mode is null only when there are no extras at all. If extras exist, the cast requires a
        // Constants.Mode under "Mode".
        val mode = intent.extras?.let { it.get("Mode") as Constants.Mode }

        setContent {
            AppTheme {
                Content(mode)
            }
        }
    }
}
