package com.dalmedex.core.ui.screens

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.google.gson.Gson
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.SearchPlateQuery
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.ui.theme.AppTheme

class SelectSessionActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val gson = Gson()
        var sessions: Array<SearchPlateQuery.SearchPlate> = arrayOf()
        var site: SiteInfo? = null


        // Both extras arrive as JSON strings and are parsed with Gson. If there are no extras,
        // sessions stays empty and site stays null.
        intent.extras?.apply {
            sessions = gson.fromJson(getString("previewSessions"), Array<SearchPlateQuery.SearchPlate>::class.java)
            site = gson.fromJson(getString("site"), SiteInfo::class.java)
        }

        setContent {
            AppTheme {
                // Content is composed only when a site was parsed. Otherwise the screen stays
                // blank.
                site?.let {
                    Content(
                        sessions = sessions,
                        site = it,
                        defaultPaymentOption = SharedPrefsService.getDefaultPaymentOption()
                    )
                }
            }
        }
    }
}
