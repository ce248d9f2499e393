/*
 * Hosts the check-in screens in a Compose activity whose content is a Material Surface around a
 * navigation host. The host starts on the event picker and can move to the pass-scanning flow. The
 * chosen site and event live above both destinations, so the picker's choices reach the scanner.
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.dalmedex.core.graphql.queries.GetEventsBySiteIdQuery
import com.dalmedex.core.graphql.queries.GetSiteAttendantSitesQuery

class EventCheckInActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Surface supplies the Material surface background and matching content colour behind
            // the check-in screen.
            Surface() {
                Content()
            }
        }
    }
}

@Composable
private fun Content(){
    val navController = rememberNavController()
    // Both selections start as null and are held here rather than inside a destination, so they
    // persist across recompositions and navigation between the two routes.
    var selectedSite by remember { mutableStateOf<GetSiteAttendantSitesQuery.GetSiteAttendantSite?>(null) }
    var selectedEvent by remember { mutableStateOf<GetEventsBySiteIdQuery.GetEventsBySiteId?>(null) }
    NavHost(navController, startDestination = NavigationItem.EventPicker.route) {
        // Event Selection Screen
        composable(NavigationItem.EventPicker.route) {
            // The picker gets the current values plus setters that write back into this state; its
            // trailing callback navigates to whatever item's route it supplies.
            EventSelection(navController, selectedSite, { selectedSite = it }, selectedEvent, { selectedEvent = it }) {
                navController.navigate(it.route)
            }
        }
        // Scan Event Pass Flow - Check-in Events
        composable(NavigationItem.ScanEventPass.route) {
            // If either selection is still null, this destination returns early and draws nothing.
            val site = selectedSite ?: return@composable
            val event = selectedEvent ?: return@composable
            ScanEventPassFlow(navController, site, event) {
                navController.navigate(it.route)
            }
        }
    }
}
