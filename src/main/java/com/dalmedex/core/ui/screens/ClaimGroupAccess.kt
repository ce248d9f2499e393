package com.dalmedex.core.ui.screens

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

import com.dalmedex.core.services.parks.ParkingOptionsService
import com.dalmedex.core.ui.theme.AppTheme

class ClaimGroupAccess : ComponentActivity() {
    var processedBeaconKey: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the extra is missing, both routes give 0, never null.
        val beaconId = intent.extras?.getInt("beaconId") ?: 0
        processedBeaconKey = intent.extras?.getString("processedBeaconKey") ?: ""

        setContent {
            AppTheme {
                Content(
                    beaconId = beaconId
                )
            }
        }
    }

    override fun onStop() {
        super.onStop()

        // Runs on every stop, not only on finish. The beacon key can then be handled again.
        // Nothing happens without a service.
        ParkingOptionsService.getService()?.processedBeaconsMap?.remove(processedBeaconKey)
    }
}
