/*
 * Hides the alert by passing the shared showAlertDialog state to hideAlert.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.runtime.MutableState

internal class UpdateSessionVesselHideAlert(
    private val showAlertDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        hideAlert(showAlertDialog)
    }
}
