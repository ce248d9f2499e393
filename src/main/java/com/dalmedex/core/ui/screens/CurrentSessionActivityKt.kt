package com.dalmedex.core.ui.screens

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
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
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.ui.containers.LoadingWrapper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

@Composable
internal fun Content(info: SiteInfo) {
	val context = LocalContext.current
	// This cast throws ClassCastException if the composable is hosted in a context that is not
	// itself an Activity, such as a ContextWrapper.
	val activity = LocalContext.current as Activity
	val coroutineScope = rememberCoroutineScope()
	val sheetState = rememberModalBottomSheetState()
	val owner = LocalLifecycleOwner.current
	val config = LocalConfiguration.current
	// The status is read from preferences once; later updates come from polling.
	val sessionStatus = remember {
		mutableStateOf(SharedPrefsService.getSessionStatus())
	}
	val siteHasTypeConfig = info.configuration
	// This uses the first locale of the current configuration, falling back to the first default
	// locale. The !! throws if the default list is empty.
	val locale = ConfigurationCompat.getLocales(config).get(0)
		?: LocaleListCompat.getDefault().get(0)!!
	// This is recomputed on every recomposition from the latest session status.
	val maximumDurationInMinutes = updateMaxDurationInMinutes(info, sessionStatus.value)
	// With the 60-minute default, each step is a quarter hour, so one hour is four steps.
	val stepSize = 15
	// A site without configuration is treated as PARKING, so no vessels are fetched.
	val siteCategory = siteHasTypeConfig?.siteCategory ?: SiteCategory.PARKING
	// Holds the polling job, so pause can cancel it and resume can start it; while no job is
	// stored, both calls do nothing.
	val ref = Ref.ObjectRef<Job>()
	val showBottomSheet = remember { mutableStateOf(false) }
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
	val currentDurationInMinutes: MutableIntState = remember {
		mutableIntStateOf(60)
	}
	val timeUntil = remember {
		mutableStateOf("")
	}
	// The initial value converts minutes to seconds: 60 minutes gives 3600.
	val durationAtExpiry = remember {
		mutableStateOf(
			(currentDurationInMinutes.intValue * 60).toHumanReadableDuration(context)
		)
	}
	val chargeAtExpiry = remember {
		mutableStateOf("")
	}
	val promotionCode = remember { mutableStateOf("") }
	val availablePromotionsForSite = remember {
		mutableStateOf<List<GetPromotionsForSiteQuery.GetPromotionsForSite>?>(null)
	}
	val isLoading = remember { mutableStateOf(true) }
	val isActive = remember { mutableStateOf(true) }
	val showAlertDialog = remember {
		mutableStateOf(false)
	}
	val alertTitle = remember {
		mutableStateOf<String?>(null)
	}
	val alertText = remember {
		mutableStateOf("")
	}
	val alertOnConfirmClick = remember {
		mutableStateOf<() -> Unit>({})
	}
	val alertOnDismissClick = remember {
		mutableStateOf<(() -> Unit)?>(null)
	}
	val alertConfirmButtonText = remember {
		mutableStateOf("")
	}
	val alertDismissButtonText = remember {
		mutableStateOf("")
	}
	// The SupervisorJob means a failing child does not cancel its siblings. This scope goes only
	// to the bottom bar.
	val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
	val contract = ActivityResultContracts.StartActivityForResult()
	val launcher = rememberLauncherForActivityResult(contract = contract) {
		if (it.resultCode == Activity.RESULT_OK) {
			val result = it?.data
			// Bundle.getInt returns 0 when the key is absent. Any result other than RESULT_OK
			// leaves the selection unchanged.
			selectedVesselId.value = result?.extras?.getInt("vesselId")
		}
	}
	// Starts polling the session status on create, and pauses the polling while the screen is not resumed
	val lifecycleEventObserver = LifecycleEventObserver { _: LifecycleOwner, event: Lifecycle.Event ->
		when (event) {
			Lifecycle.Event.ON_CREATE -> {
				periodicallyFetchSessionStatus(
					ref = ref,
					scope = coroutineScope,
					sessionStatus = sessionStatus,
					isActive = isActive,
					siteCategory = siteCategory,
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

			// ON_RESUME always follows ON_CREATE, so on first display a MOORING site fetches
			// vessels twice.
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
					context = context,
					locale = locale,
					timeUntil = timeUntil,
					currentDurationInMinutes = currentDurationInMinutes,
					site = info,
					durationAtExpiry = durationAtExpiry,
					sessionStatus = sessionStatus,
					chargeAtExpiry = chargeAtExpiry,
					scope = coroutineScope
				)
				// The display values are refreshed before the polling job is restarted.
				isActive.value = true
				ref.element?.start()
			}

			Lifecycle.Event.ON_PAUSE -> {
				// The job is cancelled before the screen is marked inactive.
				ref.element?.cancel()
				isActive.value = false
			}

			else -> {}
		}
	}
	// Keyed on the owner, so a new owner moves the observer off the old lifecycle.
	DisposableEffect(key1 = owner) {
		// A lifecycle that is already resumed replays ON_CREATE, ON_START and ON_RESUME to a newly
		// added observer, so the ON_CREATE branch runs even though the screen already exists.
		owner.lifecycle.addObserver(lifecycleEventObserver)
		onDispose {
			owner.lifecycle.removeObserver(lifecycleEventObserver)
		}
	}
	// The loading view shows first, because isLoading starts true.
	LoadingWrapper(isLoading = isLoading.value) {
		Scaffold(topBar = {}, content = { paddingValues ->
			CurrentSessionContent(
				paddingValues = paddingValues,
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
				sessionStatus = sessionStatus,
				siteCategory = siteCategory,
				vessel = vessel,
				launcher = launcher,
				currentDurationInMinutes = currentDurationInMinutes,
				maximumDurationInMinutes = maximumDurationInMinutes,
				stepSize = stepSize,
				isLoadingValues = isLoadingValues,
				locale = locale,
				timeUntil = timeUntil,
				chargeAtExpiry = chargeAtExpiry,
				durationAtExpiry = durationAtExpiry
			)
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
