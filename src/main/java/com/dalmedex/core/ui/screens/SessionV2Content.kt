/*
 * Builds the start screen for a parking or mooring session: the list item with the vessel,
 * duration picker and charge, the rates breakdown sheet, the bottom bar with the start slider, and
 * the start request. The chosen length lives in currentDurationInMinutes. updateDisplayValues
 * turns it into the end time in timeUntil and fetches the rate preview into ratePreview and
 * totalCharge, which the item and the breakdown display. The slider's completion goes to
 * StartSessionSlideCompleteListener along with the bottom bar's callbacks.
 * contentStartParkingSession sends the start request and on success replaces this activity with
 * CurrentSessionActivity, while contentGoToAddPaymentMethod sets startSessionOnResult before
 * opening the payment methods screen.
 */
package com.dalmedex.core.ui.screens

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.ui.Alignment
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.dalmedex.core.R
import com.dalmedex.core.activities.PaymentMethodsActivity
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetRatesPreviewQuery
import com.dalmedex.core.graphql.queries.GetVesselsForUserQuery
import com.dalmedex.core.graphql.type.SiteCategory
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.extensions.toHumanReadableDuration
import com.dalmedex.core.repository.RateRepository
import com.dalmedex.core.repository.SessionRepository
import com.dalmedex.core.ui.components.vessels.VesselCard
import com.ncorti.slidetoact.SlideToActView
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Parts of the mooring-start screen (SessionV2Activity): its list, its rates sheet, its start
// slider and the start request.

internal fun LazyListScope.sessionV2Items(
    innerPadding: PaddingValues,
    site: SiteInfo,
    parkingMode: SiteCategory,
    vessel: MutableState<GetVesselsForUserQuery.GetVesselsForUser?>,
    context: Context,
    startActivityWithResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    currentDurationInMinutes: MutableIntState,
    maximumDurationInMinutes: Int,
    stepSize: Int,
    locale: Locale,
    timeUntil: MutableState<String>,
    coroutineScope: CoroutineScope,
    ratePreview: MutableState<GetRatesPreviewQuery.GetRatesPreview?>,
    totalCharge: MutableState<String>
) = SessionLazyColumn(
    innerPadding, site, parkingMode, vessel, context, startActivityWithResult, currentDurationInMinutes,
    maximumDurationInMinutes, stepSize, locale, timeUntil, coroutineScope, ratePreview, totalCharge
)(this)

/** The vessel (moorings only; tapping it picks one), the duration and the charge for it. */
@Composable
internal fun SessionActionsItem(
    innerPadding: PaddingValues,
    parkingMode: SiteCategory,
    vessel: MutableState<GetVesselsForUserQuery.GetVesselsForUser?>,
    context: Context,
    startActivityWithResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    currentDurationInMinutes: MutableIntState,
    maximumDurationInMinutes: Int,
    stepSize: Int,
    locale: Locale,
    timeUntil: MutableState<String>,
    coroutineScope: CoroutineScope,
    site: SiteInfo,
    ratePreview: MutableState<GetRatesPreviewQuery.GetRatesPreview?>,
    totalCharge: MutableState<String>
) {
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Only moorings show the vessel card, which reads "Add a vessel" until one is chosen.
        if (parkingMode == SiteCategory.MOORING) {
            VesselCard(
                name = vessel.value?.name ?: "Add a vessel",
                modifier = Modifier.clickable(onClick = VesselPickerAction(context, startActivityWithResult, vessel))
            )
        }
        Text(stringResource(R.string.select_duration), fontSize = 16.sp, fontWeight = FontWeight.Bold)
        // Minutes are turned into seconds for the formatter, so 90 minutes becomes 5400.
        Text((currentDurationInMinutes.intValue * 60).toHumanReadableDuration(context), fontSize = 18.sp)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The minus button gets the step size but no limit, and the plus button also gets the
            // maximum. Both get the holders that updateDisplayValues writes.
            Icon(
                painterResource(R.drawable.ic_streamline_icon_subtract_circle), "Subtract",
                Modifier.clickable(onClick = DurationDecrementAction(stepSize, currentDurationInMinutes, locale, timeUntil, coroutineScope, site, ratePreview, totalCharge)),
                tint = colorResource(R.color.colorPrimary)
            )
            // Without a steps argument the slider is continuous, so DurationSliderListener
            // receives fractional values. The range starts at 0, so a zero length can be chosen.
            Slider(
                value = currentDurationInMinutes.intValue.toFloat(),
                onValueChange = DurationSliderListener(currentDurationInMinutes, locale, timeUntil, coroutineScope, site, ratePreview, totalCharge),
                modifier = Modifier.weight(1f),
                valueRange = 0f..maximumDurationInMinutes.toFloat()
            )
            Icon(
                painterResource(R.drawable.ic_streamline_icon_add_circle), "Add",
                Modifier.clickable(onClick = DurationIncrementAction(maximumDurationInMinutes, stepSize, currentDurationInMinutes, locale, timeUntil, coroutineScope, site, ratePreview, totalCharge)),
                tint = colorResource(R.color.colorPrimary)
            )
        }
        Row {
            // The label follows the site category, and the value is the end time that
            // updateDisplayValues last wrote.
            Text(stringResource(if (parkingMode == SiteCategory.MOORING) R.string.moor_until else R.string.park_until), Modifier.weight(1f), color = Color.Gray)
            Text(timeUntil.value, Modifier.weight(1f), fontWeight = FontWeight.Bold)
        }
        Row {
            Text("Total charge:", Modifier.weight(1f), color = Color.Gray)
            // This can be blank after a failed preview, because updateDisplayValues then sets the
            // total to an empty string.
            Text(totalCharge.value, Modifier.weight(1f), color = colorResource(R.color.colorPrimary), fontWeight = FontWeight.Bold)
        }
        HorizontalDivider()
    }
}

