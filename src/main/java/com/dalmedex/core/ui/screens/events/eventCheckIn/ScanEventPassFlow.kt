/*
 * Runs the event check-in screen for one chosen site and event. A staff member checks a pass
 * holder in either by looking up an event pass or by typing a plate and picking a group by hand.
 * All form state lives in remembered variables inside ScanEventPassFlow. Two repository calls, a
 * pass lookup and then the check-in itself, run in the screen's coroutine scope. Every result,
 * confirmation and error goes through one AlertDialog whose contents come from a replaceable
 * alertObject. eventPassErrorMessage turns server error codes into user text, and
 * ManuallySelectPlate draws the manual tab.
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.dalmedex.core.R
import com.dalmedex.core.graphql.queries.GetEventPassByCodeQuery
import com.dalmedex.core.graphql.queries.GetEventsBySiteIdQuery
import com.dalmedex.core.graphql.queries.GetSiteAttendantSitesQuery
import com.dalmedex.core.repository.EventRepository
import com.dalmedex.core.repository.GraphQL
import com.dalmedex.core.ui.components.DropDownMenu
import com.dalmedex.core.ui.components.Option
import com.dalmedex.core.ui.components.events.UserDetailsRow
import com.dalmedex.core.ui.components.navigation.NavigationTopBar
import kotlinx.coroutines.launch

/**
 * On the scan tab, a pass must be looked up first, which fills eventPass, and then confirmed. The
 * manual tab goes straight to confirmation once a plate and group are set.
 */
