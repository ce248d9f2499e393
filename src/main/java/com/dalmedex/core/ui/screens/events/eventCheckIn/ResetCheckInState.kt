/*
 * Clears the check-in form in one call: the event pass, numberplate text, numberplate id and
 * selected group go back to empty or null, then alertIsShown is handed to hideAlert.
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.queries.GetEventPassByCodeQuery
import com.dalmedex.core.ui.components.Option

internal class ResetCheckInState(
    private val eventPass: MutableState<GetEventPassByCodeQuery.GetEventPassByCode?>,
    private val numberplate: MutableState<String>,
    private val numberplateId: MutableState<Int?>,
    private val selectedGroup: MutableState<Option?>,
    private val alertIsShown: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        eventPass.value = null
        numberplate.value = ""
        numberplateId.value = null
        selectedGroup.value = null
        // The alert is handled last, after every field is already cleared.
        hideAlert(alertIsShown)
    }
}
