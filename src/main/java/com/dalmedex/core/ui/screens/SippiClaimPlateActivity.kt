/*
 * Builds a screen from the launch Intent's extras, parsing a JSON "site" into SiteInfo with Gson
 * and reading the action, plate and optional entry timestamp. These values are passed to Content
 * inside AppTheme.
 */
package com.dalmedex.core.ui.screens

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.google.gson.Gson
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.ui.theme.AppTheme

class SippiClaimPlateActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val gson = Gson()
        var site: SiteInfo? = null
        // These defaults stay in place when there are no extras or a key is missing.
        var sippiAction = "Entry"
        var plate = ""
        var entryTimestamp: Int? = null

        intent.extras?.let { bundle ->
            site = gson.fromJson(bundle.getString("site"), SiteInfo::class.java)
            sippiAction =
                bundle.getString("sippiAction") ?: sippiAction
            plate = bundle.getString("plate") ?: plate
            // getInt returns 0 for a missing key, so containsKey is what keeps an absent timestamp
            // as null rather than 0.
            entryTimestamp = if (bundle.containsKey("entryTimestamp")) bundle.getInt("entryTimestamp") else null
        }

        setContent {
            AppTheme {
                // When no site was read, nothing is drawn inside the theme.
                site?.let {
                    Content(
                        site = it,
                        sippiAction = sippiAction,
                        plate = plate,
                        entryTimestamp = entryTimestamp
                    )
                }
            }
        }
    }
}
