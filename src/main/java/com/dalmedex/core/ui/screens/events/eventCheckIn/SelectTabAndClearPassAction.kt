/*
 * Sets the selected tab to the index captured at construction and resets the event pass to null,
 * even when that tab was already selected. After any tab click, the main action on tab 0 therefore
 * looks up a pass again.
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.queries.GetEventPassByCodeQuery

internal class SelectTabAndClearPassAction(
    private val index: Int,
    private val tabIndexState: MutableIntState,
    private val eventPassState: MutableState<GetEventPassByCodeQuery.GetEventPassByCode?>
) : Function0<Unit> {
    override fun invoke() {
        tabIndexState.intValue = index
        eventPassState.value = null
    }
}
