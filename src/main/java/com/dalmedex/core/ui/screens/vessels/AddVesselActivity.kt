/*
 * Runs a Compose form that creates or edits a vessel from a name and four numeric measurements.
 * The activity reads a mode and a vessel id from the launch extras and passes them to Content,
 * which holds every field and alert value in remembered MutableState objects. In EDIT mode the
 * vessel is loaded on start or resume and copied into the text fields. createVessel and
 * updateVessel launch on the composition's scope, raise isLoading, send the parsed numbers to
 * VesselRepository, and then either close the activity after a one-second delay or report failure
 * through showAlert. showAlert only writes the alert states, and the AlertDialog inside Content
 * reads them.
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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.dalmedex.core.R
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.extensions.ErrorHandler
import com.dalmedex.core.repository.VesselRepository
import com.dalmedex.core.ui.containers.LoadingWrapper
import com.dalmedex.core.ui.theme.AppTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Reads the launch extras and hands them to Content; without extras the values stay CREATE and a
 * null id.
 */
class AddVesselActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var mode = Constants.Mode.CREATE
        var vesselId: Int? = null
        intent.extras?.apply {
            mode = get("Mode") as Constants.Mode
            // Bundle.getInt gives 0 when VesselId is absent, so any extras bundle yields a
            // non-null id.
            vesselId = getInt("VesselId")
        }

        setContent {
            AppTheme {
                Content(mode, vesselId)
            }
        }
    }
}

