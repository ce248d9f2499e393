package com.dalmedex.core.ui.screens.claimPlate

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Bottom bar of the claim-plate screen: a back button, the title with the site's name, and the
 * caller's action button on the right. The site's position is taken but no map is drawn here (the
 * map SDK is not part of this build); the icon flags have no icons to show in this bar.
 */
@Composable
fun SippiAppBarWithMap(
    title: String,
    siteName: String,
    siteID: Int,
    siteLat: Double,
    siteLng: Double,
    showMenuIcon: Boolean,
    showPlatesIcon: Boolean,
    backCallback: () -> Unit,
    rightButton: @Composable () -> Unit,
    showMapButtonWhenMapIsShown: Boolean,
    showParkingSessionFineStatusIcon: Boolean,
    showTripsIcon: Boolean
) {
    Surface(color = MaterialTheme.colorScheme.surface, shadowElevation = 4.dp) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            TextButton(onClick = backCallback) { Text("Back") }
            Column(modifier = Modifier.weight(1f)) {
                Text(title, fontWeight = FontWeight.Bold)
                Text(siteName)
            }
            rightButton()
        }
    }
}
