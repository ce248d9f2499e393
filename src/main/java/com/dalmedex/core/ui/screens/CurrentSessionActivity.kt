/*
 * Shows and runs the user's current parking or mooring session for a site whose id comes in the
 * launch extras. Content keeps every piece of screen state in remembered holders and passes them
 * to top-level functions, which write results back so Compose redraws. A lifecycle observer starts
 * a five-second polling loop on create and resume and cancels it on pause. Each poll stores the
 * status in CacheRepository and shared preferences, then finishes the activity if no session
 * remains or recomputes remaining minutes, expiry time, charge and duration. Server errors become
 * one shared alert through handleErrorCode and showAlert.
 */
package com.dalmedex.core.ui.screens

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.ui.theme.AppTheme
import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetPromotionsForSiteQuery
import com.dalmedex.core.graphql.queries.GetVesselsForUserQuery
import com.dalmedex.core.graphql.type.SiteCategory
import com.dalmedex.core.helpers.extensions.toHumanReadableDuration
import com.dalmedex.core.ui.containers.LoadingWrapper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import android.content.Context
import android.content.Intent
import android.util.Log
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.repository.SessionRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.cancel
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalmedex.core.graphql.type.PromotionType
import com.dalmedex.core.helpers.Money
import java.util.Calendar
import java.util.TimeZone
import com.dalmedex.core.repository.VesselRepository
import com.dalmedex.core.repository.PromotionRepository
import com.dalmedex.core.repository.RateRepository
import java.text.SimpleDateFormat
import java.util.Locale
import com.dalmedex.core.repository.CacheRepository
import kotlinx.coroutines.MainScope
import com.google.gson.Gson
import com.dalmedex.core.activities.VoyagerOverstayCharges
import com.dalmedex.core.graphql.mutations.EndParkingSessionMutation
import com.dalmedex.sdk.managers.DalmedexManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.yield
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.dalmedex.core.R
import com.dalmedex.core.helpers.extensions.ErrorHandler
import com.ncorti.slidetoact.SlideToActView
import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.HorizontalDivider
import androidx.compose.ui.res.stringResource
import com.dalmedex.core.ui.utils.getPromotionDisplay
import androidx.compose.ui.tooling.preview.Preview
import com.dalmedex.core.ui.data.SiteData

/**
 * Renders nothing when the intent has no extras or SharedPrefsService has no site stored for the
 * id, because only the non-null branch composes Content.
 */
class CurrentSessionActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bundle.getInt returns 0 for a missing SiteID key, so siteID is null only when the intent
        // carries no extras; otherwise a lookup for 0 is attempted.
        val siteID = intent.extras?.getInt("SiteID")
        val site = siteID?.let { SharedPrefsService.getSite(it) }

        setContent {
            AppTheme {
                if (site != null) {
                    Content(info = site)
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun Content(info: SiteInfo) {
	val context = LocalContext.current
	// The cast throws ClassCastException if the composition's context is not an Activity. The
	// functions below need the Activity to finish it and to start other screens.
	val activity = LocalContext.current as Activity
	val coroutineScope = rememberCoroutineScope()
	val sheetState = rememberModalBottomSheetState()
	val owner = LocalLifecycleOwner.current
	val config = LocalConfiguration.current
	// Seeded once from shared preferences. After that, only the polling path through
	// loadSessionStatusOrFinish replaces it.
	val sessionStatus = remember {
		mutableStateOf(SharedPrefsService.getSessionStatus())
	}
	val siteHasTypeConfig = info.configuration
	// Uses the first locale of the current configuration and falls back to the default locale
	// list; the !! throws if that list is empty too.
	val locale = ConfigurationCompat.getLocales(config).get(0)
		?: LocaleListCompat.getDefault().get(0)!!
	// Not remembered, so it is recomputed from the clock and the latest session status on every
	// recomposition, such as each poll that changes sessionStatus.
	val maximumDurationInMinutes = updateMaxDurationInMinutes(info, sessionStatus.value)
	val stepSize = 15
	// Sites without a configuration or category are treated as PARKING, which skips every vessel
	// fetch below.
	val siteCategory = siteHasTypeConfig?.siteCategory ?: SiteCategory.PARKING
	// Holds the polling job, so pause can cancel it and resume can launch a new one once it has
	// been cancelled.
	val ref = Ref.ObjectRef<Job?>()
	// openSavedPromotions sets this flag after loading promotions; it and sheetState are handed to
	// CurrentSessionScaffoldContent.
	val showBottomSheet = remember { mutableStateOf(false) }
	// updateDurationAtExpiry holds this true while the new expiry is being saved.
	val isLoadingValues = remember { mutableStateOf(false) }
	val vessel = remember {
		mutableStateOf<GetVesselsForUserQuery.GetVesselsForUser?>(null)
	}
	val vessels = remember {
		mutableStateOf<List<GetVesselsForUserQuery.GetVesselsForUser>?>(null)
	}
	val selectedVesselId: MutableState<Int?> = remember {
		mutableStateOf(null)
	}
	// Starts at 60 minutes and is overwritten with the minutes left in the session each time
	// loadSessionStatusOrFinish runs.
	val currentDurationInMinutes: MutableIntState = remember {
		mutableIntStateOf(60)
	}
	val timeUntil = remember {
		mutableStateOf("")
	}
	// 60 minutes times 60 gives 3600 seconds for toHumanReadableDuration. remember computes this
	// only once, so later duration changes reach the text only through setDurationText.
	val durationAtExpiry = remember {
		mutableStateOf(
			(currentDurationInMinutes.intValue * 60).toHumanReadableDuration(context)
		)
	}
	val chargeAtExpiry = remember {
		mutableStateOf("")
	}
	// The typed code; applyPromotion trims it before sending and empties it afterwards.
	val promotionCode = remember { mutableStateOf("") }
	// Stays null until openSavedPromotions stores a fetched list.
	val availablePromotionsForSite = remember {
		mutableStateOf<List<GetPromotionsForSiteQuery.GetPromotionsForSite>?>(null)
	}
	// Stays true until the first getSessionStatus call reaches its finally, so LoadingWrapper
	// covers the screen until the first poll returns or fails.
	val isLoading = remember { mutableStateOf(true) }
	// The polling loop's run condition. ON_RESUME sets it, ON_PAUSE and endParkingSession clear
	// it, and the polling job's finally clears it whenever the loop stops.
	val isActive = remember { mutableStateOf(true) }
	val showAlertDialog = remember {
		mutableStateOf(false)
	}
	val alertTitle = remember {
		mutableStateOf("")
	}
	val alertText = remember {
		mutableStateOf("")
	}
	// The alert's confirm and dismiss actions start as no-ops, and showAlert replaces both each
	// time it shows an alert.
	val alertOnConfirmClick = remember {
		mutableStateOf<() -> Unit>({})
	}
	val alertOnDismissClick = remember {
		mutableStateOf<() -> Unit>({})
	}
	val alertConfirmButtonText = remember {
		mutableStateOf("")
	}
	val alertDismissButtonText = remember {
		mutableStateOf("")
	}
	// A second scope on the Main dispatcher with a SupervisorJob, so a failing child does not
	// cancel its siblings. The DisposableEffect below cancels it when Content leaves the
	// composition, and it is handed only to the bottom bar.
	val scope = remember { CoroutineScope(Dispatchers.Main + SupervisorJob()) }
	DisposableEffect(Unit) {
		onDispose { scope.cancel() }
	}
	val contract = ActivityResultContracts.StartActivityForResult()
	// On RESULT_OK the returned vesselId extra becomes the pending selection; Bundle.getInt gives
	// 0 if it is absent. Coming back from that screen fires ON_RESUME, and its fetchVehicles call
	// sees the pending id and asks the user to confirm the change.
	val launcher = rememberLauncherForActivityResult(contract = contract) {
		if (it.resultCode == Activity.RESULT_OK) {
			val result = it?.data
			selectedVesselId.value = result?.extras?.getInt("vesselId")
		}
	}
	// Bundles the screen state into one call, so create and resume start the same polling loop; a
	// second call while a job is live does nothing.
	fun startPolling() = periodicallyFetchSessionStatus(
		fetchJob = ref,
		coroutineScope = coroutineScope,
		status = sessionStatus,
		isActive = isActive,
		parkingMode = siteCategory,
		activity = activity,
		context = context,
		locale = locale,
		site = info,
		vessels = vessels,
		vessel = vessel,
		chargeAtExpiry = chargeAtExpiry,
		durationAtExpiry = durationAtExpiry,
		currentDurationInMinutes = currentDurationInMinutes,
		timeUntil = timeUntil,
		isLoading = isLoading
	)
	// Starts polling the session status on create, and pauses the polling while the screen is not resumed
	val lifecycleEventObserver = LifecycleEventObserver { _: LifecycleOwner, event: Lifecycle.Event ->
		when (event) {
			// The observer is added from a DisposableEffect after the first composition, and a
			// newly added lifecycle observer is replayed the events up to the current state. On
			// first display ON_CREATE and then ON_RESUME both arrive. Polling is started twice and
			// the second call is ignored because the first job is live, while for moorings the
			// vessels are fetched twice.
			Lifecycle.Event.ON_CREATE -> {
				startPolling()
				if (siteCategory == SiteCategory.MOORING) {
					fetchVehicles(
						scope = coroutineScope,
						isLoading = isLoading,
						vessels = vessels,
						vessel = vessel,
						selectedVesselId = selectedVesselId,
						activity = activity,
						context = context,
						site = info,
						showAlertDialog = showAlertDialog,
						alertTitle = alertTitle,
						alertText = alertText,
						alertOnConfirmClick = alertOnConfirmClick,
						alertOnDismissClick = alertOnDismissClick,
						alertConfirmButtonText = alertConfirmButtonText,
						alertDismissButtonText = alertDismissButtonText
					)
				}
			}

			// isActive must be true before startPolling, or the new loop would exit before its
			// first fetch. updateDisplayValues redraws time, charge and duration from the state
			// already held, without waiting for a poll.
			Lifecycle.Event.ON_RESUME -> {
				if (siteCategory == SiteCategory.MOORING) {
					fetchVehicles(
						scope = coroutineScope,
						isLoading = isLoading,
						vessels = vessels,
						vessel = vessel,
						selectedVesselId = selectedVesselId,
						activity = activity,
						context = context,
						site = info,
						showAlertDialog = showAlertDialog,
						alertTitle = alertTitle,
						alertText = alertText,
						alertOnConfirmClick = alertOnConfirmClick,
						alertOnDismissClick = alertOnDismissClick,
						alertConfirmButtonText = alertConfirmButtonText,
						alertDismissButtonText = alertDismissButtonText
					)
				}
				updateDisplayValues(
					baseContext = context,
					locale = locale,
					timeUntil = timeUntil,
					currentDurationInHours = currentDurationInMinutes,
					siteInfo = info,
					durationText = durationAtExpiry,
					sessionStatus = sessionStatus,
					chargeAtExpiry = chargeAtExpiry,
					scope = coroutineScope
				)
				isActive.value = true
				startPolling()
			}

			// Cancels the polling job at its next suspension point, such as the yield or the
			// five-second delay. It also clears the flag, so nothing is fetched while the screen
			// is paused.
			Lifecycle.Event.ON_PAUSE -> {
				ref.element?.cancel()
				isActive.value = false
			}

			else -> {}
		}
	}
	// Keyed on the lifecycle owner: if the owner changes, the observer moves to the new lifecycle,
	// and it is removed when Content leaves the composition.
	DisposableEffect(key1 = owner) {
		owner.lifecycle.addObserver(lifecycleEventObserver)
		onDispose {
			owner.lifecycle.removeObserver(lifecycleEventObserver)
		}
	}
	LoadingWrapper(isLoading = isLoading.value) {
		// CurrentSessionScaffoldContent is called with the state holders and returns a composable,
		// which is then invoked with the scaffold padding. The bottom bar receives both scopes
		// plus the job ref and the lifecycle owner, which are the inputs endParkingSession needs.
		Scaffold(topBar = {}, content = { paddingValues ->
			CurrentSessionScaffoldContent(
				sheetState = sheetState,
				showBottomSheet = showBottomSheet,
				availablePromotionsForSite = availablePromotionsForSite,
				site = info,
				promotionCode = promotionCode,
				coroutineScope = coroutineScope,
				activity = activity,
				context = context,
				showAlertDialog = showAlertDialog,
				alertTitle = alertTitle,
				alertText = alertText,
				alertOnConfirmClick = alertOnConfirmClick,
				alertOnDismissClick = alertOnDismissClick,
				alertConfirmButtonText = alertConfirmButtonText,
				alertDismissButtonText = alertDismissButtonText,
				status = sessionStatus,
				parkingMode = siteCategory,
				vessel = vessel,
				startActivityWithResult = launcher,
				currentDurationInMinutes = currentDurationInMinutes,
				maximumDurationInMinutes = maximumDurationInMinutes,
				stepSize = stepSize,
				isLoadingValues = isLoadingValues,
				locale = locale,
				timeUntil = timeUntil,
				chargeAtExpiry = chargeAtExpiry,
				durationAtExpiry = durationAtExpiry
			)(paddingValues)
		}, bottomBar = {
			CurrentSessionBottomBar(
				siteCategory = siteCategory,
				site = info,
				sessionStatus = sessionStatus,
				showAlertDialog = showAlertDialog,
				alertTitle = alertTitle,
				alertText = alertText,
				alertOnConfirmClick = alertOnConfirmClick,
				alertConfirmButtonText = alertConfirmButtonText,
				alertOnDismissClick = alertOnDismissClick,
				alertDismissButtonText = alertDismissButtonText,
				scope = scope,
				ref = ref,
				owner = owner,
				isActive = isActive,
				activity = activity,
				context = context,
				coroutineScope = coroutineScope
			)
		})
	}
}

/**
 * Each accessor from here down to setDurationText only reads or writes one holder's value. This
 * one shares its name with the suspend getSessionStatus further down, which takes the whole screen
 * state and fetches from the server; the argument lists tell them apart.
 */
internal fun getSessionStatus(state: MutableState<GetSessionStatusQuery.GetSessionStatus?>): GetSessionStatusQuery.GetSessionStatus? {
    return state.value
}

private fun isLoading(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setLoading(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun isPaymentPending(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setPaymentPending(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun getVessel(state: MutableState<GetVesselsForUserQuery.GetVesselsForUser?>): GetVesselsForUserQuery.GetVesselsForUser? {
    return state.value
}

internal fun getVessels(state: MutableState<List<GetVesselsForUserQuery.GetVesselsForUser>?>): List<GetVesselsForUserQuery.GetVesselsForUser>? {
    return state.value
}

internal fun getSelectedVesselId(state: MutableState<Int?>): Int? {
    return state.value
}

internal fun getSelectedVesselIdInt(state: MutableIntState): Int {
    return state.intValue
}

internal fun getPromotionCode(state: MutableState<String>): String {
    return state.value
}

internal fun getSessionSiteName(state: MutableState<String>): String {
    return state.value
}

internal fun getVehiclePlate(state: MutableState<String>): String {
    return state.value
}

internal fun getPaymentStatusMessage(state: MutableState<String>): String {
    return state.value
}

internal fun getPromotions(state: MutableState<List<GetPromotionsForSiteQuery.GetPromotionsForSite>>): List<GetPromotionsForSiteQuery.GetPromotionsForSite> {
    return state.value
}

internal fun isSessionActive(state: MutableState<Boolean>): Boolean {
    return state.value
}

internal fun setSessionActive(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isProcessing(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setProcessing(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun getShowAlertDialog(state: MutableState<Boolean>): Boolean {
    return state.value
}

internal fun setShowAlertDialog(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun getAlertTitle(state: MutableState<String>): String {
    return state.value
}

internal fun getAlertText(state: MutableState<String>): String {
    return state.value
}

internal fun getAlertOnConfirmClick(state: MutableState<() -> Unit>): () -> Unit {
    return state.value
}

internal fun getAlertOnDismissClick(state: MutableState<(() -> Unit)?>): (() -> Unit)? {
    return state.value
}

internal fun getAlertConfirmButtonText(state: MutableState<String>): String {
    return state.value
}

internal fun getAlertDismissButtonText(state: MutableState<String>): String {
    return state.value
}

internal fun setAlertTitle(state: MutableState<String>, value: String) { state.value = value }

internal fun setAlertText(state: MutableState<String>, value: String) { state.value = value }

internal fun setAlertOnConfirmClick(state: MutableState<() -> Unit>, value: () -> Unit) { state.value = value }

internal fun setAlertConfirmButtonText(state: MutableState<String>, value: String) { state.value = value }

// No dismiss action leaves a dismiss button that does nothing.
internal fun setAlertOnDismissClick(state: MutableState<() -> Unit>, value: (() -> Unit)?) { state.value = value ?: {} }

internal fun setAlertDismissButtonText(state: MutableState<String>, value: String) { state.value = value }

internal fun setPromotionCode(state: MutableState<String>, value: String) { state.value = value }

internal fun setShowBottomSheet(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun getCurrentDurationInMinutes(state: MutableIntState): Int = state.intValue

internal fun setTimeUntil(state: MutableState<String>, value: String) { state.value = value }

internal fun setChargeAtExpiry(state: MutableState<String>, value: String) { state.value = value }

internal fun setIsLoadingValues(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun setDurationText(state: MutableState<String>, value: String) { state.value = value }

private const val SESSION_TAG = "SessionV2Activity"

/**
 * Only launches block in the given scope and returns its Job. The thread it runs on is set by that
 * scope's dispatcher, not by this function.
 */
internal fun runOnUiThread(scope: CoroutineScope, block: suspend () -> Unit): Job {
    return scope.launch {
        block()
    }
}

internal fun hideAlert(showAlertDialog: MutableState<Boolean>) {
    setShowAlertDialog(showAlertDialog, false)
}

/**
 * Fills the shared alert holders in one call. The title is overwritten only when one is given, so
 * an untitled call such as the vessel confirmation keeps the previous alert's title, which is
 * empty on first use. Confirm and dismiss texts default to OK and Cancel, and a null
 * onDismissClick is stored as a no-op.
 */
internal fun showAlert(
    showAlertDialog: MutableState<Boolean>,
    alertTitle: MutableState<String>,
    alertText: MutableState<String>,
    alertOnConfirmClick: MutableState<() -> Unit>,
    alertConfirmButtonText: MutableState<String>,
    alertOnDismissClick: MutableState<() -> Unit>,
    alertDismissButtonText: MutableState<String>,
    title: String? = null,
    text: String,
    confirmText: String = "OK",
    onConfirmClick: () -> Unit = {},
    dismissText: String = "Cancel",
    onDismissClick: (() -> Unit)? = null,
) {
    setShowAlertDialog(showAlertDialog, true)
    title?.let {
        setAlertTitle(alertTitle, title)
    }
    setAlertText(alertText, text)
    setAlertOnConfirmClick(alertOnConfirmClick, onConfirmClick)
    setAlertConfirmButtonText(alertConfirmButtonText, confirmText)
    setAlertOnDismissClick(alertOnDismissClick, onDismissClick)
    setAlertDismissButtonText(alertDismissButtonText, dismissText)
}

// Maps a server error code to an alert title and message and shows the alert
internal fun handleErrorCode(
    activity: Activity,
    context: Context,
    siteInfo: SiteInfo,
    showAlertDialog: MutableState<Boolean>,
    alertTitle: MutableState<String>,
    alertText: MutableState<String>,
    alertOnConfirmClick: MutableState<() -> Unit>,
    alertConfirmButtonText: MutableState<String>,
    alertOnDismissClick: MutableState<() -> Unit>,
    alertDismissButtonText: MutableState<String>,
    code: String,
    title: String,
    intent: Intent? = null,
    logMessage: String? = null,
) {
    val text: String
    // When set, the confirm action also finishes the activity; only the payment-failure case sets
    // it.
    var closeSession = false
    var titleOverride: String? = null
    // Branches are tried top to bottom. The first four match case-insensitive substrings, the next
    // four need an exact code, and the last two match substrings again; anything else gets the
    // generic message.
    when {
        code.contains("Promotion code does not exist", true) -> {
            text = "Please supply a valid promotion code"
        }

        code.contains("No saved promotion codes", true) -> {
            // With an intent, the activity is finished and the intent started in its place, and
            // the alert below is still shown with empty text. Without one, the user is told there
            // are no saved codes.
            if (intent != null) {
                text = ""
                activity.finish()
                context.startActivity(intent)
            } else {
                text = "You do not have any saved promotion codes for this site"
            }
        }

        code.contains("parking session promotion not found", true) -> {
            text = "Parking session promotion not found, please try again"
        }

        code.contains("Promotion is not active", true) -> {
            text = "You have entered a promotion code that is not currently active, please try again"
        }

        code == "PARKING_SESSION_NOT_FOUND" -> {
            text =
                "The parking session you are attempting to pay for was not found, please try again."
        }

        code == "NOT_FOUND" -> {
            text =
                "The parking session you are attempting to pay for does not have an exit time, please try again."
        }

        code == "SITE_NOT_FOUND" -> {
            text =
                "A site was not found for the session you are attempting to pay for, please try again."
        }

        code == "INTERNAL_SERVER_ERROR" -> {
            // An internal error counts as a payment that failed after the session ended only when
            // its log message mentions PaymentExpressError; other internal errors get the generic
            // text.
            if (logMessage?.contains("PaymentExpressError") == true) {
                // A value of 0 gives the plain message, and a negative value gives empty text. A
                // positive value, say 30, becomes 1800 seconds and is formatted, lowercased and
                // inserted as the deadline. A missing configuration or field falls back to the
                // plain message.
                text = siteInfo.configuration?.outstandingBalanceExpiryMinutes?.let {
                    when {
                        it == 0 -> {
                            "Your session has ended, however your payment was unsuccessful. Please update your payment details and try again."
                        }

                        it > 0 -> {
                            val duration = (it * 60).toHumanReadableDuration(context)
                            "Your session has ended, however your payment was unsuccessful. Please update your payment details and try again within ${
                                duration.lowercase()
                            } to avoid parking fines."
                        }

                        else -> {
                            ""
                        }
                    }
                } ?: "Your session has ended, however your payment was unsuccessful. Please update your payment details and try again."
                // Set only in this branch, so only a failed payment gets the Payment failed title
                // and an activity that finishes when the alert is confirmed.
                titleOverride = "Payment failed"
                closeSession = true
            } else {
                text = "Something went wrong, please try again."
            }
        }

        code.contains("PAYMENT_OPTION_ERROR", true) -> {
            titleOverride = "Error Adding Payment Option"
            text = "An error occurred while attempting to tokenize a new payment option."
        }

        code.contains("MAX_PAYMENT_OPTION_LIMIT_REACHED", true) -> {
            titleOverride = "An error occurred while attempting to tokenize a new payment option."
            text =
                "You have reached the maximum number of cards that can be saved on your account. Please remove an existing card to add a new payment method."
        }

        else -> {
            text = "Something went wrong, please try again."
        }
    }

    // titleOverride wins over the caller's title, so the alert title is always set. The confirm
    // action hides the alert and, for a failed payment, also finishes the activity, while the
    // dismiss action is the default no-op.
    showAlert(
        showAlertDialog,
        alertTitle,
        alertText,
        alertOnConfirmClick,
        alertConfirmButtonText,
        alertOnDismissClick,
        alertDismissButtonText,
        title = titleOverride ?: title,
        text = text,
        onConfirmClick = {
            hideAlert(showAlertDialog)
            if (closeSession) {
                activity.finish()
            }
        }
    )
}

/**
 * Sends the vessel change for the current session. On success it shows a confirmation and sets the
 * current vessel to the entry in vessels with that id, null if the list is null or has no match.
 * It then clears the pending selection. Only the first error message becomes an alert, though all
 * are logged, and exceptions are only logged.
 */
internal fun updateSessionVessel(
    scope: CoroutineScope,
    activity: Activity,
    context: Context,
    siteInfo: SiteInfo,
    showAlertDialog: MutableState<Boolean>,
    alertTitle: MutableState<String>,
    alertText: MutableState<String>,
    alertOnConfirmClick: MutableState<() -> Unit>,
    alertConfirmButtonText: MutableState<String>,
    alertOnDismissClick: MutableState<() -> Unit>,
    alertDismissButtonText: MutableState<String>,
    vessels: MutableState<List<GetVesselsForUserQuery.GetVesselsForUser>?>,
    vessel: MutableState<GetVesselsForUserQuery.GetVesselsForUser?>,
    selectedVesselId: MutableState<Int?>,
    vesselId: Int
) {
    scope.launch {
        try {
            val response = SessionRepository.updateSessionVessel(vesselId)

            if (response.hasErrors()) {
                response.errors?.get(0)?.message?.let {
                    handleErrorCode(
                        activity,
                        context,
                        siteInfo,
                        showAlertDialog,
                        alertTitle,
                        alertText,
                        alertOnConfirmClick,
                        alertConfirmButtonText,
                        alertOnDismissClick,
                        alertDismissButtonText,
                        it,
                        title = "Error updating vessel"
                    )
                }

                response.errors?.forEach { error ->
                    Log.d(SESSION_TAG, error.message)
                }
            } else {
                showAlert(
                    showAlertDialog,
                    alertTitle,
                    alertText,
                    alertOnConfirmClick,
                    alertConfirmButtonText,
                    alertOnDismissClick,
                    alertDismissButtonText,
                    title = "Vessel Updated",
                    text = "Your vessel has been updated successfully",
                    onConfirmClick = {
                        hideAlert(showAlertDialog)
                    }
                )

                // Takes the vessel from the list already loaded, so it reflects the last
                // fetchVehicles call rather than a new fetch.
                setVesselUser(vessel, getVessels(vessels)?.find { it?.vesselID == vesselId })
                setSelectedId(selectedVesselId, null)
            }
        } catch (e: Exception) {
            Log.d(SESSION_TAG, "Failed to update vessel", e)
        }
    }
}

/**
 * Draws one row per promotion with its code, validity, remaining uses and discount, plus an Apply
 * button that passes the code to the applyPromotion callback, a no-op by default. A null entry
 * still gets a row with an empty code, No expiration, No Limit, and a discount formatted as FIXED
 * from a null value.
 */
@Composable
internal fun AvailablePromotions(
    promotions: List<GetPromotionsForSiteQuery.GetPromotionsForSite?>,
    site: SiteInfo,
    applyPromotion: (String) -> Unit = {}
) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            "Available Promotions",
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )

        promotions.forEach { promotion ->
            val expiryText = when {
                // Compares the current Unix time in seconds with the start timestamp. A promotion
                // starting in the future shows Valid from its start date, plus to its end date
                // when it has one. Otherwise it shows No expiration when there is no end date, or
                // Expires on the end date.
                promotion?.startTimestamp != null && (System.currentTimeMillis() / 1000).toInt() < promotion.startTimestamp.toInt() -> {
                    "Valid${if (promotion.startTimestamp != null) " from ${promotion.startDateFormatted}" else ""}${if (promotion.endTimestamp != null) " to ${promotion.endDateFormatted}" else ""}"
                }
                promotion?.endTimestamp == null -> "No expiration"
                else -> "Expires on ${promotion.endDateFormatted}"

            }

            // userLimit minus useCount; for example, a limit of 5 with 2 uses gives 3 use(s)
            // remaining.
            val useText = if (promotion?.userLimit == null) {
                "No Limit"
            } else {
                "${promotion.userLimit.toInt() - promotion.useCount} use(s) remaining"
            }

            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    modifier = Modifier.weight(2f),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(promotion?.promotionCode ?: "", fontSize = 16.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                    Text(expiryText, textAlign = TextAlign.Center)
                    Text(useText, textAlign = TextAlign.Center)

                }
                // The type defaults to FIXED when the promotion or its type is null.
                Text(
                    displayPromotionDiscount(promotion?.promotionValue, promotion?.promotionType ?: PromotionType.FIXED, site),
                    modifier = Modifier.weight(3f),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                Button(onClick = {
                    applyPromotion(promotion?.promotionCode ?: "")
                }) {
                    Text("Apply")
                }
            }

        }
    }
}

/**
 * Private to this file, so it does not clash with the tag declared in ClaimGroupAccess.kt.
 */
private const val tag = "SessionV2Activity"

// Works out how many minutes the session may still last; falls back to 1440 minutes (one day).
internal fun updateMaxDurationInMinutes(
    site: SiteInfo,
    sessionStatus: GetSessionStatusQuery.GetSessionStatus?
): Int {
    // Current Unix time in whole seconds. Every branch below compares it with server timestamps in
    // seconds and divides the difference by 60 to get minutes.
    val currentTime = (Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis / 1000).toInt()
    val maxDuration = site.configuration?.maxDuration
    val maxSessionDuration = site.configuration?.maxSessionDuration
    // Read only in the closing-time branch, where nextClosingTime is known to be non-null. For
    // example, a closing 3 hours away gives 180, which lies in 1..1439 and is returned; a closing
    // 2 days away or already past falls through to 1440.
    val minuteToClosing = ((site.nextClosingTime ?: 0) - currentTime) / 60
    return when {
        // Without a closing time, maxDuration is read as an absolute Unix time, so one 7200
        // seconds ahead gives 120 minutes; with neither value set the result is 1440. Results are
        // not clamped, so a maxDuration in the past yields a negative count.
        site.nextClosingTime == null -> {
            if (maxDuration != null) {
                (maxDuration - currentTime) / 60;
            } else {
                1440
            }
        }

        //Cap the session Field to the maxSessionDuration field
        maxSessionDuration != null -> {
            // maxSessionDuration is in minutes and counts from the session's entry. With entry
            // 1800 seconds ago and a cap of 120, the end is 5400 seconds ahead and 90 minutes
            // remain. With no entry timestamp the whole cap is returned. This branch wins whenever
            // the field is set, so the closing-time cap below applies only without it.
            val sessionEnd =
                sessionStatus?.entryTimestamp?.plus((maxSessionDuration * 60))
            if (sessionEnd != null) {
                ((sessionEnd - currentTime) / 60)
            } else maxSessionDuration
        }

        //Cap the session to the time before the site closing info.
        site.nextClosingTime > 0 && minuteToClosing in 1..1439 -> minuteToClosing
        
        else -> 1440
    }
}

/**
 * Days and hours are rounded to whole numbers with %.0f, so 1.5 hours prints as 2. Percentages
 * keep two decimals, so 12.5 prints as 12.50%, and fixed amounts go through Money.format with the
 * site's country and currency. String.format uses the default locale, so the decimal separator
 * follows the device, and a null value prints as null. Unknown or null types give an empty string.
 */
internal fun displayPromotionDiscount(
    promotionValue: Double?,
    promotionType: PromotionType?,
    site: SiteInfo
) = when (promotionType) {
    PromotionType.DURATIONDAYS -> "Up to ${String.format("%.0f", promotionValue)} day(s) free"
    PromotionType.DURATIONHOURS -> "Up to ${String.format("%.0f", promotionValue)} hour(s) free"
    PromotionType.FIXED -> "Up to ${
        Money.format(
            promotionValue,
            site.country,
            currencyCode = site.currency
        )
    } off"

    PromotionType.PERCENTAGE -> "${String.format("%.2f", promotionValue)}% off"
    else -> ""
}

/**
 * Loads the user's vessels. If a new vessel was picked and the session already has one, it asks
 * whether to switch. Confirming hides the alert and sends the change: success updates vessel and
 * clears the selection, errors go through handleErrorCode. Cancelling clears the selection. The
 * loading flag is set first and cleared in the outer finally, whatever happens.
 */
internal fun fetchVehicles(
    scope: CoroutineScope, isLoading: MutableState<Boolean>, vessels:MutableState<List<GetVesselsForUserQuery.GetVesselsForUser>?>, selectedVesselId:MutableState<Int?>, vessel: MutableState<GetVesselsForUserQuery.GetVesselsForUser?>, activity: Activity, context: Context, site: SiteInfo,
    showAlertDialog: MutableState<Boolean>,
    alertTitle: MutableState<String>,
    alertText: MutableState<String>,
    alertOnConfirmClick: MutableState<() -> Unit>,
    alertConfirmButtonText: MutableState<String>,
    alertOnDismissClick: MutableState<() -> Unit>,
    alertDismissButtonText: MutableState<String>
) {
    scope.launch {
        try {
            try {
                setLoading(isLoading, true)
                val response = VesselRepository.getVesselsForUser()
                val errors = response.errors
                if (errors != null) {
                    for (error in errors) {
                        Log.d("SessionV2Activity", error.message)
                    }
                }

                val data = response.data
                // Null data or a null list becomes an empty list and null entries are dropped, so
                // once this line runs the vessels holder holds a non-null list.
                val vesselsForUser = (data?.getVesselsForUser ?: emptyList()).filterNotNull()
                setVesselUsers(vessels, vesselsForUser)
                // Both must be set. A pending selection is not offered while the session has no
                // vessel, and it stays pending for a later call.
                if (getSelectedVesselId(selectedVesselId) != null && getVessel(vessel) != null){
                    val vesselId = getVessels(vessels)?.find {
                        it?.vesselID == getSelectedVesselId(selectedVesselId)
                    }
                    val vesselName = getVessel(vessel)?.name
                    // The new vessel's name comes from the freshly loaded list, and an id that is
                    // not in it prints as null in the question.
                    val alertDescription = "Are you sure you want to change the vessel for this session from $vesselName to ${vesselId?.name?:null}?"

                    // Reads selectedVesselId when the user confirms, not when the alert was built,
                    // and launches the update in the same scope.
                    val vesselConfirmAction: () -> Unit = {
                        Log.d("SessionCurrentV2", "Selected vessel confirmed: ${getSelectedVesselId(selectedVesselId)}")
                        showAlertDialog.value = false
                        scope.launch {
                            try {
                                val vesselData = SessionRepository.updateSessionVessel(vesselId = getSelectedVesselId(selectedVesselId))

                                if (vesselData.hasErrors()){
                                    val errorsList = vesselData.errors
                                    val message = errorsList?.get(0)?.message
                                    message?.let {
                                        handleErrorCode(
                                            activity,
                                            context,
                                            site,
                                            showAlertDialog,
                                            alertTitle,
                                            alertText,
                                            alertOnConfirmClick,
                                            alertConfirmButtonText,
                                            alertOnDismissClick,
                                            alertDismissButtonText,
                                            code = it,
                                            title = "Error saving vessel",)
                                    }

                                } else {
                                    // The !! throws when vessels is null; the catch below logs it,
                                    // and vessel keeps its old value.
                                    val selectedVessel = getVessels(vessels)!!.find {
                                        it?.vesselID == getSelectedVesselId(selectedVesselId)
                                    }
                                    vessel.value = selectedVessel
                                    setSelectedId(selectedVesselId, null)
                                }
                            } catch (e: Exception) {
                                Log.d("SessionV2Activity", "Failed to save vessel id ${getSelectedVesselId(selectedVesselId)}", e)
                            }

                        }

                    }

                    // Clears the pending id so the next resume does not ask again.
                    val vesselDismissAction: () -> Unit = {
                        setSelectedId(selectedVesselId, null) // Reset selection
                        showAlertDialog.value = false
                        Log.d("SessionCurrentV2", "Vessel change cancelled.")

                    }

                    // No title is passed, so the alert keeps the title the previous alert set.
                    showAlert(
                        showAlertDialog = showAlertDialog,
                        alertTitle = alertTitle,
                        alertText = alertText,
                        alertOnConfirmClick = alertOnConfirmClick,
                        alertConfirmButtonText = alertConfirmButtonText,
                        alertOnDismissClick = alertOnDismissClick,
                        alertDismissButtonText = alertDismissButtonText,
                        text = alertDescription,
                        onConfirmClick = vesselConfirmAction,
                        onDismissClick = vesselDismissAction
                    )
                }
            } catch (e: Exception) {
                Log.d("SessionV2Activity", "Failed to fetch vessels", e)
            }

        } finally {
            // The outer finally clears loading even when the inner catch has already handled an
            // exception.
            setLoading(isLoading, false)
        }
    }
}

/**
 * Trims the typed code in place before launching, so "  SAVE10 " is sent as "SAVE10". Errors show
 * an alert for the first message and log them all; success shows Promotion Applied.
 */
internal fun applyPromotion(
    coroutineScope: CoroutineScope,
    promotionCode: MutableState<String>,
    activity: Activity,
    context: Context,
    site: SiteInfo,
    showAlertDialog: MutableState<Boolean>,
    alertTitle: MutableState<String>,
    alertText: MutableState<String>,
    alertOnConfirmClick: MutableState<() -> Unit>,
    alertConfirmButtonText: MutableState<String>,
    alertOnDismissClick: MutableState<() -> Unit>,
    alertDismissButtonText: MutableState<String>
) {
    setPromotionCode(promotionCode, getPromotionCode(promotionCode).trim())
    coroutineScope.launch {
        try {
            try {
                val response = SessionRepository.addPromotionSession(getPromotionCode(promotionCode))
                if (response.hasErrors()) {
                    val errorsList = response.errors
                    val message = errorsList?.get(0)?.message
                    message?.let {
                        handleErrorCode(
                            activity,
                            context,
                            site,
                            showAlertDialog,
                            alertTitle,
                            alertText,
                            alertOnConfirmClick,
                            alertConfirmButtonText,
                            alertOnDismissClick,
                            alertDismissButtonText,
                            code = it,
                            title = "Error saving promotion code",)
                    }
                    val errors = response.errors
                    if (errors != null) {
                        for (error in errors) {
                            Log.d("SessionV2Activity", error.message)
                        }
                    }

                } else {
                    // Set up alert confirming the promotion
                    val dismissAction = {
                        showAlertDialog.value = false
                    }
                    showAlert(
                        showAlertDialog = showAlertDialog,
                        alertTitle = alertTitle,
                        alertText = alertText,
                        alertOnConfirmClick = alertOnConfirmClick,
                        alertConfirmButtonText = alertConfirmButtonText,
                        alertOnDismissClick = alertOnDismissClick,
                        alertDismissButtonText = alertDismissButtonText,
                        title = "Promotion Applied",
                        text = "Your promotion has been applied successfully",
                        onConfirmClick = dismissAction
                    )
                }

            } catch (e: Exception) {
                // Runs before the finally empties the field, so the logged code is still the one
                // that was sent.
                Log.d("SessionV2Activity", "Failed to save promotion ${getPromotionCode(promotionCode)}", e)
            }
        } finally {
            setPromotionCode(promotionCode, "") // Clear input after trying
        }
    }
}

// Part 5 of the session screen's functions. It covers removing a promotion, loading saved
// promotions, and refreshing the time, charge and duration values.
// Members used here but declared in other parts:
//   fun getSessionStatus(state: MutableState<GetSessionStatusQuery.GetSessionStatus>): GetSessionStatusQuery.GetSessionStatus?
//   fun setIsLoadingValues(state: MutableState<Boolean>, value: Boolean)
//   fun getCurrentDurationInMinutes(state: MutableIntState): Int
//   fun setShowBottomSheet(state: MutableState<Boolean>, value: Boolean)
//   fun showAlert(showAlertDialog: MutableState<Boolean>, alertTitle: MutableState<String>, alertText: MutableState<String>, alertOnConfirmClick: MutableState<() -> Unit>, alertConfirmButtonText: MutableState<String>, alertOnDismissClick: MutableState<() -> Unit>, alertDismissButtonText: MutableState<String>, title: String, text: String, detail: String? = null, onClick: () -> Unit, buttonText: String? = null, onDismiss: (() -> Unit)? = null)
//   fun setTimeUntil(state: MutableState<String>, value: String)
//   fun setChargeAtExpiry(state: MutableState<String>, value: String)
//   fun setDurationText(state: MutableState<String>, value: String)
//   fun setAvailablePromotions(state: MutableState<List<GetPromotionsForSiteQuery.GetPromotionsForSite>>, list: List<GetPromotionsForSiteQuery.GetPromotionsForSite>?)
//   handleErrorCode (by name only)
internal fun removePromotion(
    coroutineScope: CoroutineScope,
    activity: Activity,
    context: Context,
    site: SiteInfo,
    showAlertDialog: MutableState<Boolean>,
    alertTitle: MutableState<String>,
    alertText: MutableState<String>,
    alertOnConfirmClick: MutableState<() -> Unit>,
    alertConfirmButtonText: MutableState<String>,
    alertOnDismissClick: MutableState<() -> Unit>,
    alertDismissButtonText: MutableState<String>
) {
    // Removes the session's promotion. The first error message becomes an alert titled Error
    // removing promotion code and every error is logged. Success shows Promotion Removed with a
    // confirm button that only hides it. Exceptions are only logged.
    coroutineScope.launch {
        try {
            val removePromotion = SessionRepository.removePromotionSession()

            if (removePromotion.hasErrors()) {
                removePromotion.errors?.get(0)?.message?.let { errorCode ->
                    handleErrorCode(
                        activity,
                        context,
                        site,
                        showAlertDialog,
                        alertTitle,
                        alertText,
                        alertOnConfirmClick,
                        alertConfirmButtonText,
                        alertOnDismissClick,
                        alertDismissButtonText,
                        errorCode,
                        "Error removing promotion code"
                    )
                }
                removePromotion.errors?.forEach { Log.d("SessionV2Activity", it.message) }
            } else {
                showAlert(
                    showAlertDialog,
                    alertTitle,
                    alertText,
                    alertOnConfirmClick,
                    alertConfirmButtonText,
                    alertOnDismissClick,
                    alertDismissButtonText,
                    "Promotion Removed",
                    "Your promotion has been removed successfully",
                    onConfirmClick = { showAlertDialog.value = false }
                )
            }
        } catch (err: Exception) {
            Log.d("SessionV2Activity", "Failed to remove promotion", err)
        }
    }
}

/**
 * Fetches the site's promotions. An error shows an alert titled Saved promotions, and an empty
 * list shows No Saved Promotions. Otherwise the list is stored without null entries and the bottom
 * sheet opens. A response with no errors and a null list also takes that last branch, so the sheet
 * opens with a null list.
 */
internal fun openSavedPromotions(
    coroutineScope: CoroutineScope,
    site: SiteInfo,
    activity: Activity,
    context: Context,
    showAlertDialog: MutableState<Boolean>,
    alertTitle: MutableState<String>,
    alertText: MutableState<String>,
    alertOnConfirmClick: MutableState<() -> Unit>,
    alertConfirmButtonText: MutableState<String>,
    alertOnDismissClick: MutableState<() -> Unit>,
    alertDismissButtonText: MutableState<String>,
    availablePromotionsForSite: MutableState<List<GetPromotionsForSiteQuery.GetPromotionsForSite>?>,
    showBottomSheet: MutableState<Boolean>
) {
    coroutineScope.launch {
        try {
        val promotions =
            PromotionRepository.getPromotionsForSite(site.siteID)

        if (promotions.hasErrors()) {
            promotions.errors?.get(0)?.message?.let { errorCode ->
                handleErrorCode(
                    activity,
                    context,
                    site,
                    showAlertDialog,
                    alertTitle,
                    alertText,
                    alertOnConfirmClick,
                    alertConfirmButtonText,
                    alertOnDismissClick,
                    alertDismissButtonText,
                    errorCode,
                    "Saved promotions"
                )
            }
        } else if (promotions.data?.getPromotionsForSite?.isEmpty() == true) {
            showAlert(
                showAlertDialog,
                alertTitle,
                alertText,
                alertOnConfirmClick,
                alertConfirmButtonText,
                alertOnDismissClick,
                alertDismissButtonText,
                "No Saved Promotions",
                "Enter a promotion code in the text area to apply",
                onConfirmClick = { showAlertDialog.value = false }
            )
        } else {
            setPromotionList(
                availablePromotionsForSite,
                promotions.data?.getPromotionsForSite?.filterNotNull()
            )
            setShowBottomSheet(showBottomSheet, true)
        }
        } catch (err: Exception) {
            Log.d("SessionV2Activity", "Failed to fetch promotions", err)
        }
    }
}

/**
 * Formats the clock time reached after the selected minutes, so 2:10 PM with 75 minutes gives 3:25
 * PM. The holder passed as currentDurationInHours holds minutes, as the multiplication by 60000
 * shows. SimpleDateFormat uses the device's default time zone, and the given locale supplies the
 * AM/PM text.
 */
private fun updateTimeUntil(
    locale: Locale,
    currentDurationInHours: MutableIntState,
    timeUntil: MutableState<String>
) {
    val sdf = SimpleDateFormat("h:mm a", locale)
    val resultDate = System.currentTimeMillis() + getCurrentDurationInMinutes(currentDurationInHours) * 60000

    val formattedTime = sdf.format(resultDate)
    setTimeUntil(timeUntil, formattedTime)
}

/**
 * Asks for a rate preview of the selected duration in seconds. The minutes are captured before
 * launching and checked again when the answer arrives, so a slow answer for an old duration is
 * dropped. If the user moves from 60 to 75 minutes before the 60-minute preview returns, that
 * preview is ignored. A null preview leaves the old charge in place.
 */
private fun updateTotalCharge(
    scope: CoroutineScope,
    siteInfo: SiteInfo,
    currentDurationInHours: MutableIntState,
    chargeAtExpiry: MutableState<String>
) {
    val requestedMinutes = getCurrentDurationInMinutes(currentDurationInHours)
    scope.launch {
        try {
            val response = RateRepository.getRatesPreview(siteInfo.siteID, requestedMinutes * 60)
            response.errors?.forEach { Log.d("SessionV2Activity", it.message) }
            // Errors are logged before this check, so they are logged even for a discarded answer.
            if (getCurrentDurationInMinutes(currentDurationInHours) != requestedMinutes) return@launch
            val ratesPreview = response.data?.getRatesPreview

            if (ratesPreview != null) {
                setChargeAtExpiry(
                    chargeAtExpiry, Money.format(
                        ratesPreview.finalFee,
                        siteInfo.country,
                        true,
                        currencyCode = siteInfo.currency
                    )
                )
            }

        } catch (err: Exception) {
            Log.d("SessionV2Activity", "Error getting rates preview", err)
            // The charge is blanked on failure only while the duration is still the one requested,
            // for the same reason.
            if (getCurrentDurationInMinutes(currentDurationInHours) == requestedMinutes) {
                setChargeAtExpiry(chargeAtExpiry, "")
            }
        }
    }
}

/**
 * Sends the new expiry as an absolute Unix time, so at time T with 90 minutes selected it sends T
 * + 5400. The response is not read, failures are only logged, and isLoadingValues is cleared in
 * finally.
 */
internal fun updateDurationAtExpiry(
    scope: CoroutineScope,
    isLoadingValues: MutableState<Boolean>,
    currentDurationInHours: MutableIntState
) {
    scope.launch {
        try {
            setIsLoadingValues(isLoadingValues, true)
            val currentUnixTime =
                (Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis / 1000).toInt()

            SessionRepository.updateAutoExpiry(
                currentUnixTime + (getCurrentDurationInMinutes(
                    currentDurationInHours
                ) * 60)
            )
        } catch (err: Exception) {
            Log.d("SessionV2Activity", "Error getting rates preview", err)
        } finally {
            setIsLoadingValues(isLoadingValues, false)
        }
    }
}

/**
 * The clock time is set at once, while the charge arrives later from updateTotalCharge. The
 * duration text is derived from the session status.
 */
internal fun updateDisplayValues(
    baseContext: Context,
    locale: Locale,
    currentDurationInHours: MutableIntState,
    timeUntil: MutableState<String>,
    scope: CoroutineScope,
    siteInfo: SiteInfo,
    chargeAtExpiry: MutableState<String>,
    sessionStatus: MutableState<GetSessionStatusQuery.GetSessionStatus?>,
    durationText: MutableState<String>
) {
    updateTimeUntil(
        locale,
        currentDurationInHours,
        timeUntil
    )

    updateTotalCharge(
        scope,
        siteInfo,
        currentDurationInHours,
        chargeAtExpiry
    )

    // Uses the full session length from entry to expiry, not the time left. For example, 5430
    // seconds between the two is 90 whole minutes, which is 5400 seconds for
    // toHumanReadableDuration. A missing entryTimestamp counts as 0, and without a status or
    // expiresAt the text is the literal 1 hour.
    val sessionDuration = getSessionStatus(sessionStatus)?.let {
        it.expiresAt?.let { expiresAt ->
            val expiresIn =
                (expiresAt - (getSessionStatus(sessionStatus)?.entryTimestamp ?: 0)) / 60

            // Session length in seconds, rounded down to whole minutes
            val durationInMinutes = expiresIn * 60

            durationInMinutes.toHumanReadableDuration(baseContext)
        }
    }

    setDurationText(durationText, sessionDuration ?: "1 hour")
}

/**
 * Runs after each status fetch. With no cached status, or a status of none, it finishes the
 * activity. Otherwise it reloads the status from shared preferences, sets the selected minutes to
 * the time left, matches the vessel for moorings and refreshes the display texts.
 */
private fun loadSessionStatusOrFinish(
    siteCategory: SiteCategory,
    activity: Activity,
    userSessionStatus: MutableState<GetSessionStatusQuery.GetSessionStatus?>,
    currentDurationInMins: MutableIntState,
    vessels: MutableState<List<GetVesselsForUserQuery.GetVesselsForUser>?>,
    selectedVessel: MutableState<GetVesselsForUserQuery.GetVesselsForUser?>,
    context: Context,
    localeObj: Locale,
    timeUntil: MutableState<String>,
    coroutineScope: CoroutineScope,
    site: SiteInfo,
    startingBalance: MutableState<String>,
    costGBP: MutableState<String>
) {
    // If there's no current session, close the activity
    if (CacheRepository.SESSION.STATUS == null || CacheRepository.SESSION.STATUS?.sessionStatus == "none") {
        activity.finish()
    } else {
        val currentTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis / 1000
        userSessionStatus.value = SharedPrefsService.getSessionStatus()

        // Minutes remaining until the session expires, defaulting to 60
        val sessionDuration = userSessionStatus.value?.expiresAt?.minus(
            currentTime.toInt())?.div(60)
            ?: 60
        // An expiresAt 2700 seconds from now gives 45 minutes, and a session 120 seconds past
        // expiry gives -2. A status without expiresAt gives 60.
        currentDurationInMins.intValue = sessionDuration.toInt()

        // For mooring sessions, select the vessel the session belongs to
        if (siteCategory == SiteCategory.MOORING) {
            // let is called without ?., so when no vessel matches, or vessels is not loaded yet,
            // selectedVessel is set to null.
            vessels.value?.firstOrNull { v -> v?.vesselID == userSessionStatus.value?.vesselID }.let {
                selectedVessel.value = it
            }
        }

        // The arguments are positional: startingBalance fills chargeAtExpiry and costGBP fills
        // durationText. periodicallyFetchSessionStatus passes the screen's chargeAtExpiry and
        // durationAtExpiry into those two parameters.
        updateDisplayValues(
            context,
            localeObj,
            currentDurationInMins,
            timeUntil,
            coroutineScope,
            site,
            startingBalance,
            userSessionStatus,
            costGBP
        )
    }
}

/**
 * One poll. It fetches the status, logs any errors, then stores the status and continues in
 * loadSessionStatusOrFinish. If the request throws, it continues with whatever was cached before,
 * and layoutLoading is cleared in finally on every path.
 */
private suspend fun getSessionStatus(
    siteCategory: SiteCategory,
    activity: Activity,
    userSessionStatus: MutableState<GetSessionStatusQuery.GetSessionStatus?>,
    currentDurationInMins: MutableIntState,
    vessels: MutableState<List<GetVesselsForUserQuery.GetVesselsForUser>?>,
    selectedVessel: MutableState<GetVesselsForUserQuery.GetVesselsForUser?>,
    context: Context,
    localeObj: Locale,
    timeUntil: MutableState<String>,
    coroutineScope: CoroutineScope,
    site: SiteInfo,
    startingBalance: MutableState<String>,
    costGBP: MutableState<String>,
    layoutLoading: MutableState<Boolean>
) {
    try {
        val response = SessionRepository.getSessionStatus()

        response.errors?.forEach { error ->
            Log.d("SessionV2Activity", error.message)
        }

        // A new MainScope is created for each call and is not tied to the screen's scopes, so
        // cancelling the polling job does not cancel this block. A response with null data stores
        // null in the cache, and loadSessionStatusOrFinish then finishes the activity.
        MainScope().launch {
            // Store the session status in the cache & shared prefs
            CacheRepository.SESSION.STATUS = response.data?.getSessionStatus
            CacheRepository.SESSION.OUT_OF_SYNC = false
            SharedPrefsService.saveSessionStatus(response.data?.getSessionStatus)
            SharedPrefsService.saveBoolean("OutOfSync", false)

            loadSessionStatusOrFinish(
                siteCategory,
                activity,
                userSessionStatus,
                currentDurationInMins,
                vessels,
                selectedVessel,
                context,
                localeObj,
                timeUntil,
                coroutineScope,
                site,
                startingBalance,
                costGBP
            )
        }
    } catch (e: Exception) {
        Log.d("SessionV2Activity", "Failed to fetch session status", e)

        loadSessionStatusOrFinish(
            siteCategory,
            activity,
            userSessionStatus,
            currentDurationInMins,
            vessels,
            selectedVessel,
            context,
            localeObj,
            timeUntil,
            coroutineScope,
            site,
            startingBalance,
            costGBP
        )
    } finally {
        // After the first poll the full-screen loading state is off, and later polls leave it off.
        layoutLoading.value = false
    }
}

// Polls the session status every five seconds while isActive stays true; a job that is
// still running is left alone. The flag is cleared when the polling ends.
internal fun periodicallyFetchSessionStatus(
    fetchJob: Ref.ObjectRef<Job?>,
    coroutineScope: CoroutineScope,
    isActive: MutableState<Boolean>,
    parkingMode: SiteCategory,
    activity: Activity,
    status: MutableState<GetSessionStatusQuery.GetSessionStatus?>,
    currentDurationInMinutes: MutableIntState,
    vessels: MutableState<List<GetVesselsForUserQuery.GetVesselsForUser>?>,
    vessel: MutableState<GetVesselsForUserQuery.GetVesselsForUser?>,
    context: Context,
    locale: Locale,
    timeUntil: MutableState<String>,
    site: SiteInfo,
    chargeAtExpiry: MutableState<String>,
    durationAtExpiry: MutableState<String>,
    isLoading: MutableState<Boolean>
) {
    // Only a missing or cancelled job is replaced. A live job, or one that finished without being
    // cancelled, makes this call a no-op. Clearing isActive alone would therefore leave a
    // completed job here and block every restart, so ON_PAUSE also cancels it.
    if(fetchJob.element != null && !fetchJob.element!!.isCancelled) return
    fetchJob.element = coroutineScope.launch {
        try {
            while (isActive.value) {
                // A cancellation point before each fetch, so a job cancelled during the previous
                // pass stops before sending another request.
                yield()
                getSessionStatus(parkingMode, activity, status, currentDurationInMinutes, vessels, vessel, context, locale, timeUntil, coroutineScope, site, chargeAtExpiry, durationAtExpiry, isLoading)
                // Each pass is a request followed by five seconds of waiting, so polls are at
                // least five seconds apart plus the request time.
                delay(5_000L)
            }
        } finally {
            // Runs however the loop ends, including on cancellation, so isActive reads false once
            // polling has stopped for any reason.
            isActive.value = false
        }
    }
}

/**
 * Serialises the overstay charge with Gson into the overstayCharge extra and starts
 * VoyagerOverstayCharges; this activity is not finished here.
 */
internal fun showOverstayCharge(context: Context, activity: Activity, overstayCharge: EndParkingSessionMutation.OverstayCharge){
    val gson = Gson()
    val intent = Intent(context, VoyagerOverstayCharges::class.java)
    val bundle = Bundle()
    bundle.putString("overstayCharge", gson.toJson(overstayCharge))
    intent.putExtras(bundle)

    activity.startActivity(intent)
}

// Opens the overstay charge screen when one is due; otherwise clears the cached session
// and shows the session summary.
internal fun showEndSessionDialog(
    site: SiteInfo,
    context: Context,
    activity: Activity,
    showAlertDialog: MutableState<Boolean>,
    alertTitle: MutableState<String>,
    alertText: MutableState<String>,
    alertOnConfirmClick: MutableState<() -> Unit>,
    alertConfirmButtonText: MutableState<String>,
    alertOnDismissClick: MutableState<() -> Unit>,
    alertDismissButtonText: MutableState<String>,
    coroutineScope: CoroutineScope,
    parkingSession: EndParkingSessionMutation.EndParkingSession?
) {
    runOnUiThread(coroutineScope) {
        if(parkingSession != null){
            val overstayCharge = parkingSession.overstayCharge
            if(overstayCharge != null){
                showOverstayCharge(context, activity, overstayCharge)
                // Returns before anything is cleared, so the cached session survives the overstay
                // path.
                return@runOnUiThread
            }
        }
        // Both values must be read before the cache is cleared on the next lines. The out-of-sync
        // flag picks the footer, and the entry timestamp gives the offline duration.
        val wasOutOfSync = CacheRepository.SESSION.OUT_OF_SYNC == true
        val cachedEntryTimestamp = CacheRepository.SESSION.STATUS?.entryTimestamp
        CacheRepository.SESSION.STATUS = null
        CacheRepository.SESSION.OUT_OF_SYNC = null
        SharedPrefsService.saveSessionStatus(null)
        SharedPrefsService.removeValue("OutOfSync")

        DalmedexManager.getInstance().stopScan()

        var formattedDuration: String? = null
        var footerText: String? = null

        val formattedFinalCharge = Money.format(parkingSession?.finalFee, site.country, true, false, site.currency)
        var finalDuration = parkingSession?.finalDuration

        footerText = "Total Charge: $formattedFinalCharge"
        // For a session that ended while out of sync, the server duration is replaced by the time
        // since the cached entry, so an entry an hour ago gives 3600 seconds. The footer then asks
        // the user to go online instead of showing the charge.
        if(wasOutOfSync){
            finalDuration = (System.currentTimeMillis() / 1000).toInt() - (cachedEntryTimestamp ?: 0)
            footerText = "Please go online"
        }

        formattedDuration = finalDuration?.toHumanReadableDuration(context, true)

        // Confirming the summary finishes the activity.
        val dismissClick = {
            activity.finish()
        }

        showAlert(showAlertDialog, alertTitle, alertText, alertOnConfirmClick, alertConfirmButtonText, alertOnDismissClick, alertDismissButtonText, "Your Session Has Ended", "$footerText \n\n Duration: $formattedDuration", onConfirmClick = dismissClick)
    }
}

/**
 * Cancels polling and clears isActive first, so no poll runs during the request, then sends the
 * end mutation with the current access code, which may be null. Errors with extensions go to
 * handleErrorCode with the first error's message as logMessage, which is how PaymentExpressError
 * reaches the payment-failed text. Errors without extensions are only logged, and polling is not
 * restarted here.
 */
internal fun endParkingSession(
    scope: CoroutineScope,
    fetchSessionJob: Ref.ObjectRef<Job?>,
    lifecycleOwner: LifecycleOwner,
    activity: Activity,
    isActive: MutableState<Boolean>,
    currentContext: Context,
    site: SiteInfo,
    alert: MutableState<Boolean>,
    alertTitle: MutableState<String>,
    alertMessage: MutableState<String>,
    onConfirm: MutableState<() -> Unit>,
    confirmButton: MutableState<String>,
    onDismiss: MutableState<() -> Unit>,
    dismissButton: MutableState<String>,
    uiScope: CoroutineScope,
    successCallback: () -> Unit,
    failureCallback: () -> Unit
) {
    scope.launch {
        fetchSessionJob.element?.cancel()
        isActive.value = false

        val code = DalmedexManager.getInstance().getAccessCode()?.code

        try {
            val response = SessionRepository.endParkingSession(code, null, null, null, null, null, null)
            if (response.hasErrors()) {
                val extensions = ErrorHandler.getErrorExtensions(response.errors)
                if (extensions != null) {
                    // A missing code key turns into the string null here, which matches no case
                    // and so gets the generic message.
                    handleErrorCode(
                        activity,
                        currentContext,
                        site,alert,
                        alertTitle,        // Pass alertTitle to handleErrorCode
                        alertMessage,      // Pass alertMessage to handleErrorCode
                        onConfirm,         // Pass onConfirm to handleErrorCode
                        confirmButton,     // Pass confirmButton to handleErrorCode
                        onDismiss,         // Pass onDismiss to handleErrorCode
                        dismissButton,     // Pass dismissButton to handleErrorCode
                        extensions["code"].toString(),
                        "Error paying for parking session",
                        null,
                        response.errors?.first()?.message
                    )
                }

                response.errors?.forEach {
                    Log.d("SessionV2Activity", it.message)
                }
            } else {
                val overstayCharge = response.data?.endParkingSession?.overstayCharge
                // An overstay opens its own screen, and then neither the summary alert nor
                // successCallback runs.
                if (overstayCharge != null) {
                    showOverstayCharge(currentContext, activity, overstayCharge)
                } else {
                    // The summary and successCallback run only while the screen is at least
                    // STARTED. If it has stopped by the time the response arrives, nothing is
                    // shown and the cached session is not cleared, because showEndSessionDialog
                    // does the clearing.
                    if (lifecycleOwner.lifecycle.currentState.isAtLeast(
                            Lifecycle.State.STARTED
                        )
                    ) {
                        showEndSessionDialog(site, currentContext, activity,alert,
                            alertTitle,        // Pass alertTitle to showEndSessionDialog
                            alertMessage,      // Pass alertMessage to showEndSessionDialog
                            onConfirm,         // Pass onConfirm to showEndSessionDialog
                            confirmButton,     // Pass confirmButton to showEndSessionDialog
                            onDismiss,         // Pass onDismiss to showEndSessionDialog
                            dismissButton,     // Pass dismissButton to showEndSessionDialog
                            uiScope,
                            response.data?.endParkingSession)
                        successCallback()
                    }
                }
            }
        } catch (e: Exception) {
            println(e)
            // Any exception calls failureCallback and then finishes the activity.
            failureCallback()
            activity.finish()

        }
    }
}



/**
 * Applies the normal look: white thumb, light grey track, danger-coloured icon, a vessel or
 * vehicle icon, and text naming mooring or parking. It runs when the view is created and after
 * every reset, which undoes the styling showSomethingWentWrong applies.
 */
internal fun setUpSlider(view: SlideToActView, context: Context, isMoorings: Boolean) {
    view.innerColor = ContextCompat.getColor(context, R.color.white);
    view.outerColor = ContextCompat.getColor(context, R.color.colorLighterGrey);
    view.textColor = ContextCompat.getColor(context, R.color.colorBlack);
    view.iconColor = ContextCompat.getColor(context, R.color.colorDanger);
    view.sliderIcon = if (isMoorings) R.drawable.ic_vessel else R.drawable.ic_vehicle_v2
    view.bumpVibration = 200;
    view.animateCompletion = false
    view.rotateIcon = false
    view.text = "Slide to stop ${if(isMoorings) "mooring" else "parking"}"
}

/**
 * Switches the slider to an error look with a close icon and a light danger track, which lasts
 * until the slider is reset.
 */
internal fun showSomethingWentWrong(view: SlideToActView, context: Context) {
    view.text = "Something went wrong..."
    view.sliderIcon = R.drawable.ic_streamline_icon_close
    view.innerColor = ContextCompat.getColor(context, R.color.white);
    view.outerColor = ContextCompat.getColor(context, R.color.colorLightDanger);
    view.textColor = ContextCompat.getColor(context, R.color.colorBlack);
    view.iconColor = ContextCompat.getColor(context, R.color.colorDanger);
}

/**
 * A slide-to-stop control built from a SlideToActView. A completed slide calls showEndAlert with a
 * confirm action and a cancel action. Confirm calls endParkingSession with an empty success
 * callback and a failure callback that shows the error look. Cancel resets the slider, and the
 * reset listener reapplies setUpSlider.
 */
@Composable
fun BottomBar(info: SiteInfo,   showEndAlert: (() -> Unit, () -> Unit) -> Unit, // Function to show alert dialog
              endParkingSession: (() -> Unit, () -> Unit) -> Unit, ) {
    val scope = rememberCoroutineScope()

    Column (
        modifier = Modifier
            .background(Color.White)
            .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The factory runs once per view, so isMoorings is fixed from the site when the view is
        // created.
        AndroidView(
            factory = {context ->

                val view = SlideToActView(context)
                val isMoorings = info.configuration?.siteCategory == SiteCategory.MOORING
                setUpSlider(view, context, isMoorings)
                view.onSlideCompleteListener = object : SlideToActView.OnSlideCompleteListener {
                    override fun onSlideComplete(slider: SlideToActView) {
                        // Ask for confirmation first; on failure the slider shows an error state
                        showEndAlert(
                            {
                                endParkingSession(
                                    {},
                                    { scope.launch { showSomethingWentWrong(view, context) } }
                                )
                            },
                            { view.resetSlider() }
                        )
                    }
                }
                view.onSlideResetListener = object : SlideToActView.OnSlideResetListener {
                    override fun onSlideReset(slider: SlideToActView) {
                        setUpSlider(view, context, isMoorings)
                    }
                }
                view
            },
            modifier = Modifier.fillMaxWidth()
        )
    }
}

/**
 * Three equal columns: a header of rate, duration and fee, then a divider and one line per charge.
 * After those come lines for an applied promotion, a credit card fee and a convenience fee, each
 * only when present. With null data only the header and divider are drawn.
 */
@SuppressLint("RestrictedApi")
@Composable
internal fun RatesBreakdown(data: GetSessionStatusQuery.FeeData?, info: SiteInfo) {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.padding(12.dp).padding(bottom = 30.dp)
    ) {
        Row(verticalAlignment = Alignment.Top) {
            Text(
                stringResource(R.string.rate), modifier = Modifier.weight(1f), fontSize = 16.sp, fontWeight = FontWeight.Bold
            )
            Text(
                stringResource(R.string.duration), modifier = Modifier.weight(1f), fontSize = 16.sp, fontWeight = FontWeight.Bold
            )
            Text(
                stringResource(R.string.fee), modifier = Modifier.weight(1f), fontSize = 16.sp, fontWeight = FontWeight.Bold
            )
        }
        HorizontalDivider()
        // A null charge or rate gives an empty title, and a null duration leaves the duration
        // column blank through FeeLine's spacer.
        data?.charges?.forEach { charge ->
            FeeLine(
                title = charge?.rate?.name ?: "",
                duration = charge?.duration?.toHumanReadableDuration(LocalContext.current),
                value = Money.format(charge?.fee,info.country,true, currencyCode = info.currency)
            )
        }
        data?.appliedPromotion?.let { promotion ->
            FeeLine(
                title = promotion.promotionCode.toString(),
                value = getPromotionDisplay(promotion.promotionType, promotion.promotionValue, info.country,info.currency)
            )
        }
        data?.additionalOperatorFee?.let { fee ->
            FeeLine(
                title = stringResource(R.string.credit_card_fee),
                value = Money.format(fee,info.country,true, currencyCode = info.currency)
            )
        }
        data?.convenienceFee?.let { fee ->
            FeeLine(
                title = stringResource(R.string.convenience_fee),
                value = Money.format(fee,info.country,true, currencyCode = info.currency)
            )
        }
    }
}

/**
 * Three equal-weight columns, so values line up across rows.
 */
@Composable
fun FeeLine(title: String, duration: String? = null, value: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(title, modifier = Modifier.weight(1f), fontSize = 16.sp)
        // Text returns Unit, which is non-null, so the Spacer after ?: is drawn only for a null
        // duration, keeping the value in the third column.
        duration?.let {
            Text(it, modifier = Modifier.weight(1f), fontSize = 16.sp)
        } ?: Spacer(modifier = Modifier.weight(1f))
        Text(value, modifier = Modifier.weight(1f), fontSize = 16.sp)
    }
}

/**
 * Previews the screen with SiteData's fixed site, whose many null fields drive the null branches.
 */
@Preview(showBackground = true)
@Composable
private fun CurrentSessionActivityPreview() {
    val siteInfo = SiteData.siteInfo
    AppTheme {
        Content(siteInfo)
    }
}

/**
 * Each setter from here down only assigns its argument to the holder.
 */
private fun setSessionStatus(state: MutableState<GetSessionStatusQuery.GetSessionStatus?>, it: GetSessionStatusQuery.GetSessionStatus?) {
    state.value = it
}

private fun setVesselUser(state: MutableState<GetVesselsForUserQuery.GetVesselsForUser?>, it: GetVesselsForUserQuery.GetVesselsForUser?) {
    state.value = it
}

private fun setVesselUsers(state: MutableState<List<GetVesselsForUserQuery.GetVesselsForUser>?>, it: List<GetVesselsForUserQuery.GetVesselsForUser>?) {
    state.value = it
}

fun setSelectedId(state: MutableState<Int?>, int: Int?) {
    state.value = int
}

fun setSelectedIndex(state: MutableIntState, int: Int) {
    state.intValue = int
}

private fun setInputText(state: MutableState<String?>, it: String?) {
    state.value = it
}

private fun setSearchText(state: MutableState<String?>, it: String?) {
    state.value = it
}

private fun setNoteText(state: MutableState<String?>, it: String?) {
    state.value = it
}
fun setCodeText(state: MutableState<String?>, it: String?) {
    state.value = it
}
fun setPromotionList(state: MutableState<List<GetPromotionsForSiteQuery.GetPromotionsForSite>?>,it: List<GetPromotionsForSiteQuery.GetPromotionsForSite>?) {
    state.value = it
}

private fun setEmailText(state: MutableState<String?>, it: String?) {
    state.value = it
}
private fun setPhoneText(state: MutableState<String?>, it: String?) {
    state.value = it
}

private fun setOnDismiss(state: MutableState<(() -> Unit)?>, it: (() -> Unit)?) {
    state.value = it
}

private fun setOnConfirm(state: MutableState<(() -> Unit)?>, it: (() -> Unit)?) {
    state.value = it
}

private fun setReasonText(state: MutableState<String?>, it: String?) {
    state.value = it
}

private fun setCommentText(state: MutableState<String?>, it: String?) {
    state.value = it
}

/**
 * Throws the given throwable; the Nothing return type lets a call stand wherever any value is
 * expected.
 */
private fun rethrow(thrown: Throwable): Nothing {
    throw thrown
}
