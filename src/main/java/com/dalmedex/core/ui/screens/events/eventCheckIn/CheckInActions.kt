/*
 * Holds the steps of the event check-in screens as plain functions that take the screen state as
 * arguments. A pass is fetched by its code, which fills the pass state and preselects the pass's
 * group. The confirmation dialog then sends the check-in, and its success alert resets the form.
 * All feedback goes through one dialog: showAlert sets a single alert state, so each new alert
 * replaces the one shown. isLoadingState is set before each request and cleared in finally, so it
 * drops even after a failure.
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

import android.util.Log
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.material3.Text
import com.dalmedex.core.graphql.queries.GetEventPassByCodeQuery
import com.dalmedex.core.graphql.queries.GetEventsBySiteIdQuery
import com.dalmedex.core.graphql.queries.GetSiteAttendantSitesQuery
import com.dalmedex.core.repository.EventRepository
import com.dalmedex.core.ui.components.Option
import com.dalmedex.core.ui.components.events.UserDetailsRow
import com.apollographql.apollo.api.Error
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/*
 * The check-in steps with the screen state passed in, for the action classes of this package.
 * Only one dialog exists: each showAlert replaces alertObject, so a newer alert replaces any open one.
 */

internal fun hideAlert(alertIsShown: MutableState<Boolean>) {
    // Only hides the dialog; the alert contents stay until the next showAlert replaces them.
    alertIsShown.value = false
}

/**
 * By default, confirming does nothing and dismissing hides the dialog.
 */
internal fun showAlert(
    alertIsShown: MutableState<Boolean>,
    alertObject: MutableState<AlertObject>,
    alertTitle: String,
    alertTextComposable: @Composable () -> Unit = {},
    alertConfirmButtonText: String = "OK",
    alertOnConfirmClick: () -> Unit = EmptyAlertAction,
    alertDismissButtonText: String = "Cancel",
    alertOnDismissClick: () -> Unit = HideAlertAction(alertIsShown)
) {
    // The flag is set before the contents in the same call, so both changes reach the next
    // recomposition together.
    alertIsShown.value = true
    alertObject.value = AlertObject(
        alertTitle,
        alertTextComposable,
        alertOnConfirmClick,
        alertConfirmButtonText,
        alertOnDismissClick,
        alertDismissButtonText
    )
}

// Shows the first GraphQL error under the given title.
private fun showFirstError(
    errors: List<Error>?,
    title: String,
    alertIsShownState: MutableState<Boolean>,
    alertObjectState: MutableState<AlertObject>
) {
    // When errors is null no alert is shown.
    errors?.first()?.let { error ->
        val extensions = error.customAttributes["extensions"] as? Map<*, *>
        // A string code in the error's extensions is turned into text by eventPassErrorMessage;
        // with no code, the generic text is shown.
        val errorMessage = (extensions?.get("code") as? String)?.let { eventPassErrorMessage(it, error.message) }
        showAlert(
            alertIsShownState,
            alertObjectState,
            title,
            { Text(errorMessage ?: "Something went wrong, please try again.") },
            alertOnConfirmClick = HideAlertAction(alertIsShownState)
        )
    }
}

internal fun getEventPassByCode(
    scope: CoroutineScope,
    isLoadingState: MutableState<Boolean>,
    selectedSite: GetSiteAttendantSitesQuery.GetSiteAttendantSite,
    selectedEvent: GetEventsBySiteIdQuery.GetEventsBySiteId,
    tag: String,
    alertIsShownState: MutableState<Boolean>,
    alertObjectState: MutableState<AlertObject>,
    eventPassState: MutableState<GetEventPassByCodeQuery.GetEventPassByCode?>,
    selectedGroupState: MutableState<Option?>,
    eventPassCode: String
) {
    // Set before the coroutine starts, so the screen shows loading from the moment of the call.
    isLoadingState.value = true
    scope.launch {
        try {
            val response = EventRepository.getEventPassByCode(eventPassCode, selectedSite.siteID, selectedEvent.eventID)
            // With no errors but no pass in the data, nothing changes and no alert appears.
            if (!response.hasErrors()) {
                // The pass's group is preselected.
                response.data?.getEventPassByCode?.let {
                    eventPassState.value = it
                    // The group id is stored as a string option id and converted back with toInt
                    // when checking in.
                    selectedGroupState.value = Option(it.group.organizationAccessGroupID.toString(), it.group.name)
                }
            } else {
                showFirstError(response.errors, "Failed to get event pass.", alertIsShownState, alertObjectState)
            }
        } catch (e: Exception) {
            Log.d(tag, "Error fetching event pass by code", e)
            showAlert(
                alertIsShownState,
                alertObjectState,
                "Failed to get event pass.",
                { Text("Something went wrong, please try again.") },
                alertOnConfirmClick = HideAlertAction(alertIsShownState)
            )
        } finally {
            // Runs after success, errors and exceptions alike.
            isLoadingState.value = false
        }
    }
}

