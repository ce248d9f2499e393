/*
 * Shows one vessel's length and width, with Delete and Edit actions. VesselDetailsActivity reads
 * the vessel id from its intent and closes if there is none. Content then owns the vessel, a
 * loading flag and a set of alert fields. showAlert fills those fields together, hideAlert hides
 * them, and a single AlertDialog renders them. The vessel is fetched through VesselRepository
 * whenever the lifecycle starts or resumes. Delete runs a confirmation alert, then hideAlert and
 * deleteVessel, then a result alert whose success OK finishes the activity; Edit opens
 * AddVesselActivity in EDIT mode. The top-level deleteVessel and vesselItems do the same work
 * against MutableState holders.
 */
package com.dalmedex.core.ui.screens.vessels

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.dalmedex.core.R
import com.dalmedex.core.graphql.queries.GetVesselForUserByIDQuery
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.extensions.ErrorHandler
import com.dalmedex.core.repository.VesselRepository
import com.dalmedex.core.ui.containers.LoadingWrapper
import com.dalmedex.core.ui.theme.AppTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class VesselDetailsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt yields 0 when extras exist but lack "VesselId", and the safe call yields null
        // when there are no extras at all; both cases close the screen below.
        val vesselId = intent.extras?.getInt("VesselId")

        if (vesselId != null && vesselId != 0) {
            setContent {
                AppTheme {
                    Content(vesselId)
                }
            }
        } else {
            finish()
        }
    }
}

