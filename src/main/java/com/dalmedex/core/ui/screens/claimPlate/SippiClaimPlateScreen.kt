/*
 * Drives the screen where a driver claims a number plate at a site, either to start a parking
 * session or to end one. Content builds a ClaimPlateViewModel for the site and keeps the alert
 * fields and page selections in remembered state. It passes these as MutableState handles to the
 * plain helper functions, which show an alert by writing to them. The bottom bar button sends
 * control one of two ways. Entry goes to claimPlate, which starts a session and opens the next
 * activity; exit goes to claimPlateExit, either directly or after getPartialSessionFee shows a fee
 * confirmation. searchPlate and the two error handlers turn server results into in-screen alerts
 * or platform dialogs.
 */
package com.dalmedex.core.ui.screens.claimPlate

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.apollographql.apollo.api.Error
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.activities.AddPaymentMethodActivity
import com.dalmedex.core.activities.SessionActivity
import com.dalmedex.core.activities.SiteActivity
import com.dalmedex.core.activities.SpecialInstructionsActivity
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.SearchExitPlateQuery
import com.dalmedex.core.graphql.queries.SearchPlateQuery
import com.dalmedex.core.helpers.Distance
import com.dalmedex.core.helpers.Location
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.Util
import com.dalmedex.core.helpers.extensions.ErrorHandler
import com.dalmedex.core.helpers.extensions.toHumanReadableDuration
import com.dalmedex.core.helpers.extensions.toLocalDateTime
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.GraphQL
import com.dalmedex.core.repository.SessionRepository
import com.dalmedex.core.services.billing.BillingService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.core.ui.components.SearchBox
import com.dalmedex.core.ui.components.numberplates.PlateView
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Log tag used when the session, fee and exit coroutines below catch an exception.
 */
private const val tag = "SippiClaimPlateActivity"

/**
 * entryTimestamp is in seconds since the epoch, as the × 1000 for the picker shows. sippiAction
 * "exit" (any case) switches the bottom button to the exit flow; any other value starts parking.
 */
