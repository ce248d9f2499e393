/*
 * Runs HideAlertDialogAction on the shared dialog flag, then finishes the activity; a null
 * activity skips the finishing step.
 */
package com.dalmedex.core.ui.screens.vessels

import android.app.Activity
import androidx.compose.runtime.MutableState

class DeleteVesselAction(private val activity: Activity?, private val showAlertDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        HideAlertDialogAction(showAlertDialog)()
        activity?.finish()
    }
}