@Composable
internal fun Content(vesselId: Int) {
    val context = LocalContext.current
    // Null when the composition is not hosted by an Activity, as in the preview; the success
    // alert's finish call is then skipped.
    val activity: Activity? = LocalContext.current as? Activity
    val lifecycleOwner = LocalLifecycleOwner.current
    val coroutineScope = rememberCoroutineScope()
    val tag = "VesselDetailsActivity"

    // Null until a fetch returns data; the details column shows nothing while it stays null.
    var vessel by remember { mutableStateOf<GetVesselForUserByIDQuery.GetVesselForUserById?>(null) }
    var isLoading by remember { mutableStateOf(false) }

    // AlertDialog state
    var showAlertDialog by remember { mutableStateOf(false) }
    var alertTitle by remember { mutableStateOf("") }
    var alertText by remember { mutableStateOf("") }
    // The callbacks are held as state so showAlert can swap them, and the dialog buttons pick up
    // the new action on recomposition.
    var alertOnConfirmClick by remember { mutableStateOf<() -> Unit>({}) }
    var alertOnDismissClick by remember { mutableStateOf<() -> Unit>({}) }
    var alertConfirmButtonText by remember { mutableStateOf("") }
    var alertDismissButtonText by remember { mutableStateOf("") }

    // Each call launches its own coroutine in the composition's scope, so it is cancelled when
    // Content leaves composition. isLoading is cleared in finally even if the request throws.
    fun getVessel() {
        coroutineScope.launch {
            isLoading = true
            try {
                val response = VesselRepository.getVesselForUserById(vesselId)
                response.errors?.forEach { error ->
                    Log.d(tag, error.message)
                }
                // GraphQL errors are only logged; vessel is still replaced with whatever data came
                // back, which can set it to null.
                vessel = response.data?.getVesselForUserById
            } catch (e: Exception) {
                Log.d(tag, "Failed to fetch vessel", e)
            } finally {
                isLoading = false
            }
        }
    }

    // Only hides the dialog; the title, text and callbacks keep their last values until the next
    // showAlert overwrites them.
    fun hideAlert() {
        showAlertDialog = false
    }

    // Sets every alert field in one go, so the dialog never mixes text or actions from two alerts.
    // The defaults give an OK button that runs an empty action and a Cancel button that hides the
    // dialog. A caller that wants OK to close the dialog must pass that action itself.
    fun showAlert(
        title: String,
        text: String,
        confirmText: String = "OK",
        onConfirmClick: () -> Unit = {},
        dismissText: String = "Cancel",
        onDismissClick: () -> Unit = { hideAlert() }
    ) {
        showAlertDialog = true
        alertTitle = title
        alertText = text
        alertOnConfirmClick = onConfirmClick
        alertConfirmButtonText = confirmText
        alertOnDismissClick = onDismissClick
        alertDismissButtonText = dismissText
    }

    // Picks the message from the error code. "VESSEL_IN_USE_BY_PARKING_SESSION" gives the
    // mooring-session text, while any other code, or the string "null" from a missing one, gives
    // the generic retry text. OK closes the dialog.
    fun handleErrorCode(
        exceptionCode: String?,
        title: String
    ) {
        showAlert(
            title,
            if (exceptionCode == "VESSEL_IN_USE_BY_PARKING_SESSION") {
                "This vessel is being used in an active mooring session."
            } else {
                "Something went wrong, please try again."
            },
            onConfirmClick = { hideAlert() }
        )
    }

    // Runs without touching isLoading, so the screen stays visible and the outcome arrives only as
    // an alert.
    fun deleteVessel() {
        coroutineScope.launch {
            try {
                val response = VesselRepository.deleteVessel(vesselId)
                response.errors?.forEach { error ->
                    Log.d(tag, error.message)
                }
                val errors = ErrorHandler.getErrorExtensions(response.errors)
                if (errors != null) {
                    // errors["code"] can be null; toString() then turns it into "null", which
                    // handleErrorCode treats as an unknown code.
                    val exceptionCode = errors["code"]
                    handleErrorCode(
                        exceptionCode.toString(),
                        "Failed to delete vessel"
                    )
                }
                // Checked independently of the errors above. If both apply, this alert is set last
                // and replaces the error alert.
                if (response.data?.deleteVessel == true) {
                    showAlert(
                        "Vessel Deleted",
                        "Vessel has been deleted successfully",
                        onConfirmClick = {
                            hideAlert()
                            activity?.finish()
                        }
                    )
                }

            } catch (e: Exception) {
                // Exceptions thrown by the request end up here. This alert keeps showAlert's
                // default OK and Cancel actions.
                Log.d(tag, "Failed to delete vessel", e)
                showAlert(
                    "Failed to delete vessel",
                    "Failed to delete vessel, please try again later"
                )
            }
        }
    }

    // Keyed on lifecycleOwner, so the observer is registered again if the owner changes. onDispose
    // removes it, so a disposed composition receives no further events.
    DisposableEffect(lifecycleOwner) {
        val observer =
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_START) {
                    // Fetching on both start and resume refreshes the details after the user
                    // returns from the edit screen.
                    getVessel()
                } else if (event == Lifecycle.Event.ON_RESUME) {
                    getVessel()
                }
            }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // isLoading is set only by the fetch, so only fetching puts the screen behind the loader.
    LoadingWrapper(isLoading) {
        Scaffold(
            topBar = {
                Text(
                    "Vessel Details",
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.padding(20.dp)
                )
            },
            bottomBar = {
                BottomBar(
                    openDeleteModal = {
                        showAlert(
                            "Delete Vessel",
                            "Are you sure you want to delete this vessel?",
                            "Delete",
                            {
                                // The confirmation closes first; deleteVessel later reopens the
                                // same dialog state with its outcome.
                                hideAlert()
                                deleteVessel()
                            }
                        )
                    },
                    goToEditActivity = {
                        context.startActivity(
                            Intent(context, AddVesselActivity::class.java)
                                .putExtra("VesselId", vesselId)
                                .putExtra("Mode", Constants.Mode.EDIT)
                        )
                    }
                )
            }
        ) { innerPadding ->
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                modifier = Modifier
                    .padding(innerPadding)
                    .padding(20.dp)
            ) {
                vessel?.let {
                    // A null length or width (beam) becomes an empty string, which DetailCard shows as
                    // "0.0". For example, a null beam is formatted from "0.0" and "m".
                    DetailCard("Length", it.length?.toString().orEmpty(), "m")
                    DetailCard("Width", it.beam?.toString().orEmpty(), "m")
                }
            }

            // One dialog serves every alert; its contents are whatever showAlert last stored.
            if (showAlertDialog) {
                // Dismissing outside the buttons runs the same action as the dismiss button.
                AlertDialog(
                    onDismissRequest = alertOnDismissClick,
                    confirmButton = {
                        TextButton(onClick = alertOnConfirmClick) {
                            Text(alertConfirmButtonText)
                        }
                    },
                    dismissButton = {
                        TextButton(onClick = alertOnDismissClick) {
                            Text(alertDismissButtonText)
                        }
                    },
                    title = { Text(alertTitle) },
                    text = { Text(alertText) }
                )
            }
        }
    }
}

