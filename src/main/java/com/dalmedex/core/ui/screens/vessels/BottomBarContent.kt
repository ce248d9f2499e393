/*
 * Draws the vessel form's bottom bar and wires its click to a SubmitVesselAction built from the
 * same form and alert state. The class holds no logic of its own. Each constructor value passes
 * unchanged, in the same order, to SubmitVesselAction, so both parameter lists must be kept in
 * step when a field is added or removed.
 */
package com.dalmedex.core.ui.screens.vessels

import android.app.Activity

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.dalmedex.core.helpers.Constants

import kotlinx.coroutines.CoroutineScope

class BottomBarContent(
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
) {
    /**
     * A new action is built on each recomposition. It reads the states' values only when clicked,
     * so a stale instance still submits current input.
     */
    @Composable
    operator fun invoke() {
        // A null mode shows the bar as CREATE, while the action gets the raw null. Its EDIT checks
        // then fail, so it also takes the create path.
        BottomBar(
            mode = mode ?: Constants.Mode.CREATE,
            onClick = SubmitVesselAction(
                mode,
                nameState,
                showAlertDialogState,
                alertTitleState,
                alertTextState,
                alertOnConfirmClickState,
                alertConfirmButtonTextState,
                alertOnDismissClickState,
                alertDismissButtonTextState,
                coroutineScope,
                vesselId,
                activity,
                tag,
                isLoadingState,
                beamState,
                lengthState,
                draftState,
                tonState
            )
        )
    }
}