@Composable
internal fun Content(
	mode: Constants.Mode? = Constants.Mode.CREATE,
	vesselId: Int? = null,
) {
	val context = LocalContext.current
	// activity is null when the context is not an Activity, and every finish and setResult call
	// below is then skipped through ?.
	val activity = context as? Activity
	val tag = "AddVesselActivity"
	val lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current
	// The scope belongs to this composition, so loads and saves launched on it are cancelled when
	// Content leaves the composition.
	val scope = rememberCoroutineScope()

	val isLoading = remember { mutableStateOf(false) }
	// Set only after a response that carries a vessel, so a failed or empty load is tried again on
	// the next start or resume.
	val vesselLoaded = remember { mutableStateOf(false) }
	val name = remember { mutableStateOf("") }
	// Measurements stay as raw text while editing and are parsed only when saving.
	val beam = remember { mutableStateOf("") }
	val length = remember { mutableStateOf("") }
	val draft = remember { mutableStateOf("") }
	val ton = remember { mutableStateOf("") }

	// handle text resource
	val navBarText =
		if (mode == Constants.Mode.EDIT) R.string.update_vessel else R.string.add_vessel

	// Alert Dialog
	val showAlertDialog = remember { mutableStateOf(false) }
	// These holders, with showAlertDialog, are written together by showAlert and read by the
	// AlertDialog at the end of Content; both lambdas start as no-ops.
	val alertTitle = remember { mutableStateOf("") }
	val alertText = remember { mutableStateOf("") }
	val alertOnConfirmClick = remember { mutableStateOf<() -> Unit>({}) }
	val alertConfirmButtonText = remember { mutableStateOf("") }
	val alertOnDismissClick = remember { mutableStateOf<() -> Unit>({}) }
	val alertDismissButtonText = remember { mutableStateOf("") }

	// Fetches one vessel and fills the form; isLoading is true for the whole request, and errors
	// are only logged.
	fun getVessel(vesselId: Int) {
		scope.launch {
			isLoading.value = true
			try {
				val response = VesselRepository.getVesselForUserById(vesselId)
				response.errors?.forEach { error ->
					Log.d(tag, error.message)
				}

				// If data or the vessel is null, the fields keep their current text and
				// vesselLoaded stays false.
				if (response.data?.getVesselForUserById != null) {
					val vessel = response.data?.getVesselForUserById
					name.value = vessel?.name ?: ""
					// Numbers become display text, for example a beam of 4.5 becomes "4.5" and a
					// null beam becomes "".
					beam.value = vessel?.beam?.toString() ?: ""
					length.value = vessel?.length?.toString() ?: ""
					draft.value = vessel?.draft?.toString() ?: ""
					ton.value = vessel?.ton?.toString() ?: ""
					vesselLoaded.value = true
				}
			} catch (e: Exception) {
				Log.d(tag, "Failed to update current user", e)
			} finally {
				// The flag is cleared on success, on missing data and after an exception alike.
				isLoading.value = false
			}
		}
	}

	// load the vessel when the screen starts or resumes, until it has been loaded once
	DisposableEffect(lifecycleOwner) {
		val observer = LifecycleEventObserver { _, event ->
			when (event) {
				Lifecycle.Event.ON_START, Lifecycle.Event.ON_RESUME -> {
					// This runs on both ON_START and ON_RESUME, so a fresh start loads twice. Once a
					// load has succeeded, later events do not reload over the user's edits.
					if (mode == Constants.Mode.EDIT && vesselId != null && !vesselLoaded.value) getVessel(vesselId)
				}
				else -> {}
			}
		}

		lifecycleOwner.lifecycle.addObserver(observer)
		// Removing the observer stops events from a disposed owner from starting loads; a new
		// owner gets a fresh observer.
		onDispose {
			lifecycleOwner.lifecycle.removeObserver(observer)
		}
	}

	// Reading isLoading.value here makes the start and end of each load or save recompose this
	// part.
	LoadingWrapper(isLoading.value) {
		Scaffold(
			topBar = {
				Text(stringResource(navBarText))
			},
			bottomBar = {
				// An empty name is refused here; any mode other than EDIT, including SELECT and
				// null, creates a new vessel.
				BottomBarContent(
					mode, name, showAlertDialog, alertTitle, alertText, alertOnConfirmClick,
					alertConfirmButtonText, alertOnDismissClick, alertDismissButtonText, scope,
					vesselId, activity, tag, isLoading, beam, length, draft, ton
				)()
			},
		) { innerPadding ->
			Column(modifier = Modifier.padding(innerPadding)) {
				// Each card shows its state's text and writes every change back, so the state is
				// the only source of the field's value.
				DetailCard(
					title = R.string.vessel_name,
					text = name.value,
					onValueChange = { name.value = it },
					placeholder = "Name",
				)
				DetailCard(
					title = R.string.vessel_beam,
					text = beam.value,
					onValueChange = { beam.value = it },
					placeholder = "Beam",
					keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
				)
				DetailCard(
					title = R.string.vessel_length,
					text = length.value,
					onValueChange = { length.value = it },
					placeholder = "Length",
					keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
				)
				DetailCard(
					title = R.string.vessel_draft,
					text = draft.value,
					onValueChange = { draft.value = it },
					placeholder = "Draft",
					keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
				)
				DetailCard(
					title = R.string.vessel_ton,
					text = ton.value,
					onValueChange = { ton.value = it },
					placeholder = "Ton",
					keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
				)
			}

			// Shown whenever showAlertDialog is true; the buttons and outside taps use whatever
			// lambdas showAlert stored last.
			if (showAlertDialog.value) {
				AlertDialog(
					onDismissRequest = alertOnDismissClick.value,
					confirmButton = {
						TextButton(onClick = alertOnConfirmClick.value) {
							Text(alertConfirmButtonText.value)
						}
					},
					dismissButton = {
						TextButton(onClick = alertOnDismissClick.value) {
							Text(alertDismissButtonText.value)
						}
					},
					title = { Text(alertTitle.value) },
					text = { Text(alertText.value) },
				)
			}
		}
	}
}

/**
 * Opens the dialog by writing all seven alert states; the confirm action defaults to
 * AlertOnConfirmClick, and the dismiss action defaults to HideAlertAction built from
 * showAlertDialog.
 */
