/*
 * Closes the alert by calling hideAlert with the shared showAlertDialog state.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.runtime.MutableState

internal class RemovePromotionHideAlert(
    private val showAlertDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        hideAlert(showAlertDialog)
    }
}