@Composable
fun Content(info: SiteInfo, sippiAction: String = "Entry", plate: String = "", entryTimestamp: Int?) {
  // Null when the hosting context is not an Activity; each finish() below is called through ?. and
  // so is then skipped.
  val context = LocalContext.current
  val activity = context as? Activity
  // The factory gets all four screen inputs, so the view model starts with the site, plate, action
  // and entry time this screen was opened with. viewModel() returns the same instance across
  // recompositions for the owner.
  val viewModel = viewModel<ClaimPlateViewModel>(
    factory = ClaimPlateViewModelFactory(site = info, plate = plate, sippiAction = sippiAction, entryTimestamp = entryTimestamp)
  )
  // Scope tied to this composition, so the session, fee and search coroutines launched in it are
  // cancelled when the screen leaves composition.
  val coroutineScope = rememberCoroutineScope()

  // Alert state
  val alertIsShown = remember { mutableStateOf(false) }
  // These seven values describe the single in-screen alert. The helpers below receive them as
  // MutableState handles and overwrite them to show a new alert, so only one alert shows at a
  // time.
  val alertTitle = remember { mutableStateOf("") }
  val alertText = remember { mutableStateOf("") }
  val alertOnConfirmClick = remember { mutableStateOf<() -> Unit>({}) }
  val alertOnDismissClick = remember { mutableStateOf<() -> Unit>({}) }
  val alertConfirmButtonText = remember { mutableStateOf("") }
  val alertDismissButtonText = remember { mutableStateOf("") }

  // Page state
  val countryCode = remember { mutableStateOf(Location.getDefaultCountryCode(activity)) }
  // Holds a tapped row from the entry search (selectedItem) or the exit search (selectedExitItem).
  // Either one enables the button in fuzzy or Exact mode.
  val selectedItem = remember { mutableStateOf<SearchPlateQuery.SearchPlate?>(null) }
  val selectedExitItem = remember { mutableStateOf<SearchExitPlateQuery.SearchExitPlate?>(null) }
  // Display text of the accepted time. It stays empty until the time picker passes every check,
  // and in honesty mode a non-empty value is what enables the button.
  val mTime = remember { mutableStateOf("") }
  // Date chosen in the date picker. It is held apart from viewModel.claimedDate until a time is
  // accepted.
  val pickedDate = remember { mutableStateOf(viewModel.claimedDate) }

  // Read on every recomposition, so both pickers open at the current date and time. The dialogs
  // themselves are also rebuilt on each recomposition.
  val c = Calendar.getInstance()
  val mYear = c.get(Calendar.YEAR)
  val mMonth = c.get(Calendar.MONTH)
  val mDay = c.get(Calendar.DAY_OF_MONTH)
  val mHour = c.get(Calendar.HOUR_OF_DAY)
  val mMinute = c.get(Calendar.MINUTE)


  // How many hours back from now a claimed time may reach when no entry timestamp is given. It is
  // 24 when the site sets none.
  val pollingExpiry: Long = info.pollingExpiry?.toLong() ?: 24
  // The final false asks for a 12-hour face; the listener still receives the hour as 0–23. The
  // listener rebuilds a LocalDateTime from the held date plus the chosen time. DatePicker months
  // are zero-based, hence month + 1: month 2, day 5, hour 14, minute 7 gives "5/3/<year> 14:7".
  // The single-letter pattern d/M/yyyy H:m accepts this without zero padding.
  val mTimePickerDialog = TimePickerDialog(
    context,
    { _, hour, minute ->
      // Get all the bits
      val claimedDate =
        LocalDateTime.parse(
          "${pickedDate.value.day}/${pickedDate.value.month + 1}/${pickedDate.value.year} $hour:$minute",
          DateTimeFormatter.ofPattern("d/M/yyyy H:m")
        )
      // The title and button are set before the checks but only appear if a check below raises the
      // flag. OK just hides the alert again.
      alertTitle.value = "Invalid time"
      alertConfirmButtonText.value = "OK"
      alertOnConfirmClick.value = { hideAlert(alertIsShown) }

      // Do our checks

      // For any all time must be in the past
      if (claimedDate.isAfter(LocalDateTime.now())) {
        // Compared with now at the moment the time is set, so a time a few minutes ahead is
        // rejected even on today's date.
        alertText.value = "Please select a time in the past"
        alertIsShown.value = true
      }
      // For honesty mode exit time must be after the entry time
      else if (viewModel.mode == "honesty" && entryTimestamp != null && claimedDate.isBefore(entryTimestamp.toLong().toLocalDateTime())) {
        // entryTimestamp is converted from epoch seconds. Only strictly earlier times are
        // rejected, so an exit equal to the entry time passes.
        alertText.value = "Please select an exit time after the entry time"
        alertIsShown.value = true
      }

      // If we're not given the entry time, the time must be within the polling window
      else if(entryTimestamp == null && claimedDate.isBefore(LocalDateTime.now().minusHours(pollingExpiry))){
        // With pollingExpiry 24 and the clock at 10:00, any time before 10:00 the previous day is
        // rejected here. When an entry timestamp is given outside honesty mode, none of these
        // lower-bound checks apply, and only the date picker's range limits the day.
        alertText.value = "Please select a time within the last $pollingExpiry hours"
        alertIsShown.value = true
      } else {
        // Hour and minute are stored only after every check passes. A rejected time leaves the
        // earlier date, hour and minute in place, since the picked date is held apart until then.
        viewModel.claimedDate = pickedDate.value.copy(
          hour = hour,
          minute = minute
        )
        // 12-hour display form with an AM/PM marker; hour 14, minute 7 shows as 02:07PM in an
        // English locale.
        mTime.value = claimedDate.format(DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mma"))
      }
    }, mHour, mMinute, false
  )
  // Picking a date holds it until a time is accepted and then opens the time picker, so a claim always takes two
  // steps. The allowed range below is in milliseconds: from the entry time (seconds × 1000) or
  // from now minus pollingExpiry hours (24 h = 86,400,000 ms) up to now. It limits whole days
  // only; the time checks above enforce the exact bound.
  val mDatePickerDialog = DatePickerDialog(
    context,
    { _, mYear2, mMonth2, mDay2 ->
      pickedDate.value = viewModel.claimedDate.copy(
        day = mDay2,
        month = mMonth2,
        year = mYear2
      )
      // The time picker opens only once a date is set. Cancelling it leaves the new date held in
      // pickedDate but not stored in the view model.
      mTimePickerDialog.show()
    }, mYear, mMonth, mDay
  )

  // Now set our actual minimum depending on our polling
  mDatePickerDialog.datePicker.minDate= if(entryTimestamp !=null) entryTimestamp.toLong().times(1000) else System.currentTimeMillis()-(pollingExpiry*60*60*1000)
  // Set the max date to right now
  mDatePickerDialog.datePicker.maxDate = System.currentTimeMillis()

  // Recomputed on each recomposition from the current mode and selections. It both tints the
  // button, at full colour or 20% alpha, and gates its click. Mode names are compared
  // case-sensitively, including "Exact".
  var claimPlateSelected =
    ((selectedItem.value != null || selectedExitItem.value != null) && (viewModel.mode == "fuzzy" || viewModel.mode == "Exact")) || ((mTime.value.isNotEmpty()) && viewModel.mode == "honesty")

  // LaunchedEffect keyed on Unit runs once each time this branch enters composition, so if
  // searchForPlate turns false and later true the search runs again. The search itself is launched
  // in the remembered scope rather than the effect's scope.
  if (viewModel.searchForPlate) {
    LaunchedEffect(Unit) {
      coroutineScope.launch {
        searchPlate(
          viewModel,
          coroutineScope,
          info,
          context,
          activity,
          countryCode,
          alertIsShown,
          alertTitle,
          alertText,
          alertOnConfirmClick,
          alertConfirmButtonText,
          alertOnDismissClick,
          alertDismissButtonText
        )
      }
    }
  }

  Surface(
    modifier = Modifier.fillMaxSize(),
    color = MaterialTheme.colorScheme.background
  )
  {
    // The action button sits in the bottom app bar. The body receives the scaffold padding and all
    // of the shared state.
    Scaffold(topBar = {}, bottomBar = {
      SippiAppBarWithMap(
        title = "Lotwise",
        siteName = info.name,
        siteID = info.siteID,
        siteLat = info.latitude,
        siteLng = info.longitude,
        showMenuIcon = true,
        showPlatesIcon = false,
        backCallback = {
          if (!viewModel.isLoading) {
            // Back is ignored while isLoading is set, so the screen stays open until the running
            // request clears it.
            activity?.finish()
          }
        },
        rightButton = {
          if (sippiAction.equals("exit", ignoreCase = true)) {
            // Chosen by a case-insensitive match, so "EXIT" and "exit" both get the exit arrow.
            // Any other action gets Start Parking.
            Button(

              onClick = {
                if (!viewModel.isLoading && claimPlateSelected) {
                  // Set before any branch, so a second tap is ignored and the arrow becomes a
                  // spinner. The fee and exit paths clear it when their response or exception
                  // arrives.
                  viewModel.isLoading = true
                  // Honesty mode ends the session at the time picked in the dialogs and skips the
                  // fee confirmation.
                  if (viewModel.mode == "honesty") {
                    claimPlateExit(
                      viewModel = viewModel,
                      coroutineScope,
                      activity = activity,
                      alertIsShown = alertIsShown,
                      info = info,
                      context = context,
                      exitTimestamp = viewModel.getTimestampFromClaimedDate(),
                      honestyMode = true
                    )
                  }
                  // If were searching then we'll wanna run the search stuff
                  else if (viewModel.mode == "search") {
                    // Search mode reruns the plate search with the text currently held in the view
                    // model.
                    coroutineScope.launch {
                      searchPlate(
                        viewModel,
                        coroutineScope,
                        info,
                        context,
                        activity,
                        countryCode,
                        alertIsShown,
                        alertTitle,
                        alertText,
                        alertOnConfirmClick,
                        alertConfirmButtonText,
                        alertOnDismissClick,
                        alertDismissButtonText
                      )
                    }
                    // If we've got enabled state stuff here that means were not in search mode but are in fuzzy match mode now for something from the list, so run get partial


                  } else if (selectedExitItem.value != null) {
                    // A tapped exit row goes through the fee preview first. Its exitTimestamp must
                    // be non-null, or the !! throws inside the click handler.
                    getPartialSessionFee(
                      viewModel = viewModel,
                      coroutineScope = coroutineScope,
                      context = context,
                      info = info,
                      activity = activity,
                      alertIsShown = alertIsShown,
                      alertTitle = alertTitle,
                      alertText = alertText,
                      alertOnConfirmClick = alertOnConfirmClick,
                      alertConfirmButtonText = alertConfirmButtonText,
                      alertOnDismissClick = alertOnDismissClick,
                      alertDismissButtonText = alertDismissButtonText,
                      exitTimestamp = selectedExitItem.value!!.exitTimestamp!!
                    )
                  } else {
                    // Reached when the mode is not honesty or search and no exit row is tapped.
                    Util.showAlert(
                      context.getString(R.string.generic_error_report_problem_title),
                      "Select a plate..",
                      "OK",
                      {},
                      {},
                      context
                    )
                  }
                }
              },
              colors = ButtonDefaults.buttonColors(
                containerColor = if (claimPlateSelected) {
                  MaterialTheme.colorScheme.primary
                } else {
                  // Dimmed to 20% alpha while nothing is selected; the click handler refuses in
                  // the same case.
                  MaterialTheme.colorScheme.primary.copy(
                    alpha = 0.2f
                  )
                }
              ),
              contentPadding = PaddingValues(0.dp),
              shape = CircleShape
            )
            {
              Row {
                // The spinner replaces the arrow while a request runs.
                if (!viewModel.isLoading) {
                  Image(
                    painterResource(id = R.drawable.ic_streamline_icon_arrow_right_1_white),
                    contentDescription = "Claim plate"
                  )
                }
                else
                  CircularProgressIndicator()
              }
            }


          } else {
            Button(
              onClick = {
                if (!viewModel.isLoading && claimPlateSelected) {
                  viewModel.isLoading = true
                  // A tapped row's own entry time takes priority. Honesty and search modes fall
                  // back to the date and time picked in the dialogs. Otherwise there is no entry
                  // time, and only the "Select a plate" alert is shown.
                  val entryTimeStamp =
                    if (selectedItem.value != null) selectedItem.value?.entryTimestamp
                    else if (viewModel.mode == "honesty" || viewModel.mode == "search") viewModel.getTimestampFromClaimedDate()
                    else null

                  if (entryTimeStamp != null)
                  {
                    // Sent only in fuzzy mode when the tapped row's plate differs from the typed
                    // text. For example, typed "AB22 CDE" against a row "AB22 CDF" claims AB22 CDF
                    // and reports AB22 CDE as misread.
                    val misreadPlate =
                      if (
                        viewModel.mode=="fuzzy" &&
                        selectedItem.value?.numberplate != null &&
                        selectedItem.value!!.numberplate != viewModel.plateText
                      ) viewModel.plateText
                      else null

                    // The tapped row's plate takes precedence over viewModel.plateText.
                    claimPlate(
                      viewModel = viewModel,
                      scope = coroutineScope,
                      info = info,
                      context = context,
                      activity = activity,
                      plate = if (selectedItem.value != null) selectedItem?.value!!.numberplate.toString() else viewModel.plateText,
                      countryCode = countryCode,
                      entryTimestamp = entryTimeStamp,
                      alertIsShown = alertIsShown,
                      alertTitle = alertTitle,
                      alertText = alertText,
                      alertOnConfirmClick = alertOnConfirmClick,
                      alertConfirmButtonText = alertConfirmButtonText,
                      alertOnDismissClick = alertOnDismissClick,
                      alertDismissButtonText = alertDismissButtonText,
                      misreadPlate = misreadPlate
                    )
                  }
                  else Util.showAlert(
                    context.getString(R.string.generic_error_report_problem_title),
                    "Select a plate..",
                    "OK",
                    {},
                    {},
                    context
                  )
                }
              },
              colors = ButtonDefaults.buttonColors(
                containerColor = if (claimPlateSelected) {
                  MaterialTheme.colorScheme.primary
                } else {
                  MaterialTheme.colorScheme.primary.copy(
                    alpha = 0.2f
                  )
                }
              ),
              contentPadding = PaddingValues(0.dp),
              shape = CircleShape
            )
            {
              Row{
                Text(
                  "Start Parking",
                  fontSize = 12.sp,
                  color = Color.White,
                  textAlign = TextAlign.Center,
                  modifier = Modifier
                    .padding(6.dp)
                    .align(alignment = Alignment.CenterVertically)
                    .width(75.dp)
                )
                if (!viewModel.isLoading) {
                  Image(
                    painterResource(id = R.drawable.ic_streamline_icon_arrow_right_1_white),
                    contentDescription = "Claim plate"
                  )
                }
                else
                  CircularProgressIndicator()
              }
            }
          }

        },
        showMapButtonWhenMapIsShown = true,
        showParkingSessionFineStatusIcon = false,
        showTripsIcon = false
      )
    }) { paddingValues ->
      SippiClaimPlateContent(
        paddingValues, viewModel, sippiAction, info, countryCode, selectedItem, selectedExitItem, mTime,
        mDatePickerDialog, alertIsShown, alertOnConfirmClick, alertConfirmButtonText, alertOnDismissClick,
        alertDismissButtonText, alertTitle, alertText
      )


    }
  }
}

/**
 * Shows a help heading and a full-width red button. The button opens SiteActivity for this site,
 * with extras that select its site tab and ask it to scroll to the contact section.
 */
@Composable
fun ContactSupport(site: SiteInfo) {
  val context = LocalContext.current
  Column(
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    Text("Need help?", fontSize = 16.sp, fontWeight = FontWeight.Bold)
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .height(IntrinsicSize.Min)
        .padding(vertical = 20.dp),
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.SpaceBetween,
    ) {
      // SiteDistance is computed when the button is tapped, not when the screen is drawn.
      Button(
        onClick = {
          val intent = Intent(context, SiteActivity::class.java)
          val b = Bundle()
          b.putInt("SiteID", site.siteID)
          b.putString(
            "SiteDistance",
            Distance.getFormattedDistanceForSite(site.siteID)
          )
          b.putString("SelectedTab", "site")
          b.putBoolean("ShouldScrollToContact", true)
          intent.putExtras(b) //Put your id to your next Intent
          context.startActivity(intent)
        }, modifier = Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(
          containerColor = Color.Red
        )
      ) {
        Text("Contact Support")
      }
    }
  }
}

