/*
 * Wraps claimPlateExit as a no-argument handler: the scope, states, activity, site, context,
 * timestamp and mode are fixed at construction, and each invoke passes them on.
 */
package com.dalmedex.core.ui.screens

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.fragment.SiteInfo
import kotlin.jvm.functions.Function0
import kotlinx.coroutines.CoroutineScope

internal class ClaimPlateExitAction(
    private val exitTimestamp: Int,
    private val honestyMode: Boolean,
    private val coroutineScope: CoroutineScope,
    private val isLoading: MutableState<Boolean>,
    private val activity: Activity?,
    private val alertIsShown: MutableState<Boolean>,
    private val site: SiteInfo,
    private val context: Context
) : Function0<Unit> {
  override fun invoke() {
    // The argument order differs from the constructor's: exitTimestamp and honestyMode go last.
    claimPlateExit(
        coroutineScope, isLoading, activity, alertIsShown, site, context,
        exitTimestamp, honestyMode
    )
  }
}
