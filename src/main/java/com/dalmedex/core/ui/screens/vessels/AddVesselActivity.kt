package com.dalmedex.core.ui.screens.vessels

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.ui.theme.AppTheme

class AddVesselActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var mode = Constants.Mode.CREATE
        var vesselId: Int? = null
        // Without extras the mode stays CREATE and vesselId stays null. With extras, "Mode" must
        // hold a Constants.Mode or the cast throws. A missing "VesselId" gives 0.
        intent.extras?.apply {
            mode = get("Mode") as Constants.Mode
            vesselId = getInt("VesselId")
        }

        setContent {
            AppTheme {
                Content(mode, vesselId)
            }
        }
    }
}