/**
 * Animates a centred spinner in and out as isLoading changes. When it is false, nothing is laid
 * out once the exit animation ends.
 */
@Composable
fun Loader(isLoading: Boolean) {
  AnimatedVisibility(
    visible = isLoading,
  ) {
    Row (
      Modifier.fillMaxWidth(),
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.Center
    ){
      CircularProgressIndicator()

    }
  }
}

/**
 * Stateless: the caller owns the search text and receives each edit through onSearchValueChange
 * and each submit through onSubmit.
 */
@Composable
fun ClaimPlateSearch(
  searchText: String,
  onSubmit: () -> Unit,
  onSearchValueChange: (String) -> Unit
) {
  Column(
    modifier = Modifier.fillMaxWidth(),
    verticalArrangement = Arrangement.spacedBy(8.dp)
  ) {
    Text(
      "Search for your plate",
      fontSize = 22.sp,
      fontWeight = FontWeight.Bold
    )
    SearchBox(
      text = searchText,
      placeHolder = "e.g AB22 CDE",
      leadingIcon = {
        Image(
          painterResource(id = R.drawable.ic_streamline_icon_search_3_gray),
          contentDescription = "Search"
        )
      },
      onSubmit = onSubmit,
      onValueChange = onSearchValueChange
    )
  }
}

