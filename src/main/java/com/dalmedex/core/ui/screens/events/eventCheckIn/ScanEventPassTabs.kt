/*
 * Renders one Tab per entry in tabItems and marks a tab selected when its position equals
 * tabIndexState. A click runs SelectTabAndClearPassAction, which switches the index and clears any
 * loaded event pass in the states shared with the rest of the screen.
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dalmedex.core.graphql.queries.GetEventPassByCodeQuery

private class ScanEventPassTabs internal constructor(
    private val tabItems: List<String>,
    private val tabIndexState: MutableIntState,
    private val eventPassState: MutableState<GetEventPassByCodeQuery.GetEventPassByCode?>
) {
    @Composable
    fun Content() {
        tabItems.forEachIndexed { index, tab ->
            Tab(
                selected = index == tabIndexState.intValue,
                onClick = remember(index) {
                    SelectTabAndClearPassAction(
                        index = index,
                        tabIndexState = tabIndexState,
                        eventPassState = eventPassState,
                    )
                }
            ) {
                TabLabel(tab = tab).apply { Content() }
            }
        }
    }
}