internal fun showAlert(
	showAlertDialog: MutableState<Boolean>,
	alertTitle: MutableState<String>,
	alertText: MutableState<String>,
	alertOnConfirmClick: MutableState<() -> Unit>,
	alertConfirmButtonText: MutableState<String>,
	alertOnDismissClick: MutableState<() -> Unit>,
	alertDismissButtonText: MutableState<String>,
	title: String,
	text: String,
	confirmButtonText: String = "OK",
	onConfirm: () -> Unit = AlertOnConfirmClick,
	dismissButtonText: String = "Cancel",
	onDismissRequest: () -> Unit = HideAlertAction(showAlertDialog)
) {
	showAlertDialog.value = true
	alertTitle.value = title
	alertText.value = text
	alertOnConfirmClick.value = onConfirm
	alertConfirmButtonText.value = confirmButtonText
	alertOnDismissClick.value = onDismissRequest
	alertDismissButtonText.value = dismissButtonText
}

/**
 * Maps a server error code to alert text and opens the alert with HideAlertAction on both confirm
 * and dismiss.
 */
private fun handleErrorCode(
	showAlertDialog: MutableState<Boolean>,
	alertTitle: MutableState<String>,
	alertText: MutableState<String>,
	alertOnConfirmClick: MutableState<() -> Unit>,
	alertConfirmButtonText: MutableState<String>,
	alertOnDismissClick: MutableState<() -> Unit>,
	alertDismissButtonText: MutableState<String>,
	errorCode: String,
	title: String
) {
	// Only the exact code "INVALID_VESSEL" gets the specific message; "", "null" or any other code
	// gets the generic one.
	showAlert(
		showAlertDialog, alertTitle, alertText, alertOnConfirmClick, alertConfirmButtonText,
		alertOnDismissClick, alertDismissButtonText,
		title = title,
		text = if (errorCode == "INVALID_VESSEL") {
			"Vessel details are invalid, vessel name must be less than 35 characters. Please check and try again."
		} else {
			"Something went wrong, please try again."
		},
		onConfirm = HideAlertAction(showAlertDialog),
	)
}

/**
 * Sends a new vessel and, on success, waits one second and closes the screen; in SELECT mode it
 * first returns the new id as the result.
 */
internal fun createVessel(
	scope: CoroutineScope,
	mode: Constants.Mode?,
	activity: Activity?,
	tag: String,
	isLoading: MutableState<Boolean>,
	name: MutableState<String>,
	beam: MutableState<String>,
	length: MutableState<String>,
	draft: MutableState<String>,
	ton: MutableState<String>,
	showAlertDialog: MutableState<Boolean>,
	alertTitle: MutableState<String>,
	alertText: MutableState<String>,
	alertOnConfirmClick: MutableState<() -> Unit>,
	alertConfirmButtonText: MutableState<String>,
	alertOnDismissClick: MutableState<() -> Unit>,
	alertDismissButtonText: MutableState<String>
) {
	scope.launch {
		isLoading.value = true
		try {
			val response =
				VesselRepository.createVessel(
					name.value,
					beam.value.toDoubleOrNull(),
					length.value.toDoubleOrNull(),
					draft.value.toDoubleOrNull(),
					ton.value.toDoubleOrNull()
				)

			response.errors?.forEach { error ->
				Log.d(tag, error.message)
				// Runs once per error entry, and each run reads extensions from the whole error
				// list, so the alert content does not depend on which entry triggered it. A
				// missing "code" key becomes the text "null".
				val errorExtensions = ErrorHandler.getErrorExtensions(response.errors)
				errorExtensions?.let {
					handleErrorCode(
						showAlertDialog, alertTitle, alertText, alertOnConfirmClick, alertConfirmButtonText,
						alertOnDismissClick, alertDismissButtonText,
						it["code"].toString(),
						"Failed to create vessel"
					)
				}
			}

			// Returning here still runs the finally block, so loading ends and any alert set above
			// stays open.
			if (response.data?.createVessel == null) return@launch

			// isLoading stays true during this second, because the finally block has not run yet.
			delay(1000)

			// Only SELECT mode sets a result, under the extra key "vesselId"; other modes close
			// without one.
			if (mode == Constants.Mode.SELECT) {
				activity?.setResult(
					Activity.RESULT_OK,
					Intent().putExtra("vesselId", response.data?.createVessel)
				)
			}

			activity?.finish()
		} catch (e: Exception) {
			Log.d(tag, "Failed to update current user", e)
			// Exceptions use an empty code, which picks the generic message.
			handleErrorCode(
				showAlertDialog, alertTitle, alertText, alertOnConfirmClick, alertConfirmButtonText,
				alertOnDismissClick, alertDismissButtonText, "", "Failed to create vessel"
			)
		} finally {
			isLoading.value = false
		}
	}
}