/**
 * One result row. selected is a key of the form plate-timestamp, and the border turns primary only
 * when this row's key matches. For example, plate "AB22 CDE" with timestamp 1000 matches "AB22
 * CDE-1000". Otherwise the border is white on a white card and does not show.
 */
@Composable
internal fun FuzzyPlateResultCard(
  plate: String,
  name: String,
  timestamp: Int,
  selected: String,
  onSelect: () -> Unit
) {
  val shape = RoundedCornerShape(5.dp)
  Card(
    onClick = { onSelect() },
    modifier = Modifier
      .background(Color.White, shape),
    shape = shape,
    colors = CardDefaults.cardColors(
      containerColor = Color.White
    ),
    border = BorderStroke(
      2.dp,
      if ("$plate-$timestamp" == selected) MaterialTheme.colorScheme.primary else Color.White
    )
  ) {
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .padding(top = 12.dp, bottom = 12.dp),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically
    ) {
      Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.padding(horizontal = 12.dp)
      ) {
        PlateView(plate)
      }
      Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Modifier.weight(1f)) {
        Text(name, fontWeight = FontWeight.Bold)
        Text(Util.getDateTime(timestamp))
      }

      Image(
        painterResource(id = R.drawable.ic_streamline_icon_arrow_right_1_grey),
        contentDescription = null,
        modifier = Modifier.padding(horizontal = 12.dp)
      )
    }
  }


}

