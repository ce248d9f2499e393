/*
 * Wraps hideAlert as a callback object for the alert's click state.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.runtime.MutableState

class HideAlertAction(
    private val alertIsShown: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        hideAlert(alertIsShown)
    }
}
