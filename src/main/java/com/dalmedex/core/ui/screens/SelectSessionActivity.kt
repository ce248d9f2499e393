/*
 * Shows the parking sessions found for some number plates at one site and lets the user pay for
 * one or for all of them. onCreate decodes the sessions and the site from JSON extras and hands
 * them to Content, which keeps the alert status and a loading flag that it shares with claimPlate
 * and claimAll. Tapping a card runs claimPlate, which starts one session and then opens a
 * follow-up screen for a result; a RESULT_OK from that screen finishes this activity. The bottom
 * bar opens a confirmation dialog whose Confirm button runs claimAll, which submits every plate in
 * one request. A success or failure dialog follows, and dismissing a success dialog also finishes
 * the activity.
 */
package com.dalmedex.core.ui.screens

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.google.gson.Gson
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.SearchPlateQuery
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.ui.theme.AppTheme
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.apollographql.apollo.api.Input
import com.dalmedex.core.R
import com.dalmedex.core.activities.SessionActivity
import com.dalmedex.core.activities.SpecialInstructionsActivity
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.graphql.type.StartParkingSessionInput
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.Util
import com.dalmedex.core.helpers.extensions.toLocalDateTime
import com.dalmedex.core.repository.SessionRepository
import com.dalmedex.core.ui.components.numberplates.PlateView
import com.dalmedex.core.ui.containers.LoadingWrapper
import com.dalmedex.core.ui.data.SiteData
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SelectSessionActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val gson = Gson()
        // These defaults stay in place when the activity starts without extras: no sessions and no
        // site, which leaves the screen blank because Content is composed only once a site is
        // present.
        var sessions: Array<SearchPlateQuery.SearchPlate> = arrayOf()
        var site: SiteInfo? = null


        intent.extras?.apply {
            // Both extras are JSON strings; previewSessions decodes to an array of search results
            // and site decodes to a single SiteInfo.
            sessions = gson.fromJson(getString("previewSessions"), Array<SearchPlateQuery.SearchPlate>::class.java)
            site = gson.fromJson(getString("site"), SiteInfo::class.java)
        }

        setContent {
            AppTheme {
                // Without a decoded site nothing is drawn inside the theme, since every fee and
                // every claim below needs the site's country, currency and ID.
                site?.let {
                    Content(
                        plates = sessions,
                        site = it,
                        defaultPaymentOption = SharedPrefsService.defaultPaymentOption
                    )
                }
            }
        }
    }
}

/**
 * Log tag used by claimAll and claimPlate when a claim throws.
 */
private const val tag: String = "SelectSessionActivity"

@Composable
private fun Content(
    plates: Array<SearchPlateQuery.SearchPlate>,
    site: SiteInfo,
    defaultPaymentOption: CurrentUser.PaymentOption?
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Selects which dialog Alerts shows; claimPlate and claimAll set it through callbacks, and
    // NONE shows no dialog.
    var alertStatus by remember { mutableStateOf(AlertStatus.NONE) }

    // This is held as a MutableState object rather than a delegated var so that the same object
    // can be handed to claimPlate and claimAll, which switch it on and off around their network
    // calls.
    val isLoading = remember { mutableStateOf(false) }

    // Opens the instructions screen or the session screen for a single claimed plate. Only a
    // RESULT_OK from that screen finishes this activity; any other result returns the user to the
    // list.
    val activityLauncher =
        rememberLauncherForActivityResult(
            contract =
                ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                (context as? Activity)?.finish()
            }
        }

    // Sums every plate's final fee, counting missing fee data or a missing fee as zero, so fees of
    // 4.5 and null give 4.5, which is then formatted with the site's country and currency. The
    // remember has no keys and the block reads no Compose state, so it is computed once for this
    // plates array.
    val totalFee by remember {
        derivedStateOf {
            // Each finalFee is converted to Float before adding, and the Float sum is widened back
            // to Double for Money.format.
            val sum = plates
                .map { p -> p.feeData?.finalFee?.toFloat() ?: 0f }
                .sum()

            Money.format(sum.toDouble(), site.country, currencyCode = site.currency)
        }
    }

    LoadingWrapper(isLoading.value) {
        Scaffold(
            topBar = {},
            bottomBar = {
                BottomBar(totalFee) {
                    // The bottom button only asks for confirmation; payment starts from the
                    // dialog's Confirm button.
                    alertStatus = AlertStatus.CLAIM_ALL_CONFIRMATION
                }
            }, content = { innerPadding ->
                Column(Modifier.padding(innerPadding).padding(20.dp)) {
                    // Draws one card per plate, each followed by a divider, including after the
                    // last card.
                    plates.forEach { p ->
                        SessionCard(
                            p.numberplate?.toString(),
                            Money.format(p.feeData?.finalFee ?: 0.0, site.country, currencyCode = site.currency),
                            p.entryTimestamp,
                            p.exitTimestamp
                        ) {
                            // A tap claims only this plate; a missing entry timestamp is sent as
                            // 0.
                            claimPlate(
                                scope,
                                site,
                                context,
                                activityLauncher,
                                isLoading,
                                { alertStatus = it },
                                p.numberplate.toString(),
                                p.entryTimestamp ?: 0
                            )
                        }
                        AppDivider()
                    }
                }

                Alerts(alertStatus, totalFee, { alertStatus = AlertStatus.NONE }) {
                    // This runs after the confirmation dialog has already been closed, so the
                    // result status that claimAll sets is what Alerts shows next.
                    claimAll(scope, plates, isLoading, { alertStatus = it })
                }
            }
        )
    }
}

