/*
 * Callback that hides an alert by setting the shared flag to false.
 */
package com.dalmedex.core.ui.screens.claimPlate

import androidx.compose.runtime.MutableState

internal class CloseTimePickerAlertAction(private val alertIsShown: MutableState<Boolean>): Function0<Unit> {
    override operator fun invoke() {
        alertIsShown.value = false
    }
}
