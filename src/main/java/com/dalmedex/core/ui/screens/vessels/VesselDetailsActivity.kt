package com.dalmedex.core.ui.screens.vessels

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.dalmedex.core.ui.theme.AppTheme

class VesselDetailsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so 0 means no vessel was passed.
        val vesselId = intent.extras?.getInt("VesselId")

        // Without a usable id, the activity closes instead of showing content.
        if (vesselId != null && vesselId != 0) {
            setContent {
                AppTheme {
                    Content(vesselId)
                }
            }
        } else {
            finish()
        }
    }
}
