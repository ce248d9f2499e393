/*
 * Gives alert hiding the plain () -> Unit shape; each call delegates to HideAlertDialogAction on
 * the same state.
 */
package com.dalmedex.core.ui.screens.vessels

import androidx.compose.runtime.MutableState

class HideAlertAction(
    private val showAlertDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        HideAlertDialogAction(showAlertDialogState)()
    }
}
