/*
 * A no-argument callback that hides the bottom sheet by clearing the shared flag.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.runtime.MutableState

private class HideBottomSheetAction(
        private val showBottomSheet: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showBottomSheet.value = false
    }
}
