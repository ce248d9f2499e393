package com.dalmedex.core.ui.screens

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.ui.theme.AppTheme

class CurrentSessionActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bundle.getInt returns 0 for a missing key, so this is null only without extras.
        val siteID = intent.extras?.getInt("SiteID")
        val site = siteID?.let { SharedPrefsService.getSite(it) }

        setContent {
            AppTheme {
                // With no stored site, the screen stays empty.
                if (site != null) {
                    Content(site = site)
                }
            }
        }
    }
}
