/*
 * Selects the tab at index 1, the second entry, whatever index was selected before.
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

import androidx.compose.runtime.MutableIntState

private class SelectSecondTabAction internal constructor(
    private val tabIndexState: MutableIntState
) : Function0<Unit> {
    override fun invoke() {
        tabIndexState.intValue = 1
    }
}