/**
 * Clears only the visibility flag. The title, text, labels and callbacks keep their last values
 * until the next showAlert.
 */
internal fun hideAlert(alertIsShown: MutableState<Boolean>) {
  alertIsShown.value = false
}

/**
 * Fills in every alert field at once and raises the flag. The default dismiss action hides the
 * alert, but the default confirm action does nothing, so callers that want Confirm to close the
 * alert pass hideAlert themselves.
 */
private fun showAlert(
  alertIsShown: MutableState<Boolean>,
  alertTitle: MutableState<String>,
  alertText: MutableState<String>,
  alertOnConfirmClick: MutableState<() -> Unit>,
  alertConfirmButtonText: MutableState<String>,
  alertOnDismissClick: MutableState<() -> Unit>,
  alertDismissButtonText: MutableState<String>,
  title: String,
  text: String,
  confirmButtonText: String = "OK",
  onConfirmClick: () -> Unit = {},
  dismissButtonText: String = "Cancel",
  onDismissClick: () -> Unit = { hideAlert(alertIsShown) }
) {
  alertIsShown.value = true
  alertTitle.value = title
  alertText.value = text
  alertOnConfirmClick.value = onConfirmClick
  alertConfirmButtonText.value = confirmButtonText
  alertOnDismissClick.value = onDismissClick
  alertDismissButtonText.value = dismissButtonText
}

/**
 * Asks the server what ending the cached session at exitTimestamp would cost and shows that fee in
 * a confirmation alert. Yes hands over to claimPlateExit with the same timestamp and honestyMode;
 * No closes the activity. Without a cached status or session ID, it only clears isLoading.
 */
private fun getPartialSessionFee(
  viewModel: ClaimPlateViewModel,
  coroutineScope: CoroutineScope,
  context: Context,
  info: SiteInfo,
  activity: Activity?,
  alertIsShown: MutableState<Boolean>,
  alertTitle: MutableState<String>,
  alertText: MutableState<String>,
  alertOnConfirmClick: MutableState<() -> Unit>,
  alertConfirmButtonText: MutableState<String>,
  alertOnDismissClick: MutableState<() -> Unit>,
  alertDismissButtonText: MutableState<String>,
  exitTimestamp: Int,
  honestyMode: Boolean = false,

  ) {
  val sessionStatus = CacheRepository.SESSION.STATUS
  val parkingSessionID = sessionStatus?.parkingSessionID

  if (sessionStatus != null && parkingSessionID != null) {
    // Set the loader to on
    viewModel.isLoading = true

    coroutineScope.launch {
      try {
        val response = SessionRepository.getPartialSessionFee(
          exitTimestamp = exitTimestamp,
          sessionId = parkingSessionID,
        )
        // Cleared before the alert appears, so the spinner stops while the user decides.
        viewModel.isLoading = false

        if (!response.hasErrors()) {
          val partialFeeData = response.data
          // Formatted with the site's country and currency. A missing fee reaches Money.format as
          // null.
          val partialFee = Money.format(
            partialFeeData?.getPartialSessionFee?.toDouble(),
            info.country,
            true,
            currencyCode = info.currency
          )

          val message = context.getString(
            R.string.end_session_confirmation_claim,
            partialFee,
          )

          showAlert(
            alertIsShown,
            alertTitle,
            alertText,
            alertOnConfirmClick,
            alertConfirmButtonText,
            alertOnDismissClick,
            alertDismissButtonText,
            "Confirm Parking Exit Time",
            "Plate: ${viewModel.plateText}\nExit Time: ${Util.getDateTime(exitTimestamp)}\n\n$message",
            "Yes",
            {
              // claimPlateExit sets isLoading again and hides this alert once its own response
              // arrives.
              claimPlateExit(viewModel, coroutineScope, activity, alertIsShown, info, context, exitTimestamp, honestyMode)
            },
            "No",
            {
              // Declining closes the screen rather than returning to plate selection.
              activity?.finish()
            }
          )
        } else {
          showAlert(
            alertIsShown,
            alertTitle,
            alertText,
            alertOnConfirmClick,
            alertConfirmButtonText,
            alertOnDismissClick,
            alertDismissButtonText,
            "Error getting session fee",
            "Something went wrong, please try again.",
            "OK",
            { hideAlert(alertIsShown) }
          )
        }
      } catch (ex: Exception) {
        // Exceptions from the request are only logged; the user sees the spinner stop and no
        // alert.
        Log.d(tag, "failed to claim plate exit ${ex.message}")
        viewModel.isLoading= false
      }
    }
  } else {
    // No cached session to price, so only the spinner is stopped.
    viewModel.isLoading = false
  }
}