internal fun openCheckInConfirmation(
    selectedEvent: GetEventsBySiteIdQuery.GetEventsBySiteId,
    selectedSite: GetSiteAttendantSitesQuery.GetSiteAttendantSite,
    eventPassState: MutableState<GetEventPassByCodeQuery.GetEventPassByCode?>,
    numberplateIdState: MutableState<Int?>,
    numberplateState: MutableState<String>,
    selectedGroupState: MutableState<Option?>,
    scope: CoroutineScope,
    isLoadingState: MutableState<Boolean>,
    tag: String,
    alertIsShownState: MutableState<Boolean>,
    alertObjectState: MutableState<AlertObject>
) {
    // Captured when the dialog opens, so the confirm click sends this pass even if the state
    // changes later.
    val eventPass = eventPassState.value
    // Prefer the plate chosen from the pass holder's plates, else the typed one
    val plate = eventPass?.user?.numberplates
        ?.firstOrNull { it?.numberplateID == numberplateIdState.value }
        ?.numberplate
        ?: numberplateState.value
    showAlert(
        alertIsShownState,
        alertObjectState,
        "Confirm Check In",
        {
            Column {
                eventPass?.email?.let { UserDetailsRow("User:", it) }
                UserDetailsRow("Plate:", plate)
                UserDetailsRow("Group:", selectedGroupState.value?.name ?: "")
                UserDetailsRow("Event:", selectedEvent.name)
                UserDetailsRow("Site:", selectedSite.name)
            }
        },
        alertOnConfirmClick = confirm@{
            // Ignores further taps while a request runs. The dialog stays open until the result
            // alert replaces it.
            if (isLoadingState.value) return@confirm
            isLoadingState.value = true
            scope.launch {
                try {
                    // The plate id and typed plate are sent from current state, while the dialog
                    // showed the plate worked out when it opened. A missing pass or group is sent
                    // as id 0.
                    val response = EventRepository.checkInEventPass(
                        eventPassId = eventPass?.eventPassID ?: 0,
                        eventId = selectedEvent.eventID,
                        siteId = selectedSite.siteID,
                        groupId = selectedGroupState.value?.id?.toInt() ?: 0,
                        numberplateId = numberplateIdState.value,
                        numberplate = numberplateState.value
                    )
                    // When there are no errors but the result is not true, no new alert appears
                    // and the confirmation dialog stays open.
                    if (response.hasErrors()) {
                        showFirstError(response.errors, "Failed to check in event pass", alertIsShownState, alertObjectState)
                    } else if (response.data?.checkInEventPass == true) {
                        // Confirming resets the form for the next pass
                        showAlert(
                            alertIsShownState,
                            alertObjectState,
                            "Check In Successful",
                            alertOnConfirmClick = ResetCheckInState(
                                eventPassState, numberplateState, numberplateIdState, selectedGroupState, alertIsShownState
                            )
                        )
                    }
                } catch (e: Exception) {
                    Log.d(tag, "Error attempting to check in event pass", e)
                    showAlert(
                        alertIsShownState,
                        alertObjectState,
                        "Failed to check in event pass",
                        { Text("Something went wrong, please try again.") },
                        alertOnConfirmClick = HideAlertAction(alertIsShownState)
                    )
                } finally {
                    // Clears the guard above so the dialog can be confirmed again after a failure.
                    isLoadingState.value = false
                }
            }
        }
    )
}
