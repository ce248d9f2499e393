/*
 * Lets a site attendant choose one of their sites, then one of that site's events, before moving
 * on to scanning passes. The chosen site and event live in the caller and come in as parameters
 * with change callbacks. The screen keeps only the fetched lists. Sites load once. Events reload
 * whenever the selected site changes, and choosing a site also clears the chosen event, so an
 * event never stays paired with another site's choice. Continue navigates only when both are
 * chosen.
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.dalmedex.core.R
import com.dalmedex.core.graphql.queries.GetEventsBySiteIdQuery
import com.dalmedex.core.graphql.queries.GetSiteAttendantSitesQuery
import com.dalmedex.core.repository.EventRepository
import com.dalmedex.core.repository.SiteRepository
import com.dalmedex.core.ui.components.DropDownMenu
import com.dalmedex.core.ui.components.Option
import com.dalmedex.core.ui.components.navigation.NavigationTopBar

/**
 * The attendant picks one of their sites, then one of its events; Continue opens the pass scanner
 * for that pair. Picking another site clears the chosen event.
 */
@Composable
fun EventSelection(
    navController: NavHostController,
    selectedSite: GetSiteAttendantSitesQuery.GetSiteAttendantSite?,
    onSelectedSiteChange: (GetSiteAttendantSitesQuery.GetSiteAttendantSite?) -> Unit,
    selectedEvent: GetEventsBySiteIdQuery.GetEventsBySiteId?,
    onSelectedEventChange: (GetEventsBySiteIdQuery.GetEventsBySiteId?) -> Unit,
    onNavigateTo: (NavigationItem) -> Unit
) {
    val tag = "EventSelection"
    // Fetched lists only; the selections are owned by the caller.
    var sites by remember { mutableStateOf<List<GetSiteAttendantSitesQuery.GetSiteAttendantSite>>(emptyList()) }
    var events by remember { mutableStateOf<List<GetEventsBySiteIdQuery.GetEventsBySiteId>>(emptyList()) }

    // Runs once per composition entry. A failure is only logged and leaves the site menu empty.
    LaunchedEffect(Unit) {
        try {
            sites = SiteRepository.getSiteAttendantSites().data?.getSiteAttendantSites?.filterNotNull() ?: emptyList()
        } catch (e: Exception) {
            Log.d(tag, "Error fetching attendant sites", e)
        }
    }

    // Clearing first keeps the previous site's events out of the menu while the new ones load.
    // With no site the list stays empty.
    LaunchedEffect(selectedSite) {
        events = emptyList()
        val site = selectedSite ?: return@LaunchedEffect
        try {
            // A failure is logged and leaves the event menu empty.
            events = EventRepository.getEventsBySiteId(site.siteID).data?.getEventsBySiteId?.filterNotNull() ?: emptyList()
        } catch (e: Exception) {
            Log.d(tag, "Error fetching events", e)
        }
    }

    Scaffold(
        topBar = {
            NavigationTopBar(title = stringResource(R.string.check_in))
        },
        bottomBar = {
            Column(modifier = Modifier.background(Color.White).padding(20.dp)) {
                // Navigates through onNavigateTo and passes no ids; the next screen must read the
                // selection from the caller's state.
                Button(
                    onClick = { onNavigateTo(NavigationItem.ScanEventPass) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = selectedSite != null && selectedEvent != null
                ) {
                    Text(stringResource(R.string.continue_text))
                }
            }
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier.padding(paddingValues).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Option ids are site ids as strings, matched back to the site object on selection.
            // The event is cleared even when the same site is chosen again.
            DropDownMenu(
                title = stringResource(R.string.location),
                options = sites.map { Option(it.siteID.toString(), it.name) },
                onSelectedGroupChange = { option ->
                    onSelectedSiteChange(sites.firstOrNull { it.siteID.toString() == option.id })
                    onSelectedEventChange(null)
                },
                placeholder = stringResource(R.string.select_site),
                selected = selectedSite?.name
            )
            // The event menu only appears once a site is chosen, since events are fetched per
            // site.
            if (selectedSite != null) {
                DropDownMenu(
                    title = stringResource(R.string.event),
                    options = events.map { Option(it.eventID.toString(), it.name) },
                    onSelectedGroupChange = { option ->
                        onSelectedEventChange(events.firstOrNull { it.eventID.toString() == option.id })
                    },
                    placeholder = "Select an event",
                    selected = selectedEvent?.name
                )
            }
        }
    }
}
