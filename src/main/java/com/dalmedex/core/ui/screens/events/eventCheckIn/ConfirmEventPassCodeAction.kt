/*
 * Wraps a pass-code lookup as a no-argument callback. It holds one code together with the screen's
 * shared site, event, loading, alert, pass and group states. Each invocation passes all of them to
 * getEventPassByCode and then calls hideAlert.
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.queries.GetEventPassByCodeQuery
import com.dalmedex.core.graphql.queries.GetEventsBySiteIdQuery
import com.dalmedex.core.graphql.queries.GetSiteAttendantSitesQuery
import com.dalmedex.core.ui.components.Option
import kotlinx.coroutines.CoroutineScope

internal class ConfirmEventPassCodeAction(
    private val code: String,
    private val scope: CoroutineScope,
    private val isLoadingState: MutableState<Boolean>,
    private val selectedSite: GetSiteAttendantSitesQuery.GetSiteAttendantSite,
    private val selectedEvent: GetEventsBySiteIdQuery.GetEventsBySiteId,
    private val tag: String,
    private val alertIsShownState: MutableState<Boolean>,
    private val alertObjectState: MutableState<AlertObject>,
    private val eventPassState: MutableState<GetEventPassByCodeQuery.GetEventPassByCode?>,
    private val selectedGroupState: MutableState<Option?>
) : Function0<Unit> {
    override fun invoke() {
        // Uses the code fixed at construction rather than a live state value, so later edits to
        // the input don't change what this action looks up.
        getEventPassByCode(
            scope = scope,
            isLoadingState = isLoadingState,
            selectedSite = selectedSite,
            selectedEvent = selectedEvent,
            tag = tag,
            alertIsShownState = alertIsShownState,
            alertObjectState = alertObjectState,
            eventPassState = eventPassState,
            selectedGroupState = selectedGroupState,
            eventPassCode = code,
        )
        // Runs after getEventPassByCode returns and gets the same alertIsShownState that call
        // received.
        hideAlert(alertIsShownState)
    }
}
