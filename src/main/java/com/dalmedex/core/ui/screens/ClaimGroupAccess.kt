/*
 * Lets a user redeem group access for a beacon by typing a membership number. The activity reads
 * the beacon id and a processed-beacon key from its launch extras, composes Content with the id,
 * and removes the key from ParkingOptionsService's processedBeaconsMap when it stops. Content
 * keeps the typed text, a loading flag and the current RedeemAlert in remembered state. The
 * keyboard submit and the button both call claimGroupAccess, which runs the request and writes the
 * outcome back. That outcome picks the dialog: success finishes the activity, and failure resets
 * the alert for another try.
 */
package com.dalmedex.core.ui.screens

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

import com.dalmedex.core.services.parks.ParkingOptionsService
import com.dalmedex.core.ui.theme.AppTheme
import android.app.Activity
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalmedex.core.repository.UserRepository
import com.dalmedex.core.ui.components.SearchBox
import com.dalmedex.core.ui.containers.LoadingWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ClaimGroupAccess : ComponentActivity() {
    /**
     * Set from the launch extras in onCreate and read in onStop. It stays empty when the extra is
     * absent, and onStop then removes that empty key.
     */
    var processedBeaconKey: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to 0 only when the intent has no extras at all. When extras exist but have no
        // beaconId key, Bundle.getInt already returns 0.
        val beaconId = intent.extras?.getInt("beaconId") ?: 0
        processedBeaconKey = intent.extras?.getString("processedBeaconKey") ?: ""

        setContent {
            AppTheme {
                Content(
                    beaconId = beaconId
                )
            }
        }
    }

    override fun onStop() {
        super.onStop()

        // onStop runs whenever the activity leaves the screen, not only when it is destroyed, so
        // the key is dropped even if the user merely switches apps. When instance() or the map is
        // null the call does nothing.
        ParkingOptionsService.instance()?.processedBeaconsMap?.remove(processedBeaconKey)
    }
}

private const val tag = "ClaimGroupAccess"

@Composable
private fun Content(beaconId: Int) {

    // Coroutines launched from this scope are cancelled when Content leaves the composition, which
    // also stops a claim still in flight.
    val scope = rememberCoroutineScope()
    val membershipNumber = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(false) }
    // Starts at status NONE, so no dialog is drawn until a claim finishes.
    val alertStatus = remember { mutableStateOf(RedeemAlert(RedeemStatus.NONE))  }
    val context = LocalContext.current

    LoadingWrapper(isLoading = isLoading.value) {
        Scaffold(
            topBar = {
                CustomTopBar(
                    title = {}
                )
            },
        ) {padding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .padding(20.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = "Enter your membership number to claim group access",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                // The trailing lambda copies each edit into membershipNumber. Unlike the button
                // below, the submit action is not gated on the text being non-empty, so an empty
                // number can still be sent from the keyboard.
                SearchBox(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 22.dp),
                    text = membershipNumber.value,
                    placeHolder = "Membership number...",
                    onSubmit = {
                        claimGroupAccess(scope, beaconId, isLoading, membershipNumber, alertStatus)
                    }
                ) { membershipNumber.value = it}
                // Enabled only while the field is non-empty. In the disabled case the container
                // colour drops to 60 percent alpha, so the state is visible.
                Button(
                    onClick = { claimGroupAccess(scope, beaconId, isLoading, membershipNumber, alertStatus) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = membershipNumber.value != "",
                    colors = ButtonDefaults.buttonColors(
                        if (membershipNumber.value == "")
                            MaterialTheme.colorScheme.primary.copy(0.6f) else
                                MaterialTheme.colorScheme.primary)
                ) {
                    Text("Claim Membership")
                }
                if (alertStatus.value.status != RedeemStatus.NONE) {
                    when (alertStatus.value.status) {
                        // Both the OK button and an outside dismissal finish the activity when the
                        // context is an Activity. The message takes the group name and the first
                        // site's name. A null group or sites list prints as null in the template,
                        // and first() throws if sites is an empty list.
                        RedeemStatus.SUCCEEDED -> {
                            AlertDialog(
                                onDismissRequest = {
                                   if (context is Activity) context.finish()
                                },
                                confirmButton = { TextButton(onClick = {
                                    if (context is Activity) context.finish()
                                }) {
                                    Text("Ok")
                                } },
                                text = {
                                    val groupName = alertStatus.value.group?.name
                                    val siteName = alertStatus.value.group?.sites?.first()?.name
                                    Text("You are now part of $groupName on $siteName")
                                }
                            )
                        }
                        // Both dismissal paths reset the alert to NONE, which hides the dialog and
                        // leaves the typed number in place for another try.
                        RedeemStatus.FAILED -> {
                            AlertDialog(
                                onDismissRequest = {
                                    alertStatus.value = RedeemAlert(RedeemStatus.NONE)
                                },
                                confirmButton = { TextButton(onClick = {
                                    alertStatus.value = RedeemAlert(RedeemStatus.NONE)
                                }) {
                                    Text("Ok")
                                } },
                                text = {
                                    Text(
                                        buildAnnotatedString {
                                            append("The entered membership number is invalid/invalid. Please contact your group admin if you believe this is an error")
                                        }
                                    )
                                }
                            )
                        }

                        // The enclosing if already excludes NONE, so this branch only completes
                        // the when over the three statuses.
                        RedeemStatus.NONE -> {
                            Text("")
                        }
                    }
                }
            }
        }
    }
}

/**
 * Turns isLoading on, sends the current text and beaconId to UserRepository, and stores FAILED, or
 * SUCCEEDED with the membership, in alertStatus. isLoading is reset in finally, so it clears after
 * success, error, exception or cancellation alike.
 */
private fun claimGroupAccess(
    scope: CoroutineScope,
    beaconId: Int,
    isLoading: MutableState<Boolean>,
    membershipNumber: MutableState<String>,
    alertStatus: MutableState<RedeemAlert>) {
    scope.launch {
        isLoading.value = true
        try {
            val response = UserRepository.redeemGroupAccessFromBeacon(
                membershipNumber.value,
                beaconId
            )
            // Only the first returned membership is used. A null list becomes FAILED through the
            // null check below, and an empty list makes first() throw, which the catch also turns
            // into FAILED.
            val membership = response.data?.redeemGroupAccessFromBeacon?.first()
            alertStatus.value = if (response.hasErrors() || membership == null) {
                RedeemAlert(RedeemStatus.FAILED)
            } else {
                RedeemAlert(RedeemStatus.SUCCEEDED, membership)
            }
        } catch(e: Exception) {
            // Exceptions, such as network failures, are logged at debug level and reach the user
            // as the same failure dialog a server error produces.
            Log.d(tag, "failed to claim plate ${e.message}")
            alertStatus.value = RedeemAlert(RedeemStatus.FAILED)
        } finally {
            isLoading.value = false
        }
    }
}