// Claim the plate and take them to the session screen
internal fun claimPlate(
  viewModel: ClaimPlateViewModel,
  scope: CoroutineScope,
  info: SiteInfo,
  context: Context,
  activity: Activity?,
  plate: String,
  countryCode: MutableState<String>,
  entryTimestamp: Int,
  misreadPlate: String?=null,

  alertIsShown: MutableState<Boolean>,
  alertTitle: MutableState<String>,
  alertText: MutableState<String>,
  alertOnConfirmClick: MutableState<() -> Unit>,
  alertConfirmButtonText: MutableState<String>,
  alertOnDismissClick: MutableState<() -> Unit>,
  alertDismissButtonText: MutableState<String>,
) {
  // Set the loader to on
  viewModel.isLoading = true

  // Starts a session for plate at this site with no zone. On success the next activity is started.
  // Because hasErrors was false in that case, the error loop below then finds nothing.
  scope.launch {
    try {
      // honestyMode is true only when the view model is in honesty mode.
      val response = SessionRepository.startParkingSession(
        numberplate = plate,
        siteId = info.siteID,
        zoneId = null,
        entryTimestamp = entryTimestamp,
        honestyMode = viewModel.mode=="honesty", // This is going to be honesty mode for sippi
        misreadPlate = misreadPlate
      )

      if (!response.hasErrors()) {
        // Sites with instructions route through SpecialInstructionsActivity and the rest go
        // straight to SessionActivity. Both get the same extras, including Mode CurrentSession.
        val hasInstructions = !info.instructions.isNullOrEmpty()
        val nextIntent =
          if (hasInstructions) SpecialInstructionsActivity::class.java else SessionActivity::class.java
        val intent = Intent(context, nextIntent)
        val bundle = Bundle()
        bundle.putInt("SiteID", info.siteID)
        bundle.putString("Title", info.name)
        bundle.putDouble("Latitude", info.latitude)
        bundle.putDouble("Longitude", info.longitude)
        bundle.putString("CountryCode", countryCode.value)
        bundle.putString("Mode", "CurrentSession")
        intent.putExtras(bundle)
        // Waits 300 ms before starting the next activity and finishing this one.
        delay(300);
        context.startActivity(intent)
        activity?.finish()
      }

      viewModel.isLoading = false

      // Handle any errors
      response?.let {
        // Each error gets its own pass through handleGraphQLError, so a later error's alert text
        // replaces an earlier one's.
        if (it.errors != null && it.errors!!.any()) {
          for (error in it.errors!!) {
            handleGraphQLError(
              context,
              alertIsShown,
              viewModel,
              alertTitle,
              alertText,
              alertOnConfirmClick,
              alertConfirmButtonText,
              alertOnDismissClick,
              alertDismissButtonText,
              error,
            )
          }
        }
      }
    } catch (ex: Exception) {
      // Exceptions are logged and the spinner stops; no alert is shown.
      Log.d(tag, "failed to claim plate ${ex.message}")
      viewModel.isLoading = false
    }
  }
}

/**
 * Turns one GraphQL error into a user message by checking substrings of its text in order, so the
 * first match wins. Two cases act instead of only wording a message. Plate not found shows its own
 * dialog, whose OK switches the view model to search mode. A missing card makes the alert's
 * confirm button start adding a payment method.
 */