/** The rates that make up the previewed charge, laid out like the current session's breakdown. */
@Composable
internal fun RatesBreakdown(data: GetRatesPreviewQuery.GetRatesPreview?, info: SiteInfo) {
    // The 30dp bottom padding is added after the 12dp, so the bottom edge gets 42dp in all.
    Column(Modifier.padding(12.dp).padding(bottom = 30.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row {
            listOf(R.string.rate, R.string.duration, R.string.fee).forEach {
                Text(stringResource(it), Modifier.weight(1f), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
        }
        HorizontalDivider()
        // With null data or null charges no rows appear. A null charge still adds a row, with an
        // empty title and a null duration and fee.
        data?.charges?.forEach { charge ->
            FeeLine(
                title = charge?.rate?.name ?: "",
                duration = charge?.duration?.toHumanReadableDuration(LocalContext.current),
                value = Money.format(charge?.fee, info.country, true, currencyCode = info.currency)
            )
        }
        // The card fee and convenience fee lines appear only when the preview has them.
        data?.additionalOperatorFee?.let { FeeLine(stringResource(R.string.credit_card_fee), value = Money.format(it, info.country, true, currencyCode = info.currency)) }
        data?.convenienceFee?.let { FeeLine(stringResource(R.string.convenience_fee), value = Money.format(it, info.country, true, currencyCode = info.currency)) }
    }
}

/** Shows when a session of the chosen length would end and fetches what it would cost. */
internal fun updateDisplayValues(
    locale: Locale,
    currentDurationInMinutes: MutableIntState,
    timeUntil: MutableState<String>,
    coroutineScope: CoroutineScope,
    site: SiteInfo,
    ratePreview: MutableState<GetRatesPreviewQuery.GetRatesPreview?>,
    totalCharge: MutableState<String>
) {
    // The end time is now plus the chosen length, shown in 12-hour form. The 60000L keeps the sum
    // in Long milliseconds; for example, at 2:05 PM with 90 minutes, 5,400,000 ms later formats as
    // "3:35 PM".
    timeUntil.value = SimpleDateFormat("h:mm a", locale)
        .format(System.currentTimeMillis() + currentDurationInMinutes.intValue * 60000L)
    // The requested length is captured before launching, so the reply can be matched to it.
    val requestedMinutes = currentDurationInMinutes.intValue
    coroutineScope.launch {
        try {
            // The preview is requested in seconds, so 90 minutes is sent as 5400.
            val preview = RateRepository.getRatesPreview(site.siteID, requestedMinutes * 60).data?.getRatesPreview
            // A reply for a length that is no longer chosen is dropped. If the user moves from 60
            // to 90 minutes and the 60-minute reply arrives last, 90 != 60 and it is ignored, so a
            // slow reply cannot overwrite a newer one.
            if (currentDurationInMinutes.intValue != requestedMinutes) return@launch
            ratePreview.value = preview
            totalCharge.value = Money.format(preview?.finalFee, site.country, true, currencyCode = site.currency)
        } catch (e: Exception) {
            Log.d("SessionV2Activity", "Error getting rates preview", e)
            // For the same reason, a failure clears the preview and total only if its length is
            // still chosen.
            if (currentDurationInMinutes.intValue == requestedMinutes) {
                ratePreview.value = null
                totalCharge.value = ""
            }
        }
    }
}

/** The start bar: the total, a link to its breakdown and the slider that starts the session. */
@Composable
internal fun BottomBar(
    site: SiteInfo,
    totalCharge: String,
    goToAddPaymentMethod: () -> Unit,
    startParkingSession: (() -> Unit, () -> Unit) -> Unit,
    setIsMissingPaymentMethod: (Boolean) -> Unit,
    showBottomSheet: () -> Unit,
    goToAddOrSelect: (() -> Unit)?
) {
    // This scope is tied to this composition and is handed to the slide listener.
    val scope = rememberCoroutineScope()
    Column(Modifier.background(Color.White).padding(20.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(totalCharge, Modifier.weight(1f), fontSize = 20.sp, fontWeight = FontWeight.Bold)
            TextButton(onClick = showBottomSheet) { Text("View rates") }
        }
        // A site with no configuration or no category counts as parking, so it gets the parking
        // text and the vehicle icon.
        val isMooring = site.configuration?.siteCategory == SiteCategory.MOORING
        val startText = "Slide to start ${if (isMooring) "mooring" else "parking"}"
        // factory runs once, when the view is created, so the text, icon and colour are fixed at
        // that point. A later change to site does not update them.
        AndroidView(factory = { context ->
            val view = SlideToActView(context)
            view.text = startText
            view.sliderIcon = if (isMooring) R.drawable.ic_vessel else R.drawable.ic_vehicle_v2
            view.outerColor = ContextCompat.getColor(context, R.color.colorPrimary)
            view.onSlideResetListener = object : SlideToActView.OnSlideResetListener {
                // After a reset the slider shows the start text again.
                override fun onSlideReset(view: SlideToActView) {
                    view.text = startText
                }
            }
            view
        }, modifier = Modifier.fillMaxWidth(), update = { view ->
            // Set on every recomposition, so a slide acts on the vessel chosen since.
            view.onSlideCompleteListener = StartSessionSlideCompleteListener(
                setIsMissingPaymentMethod, site, view, view.context, goToAddOrSelect, goToAddPaymentMethod, startParkingSession, scope
            )
        })
    }
}

/** Without a card the payment methods screen opens to add one; the session starts on return. */
internal fun contentGoToAddPaymentMethod(context: Context, startSessionOnResult: MutableState<Boolean>) {
    // The flag is set before the activity starts, so it is already true when this screen resumes.
    startSessionOnResult.value = true
    val intent = Intent(context, PaymentMethodsActivity::class.java)
    intent.putExtras(Bundle().apply { putSerializable("Mode", Constants.Mode.CREATE) })
    context.startActivity(intent)
}

/**
 * Starts a session of the chosen length for the chosen vessel; on success the current-session
 * screen takes this one's place, on failure the error is shown.
 */
internal fun contentStartParkingSession(
    coroutineScope: CoroutineScope,
    vessel: MutableState<GetVesselsForUserQuery.GetVesselsForUser?>,
    site: SiteInfo,
    context: Context,
    activity: Activity,
    currentDurationInMinutes: MutableIntState,
    showAlertDialog: MutableState<Boolean>,
    alertTitle: MutableState<String>,
    alertText: MutableState<String>,
    alertOnConfirmClick: MutableState<() -> Unit>,
    alertConfirmButtonText: MutableState<String>,
    alertOnDismissClick: MutableState<() -> Unit>,
    alertDismissButtonText: MutableState<String>,
    success: () -> Unit,
    failure: () -> Unit
) {
    coroutineScope.launch {
        try {
            // The length is sent in seconds, with no zone, and with a null vessel id when no
            // vessel is chosen.
            val response = SessionRepository.startParkingSession(
                autoExpiry = currentDurationInMinutes.intValue * 60,
                siteId = site.siteID,
                zoneId = null,
                vesselId = vessel.value?.vesselID
            )
            // Only the first error's message is used. An empty or null error list counts as
            // success.
            val message = response.errors?.firstOrNull()?.message
            if (message != null) {
                // failure() runs before the error is shown. The last argument is the fallback text
                // passed to handleErrorCode.
                failure()
                handleErrorCode(
                    activity, context, site, showAlertDialog, alertTitle, alertText, alertOnConfirmClick,
                    alertConfirmButtonText, alertOnDismissClick, alertDismissButtonText, message,
                    context.getString(R.string.error_starting_parking)
                )
                return@launch
            }
            // success() runs before the 300 ms pause. If the scope is cancelled during the pause,
            // delay throws, the catch below calls failure() and the new screen never opens.
            success()
            delay(300)
            val intent = Intent(context, CurrentSessionActivity::class.java)
            intent.putExtras(Bundle().apply { putInt("SiteID", site.siteID) })
            context.startActivity(intent)
            // Finishing removes this screen, so going back from the current session does not
            // return to it.
            activity.finish()
        } catch (e: Exception) {
            // Any exception, including a network error, is only logged and reported through
            // failure(), with no alert.
            Log.d("SessionV2Activity", "Failed to start session", e)
            failure()
        }
    }
}
