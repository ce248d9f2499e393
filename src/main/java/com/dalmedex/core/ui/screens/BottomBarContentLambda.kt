/*
 * Builds the bottom bar for a session screen by wiring caller-owned Compose state into BottomBar
 * callbacks. invoke remembers two setter lambdas, then passes the site, the current total charge
 * text and callbacks to BottomBar. Payment and session-start actions are forwarded to
 * contentGoToAddPaymentMethod and contentStartParkingSession, along with the held state and alert
 * holders. Vessel selection goes through the activity result launcher.
 */
package com.dalmedex.core.ui.screens

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetVesselsForUserQuery
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.ui.screens.vessels.AddVesselActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Holds only references to state and launchers owned by the caller, so writes made here show up
 * wherever that state is read.
 */
internal class BottomBarContentLambda(
        private val site: SiteInfo,
        private val totalCharge: MutableState<String>,
        private val vessel: MutableState<GetVesselsForUserQuery.GetVesselsForUser?>,
        private val context: Context,
        private val startActivityWithResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
        private val startSessionOnResult: MutableState<Boolean>,
        private val coroutineScope: CoroutineScope,
        private val activity: Activity,
        private val currentDurationInMinutes: MutableIntState,
        private val showAlertDialog: MutableState<Boolean>,
        private val alertTitle: MutableState<String>,
        private val alertText: MutableState<String>,
        private val alertOnConfirmClick: MutableState<() -> Unit>,
        private val alertConfirmButtonText: MutableState<String>,
        private val alertOnDismissClick: MutableState<() -> Unit>,
        private val alertDismissButtonText: MutableState<String>,
        private val isMissingPaymentMethod: MutableState<Boolean>,
        private val showBottomSheet: MutableState<Boolean>,
) {
    /**
     * Must run inside composition, because it reads currentComposer and stores remembered values
     * in the caller's slot table.
     */
    @Composable
    operator fun invoke() {
        val composer = currentComposer
        val changed = 0
        if ((changed and 0xb) == 0x2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Tracing is opt-in: the start event fires only while a trace is running, and is
            // matched by the traceEventEnd check at the end of the else branch.
            if (androidx.compose.runtime.isTraceInProgress()) androidx.compose.runtime.traceEventStart(-42856442, changed, -0x1, "com.dalmedex.core.ui.screens.Content.<anonymous>.<anonymous> (SessionV2Activity.kt:387)")
            // The two callbacks below are remembered so they keep their identity across recompositions
            composer.startReplaceGroup(-35063011)
            // On first composition rememberedValue returns Composer.Empty, so the lambda is built
            // once and stored, and later recompositions get back the same instance.
            var rememberedSetIsMissing: Any? = composer.rememberedValue()
            if (rememberedSetIsMissing === Composer.Empty) {
                rememberedSetIsMissing = { missing: Boolean -> isMissingPaymentMethod.value = missing }
                composer.updateRememberedValue(rememberedSetIsMissing)
            }
            @Suppress("UNCHECKED_CAST")
            val setIsMissing = rememberedSetIsMissing as (Boolean) -> Unit
            composer.endReplaceGroup()
            composer.startReplaceGroup(-35065704)
            var rememberedShowBottomSheet: Any? = composer.rememberedValue()
            if (rememberedShowBottomSheet === Composer.Empty) {
                // This only ever opens the sheet; closing it is done by writing false to the same
                // state, as HideBottomSheetAction does.
                rememberedShowBottomSheet = { showBottomSheet.value = true }
                composer.updateRememberedValue(rememberedShowBottomSheet)
            }
            @Suppress("UNCHECKED_CAST")
            val onShowBottomSheet = rememberedShowBottomSheet as () -> Unit
            composer.endReplaceGroup()
            // The payment and session-start lambdas are built anew on each composition; the
            // session lambda forwards BottomBar's success and failure callbacks unchanged.
            BottomBar(site, totalCharge.value, goToAddPaymentMethod = {
                contentGoToAddPaymentMethod(context, startSessionOnResult)
            }, startParkingSession = {
                success: () -> Unit, failure: () -> Unit ->
                contentStartParkingSession(
                        coroutineScope, vessel, site, context, activity,
                        currentDurationInMinutes, showAlertDialog,
                        alertTitle, alertText, alertOnConfirmClick,
                        alertConfirmButtonText, alertOnDismissClick,
                        alertDismissButtonText, success, failure)
            }, setIsMissingPaymentMethod = setIsMissing,
            showBottomSheet = onShowBottomSheet,
            goToAddOrSelect = if (vessel.value != null) null
            else {
                {
                    // This callback exists only while no vessel is selected; once vessel.value is
                    // set, BottomBar receives null for goToAddOrSelect.
                    val intent = Intent(context, AddVesselActivity::class.java)
                    val bundle = Bundle()
                    // The screen reads its mode from the "Mode" extra; SELECT is passed as a
                    // Serializable value.
                    bundle.putSerializable("Mode", Constants.Mode.SELECT)
                    intent.putExtras(bundle)
                    // The result comes back through the launcher's registered callback, not to
                    // this class.
                    startActivityWithResult.launch(intent)
                }
            })
            if (androidx.compose.runtime.isTraceInProgress()) androidx.compose.runtime.traceEventEnd()
        }
    }
}
