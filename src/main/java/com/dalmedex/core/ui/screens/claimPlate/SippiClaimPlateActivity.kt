/*
 * Reads a JSON-encoded site, an action, a plate and an optional entry timestamp from the launching
 * intent's extras, then renders Content with them inside AppTheme.
 */
package com.dalmedex.core.ui.screens.claimPlate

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
        var sippiAction = "Entry"
        var plateToClaim = ""
        var entryTimestamp: Int? = null
        // Without extras, the action stays "Entry", the plate stays empty and the timestamp stays
        // null.
        intent.extras?.let { bundle ->
            site = gson.fromJson(bundle.getString("site"), SiteInfo::class.java)
            sippiAction = bundle.getString("sippiAction") ?: sippiAction
            plateToClaim = bundle.getString("plate") ?: plateToClaim
            // containsKey tells a missing timestamp (kept as null) apart from a stored 0, since
            // getInt also returns 0 for an absent key.
            entryTimestamp = if (bundle.containsKey("entryTimestamp")) {
                bundle.getInt("entryTimestamp")
            } else {
                null
            }
        }
        setContent {
            AppTheme {
                // Nothing is shown when no site was passed in
                site?.let { siteInfo ->
                    Content(
                        siteInfo,
                        sippiAction,
                        plateToClaim,
                        entryTimestamp
                    )
                }
            }
        }
    }
}
