package com.dalmedex.core.ui.screens

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.dalmedex.core.R
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.type.SiteCategory
import com.dalmedex.core.helpers.extensions.ErrorHandler
import com.dalmedex.core.repository.SessionRepository
import com.dalmedex.sdk.managers.DalmedexManager
import com.ncorti.slidetoact.SlideToActView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Ends the current parking session and routes the outcome: errors to handleErrorCode, an overstay
 * charge to its own screen, otherwise to the end-session dialog.
 */
private fun endParkingSession(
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
        // Cancel any running fetch job and mark the session inactive before the end request, so
        // nothing from that job overlaps with the ending session.
        fetchSessionJob.element?.cancel()
        isActive.value = false

        // A missing access code is passed on as null; the call is still made.
        val code = DalmedexManager.getInstance().getAccessCode()?.code

        try {
            val response = SessionRepository.endParkingSession(code, null, null, null, null, null, null)
            // On GraphQL errors neither callback runs, so the slider keeps its completed state
            // unless the alert handling changes it.
            if (response.hasErrors()) {
                val extensions = ErrorHandler.getErrorExtensions(response.errors)
                if (extensions != null) {
                    // If the extensions have no "code" key, the code string passed here is "null".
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

                // Every error message is logged, even when no extensions were found and no alert
                // was shown.
                response.errors?.forEach {
                    Log.d("SessionV2Activity", it.message)
                }
            } else {
                // An overstay charge takes precedence over the end-session dialog, and
                // successCallback is not called in that branch.
                val overstayCharge = response.data?.endParkingSession?.overstayCharge
                if (overstayCharge != null) {
                    showOverstayCharge(currentContext, activity, overstayCharge)
                } else {
                    // The dialog and successCallback only run while the lifecycle is at least
                    // STARTED. If the screen is stopped, the session still ends, but no callback
                    // fires.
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
            failureCallback()
            activity.finish()

        }
    }
}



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

        // The factory runs once, so the listeners capture this composition's info, scope and
        // callbacks.
        AndroidView(
            factory = {context ->

                fun setUpSlider(view: SlideToActView, context: Context, isMoorings: Boolean) {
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

                fun showSomethingWentWrong(view: SlideToActView, context: Context) {
                    view.text = "Something went wrong..."
                    view.sliderIcon = R.drawable.ic_streamline_icon_close
                    view.innerColor = ContextCompat.getColor(context, R.color.white);
                    view.outerColor = ContextCompat.getColor(context, R.color.colorLightDanger);
                    view.textColor = ContextCompat.getColor(context, R.color.colorBlack);
                    view.iconColor = ContextCompat.getColor(context, R.color.colorDanger);
                }

                val view = SlideToActView(context)
                val isMoorings = info.configuration?.siteCategory == SiteCategory.MOORING
                setUpSlider(view, context, isMoorings)
                view.onSlideCompleteListener = object : SlideToActView.OnSlideCompleteListener {
                    override fun onSlideComplete(slider: SlideToActView) {
                        // Ask for confirmation first; on failure the slider shows an error state
                        showEndAlert(
                            {
                                // Confirming ends the session with an empty success callback. On
                                // failure, the slider switches to the error look through the
                                // composition's scope.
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
                    // A reset restores the normal look, which also clears the error state set by
                    // showSomethingWentWrong.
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
