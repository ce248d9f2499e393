/*
 * Clears the selected vessel id to null, then hides the alert through hideAlert using the shared
 * dialog flag.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.runtime.MutableState

internal class FetchVehiclesDismiss(
    private val selectedVesselId: MutableState<Int?>,
    private val showAlertDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        selectedVesselId.value = null
        hideAlert(showAlertDialog)
    }
}
