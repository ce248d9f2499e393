/*
 * Connects the event pass scanner to shared check-in state: code and plate-id edits write straight
 * into the caller's MutableState holders, and each scanned QR code opens a confirmation alert
 * instead of acting at once. The alert shows the scanned text, and its confirm button gets a
 * ConfirmEventPassCodeAction built from that code, the coroutine scope, the selected site, event
 * and tag, and the loading, alert, pass and group states. Any work tied to the scanned code
 * therefore starts only from the confirm click.
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dalmedex.core.graphql.queries.GetEventPassByCodeQuery
import com.dalmedex.core.graphql.queries.GetEventsBySiteIdQuery
import com.dalmedex.core.graphql.queries.GetSiteAttendantSitesQuery
import com.dalmedex.core.ui.components.Option

import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ScanEventPassPageContent(
  eventPass: MutableState<GetEventPassByCodeQuery.GetEventPassByCode?>,
  eventPassCode: MutableState<String>,
  numberplateId: MutableState<Int?>,
  alertIsShown: MutableState<Boolean>,
  coroutineScope: CoroutineScope,
  isLoading: MutableState<Boolean>,
  selectedSite: GetSiteAttendantSitesQuery.GetSiteAttendantSite,
  selectedEvent: GetEventsBySiteIdQuery.GetEventsBySiteId,
  tag: String,
  alertObject: MutableState<AlertObject>,
  selectedGroup: MutableState<Option?>,
) {
  // The scanner gets the pass value read during composition, so storing a new pass in eventPass
  // recomposes the scanner with it.
  ScanEventPass(
    code = eventPass.value,
    eventPassCode = eventPassCode.value,
    onEventPassCodeChange = { eventPassCode.value = it },
    numberplateId = numberplateId.value,
    onNumberplateIdChange = { numberplateId.value = it },
    onEventPassQRCodeScanned = {
      // Ignore new codes while an alert is already on screen
      if (alertIsShown.value) return@ScanEventPass

      showAlert(
        alertIsShown = alertIsShown,
        alertObject = alertObject,
        alertTitle = "Event Pass Code",
        alertTextComposable =
          @Composable {
            Column {
              Text("Are you sure you want to use this Event Pass?")
              // Here it is the scanned code string, shown in bold below the question so the user
              // can check the exact value before confirming.
              Text(
                text = it,
                modifier = Modifier.padding(top = 16.dp),
                fontWeight = FontWeight.Bold,
              )
            }
          },
        alertConfirmButtonText = "Confirm",
        alertOnConfirmClick = ConfirmEventPassCodeAction(
          code = it,
          scope = coroutineScope,
          isLoadingState = isLoading,
          selectedSite = selectedSite,
          selectedEvent = selectedEvent,
          tag = tag,
          alertIsShownState = alertIsShown,
          alertObjectState = alertObject,
          eventPassState = eventPass,
          selectedGroupState = selectedGroup,
        ),
      )
    },
  )
}
