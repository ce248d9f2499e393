/*
 * Sets the shared flag to true so the bottom sheet watching it appears.
 */
package com.dalmedex.core.ui.screens

private class ShowBottomSheetAction(
    private val showBottomSheet: androidx.compose.runtime.MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showBottomSheet.value = true
    }
}
