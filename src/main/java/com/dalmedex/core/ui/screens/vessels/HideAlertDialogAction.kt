package com.dalmedex.core.ui.screens.vessels

import androidx.compose.runtime.MutableState
import kotlin.Unit

/**
 * This class represents an action to hide an alert dialog.
 *
 * @property showAlertDialogState The mutable state to control the visibility of the alert dialog.
 */
class HideAlertDialogAction(
    val showAlertDialogState: MutableState<Boolean>,
) : Function0<Unit> {
    /**
     * Invoking this function hides the alert dialog by setting the showAlertDialog state to false.
     */
    override fun invoke() {
        // Always writes false, so calling this when the dialog is already hidden changes nothing.
        showAlertDialogState.value = false
    }
}
