/*
 * Decides what the screen's main action does from two shared states. With no event pass loaded and
 * tab 0 selected, it looks up a pass by the typed code; otherwise it opens check-in confirmation.
 * Both branches get the same site, event, scope, loading, alert and group states, and only the
 * confirmation branch also gets the numberplate states.
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.queries.GetEventPassByCodeQuery
import com.dalmedex.core.graphql.queries.GetEventsBySiteIdQuery
import com.dalmedex.core.graphql.queries.GetSiteAttendantSitesQuery
import com.dalmedex.core.ui.components.Option
import kotlinx.coroutines.CoroutineScope

private class ScanOrOpenCheckInAction internal constructor(
    private val eventPassState: MutableState<GetEventPassByCodeQuery.GetEventPassByCode?>,
    private val tabIndexState: MutableIntState,
    private val eventPassCodeState: MutableState<String>,
    private val scope: CoroutineScope,
    private val isLoadingState: MutableState<Boolean>,
    private val selectedSite: GetSiteAttendantSitesQuery.GetSiteAttendantSite,
    private val selectedEvent: GetEventsBySiteIdQuery.GetEventsBySiteId,
    private val tag: String,
    private val alertIsShownState: MutableState<Boolean>,
    private val alertObjectState: MutableState<AlertObject>,
    private val selectedGroupState: MutableState<Option?>,
    private val numberplateIdState: MutableState<Int?>,
    private val numberplateState: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        val current = eventPassState.value
        // Both conditions must hold: tab 0 with a pass already loaded, or tab 1 with none, goes to
        // openCheckInConfirmation.
        val shouldOpenScanner = current == null && tabIndexState.intValue == 0
        if (shouldOpenScanner) {
            // Read at click time, unlike the code fixed in ConfirmEventPassCodeAction, so the
            // latest typed value is what gets looked up.
            val eventPassCode = eventPassCodeState.value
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
                eventPassCode =  eventPassCode,
            )
        } else {
            // Also reached while another tab is selected, in which case the pass state passed here
            // may still be null.
            openCheckInConfirmation(
                selectedEvent = selectedEvent,
                selectedSite = selectedSite,
                eventPassState = eventPassState,
                numberplateIdState = numberplateIdState,
                numberplateState = numberplateState,
                selectedGroupState = selectedGroupState,
                scope = scope,
                isLoadingState = isLoadingState,
                tag = tag,
                alertIsShownState = alertIsShownState,
                alertObjectState = alertObjectState,
            )
        }
    }
}
