/*
 * Launches the upcoming-events screen: reads a site ID and a Gson-encoded list of available leases
 * from the intent extras, finishes when there are none, and otherwise renders Content inside
 * AppTheme.
 */
package com.dalmedex.core.ui.screens.events

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalmedex.core.graphql.queries.GetSiteByIdWithAvailableLeasesQuery
import com.dalmedex.core.ui.theme.AppTheme

class UpcomingEventsActivity : ComponentActivity() {
    private lateinit var bookingRates : List<GetSiteByIdWithAvailableLeasesQuery.GetAvailableLease>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val gson = Gson()

        var siteId : Int? = null
        intent.extras?.let {
            siteId = it.getInt("siteId")
            bookingRates = gson.fromJson(
                it.getString("bookingRates"),
                object : TypeToken<List<GetSiteByIdWithAvailableLeasesQuery.GetAvailableLease>>() {}.type
            )
        }

        // siteId is null only when the intent has no extras; Bundle.getInt returns 0 for a missing
        // key, so that case still continues.
        if (siteId == null) {
            finish()
            return
        }

        setContent {
            AppTheme {
                siteId?.let { Content(it, bookingRates) }
            }
        }
    }
}
