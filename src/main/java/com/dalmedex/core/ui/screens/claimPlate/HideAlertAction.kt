/*
 * Callback that passes the shared alert flag to hideAlert on each invoke.
 */
package com.dalmedex.core.ui.screens.claimPlate

import androidx.compose.runtime.MutableState

internal class HideAlertAction(private val alertIsShown: MutableState<Boolean>): Function0<Unit> {
    override operator fun invoke() {
        hideAlert(alertIsShown)
    }
}
