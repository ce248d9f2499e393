/*
 * Chooses what one pager page shows from its index and passes the shared check-in state on to it.
 * The scanning page sits inside a LoadingWrapper driven by isLoading, the same state the confirm
 * action receives. The manual page gets plain values plus setters that write back into the same
 * states. The selected group and the event pass are therefore shared between both pages.
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.dalmedex.core.graphql.queries.GetEventPassByCodeQuery
import com.dalmedex.core.graphql.queries.GetEventsBySiteIdQuery
import com.dalmedex.core.graphql.queries.GetSiteAttendantSitesQuery
import com.dalmedex.core.ui.components.Option
import com.dalmedex.core.ui.containers.LoadingWrapper

import kotlinx.coroutines.CoroutineScope

// Page 0 scans an event pass, any other page selects the plate manually
@Composable
internal fun PagerScope.ScanEventPassPagerPage(
  selectedEvent: GetEventsBySiteIdQuery.GetEventsBySiteId,
  isLoading: MutableState<Boolean>,
  eventPass: MutableState<GetEventPassByCodeQuery.GetEventPassByCode?>,
  eventPassCode: MutableState<String>,
  numberplateId: MutableState<Int?>,
  alertIsShown: MutableState<Boolean>,
  coroutineScope: CoroutineScope,
  selectedSite: GetSiteAttendantSitesQuery.GetSiteAttendantSite,
  tag: String,
  alertObject: MutableState<AlertObject>,
  selectedGroup: MutableState<Option?>,
  numberplate: MutableState<String>,
  index: Int,
) {
  if (index == 0) {
    // isLoading is read here, so any change to it recomposes this page and passes the new value to
    // the wrapper.
    LoadingWrapper(
      isLoading =
        isLoading.value,
      content = {
        ScanEventPassPageContent(
          eventPass,
          eventPassCode,
          numberplateId,
          alertIsShown,
          coroutineScope,
          isLoading,
          selectedSite,
          selectedEvent,
          tag,
          alertObject,
          selectedGroup,
        )
      },
    )
  } else {
    // numberplateId and numberplate are separate states: this page edits only the text plate, and
    // the scanner page only edits the id.
    ManuallySelectPlate(
      selectedGroup =
        selectedGroup.value,
      onSelectedGroupChange = { selectedGroup.value = it },
      numberplate = numberplate.value,
      onNumberplateChange = { numberplate.value = it },
      eventPass = eventPass.value,
      selectedEvent = selectedEvent,
    )
  }
}
