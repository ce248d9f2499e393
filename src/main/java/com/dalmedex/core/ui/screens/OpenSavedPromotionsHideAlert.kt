/*
 * Hides the alert by handing showAlertDialog to hideAlert whenever it is invoked.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenSavedPromotionsHideAlert(
    private val showAlertDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        hideAlert(showAlertDialog)
    }
}