// Deletes the vessel and reports the outcome in the shared dialog; confirming the success alert
// closes the screen, since the vessel it shows no longer exists.
internal fun deleteVessel(
    coroutineScope: CoroutineScope,
    vesselId: Int,
    tag: String,
    showAlertDialog: MutableState<Boolean>,
    alertTitle: MutableState<String>,
    alertText: MutableState<String>,
    alertOnConfirmClick: MutableState<() -> Unit>,
    alertConfirmButtonText: MutableState<String>,
    alertOnDismissClick: MutableState<() -> Unit>,
    alertDismissButtonText: MutableState<String>,
    activity: Activity?
) {
    // Follows the same steps as the local deleteVessel in Content, but writes through the
    // MutableState holders passed in. It is a plain function, so it can be called outside a
    // composable.
    coroutineScope.launch {
        try {
            val response = VesselRepository.deleteVessel(vesselId)
            response.errors?.forEach { error ->
                Log.d(tag, error.message)
            }
            // The "code" extension is compared as a string, so a missing code becomes "null" and
            // gets the generic message.
            ErrorHandler.getErrorExtensions(response.errors)?.let { errors ->
                showAlert(
                    showAlertDialog, alertTitle, alertText, alertOnConfirmClick, alertConfirmButtonText,
                    alertOnDismissClick, alertDismissButtonText,
                    "Failed to delete vessel",
                    if (errors["code"].toString() == "VESSEL_IN_USE_BY_PARKING_SESSION") {
                        "This vessel is being used in an active mooring session."
                    } else {
                        "Something went wrong, please try again."
                    },
                    onConfirm = HideAlertAction(showAlertDialog)
                )
            }
            // As in Content, this is checked separately from the errors, so a true result after an
            // error alert replaces that alert.
            if (response.data?.deleteVessel == true) {
                showAlert(
                    showAlertDialog, alertTitle, alertText, alertOnConfirmClick, alertConfirmButtonText,
                    alertOnDismissClick, alertDismissButtonText,
                    "Vessel Deleted",
                    "Vessel has been deleted successfully",
                    onConfirm = DeleteVesselAction(activity, showAlertDialog)
                )
            }
        } catch (e: Exception) {
            Log.d(tag, "Failed to delete vessel", e)
            showAlert(
                showAlertDialog, alertTitle, alertText, alertOnConfirmClick, alertConfirmButtonText,
                alertOnDismissClick, alertDismissButtonText,
                "Failed to delete vessel",
                "Failed to delete vessel, please try again later"
            )
        }
    }
}

// The rows of the details list, read from the state each time the item composes.
internal fun vesselItems(
    vessel: MutableState<GetVesselForUserByIDQuery.GetVesselForUserById?>
): LazyListScope.() -> Unit = {
    item {
        // Nothing is emitted inside the item until the state holds a vessel.
        vessel.value?.let {
            Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                DetailCard("Length", it.length?.toString().orEmpty(), "m")
                DetailCard("Width", it.beam?.toString().orEmpty(), "m")
            }
        }
    }
}

/**
 * Builds one labelled row: the bold title on the left, then the value and unit formatted through
 * the value_measurement string resource, 16dp apart.
 */
@Composable
private fun DetailCard(
    title: String,
    text: String,
    measurement: String,
    modifier: Modifier = Modifier
) {
    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        modifier = modifier
    ) {
        Text(
            title,
            fontWeight = FontWeight.SemiBold
        )

        Text(
            stringResource(R.string.value_measurement, text.ifEmpty { "0.0" }, measurement),
        )
    }
}

/**
 * Stacks two full-width buttons on a white background, with Delete coloured by colorDanger. Both
 * only forward their clicks to the given callbacks, leaving dialogs and navigation to the caller.
 */
@Composable
internal fun BottomBar(
    openDeleteModal: () -> Unit,
    goToEditActivity: () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .background(Color.White)
            .padding(20.dp)
    ) {
        Button(
            onClick = openDeleteModal,
            colors =
                ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.colorDanger)
                ),
            modifier =
                Modifier
                    .fillMaxWidth()
        ) {
            Text("Delete")
        }
        Button(
            modifier =
                Modifier
                    .fillMaxWidth(),
            onClick = goToEditActivity
        ) {
            Text("Edit")
        }
    }
}

/**
 * Passes vesselId 0 straight to Content, so the preview bypasses the zero check that
 * VesselDetailsActivity performs.
 */
@Preview
@Composable
fun VesselDetailsPreview() {
    AppTheme {
        Content(0)
    }
}
