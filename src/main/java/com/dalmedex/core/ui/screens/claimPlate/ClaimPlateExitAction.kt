/*
 * Packs the exit step into a no-argument callback. The exit timestamp, honesty flag, view model,
 * scope, activity, alert flag, site and context are captured at construction, and every invoke
 * forwards them to claimPlateExit. The timestamp and flag come first in the constructor but last
 * in the call.
 */
package com.dalmedex.core.ui.screens.claimPlate

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.fragment.SiteInfo
import kotlinx.coroutines.CoroutineScope

internal class ClaimPlateExitAction(
    private val exitTimestamp: Int,
    private val honestyMode: Boolean,
    private val viewModel: ClaimPlateViewModel,
    private val coroutineScope: CoroutineScope,
    private val activity: Activity?,
    private val alertIsShown: MutableState<Boolean>,
    private val site: SiteInfo,
    private val context: Context
) : Function0<Unit> {
    override operator fun invoke() {
        claimPlateExit(viewModel, coroutineScope, activity, alertIsShown, site, context, exitTimestamp, honestyMode)
    }
}
