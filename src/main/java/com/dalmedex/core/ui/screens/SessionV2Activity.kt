package com.dalmedex.core.ui.screens

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.google.gson.Gson
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.ui.theme.AppTheme

class SessionV2Activity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val gson = Gson()
        var site: SiteInfo? = null
        intent.extras?.let { extras ->
            val jsonSite = extras.getString("site")
            // Gson returns null for a missing "site" string, which leaves site null.
            site = gson.fromJson(jsonSite, SiteInfo::class.java)
        }
        setContent {
            AppTheme {
                // Without a site, the theme renders nothing and the screen stays blank.
                site?.let {
                    Content(it)
                }
            }
        }
    }
}
