/*
 * Bundles the state needed to end a parking session into an object whose two-callback invoke fits
 * the endParkingSession parameter of SlideCompleteListener. The constructor captures the coroutine
 * scopes, the job holder, lifecycle, activity, site and alert MutableStates. invoke forwards all
 * of them, in constructor order, to the top-level endParkingSession and appends the caller's
 * success and failure callbacks.
 */
package com.dalmedex.core.ui.screens

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import com.dalmedex.core.graphql.fragment.SiteInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * fetchSessionJob is a Ref.ObjectRef box, so every holder of the same box shares its Job slot.
 */
class EndParkingSessionLambda(
    private val coroutineScope: CoroutineScope,
    private val fetchSessionJob: Ref.ObjectRef<Job?>,
    private val lifecycleOwner: LifecycleOwner,
    private val activity: Activity,
    private val isActive: MutableState<Boolean>,
    private val context: Context,
    private val site: SiteInfo,
    private val showAlertDialog: MutableState<Boolean>,
    private val alertTitle: MutableState<String>,
    private val alertText: MutableState<String>,
    private val alertOnConfirmClick: MutableState<() -> Unit>,
    private val alertConfirmButtonText: MutableState<String>,
    private val alertOnDismissClick: MutableState<() -> Unit>,
    private val alertDismissButtonText: MutableState<String>,
    private val uiScope: CoroutineScope
) : (() -> Unit, () -> Unit) -> Unit {
    override fun invoke(onSuccess: () -> Unit, onFailure: () -> Unit) {
        endParkingSession(
            coroutineScope,
            fetchSessionJob,
            lifecycleOwner,
            activity,
            isActive,
            context,
            site,
            showAlertDialog,
            alertTitle,
            alertText,
            alertOnConfirmClick,
            alertConfirmButtonText,
            alertOnDismissClick,
            alertDismissButtonText,
            uiScope,
            onSuccess,
            onFailure
        )
    }
}
