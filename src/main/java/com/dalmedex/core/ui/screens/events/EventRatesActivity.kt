/*
 * Decodes a site and its available leases from JSON strings in the launching intent's extras with
 * Gson, plus an event id, then renders them through the Compose Content screen inside AppTheme,
 * finishing at once when no site was decoded.
 */
package com.dalmedex.core.ui.screens.events

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetSiteByIdWithAvailableLeasesQuery
import com.dalmedex.core.graphql.queries.GetSiteByIdWithAvailableLeasesQuery.GetAvailableLease
import com.dalmedex.core.ui.theme.AppTheme

class EventRatesActivity : ComponentActivity() {
    lateinit var bookingRates: List<GetAvailableLease?>
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        var site: SiteInfo? = null
        var eventId: Int? = null
        val gson = Gson()

        intent.extras?.let {
            site = gson.fromJson(it.getString("site"), SiteInfo::class.java)
            // Bundle.getInt yields 0 when the key is absent.
            eventId = it.getInt("eventId")
            // The anonymous TypeToken keeps the generic list type at runtime, so Gson builds typed
            // leases.
            val listType = object : TypeToken<List<GetAvailableLease?>?>() {}.type
            bookingRates =
                gson.fromJson<List<GetSiteByIdWithAvailableLeasesQuery.GetAvailableLease?>>(
                    it.getString("bookingRates"),
                    listType
                )
        }

        // Without a site there is nothing to show
        if (site == null) {
            finish()
            return
        }
        setContent {
            AppTheme {
                // A captured var cannot be smart-cast, hence the repeated check and !!.
                if (site != null) {
                    Content(site!!, eventId, bookingRates)
                }
            }
        }
    }

}