private fun handleGraphQLError(
  context: Context,
  alertIsShown: MutableState<Boolean>,
  viewModel: ClaimPlateViewModel,
  alertTitle: MutableState<String>,
  alertText: MutableState<String>,
  alertOnConfirmClick: MutableState<() -> Unit>,
  alertConfirmButtonText: MutableState<String>,
  alertOnDismissClick: MutableState<() -> Unit>,
  alertDismissButtonText: MutableState<String>,
  error: Error,
) {
  // Every error must carry a non-null message; otherwise the !! below throws. An error without an
  // "extensions" map has no code.
  val extension = error.customAttributes.get("extensions") as? LinkedHashMap<*, *>
  val code = extension?.get("code")
  var confirmCallback: () -> Unit = { hideAlert(alertIsShown) }
  var message: String? = null

  message = when {
    // Card-type errors show the server text with its "GQL: " prefix removed.
    error.message!!.contains("Unsupported card type") -> error.message!!.replace(
      "GQL: ",
      ""
    )
    // The wording follows the VOYAGER_INTEGRATION feature: "vehicle" when enabled, "numberplate"
    // otherwise.
    error.message!!.contains("invalid numberplate") -> "Please select a ${if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) "vehicle" else "numberplate"}"
    error.message!!.contains("LeaseAlreadyUsedForSite") -> GraphQL.Errors.getErrorMessage("LeaseAlreadyUsedForSite")
    error.message!!.contains("SessionNotRequiredOnNonGatedSites") -> GraphQL.Errors.getErrorMessage("SESSION_NOT_REQUIRED_ON_NON_GATED_SITES")
    // Hides any in-screen alert and shows a platform dialog instead. Returning early skips the
    // shared alert at the end.
    error.message!!.contains("Plate not found") -> {
      hideAlert(alertIsShown)
      val dialogInterfaceOnClickListener =
        DialogInterface.OnClickListener { dialog, which ->
          viewModel.mode = "search"
        }
      MaterialAlertDialogBuilder(context)
        .setMessage("Plate not found.")
        .setPositiveButton("OK", dialogInterfaceOnClickListener)
        .show()

      return
    }
    error.message!!.contains("SiteAccessNotAllowedNoCreditCard") -> {
      // Runs only when the user presses the alert's confirm button, not when the error arrives.
      confirmCallback = fun() {
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.WIND_CAVE_HOSTED_PAYMENT)) {


          // With the hosted payment feature, a session is created and each returned error is fed
          // back through this function. Without it, the add-payment screen opens.
          val errors = BillingService.createWindcaveSession(context)
          errors?.forEach {
            handleGraphQLError(
              context,
              alertIsShown,
              viewModel,
              alertTitle,
              alertText,
              alertOnConfirmClick,
              alertConfirmButtonText,
              alertOnDismissClick,
              alertDismissButtonText,
              it
            )
          }
        } else {
          val intent = Intent(context, AddPaymentMethodActivity::class.java)
          context.startActivity(intent)
        }

        // Runs after either payment path.
        hideAlert(alertIsShown)
      }

      GraphQL.Errors.getErrorMessage("SITE_ACCESS_NOT_ALLOWED_NO_CREDIT_CARD")
    }

    // These two checks match case-insensitively, while the earlier ones are case-sensitive.
    // Anything unmatched uses the extensions code, which must be a String or null for the cast to
    // succeed.
    error.message!!.contains("PAYMENT_OPTION_ERROR", true) -> "An error occurred while attempting to tokenize a new payment option."
    error.message!!.contains("MAX_PAYMENT_OPTION_LIMIT_REACHED", true) -> context.getString(R.string.max_card_message)
    else -> GraphQL.Errors.getErrorMessage(code as String?)
  }

  // If no message results, nothing is shown. The confirm button reads "Add Payment Method" only in
  // the missing-card case; otherwise it reads "OK" and closes the alert.
  if (message != null) {
    showAlert(
      alertIsShown,
      alertTitle,
      alertText,
      alertOnConfirmClick,
      alertConfirmButtonText,
      alertOnDismissClick,
      alertDismissButtonText,
      "An error occurred while claiming session.",
      message,
      if (error.message!!.contains("SiteAccessNotAllowedNoCreditCard")) "Add Payment Method" else "OK",
      confirmCallback
    )
  }
}

// End the parking session of the claimed plate
internal fun claimPlateExit(
    viewModel: ClaimPlateViewModel,
    coroutineScope: CoroutineScope,
    activity: Activity?,
    alertIsShown: MutableState<Boolean>,
    info: SiteInfo,
    context: Context,
    exitTimestamp: Int,
    honestyMode: Boolean = false) {
  // The session ID comes from the cache, not from a selected row, so the session ended is the one
  // the cache currently holds.
  val sessionStatus = CacheRepository.SESSION.STATUS
  // With no cached session ID this clears loading and returns without making any request.
  val parkingSessionID = sessionStatus?.parkingSessionID ?: run { viewModel.isLoading = false; return }

  // Set the loader to on
  viewModel.isLoading = true
  coroutineScope.launch {
    try {
      // honestyMode is true only for honesty-mode exits.
      val response = SessionRepository.endParkingSession(
        manualSessionId = parkingSessionID,
        manualEndTime = exitTimestamp,
        honestyMode = honestyMode,
      )

      // The alert, such as the fee confirmation, closes and the spinner stops before the result is
      // examined.
      hideAlert(alertIsShown)
      viewModel.isLoading = false

      // Only error responses that carry extensions get a code-specific dialog. A response with
      // errors but no extensions takes the else branch and finishes the activity, as a success
      // does.
      val extensions = if(response.hasErrors()) ErrorHandler.getErrorExtensions(response.errors) else null

      if (response.hasErrors() && extensions != null) {
        val extensionCode = extensions["code"]

        // Only the first error's message is passed on; handleErrorCode uses it to detect a payment
        // failure.
        val message = response.errors?.first()?.message
        handleErrorCode(info, context, activity, extensionCode.toString(), "Error paying for parking session",message)
      } else {
        activity?.finish()
      }
    } catch (ex: Exception) {
      // Exceptions are logged and the spinner stops; the screen stays open.
      Log.d(tag, "failed to claim plate exit ${ex.message}")
      viewModel.isLoading = false
    }
  }
}

/**
 * Runs the search for viewModel.plateText. Empty text shows an alert, switches to search mode and
 * clears searchForPlate, so the launched effect does not run the search again. The action
 * comparison below is exact, so a lowercase "entry" goes to the exit search, unlike the button's
 * case-insensitive exit check.
 */
