/*
 * Handles the vessel form's submit. It first requires a non-empty name, then passes the form and
 * alert state to updateVessel in EDIT mode or to createVessel otherwise. Values are read from the
 * MutableState holders only when invoked, so one instance stays valid while the user keeps typing.
 * showAlert and both vessel calls receive the same alert holders.
 */
package com.dalmedex.core.ui.screens.vessels

import android.app.Activity

import androidx.compose.runtime.MutableState

import com.dalmedex.core.helpers.Constants

import kotlinx.coroutines.CoroutineScope

class SubmitVesselAction(
    private val mode: Constants.Mode?,
    private val nameState: MutableState<String>,
    private val showAlertDialogState: MutableState<Boolean>,
    private val alertTitleState: MutableState<String>,
    private val alertTextState: MutableState<String>,
    private val alertOnConfirmClickState: MutableState<() -> Unit>,
    private val alertConfirmButtonTextState: MutableState<String>,
    private val alertOnDismissClickState: MutableState<() -> Unit>,
    private val alertDismissButtonTextState: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val vesselId: Int?,
    private val activity: Activity?,
    private val tag: String,
    private val isLoadingState: MutableState<Boolean>,
    private val beamState: MutableState<String>,
    private val lengthState: MutableState<String>,
    private val draftState: MutableState<String>,
    private val tonState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Only emptiness is checked here, so a name made of spaces goes through. Measurement
        // fields are not checked at submit, because their change handlers already keep them empty
        // or numeric.
        if (nameState.value.isEmpty()) {
            // The title follows the mode. EDIT gives "Failed to update vessel", and any other
            // value, null included, gives "Failed to create vessel". Dismissing goes to
            // HideAlertAction on the same visibility state.
            showAlert(
                showAlertDialogState,
                alertTitleState,
                alertTextState,
                alertOnConfirmClickState,
                alertConfirmButtonTextState,
                alertOnDismissClickState,
                alertDismissButtonTextState,
                "Failed to ${if (mode == Constants.Mode.EDIT) "update" else "create"} vessel",
                "Vessel name is required",
                onDismissRequest = HideAlertAction(showAlertDialogState)
            )
        } else {
            // An update gets the vessel id as it is, even when null, while creation gets the mode
            // and no id.
            if (mode == Constants.Mode.EDIT) {
                updateVessel(
                    coroutineScope,
                    vesselId,
                    activity,
                    tag,
                    isLoadingState,
                    nameState,
                    beamState,
                    lengthState,
                    draftState,
                    tonState,
                    showAlertDialogState,
                    alertTitleState,
                    alertTextState,
                    alertOnConfirmClickState,
                    alertConfirmButtonTextState,
                    alertOnDismissClickState,
                    alertDismissButtonTextState
                )
            } else {
                // Creation gets the raw mode, which may be null.
                createVessel(
                    coroutineScope,
                    mode,
                    activity,
                    tag,
                    isLoadingState,
                    nameState,
                    beamState,
                    lengthState,
                    draftState,
                    tonState,
                    showAlertDialogState,
                    alertTitleState,
                    alertTextState,
                    alertOnConfirmClickState,
                    alertConfirmButtonTextState,
                    alertOnDismissClickState,
                    alertDismissButtonTextState
                )
            }
        }
    }
}