@Composable
fun ScanEventPassFlow(
    navController: NavHostController,
    selectedSite: GetSiteAttendantSitesQuery.GetSiteAttendantSite,
    selectedEvent: GetEventsBySiteIdQuery.GetEventsBySiteId,
    onNavigateTo: (NavigationItem) -> Unit
) {

    // This scope is tied to the composition, so a lookup or check-in still running is cancelled
    // when the screen leaves composition.
    val scope = rememberCoroutineScope()
    val tag = "ScanEventPassFlow"

    // Set to true when each request starts and cleared in its finally block. While it is true,
    // scanned codes are ignored and the confirmation dialog's confirm does nothing, which stops
    // duplicate requests.
    var isLoading by remember {
        mutableStateOf(false)
    }

    // Holds the code field's text on the scan tab. The reset after a successful check-in does not
    // clear it.
    var eventPassCode by remember {
        mutableStateOf<String>("")
    }

    // When this is non-null a pass has been looked up. That disables the tabs, turns on the back
    // handler, and switches the main button from lookup to confirmation.
    var eventPass by remember {
        mutableStateOf<GetEventPassByCodeQuery.GetEventPassByCode?>(null)
    }

    // Filled from the pass's group on lookup or from the manual dropdown. Its id string is parsed
    // to an Int when checking in.
    var selectedGroup by remember {
        mutableStateOf<Option?>(null)
    }

    // The plate typed on the manual tab, already uppercased and limited to letters and digits by
    // ManuallySelectPlate.
    var numberplate by remember {
        mutableStateOf<String>("")
    }

    // The id of a plate picked from the looked-up pass holder's plates. It is null on the manual
    // path.
    var numberplateId by remember {
        mutableStateOf<Int?>(null)
    }

    // One dialog serves the whole screen. Each showAlert call replaces alertObject wholesale, so a
    // newer alert overwrites whatever was showing.
    var alertIsShown by remember { mutableStateOf(false) }
    var alertObject by remember { mutableStateOf(AlertObject()) }

    // Index 0 is the scan tab and index 1 is the manual tab, matching tabItems and the pager's two
    // pages.
    var tabIndex by remember { mutableIntStateOf(0) }
    val tabItems = listOf("Scan Event Pass", "Manual Check In")
    val pagerState = rememberPagerState(
        pageCount = { tabItems.size }
    )

    fun hideAlert() {
        alertIsShown = false
    }

    // Dismiss hides the dialog by default, but confirm does nothing unless the caller passes a
    // handler. That is why most callers pass hideAlert explicitly.
    fun showAlert(
        title: String,
        alertContent: @Composable () -> Unit = {},
        confirmButtonText: String = "OK",
        onConfirm: () -> Unit = {},
        dismissButtonText: String = "Cancel",
        onDismiss: () -> Unit = { hideAlert() }
    ) {
        alertIsShown = true
        // The arguments are positional, so their order must match AlertObject's parameter order.
        alertObject = AlertObject(
            title,
            alertContent,
            onConfirm,
            confirmButtonText,
            onDismiss,
            dismissButtonText
        )
    }

    fun showErrorAlert(
        code: String,
        title: String,
        message: String? = null
    ) {
        // A null result, meaning an unmapped code, is replaced by the generic retry text below.
        val errorMessage = eventPassErrorMessage(code, message)

        showAlert(
            title = title,
            alertContent = {
                Text(errorMessage ?: "Something went wrong, please try again.")
            },
            onConfirm = { hideAlert() }
        )
    }

    // Looks up a code for the selected site and event. On success it stores the pass and
    // preselects the pass's group. For example, group id 7 named Staff becomes Option("7",
    // "Staff").
    fun getEventPassByCode(code: String) {
        isLoading = true

        scope.launch {
            try {
                val response = EventRepository.getEventPassByCode(
                    code = code,
                    siteId = selectedSite.siteID,
                    eventId = selectedEvent.eventID,
                )

                // If the response has no errors but carries no pass, nothing is shown, and only
                // isLoading is reset.
                if (!response.hasErrors()) {
                    val data = response.data
                    data?.getEventPassByCode?.let {
                        eventPass = it
                        selectedGroup = Option(it.group.organizationAccessGroupID.toString(), it.group.name)
                    }
                } else {
                    // Only the first error is reported. Its code comes from the GraphQL error's
                    // extensions map. If extensions is missing or not a map, or the code is not a
                    // String, the cast throws and the catch below shows the generic alert instead.
                    response.errors?.first()?.let { error ->
                        val extensions = error.customAttributes["extensions"] as LinkedHashMap<*, *>
                        val code = extensions["code"] as String

                        showErrorAlert(
                            code = code,
                            title = "Failed to get event pass.",
                            message = error.message
                        )
                    }
                }

            } catch (e: Exception) {
                Log.d(tag, "Error fetching event pass by code", e)
                showAlert(
                    title = "Failed to get event pass.",
                    alertContent = { Text("Something went wrong, please try again.") },
                    onConfirm = { hideAlert() }
                )
            } finally {
                // The finally block runs after success, a server error or an exception, so the
                // button is always released.
                isLoading = false
            }
        }
    }

    // On the manual path no pass is loaded, so eventPassId falls back to 0. A group whose id is
    // the "null" placeholder makes toInt throw, which lands in the catch and shows the generic
    // alert.
    fun checkInEventPass() {
        isLoading = true

        scope.launch {
            try {
                val response = EventRepository.checkInEventPass(
                    eventPassId = eventPass?.eventPassID ?: 0,
                    eventId = selectedEvent.eventID,
                    siteId = selectedSite.siteID,
                    groupId = selectedGroup?.id?.toInt() ?: 0,
                    numberplateId = numberplateId,
                    numberplate = numberplate
                )

                if (!response.hasErrors()) {
                    val data = response.data
                    // Only an explicit true counts as success. Success shows an alert whose
                    // confirm clears the pass, plate, plate id and group so the next pass starts
                    // from an empty form.
                    if (data != null && data.checkInEventPass == true) {
                        showAlert(
                            title = "Check In Successful",
                            onConfirm = {
                                // Reset the form for the next pass
                                eventPass = null
                                numberplate = ""
                                numberplateId = null
                                selectedGroup = null
                                hideAlert()
                            }
                        )
                    }
                } else {
                    response.errors?.first()?.let { error ->
                        val extensions = error.customAttributes["extensions"] as LinkedHashMap<*, *>
                        val code = extensions["code"] as String

                        showErrorAlert(
                            code = code,
                            title = "Failed to check in event pass",
                            message = error.message
                        )
                    }
                }

            } catch (e: Exception) {
                Log.d(tag, "Error attempting to check in event pass", e)
                showAlert(
                    title = "Failed to check in event pass",
                    alertContent = { Text("Something went wrong, please try again.") },
                    onConfirm = { hideAlert() }
                )
            } finally {
                isLoading = false
            }
        }
    }

    // The confirmation dialog's content is composed while it is shown, so it always displays the
    // current state. The dialog stays open until checkInEventPass replaces it with a result alert.
    fun openCheckInConfirmation() {
        showAlert(
            title = "Confirm Check In",
            alertContent = {
                Column {
                    val email = eventPass?.email
                    if (email != null) {
                        UserDetailsRow("User:", email)
                    }

                    // Prefer the plate chosen from the pass holder's plates, else the typed one
                    val plate = eventPass?.user?.numberplates
                        ?.firstOrNull { it?.numberplateID == numberplateId }
                        ?.numberplate
                        ?: numberplate
                    // For example, if numberplateId is 12 and the holder has a plate with id 12,
                    // that plate's text is shown. On the manual tab no plate id matches, so the
                    // typed numberplate is used.
                    UserDetailsRow("Plate:", plate)
                    UserDetailsRow(stringResource(R.string.group_colon), selectedGroup?.name ?: "")
                    UserDetailsRow("Event:", selectedEvent.name)
                    UserDetailsRow("Site:", selectedSite.name)
                }
            },
            onConfirm = { if (!isLoading) checkInEventPass() }
        )
    }

    // When a tab is tapped, the pager animates to the matching page.
    LaunchedEffect(tabIndex) {
        pagerState.animateScrollToPage(tabIndex)
    }

    // When a swipe settles, the tab follows the page. Waiting until scrolling stops avoids writing
    // tabIndex mid-animation, which would relaunch the effect above and restart the animation.
    LaunchedEffect(pagerState.currentPage, pagerState.isScrollInProgress) {
        if (!pagerState.isScrollInProgress) {
            tabIndex = pagerState.currentPage
        }
    }

    // While a pass is loaded, Back clears the pass, its plate choice and its group instead of
    // leaving the screen. The typed plate and code are kept.
    BackHandler(eventPass != null) {
        eventPass = null
        numberplateId = null
        selectedGroup = null
    }

    Scaffold(
        topBar = {
            NavigationTopBar(
                title = stringResource(R.string.check_in_plate),
                controller = navController,
            )
        },
        bottomBar = {
            Column(
                modifier = Modifier
                    .background(Color.White)
                    .padding(20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // One button drives both steps: a lookup on the scan tab with no pass, otherwise
                // the confirmation dialog. It is enabled when one of three cases holds. First,
                // scan tab with no pass, even with an empty code. Second, pass loaded and a plate
                // picked. Third, manual tab with a non-blank plate and a group. For example, with
                // a pass loaded but no plate picked on tab 0, it stays disabled.
                Button(
                    onClick = {
                        if (eventPass == null && tabIndex == 0) {
                            getEventPassByCode(eventPassCode)
                        } else {
                            openCheckInConfirmation()
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = (eventPass == null && tabIndex == 0)
                            || (eventPass != null && numberplateId != null)
                            || (tabIndex == 1 && numberplate.isNotBlank() && selectedGroup != null)
                ) {
                    Text("Check In")
                }
                // Offered only after a pass is loaded on the scan tab. The tabs are disabled then,
                // so this button sets tabIndex directly, and the manual tab will list only the
                // pass's group.
                if (eventPass != null && tabIndex == 0) {
                    Button(
                        onClick = {
                            tabIndex = 1
                        },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(colorResource(R.color.colorDanger))
                    ) {
                        Text("Manual Check In")
                    }
                }
            }
        },
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .padding(paddingValues)
            ) {

                // The header shows the chosen site and event. The edit icon pops back so a
                // different site or event can be picked.
                Row(
                    modifier = Modifier
                        .shadow(8.dp, spotColor = Color.Transparent)
                        .zIndex(1f)
                        .padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Column(
                        modifier = Modifier.weight(2f),
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        Text(
                            stringResource(id = R.string.location),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            stringResource(id = R.string.event),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }

                    Column(
                        modifier = Modifier.weight(3f),
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        Text(selectedSite.name, fontSize = 18.sp)
                        Text(selectedEvent.name, fontSize = 18.sp)
                    }

                    IconButton(
                        onClick = { navController.popBackStack() },
                        modifier = Modifier.align(Alignment.CenterVertically)
                    ) {
                        Icon(
                            imageVector = Icons.Default.Edit,
                            contentDescription = null,
                            modifier = Modifier.align(Alignment.CenterVertically)
                        )
                    }
                }

                // Tab taps are blocked while a pass is loaded, so the lookup result can't be left
                // behind by tapping the other tab.
                TabRow(selectedTabIndex = tabIndex) {
                    tabItems.forEachIndexed { index, item ->
                        Tab(
                            text = { Text(text = item) },
                            selected = index == tabIndex,
                            onClick = { tabIndex = index },
                            enabled = eventPass == null
                        )
                    }
                }

                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .fillMaxWidth()
                ) { page ->
                    if (page == 0) {
                        // Once a pass is loaded, the camera and code field are replaced by the
                        // holder's plates. Picking one sets numberplateId, which the check-in
                        // button requires. A scanned code is looked up once the user confirms it.
                        ScanEventPass(
                            code = eventPass,
                            eventPassCode = eventPassCode,
                            onEventPassCodeChange = { eventPassCode = it },
                            numberplateId = numberplateId,
                            onNumberplateIdChange = { numberplateId = it },
                            onEventPassQRCodeScanned = { scanned ->
                                if (!alertIsShown && !isLoading) {
                                    // A scan is dropped while a dialog is open or a request is
                                    // running, so repeated scan callbacks don't stack dialogs or
                                    // requests. Confirming starts the lookup with the scanned
                                    // text, not with the typed code field.
                                    showAlert(
                                        title = "Event Pass Code",
                                        alertContent = {
                                            Column {
                                                Text("Are you sure you want to use this Event Pass?")
                                                Text(
                                                    text = scanned,
                                                    modifier = Modifier.padding(top = 16.dp),
                                                    fontWeight = FontWeight.Bold
                                                )
                                            }
                                        },
                                        confirmButtonText = "Confirm",
                                        onConfirm = {
                                            getEventPassByCode(scanned)
                                            hideAlert()
                                        }
                                    )
                                }
                            }
                        )
                    } else {
                        // This tab writes the group and plate straight into the flow's state, and
                        // the check-in button reads that state.
                        ManuallySelectPlate(
                            selectedGroup = selectedGroup,
                            onSelectedGroupChange = { selectedGroup = it },
                            numberplate = numberplate,
                            onNumberplateChange = { numberplate = it },
                            eventPass = eventPass,
                            selectedEvent = selectedEvent
                        )
                    }
                }

                // Tapping outside the dialog only hides it and does not run the alert's onDismiss
                // handler. The buttons call the handlers stored in alertObject.
                if (alertIsShown) {
                    AlertDialog(
                        onDismissRequest = { alertIsShown = false },
                        confirmButton = {
                            Button(onClick = { alertObject.alertOnConfirmClick() }) {
                                Text(alertObject.alertConfirmButtonText)
                            }
                        },
                        dismissButton = {
                            Button(onClick = { alertObject.alertOnDismissClick() }) {
                                Text(alertObject.alertDismissButtonText)
                            }
                        },
                        title = { Text(alertObject.alertTitle) },
                        text = alertObject.alertContent,
                    )
                }

            }
        },
    )
}

/**
 * The text shown for a failed pass lookup or check-in.
 */
internal fun eventPassErrorMessage(code: String, message: String?): String? {
    // The checks run in order, and the message match ignores case. For example, NOT_FOUND with
    // "Event pass not found" gives the first text, and NOT_FOUND with "Site mismatch" gives the
    // second. A message containing both phrases gets the first. NOT_FOUND with a null message
    // falls through to the GraphQL code lookup.
    return if (
        code == "NOT_FOUND"
        && message != null
        && message.lowercase().contains("event pass")
    ) {
        "Pass not recognised. Please ensure this is a valid pass and try again."
    } else if (
        code == "NOT_FOUND"
        && message != null
        && message.lowercase().contains("site")
    ) {
        "Pass is not valid. Please ensure the pass is for the correct site, event and date."
    } else if (code == "EVENT_PASS_ALREADY_CHECKED_IN") {
        "Pass already used. This pass has already been redeemed for this event."
    } else {
        // This lookup can yield null, which the alert replaces with a generic message.
        GraphQL.Errors.getErrorMessage(code)
    }
}

/**
 * Draws the manual tab's group dropdown and plate field. It holds no state of its own: every
 * change goes out through the callbacks.
 */
@Composable
internal fun ManuallySelectPlate(
    selectedGroup: Option?,
    onSelectedGroupChange: (Option) -> Unit,
    numberplate: String,
    onNumberplateChange: (String) -> Unit,
    eventPass: GetEventPassByCodeQuery.GetEventPassByCode?,
    selectedEvent: GetEventsBySiteIdQuery.GetEventsBySiteId
) {
    // With a pass loaded, only the pass's group can be chosen. Otherwise the event's groups are
    // offered, and a null group entry becomes id "null" with an empty name. With no groups at all
    // the dropdown is empty.
    val groups = if (eventPass != null) listOf(Option(eventPass.group.organizationAccessGroupID.toString(), eventPass.group.name))
                    else if (selectedEvent.groups != null) selectedEvent.groups.map { group ->
                        Option(
                            id = group?.organizationAccessGroupID?.toString() ?: "null",
                            name = group?.name ?: ""
                        )
                    }
                    else emptyList()

    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The emitted option is looked up again by id in groups, and the first match is handed up.
        // An id not in the list is ignored.
        DropDownMenu(
            title = stringResource(id = R.string.group),
            options = groups,
            onSelectedGroupChange = { option ->
                val group = groups.firstOrNull { group -> group.id == option.id }
                if (group != null) {
                    onSelectedGroupChange(group)
                }
            },
            placeholder = "Select a group",
            selected = selectedGroup?.name
        )
        Text(
            text = stringResource(id = R.string.enter_plate_to_whitelist),
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold
        )

        // Every edit keeps only letters and digits and uppercases the result. For example, "ab
        // 12-cd" becomes "AB12CD".
        TextField(
            value = numberplate,
            onValueChange = {
                onNumberplateChange(
                    it.filter { char -> char.isLetterOrDigit() }.uppercase()
                )
            },
            modifier = Modifier
                .fillMaxWidth(),
            placeholder = { Text("Numberplate") }
        )
    }
}

/**
 * Renders the flow with a fixed site and event. Because groups is null, the manual tab shows an
 * empty dropdown.
 */
@Preview
@Composable
fun PreviewScanEventPass() {
    val site = GetSiteAttendantSitesQuery.GetSiteAttendantSite(
        siteID = 1,
        name = "Site 1"
    )
    val id = GetEventsBySiteIdQuery.GetEventsBySiteId(
        eventID = 1,
        name = "Event 1",
        startTimestamp = 0,
        endTimestamp = 0,
        groups = null
    )

    ScanEventPassFlow(
        navController = rememberNavController(),
        selectedSite = site,
        selectedEvent = id,
        onNavigateTo = {}
    )
}