private suspend fun searchPlate(
  viewModel: ClaimPlateViewModel,
  coroutineScope: CoroutineScope,
  info: SiteInfo,
  context: Context,
  activity: Activity?,
  countryCode: MutableState<String>,
  alertIsShown: MutableState<Boolean>,
  alertTitle: MutableState<String>,
  alertText: MutableState<String>,
  alertOnConfirmClick: MutableState<() -> Unit>,
  alertConfirmButtonText: MutableState<String>,
  alertOnDismissClick: MutableState<() -> Unit>,
  alertDismissButtonText: MutableState<String>,
) {
  if (viewModel.plateText == "") {
    showAlert(alertIsShown, alertTitle, alertText, alertOnConfirmClick, alertConfirmButtonText, alertOnDismissClick,
      alertDismissButtonText, "Plate search empty", "Please enter the number plate to search", "Dismiss", { hideAlert(alertIsShown) }, "")
    viewModel.mode = "search"
    viewModel.searchForPlate = false
    return
  }
  // Any action other than "Entry" looks for the exit of the session instead.
  if (viewModel.sippiAction != "Entry") return viewModel.searchExitPlate()
  // The callback receives the match. A match without an entry time shows nothing here.
  viewModel.searchPlate {
    if (it.entryTimestamp != null) {
      showAlert(
        alertIsShown,
        alertTitle,
        alertText,
        alertOnConfirmClick,
        alertConfirmButtonText,
        alertOnDismissClick,
        alertDismissButtonText,
        "Plate found",
        viewModel.getClaimAlertMessage(
          it.numberplate.toString(),
          Util.getDateTime(
            it.entryTimestamp!!
          )
        ),
        "Yes",
        {
          // Yes claims the plate exactly as found, with its entry time. No uses the default
          // dismiss, which hides the alert.
          claimPlate(viewModel, coroutineScope, info, context, activity, it.numberplate.toString(), countryCode, it.entryTimestamp!!,
            alertIsShown = alertIsShown, alertTitle = alertTitle, alertText = alertText, alertOnConfirmClick = alertOnConfirmClick, alertConfirmButtonText = alertConfirmButtonText, alertOnDismissClick = alertOnDismissClick, alertDismissButtonText = alertDismissButtonText)
        },
        "No"
      )
    }
  }
}

/**
 * Shows one dialog for an exit-session error code and finishes the activity when OK is pressed.
 * Unlisted codes keep the given title and the generic retry message.
 */
private fun handleErrorCode(info: SiteInfo, context: Context, activity: Activity?, extensionCode: String, title: String, message:String? = null) {
  var displayTitle = title
  var displayMessage = "Something went wrong, please try again."

  when (extensionCode) {
    "SITE_NOT_FOUND" -> {
      displayTitle = "Site not found"
      displayMessage = "A site was not found for the session you are attempting to pay for, please try again."
    }
    "PARKING_SESSION_NOT_FOUND" -> {
      displayTitle = "Parking session not found"
      displayMessage = "The parking session you are attempting to pay for was not found, please try again."
    }
    "INTERNAL_SERVER_ERROR" -> {
      // Only payment-provider failures get special text; other internal errors keep the defaults.
      if (message?.contains("PaymentExpressError") == true) {
        val outstandingBalanceExpiryMinutes = info.configuration?.outstandingBalanceExpiryMinutes
        displayTitle = "Payment failed"

        if (outstandingBalanceExpiryMinutes != null && outstandingBalanceExpiryMinutes != 0) {
          if (outstandingBalanceExpiryMinutes > 0) {
            // The site's expiry is in minutes and is multiplied by 60 before formatting, so 30
            // becomes 1800. That value is rendered by toHumanReadableDuration and lower-cased with
            // the root locale.
            displayMessage = "Your session has ended, however your payment was unsuccessful. Please update your payment details and try again within ${(outstandingBalanceExpiryMinutes * 60).toHumanReadableDuration(context = context).lowercase(
                Locale.ROOT)} to avoid parking fines."
          } else {
            // A negative expiry leaves the dialog with its title only.
            displayMessage = ""
          }
        } else {
          // A null or zero expiry gives the message without a deadline.
          displayMessage =
            "Your session has ended, however your payment was unsuccessful. Please update your payment details and try again."
        }
      }
    }
    "NOT_FOUND" -> {
      displayMessage =
        "The parking session you are attempting to pay for does not have an exit time, please try again."
    }
    "PLATE_NOT_FOUND" -> {
      displayMessage = "Plate not found."
    }
  }

  // OK closes the screen in every case, including unrecognised codes.
  MaterialAlertDialogBuilder(context)
    .setTitle(displayTitle)
    .setMessage(displayMessage)
    .setPositiveButton("OK") { dialog, which ->
      activity?.finish()
    }
    .show()
}

// Shows a plain message dialog; the confirm button closes it after running onConfirm.
private fun Util.showAlert(title: String, message: String, buttonText: String, onConfirm: () -> Unit, onDismiss: () -> Unit, context: Context) {
  // The dismiss listener fires whenever the dialog closes, including after the positive button, so
  // onDismiss runs after onConfirm as well.
  MaterialAlertDialogBuilder(context).setTitle(title).setMessage(message)
    .setPositiveButton(buttonText) { _, _ -> onConfirm() }.setOnDismissListener { onDismiss() }.show()
}