/**
 * Pays for all plates in one request and leaves the result in the alert status. GraphQL errors in
 * the response and thrown exceptions both end in CLAIM_ALL_FAILED; otherwise the status becomes
 * CLAIM_ALL_SUCCEEDED. The finally block clears the loading flag on every path.
 */
internal fun claimAll(
    scope: CoroutineScope,
    plates: Array<SearchPlateQuery.SearchPlate>,
    isLoading: MutableState<Boolean>,
    setAlertStatus: (AlertStatus) -> Unit
) {
    scope.launch {
        isLoading.value = true

        try {
            // Each plate becomes one StartParkingSessionInput holding its plate text, the site ID
            // from its own search result and its entry time, and the whole list goes to
            // startAndStopParkingSessions in a single call.
            val numPlates =
                plates.map { p ->
                    StartParkingSessionInput(
                        Input.optional(p.numberplate.toString()),
                        Input.optional(p.siteID),
                        Input.optional(p.entryTimestamp)
                    )
                }

            val response = SessionRepository.startAndStopParkingSessions(numPlates)

            setAlertStatus(
                if (response.hasErrors()) {
                    AlertStatus.CLAIM_ALL_FAILED
                } else {
                    AlertStatus.CLAIM_ALL_SUCCEEDED
                }
            )
        } catch (e: Exception) {
            Log.d(tag, "failed to claim plate ${e.message}")
            setAlertStatus(AlertStatus.CLAIM_ALL_FAILED)
        } finally {
            isLoading.value = false
        }
    }
}

/**
 * Starts a parking session for one plate at the screen's site, then opens a follow-up screen
 * through the launcher. The target is SpecialInstructionsActivity when the site has non-empty
 * instructions and SessionActivity otherwise; both get the site's ID, name and coordinates plus
 * Mode set to CurrentSession. A response with errors, or any exception, sets CLAIM_FAILED and
 * opens nothing.
 */
internal fun claimPlate(
    scope: CoroutineScope,
    site: SiteInfo,
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    isLoading: MutableState<Boolean>,
    setAlertStatus: (AlertStatus) -> Unit,
    plate: String,
    entryTimestamp: Int
) {
    scope.launch {
        try {
            // The flag is set inside the try block, so the finally block always pairs it with a
            // reset.
            isLoading.value = true

            val response =
                SessionRepository.startParkingSession(
                    null,
                    plate,
                    site.siteID,
                    null,
                    entryTimestamp = entryTimestamp
                )

            // Null instructions and empty instructions both count as no signage.
            val hasSignage = !site.instructions.isNullOrEmpty()

            // Returning from launch still runs the finally block, so the loading flag is also
            // cleared on this path.
            if (response.hasErrors()) {
                setAlertStatus(AlertStatus.CLAIM_FAILED)
                return@launch
            }

            val intent =
                Intent(
                    context,
                    (if (hasSignage) SpecialInstructionsActivity::class.java else SessionActivity::class.java)
                )

            val data =
                Bundle().apply {
                    this.putInt("SiteID", site.siteID)
                    this.putString("Title", site.name)
                    this.putDouble("Latitude", site.latitude)
                    this.putDouble("Longitude", site.longitude)
                    this.putString("Mode", "CurrentSession")
                }

            intent.putExtras(data)

            // The launch happens 300 ms after the response while the loading flag is still set;
            // the flag clears only after launch returns.
            delay(300)
            launcher.launch(intent)
        } catch (e: Exception) {
            Log.d(tag, "failed to claim plate ${e.message}")
            setAlertStatus(AlertStatus.CLAIM_FAILED)
        } finally {
            isLoading.value = false
        }
    }
}

/**
 * Draws the dialog that matches the current alert status. Every dialog's dismiss path ends in
 * closeAlert, which resets the status to NONE.
 */
