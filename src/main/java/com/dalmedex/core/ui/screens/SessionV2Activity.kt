/*
 * Hosts the mooring-start screen. The activity decodes a SiteInfo from the JSON string in its
 * "site" extra and draws Content under AppTheme. Content keeps all screen state in remembered
 * holders and shares them with the bottom bar, the body and the alert dialog, so a write from one
 * part recomposes the others. A vessel picked on another screen returns through an activity-result
 * launcher. Its ID is resolved by refetching the user's vessels.
 */
package com.dalmedex.core.ui.screens

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.core.os.ConfigurationCompat
import com.dalmedex.core.graphql.queries.GetRatesPreviewQuery
import com.dalmedex.core.graphql.queries.GetVesselsForUserQuery
import com.dalmedex.core.graphql.type.SiteCategory
import com.dalmedex.core.repository.VesselRepository
import com.dalmedex.core.ui.screens.vessels.AlertConfirmButton
import com.dalmedex.core.ui.screens.vessels.AlertDismissButton
import java.util.Locale
import kotlinx.coroutines.launch
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.google.gson.Gson
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.ui.theme.AppTheme

/**
 * The activity must be started with a "site" extra holding SiteInfo JSON. Without it, site stays
 * null and only the empty theme is shown.
 */
class SessionV2Activity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val gson = Gson()
        var site: SiteInfo? = null
        intent.extras?.let { extras ->
            val jsonSite = extras.getString("site")
            // Gson returns null for a null JSON string, so a missing key leaves site null rather
            // than throwing.
            site = gson.fromJson(jsonSite, SiteInfo::class.java)
        }
        setContent {
            AppTheme {
                // site is a captured var, so it is read through let. A null site composes nothing.
                site?.let {
                    Content(it)
                }
            }
        }
    }
}

/**
 * The mooring-start screen: the site's map, the vessel, the duration with its charge, and the
 * slider that starts the session (SessionV2ContentLambda and BottomBarContentLambda).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun Content(site: SiteInfo) {
    val context = LocalContext.current
    val activity = context as Activity
    val coroutineScope = rememberCoroutineScope()
    val sheetState = rememberModalBottomSheetState()
    // Uses the first locale in the current configuration and falls back to the JVM default when
    // the list is empty.
    val locale = ConfigurationCompat.getLocales(LocalConfiguration.current).get(0) ?: Locale.getDefault()
    // A site with no configuration or no category is treated as PARKING.
    val parkingMode = site.configuration?.siteCategory ?: SiteCategory.PARKING
    val showBottomSheet = remember { mutableStateOf(false) }
    val ratePreview = remember { mutableStateOf<GetRatesPreviewQuery.GetRatesPreview?>(null) }
    val vessel = remember { mutableStateOf<GetVesselsForUserQuery.GetVesselsForUser?>(null) }
    // The duration starts at 60 minutes. The first time-until and charge values are computed from
    // this default.
    val currentDurationInMinutes = remember { mutableIntStateOf(60) }
    val timeUntil = remember { mutableStateOf("") }
    val totalCharge = remember { mutableStateOf("") }
    val startSessionOnResult = remember { mutableStateOf(false) }
    val isMissingPaymentMethod = remember { mutableStateOf(false) }
    val showAlertDialog = remember { mutableStateOf(false) }
    val alertTitle = remember { mutableStateOf("") }
    val alertText = remember { mutableStateOf("") }
    // The alert click handlers do nothing until code that opens the dialog stores real ones.
    val alertOnConfirmClick = remember { mutableStateOf<() -> Unit>({}) }
    val alertConfirmButtonText = remember { mutableStateOf("") }
    val alertOnDismissClick = remember { mutableStateOf<() -> Unit>({}) }
    val alertDismissButtonText = remember { mutableStateOf("") }
    // The vessel screens answer with the chosen vessel's ID.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val vesselId = result.data?.extras?.getInt("vesselId")
        // Only an OK result with a vessel ID counts. The lookup refetches all the user's vessels
        // and keeps the first whose vesselID matches, or null if none matches.
        if (result.resultCode == Activity.RESULT_OK && vesselId != null) {
            coroutineScope.launch {
                vessel.value = VesselRepository.getVesselsForUser().data?.getVesselsForUser?.firstOrNull { it?.vesselID == vesselId }
            }
        }
    }
    // The Unit key makes this run once on first composition. It fills timeUntil, ratePreview and
    // totalCharge for the starting duration.
    LaunchedEffect(Unit) {
        updateDisplayValues(locale, currentDurationInMinutes, timeUntil, coroutineScope, site, ratePreview, totalCharge)
    }
    // The bar and body lambda objects are rebuilt on each recomposition and called at once. They
    // share the same state holders, so changes made in either one show up in both.
    Scaffold(bottomBar = {
        BottomBarContentLambda(
            site, totalCharge, vessel, context, launcher, startSessionOnResult, coroutineScope, activity,
            currentDurationInMinutes, showAlertDialog, alertTitle, alertText, alertOnConfirmClick, alertConfirmButtonText,
            alertOnDismissClick, alertDismissButtonText, isMissingPaymentMethod, showBottomSheet
        )()
    }) { innerPadding ->
        SessionV2ContentLambda(
            sheetState, showBottomSheet, site, ratePreview, parkingMode, vessel, context, launcher, currentDurationInMinutes,
            updateMaxDurationInMinutes(site, null), 15, locale, timeUntil, coroutineScope, totalCharge
        )(innerPadding)
    }
    // The dialog is composed only while showAlertDialog is true. Its title, text, labels and
    // handlers are read from the shared holders at that time.
    if (showAlertDialog.value) {
        AlertDialog(
            onDismissRequest = AlertDismissRequest(showAlertDialog),
            confirmButton = { AlertConfirmButton(alertOnConfirmClick, alertConfirmButtonText)() },
            dismissButton = { AlertDismissButton(alertOnDismissClick, alertDismissButtonText)() },
            title = { AlertTitleContent(alertTitle)() },
            text = { AlertTextContent(alertText)() }
        )
    }
}
