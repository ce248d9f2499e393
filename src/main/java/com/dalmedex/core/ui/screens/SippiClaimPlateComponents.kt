/*
 * Composables for a claim-plate screen: a support prompt whose button opens SiteActivity for the
 * given site, a loader that animates in and out, and a search header around SearchBox. None holds
 * state of its own. The site, the loading flag, the search text and the callbacks all come from
 * the caller, so each redraws only from what is passed in.
 */
package com.dalmedex.core.ui.screens

import android.content.Intent
import android.os.Bundle
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalmedex.core.activities.SiteActivity
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.ui.components.SearchBox

@Composable
fun ContactSupport(site: SiteInfo) {
    // The context is read here during composition and captured by the click lambda, because a
    // CompositionLocal can't be read inside onClick, which isn't composable.
    val siteContext = LocalContext.current

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text("Need help?", fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .padding(horizontal = 0.dp, vertical = 20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Opens the site page on its "site" tab, scrolled to the contact section
            Button(
                onClick = {
                    val siteIntent = Intent(siteContext, SiteActivity::class.java)
                    val siteBundle = Bundle()
                    siteBundle.putInt("SiteID", site.siteID)
                    siteBundle.putString("Title", site.name)
                    siteBundle.putString("SiteDistance", site.distanceFormatted)
                    siteBundle.putString("SelectedTab", "site")
                    siteBundle.putBoolean("ShouldScrollToContact", true)
                    siteIntent.putExtras(siteBundle)
                    siteContext.startActivity(siteIntent)
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Red
                )
            ) {
                Text("Contact Support")
            }
        }
    }
}

/**
 * Shows CustomLoader while isLoading is true and animates it away when the flag turns false.
 */
@Composable
fun Loader(isLoading: Boolean) {
    AnimatedVisibility(
        visible = isLoading
    ) {
        // Visibility is fixed to true because AnimatedVisibility alone decides whether this is
        // shown. After isLoading turns false, the loader stays composed until the exit animation
        // finishes.
        CustomLoader(visible = true)
    }
}

/**
 * The search heading and field, with the text value and both callbacks owned by the caller.
 */
@Composable
fun ClaimPlateSearch(
    searchText: String,
    onSubmit: () -> Unit,
    onSearchValueChange: (String) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            text = "Search for your plate",
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold
        )

        // The value and the change callback are passed straight through, so the field shows
        // whatever searchText the caller holds. Typed text reaches the caller only via
        // onSearchValueChange.
        SearchBox(
            value = searchText,
            placeholder = "e.g AB22 CDE",
            trailingIcon = { Icon(Icons.Filled.Search, contentDescription = "Search") },
            onSubmit = onSubmit,
            onValueChange = onSearchValueChange
        )
    }
}