/**
 * Sends edits for an existing vessel; it closes the screen one second after a true result and
 * shows an alert otherwise.
 */
internal fun updateVessel(
	scope: CoroutineScope,
	vesselId: Int?,
	activity: Activity?,
	tag: String,
	isLoading: MutableState<Boolean>,
	name: MutableState<String>,
	beam: MutableState<String>,
	length: MutableState<String>,
	draft: MutableState<String>,
	ton: MutableState<String>,
	showAlertDialog: MutableState<Boolean>,
	alertTitle: MutableState<String>,
	alertText: MutableState<String>,
	alertOnConfirmClick: MutableState<() -> Unit>,
	alertConfirmButtonText: MutableState<String>,
	alertOnDismissClick: MutableState<() -> Unit>,
	alertDismissButtonText: MutableState<String>
) {
	scope.launch {
		isLoading.value = true
		try {
			// A null vesselId is sent as 0.
			val response =
				VesselRepository.updateVessel(
					vesselId ?: 0,
					name.value,
					beam.value.toDoubleOrNull(),
					length.value.toDoubleOrNull(),
					draft.value.toDoubleOrNull(),
					ton.value.toDoubleOrNull()
				)

			// Errors are only logged here; whether to alert depends on the result below.
			response.errors?.forEach { error ->
				Log.d(tag, error.message)
			}

			response.data.let {
				// The screen closes only when the result is exactly true. false or null leaves
				// it open with an alert.
				if (it?.updateVessel != true) {
					// With no error extensions the chain gives null, and toString turns that into
					// "null", which selects the generic message.
					handleErrorCode(
						showAlertDialog, alertTitle, alertText, alertOnConfirmClick, alertConfirmButtonText,
						alertOnDismissClick, alertDismissButtonText,
						ErrorHandler.getErrorExtensions(response.errors)?.get("code").toString(),
						"Failed to update vessel"
					)
					return@launch
				}
				// As in createVessel, the loading state stays on through the delay and until
				// finish.
				delay(1000)
				activity?.finish()
			}
		} catch (e: Exception) {
			Log.d(tag, "Failed to update current user", e)
			handleErrorCode(
				showAlertDialog, alertTitle, alertText, alertOnConfirmClick, alertConfirmButtonText,
				alertOnDismissClick, alertDismissButtonText, "", "Failed to update vessel"
			)
		} finally {
			isLoading.value = false
		}
	}
}

/**
 * Draws a field with its label above it; the caller owns the text and handles every change. The
 * field is full width and single-line.
 */
@Composable
internal fun DetailCard(
	title: Int,
	text: String,
	onValueChange: (String) -> Unit,
	placeholder: String,
	keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
) {
	Column() {
		Text(
			stringResource(title),
			fontWeight = FontWeight.SemiBold,
		)
		TextField(
			value = text,
			onValueChange = onValueChange,
			modifier = Modifier.fillMaxWidth(),
			placeholder = { Text(placeholder) },
			keyboardOptions = keyboardOptions,
			singleLine = true,
		)
	}
}

/**
 * EDIT mode labels the button update_vessel; any other mode, including null, uses add_new_vessel,
 * a different resource from the top bar's add_vessel.
 */
@Composable
internal fun BottomBar(mode: Constants.Mode?, onClick: () -> Unit) {
	val textResource =
		if (mode == Constants.Mode.EDIT) R.string.update_vessel else R.string.add_new_vessel

	Column(
		modifier = Modifier
			.background(Color.White)
			.padding(20.dp),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start
	) {
		Button(
			onClick = onClick,
			modifier = Modifier.fillMaxWidth(),
			content = {
				Text(
					stringResource(textResource),
					fontWeight = FontWeight.Bold,
					fontSize = 18.sp
				)
			}
		)
	}
}

@Preview(showBackground = true)
@Composable
fun AddVesselPreview() {
	AppTheme {

	}
}
