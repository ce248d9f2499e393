/*
 * Reads a site, a booking rate and two event ids from the launch intent and passes them to Content
 * inside AppTheme. The site and rate arrive as JSON strings that Gson turns back into objects, so
 * the caller must put all four extras under these keys.
 */
package com.dalmedex.core.ui.screens.events

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetSiteByIdWithAvailableLeasesQuery
import com.dalmedex.core.ui.theme.AppTheme
import kotlin.properties.Delegates

class SelectOtherEventsActivity : ComponentActivity() {
    /**
     * Delegates.notNull throws IllegalStateException if read before onCreate assigns it.
     */
    var eventId by Delegates.notNull<Int>()
        private set
    var eventSeriesId by Delegates.notNull<Int>()
        private set
    lateinit var site: SiteInfo
    lateinit var bookingRate: GetSiteByIdWithAvailableLeasesQuery.GetAvailableLease
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val gson = Gson()
        intent.extras?.let {
            site = gson.fromJson(
                it.getString("site"),
                SiteInfo::class.java
            )
            bookingRate = gson.fromJson(
                it.getString("bookingRate"),
                object : TypeToken<GetSiteByIdWithAvailableLeasesQuery.GetAvailableLease>() {}.type
            )
            // Bundle.getInt returns 0 for an absent key, so a missing id becomes 0 instead of
            // failing.
            eventId = it.getInt("eventId")
            eventSeriesId = it.getInt("eventSeriesId")
        }

        setContent {
            AppTheme {
                Content(site, eventId, eventSeriesId, bookingRate)
            }
        }

    }
}