@Composable
private fun Alerts(
    status: AlertStatus,
    totalFee: String,
    closeAlert: () -> Unit,
    onClaimAll: () -> Unit
) {
    val context = LocalContext.current

    // The else branch covers NONE and any other status by drawing an empty Text, so no dialog is
    // shown.
    when (status) {
        // The confirmation shows the already formatted total. Confirm closes this dialog before
        // calling onClaimAll, while Cancel or an outside dismissal only closes it.
        AlertStatus.CLAIM_ALL_CONFIRMATION ->
            AlertDialog(
                onDismissRequest = closeAlert,
                title = {},
                text = { Text("You will be charged $totalFee") },
                confirmButton = {
                    TextButton(onClick = {
                        closeAlert()
                        onClaimAll()
                    }) {
                        Text("Confirm")
                    }
                },
                dismissButton = {
                    TextButton(onClick = closeAlert) {
                        Text("Cancel")
                    }
                }
            )
        AlertStatus.CLAIM_ALL_SUCCEEDED,
        AlertStatus.CLAIM_ALL_FAILED -> {
            // The OK button and outside-tap dismissal share this handler so that both behave the
            // same way: after a success the activity is finished, and after a failure the user
            // stays on the list and can try again.
            val onDismiss: () -> Unit = {
                if (status == AlertStatus.CLAIM_ALL_SUCCEEDED) {
                    (context as? Activity)?.finish()
                }
                closeAlert()
            }
            AlertDialog(
                onDismissRequest = { onDismiss() },
                confirmButton = {
                    TextButton({ onDismiss() }) {
                        Text("OK")
                    }
                },
                text = {
                    Text(
                        if (status == AlertStatus.CLAIM_ALL_SUCCEEDED) {
                            "Parking paid successfully"
                        } else {
                            "Payment unsuccessful"
                        }
                    )
                }
            )
        }

        // A single-plate failure shows only an OK button, with empty body text.
        AlertStatus.CLAIM_FAILED ->
            AlertDialog(
                onDismissRequest = { closeAlert() },
                confirmButton = {
                    TextButton(
                        onClick = {
                            closeAlert()
                        }
                    ) {
                        Text("OK")
                    }
                },
                text = {}
            )

        else -> Text(text = "")
    }
}

@Composable
private fun AppDivider() {
    // Adds 12 dp above and below the line that separates session cards.
    HorizontalDivider(
        modifier =
            Modifier.padding(
                vertical = 12.dp
            )
    )
}

/**
 * Converts the timestamp to a LocalDateTime through the toLocalDateTime extension, then formats it
 * with the pattern h:mm a dd MMM, so 15:05 on 17 February becomes 3:05 PM 17 Feb in an English
 * locale.
 */
fun formatTimestamp(timestamp: Int): String {
    val time = timestamp.toLong().toLocalDateTime()

    return DateTimeFormatter.ofPattern("h:mm a dd MMM").format(time)
}

/**
 * Draws one clickable row per session, with the plate and fee on the left in a fixed 128 dp
 * column, the entry and exit times in the middle, and an arrow pushed to the right end by a
 * weighted spacer. A null plate hides the plate view but keeps the fee, and each time label
 * appears only when its timestamp is non-null.
 */
@Composable
private fun SessionCard(
    plate: String?,
    fee: String,
    entryTimestamp: Int?,
    exitTimestamp: Int? = null,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier.clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier.width(128.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            plate?.let { PlateView(it) }
            Text(
                fee,
                Modifier.padding(top = 2.dp),
                fontWeight =
                    FontWeight.Bold
            )
        }

        Column(horizontalAlignment = Alignment.Start) {
            entryTimestamp?.let {
                Text("Entry Time", fontWeight = FontWeight.Bold)
                Text(Util.formatTimestamp(entryTimestamp))
            }

            exitTimestamp?.let {
                Text("Exit Time", fontWeight = FontWeight.Bold)
                Text(Util.formatTimestamp(exitTimestamp))
            }
        }
        Spacer(Modifier.weight(1f))

        Image(
            painterResource(R.drawable.ic_streamline_icon_arrow_right_1_grey),
            ""
        )
    }
}

/**
 * Shows a full-width pay button on a white background; the label embeds the formatted total, and a
 * tap only reports through onPayAllNow.
 */
@Composable
private fun BottomBar(
    fee: String,
    onPayAllNow: () -> Unit
) {
    Column(Modifier.background(Color.White).padding(20.dp)) {
        Button(onClick = { onPayAllNow() }, modifier = Modifier.fillMaxWidth()) {
            Text(
                text = "Pay All Now $fee",
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * Both preview plates have null feeData, so each card and the total show a formatted zero. Only
 * the second plate has an exit timestamp, so only its card shows the Exit Time rows.
 */
@Composable
@Preview
private fun SelectSessionActivityPreview() {
    val siteData = SiteData.siteInfo
    val plates =
        arrayOf(
            SearchPlateQuery.SearchPlate(
                siteID = 1,
                entryTimestamp = 1676585758,
                exitTimestamp = null,
                numberplate = "abc123",
                feeData = null
            ),
            SearchPlateQuery.SearchPlate(
                siteID = 2,
                entryTimestamp = 1676585758,
                exitTimestamp = 1676585850,
                numberplate = "abc123",
                feeData = null
            )
        )
    // Sample payment option passed to Content's defaultPaymentOption parameter.
    val defaultPaymentOption =
        CurrentUser.PaymentOption(
            "PaymentOption",
            1,
            "4242",
            "VISA",
            true,
            true,
            "advamAUToken",
            "advamNZToken",
            true,
            true
        )

    AppTheme {
        Content(plates, siteData, defaultPaymentOption)
    }
}
