/*
 * Packages a plate claim as a no-argument callback that can be stored in the alert's confirm-click
 * state and run later. The plate and entry timestamp are captured as plain values when the object
 * is built, so later edits on the screen do not change what is claimed. The MutableState holders
 * are shared with the screen, so claimPlate can drive the loading flag, mode, country code and
 * alert through them.
 */
package com.dalmedex.core.ui.screens

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.fragment.SiteInfo
import kotlinx.coroutines.CoroutineScope

class ClaimPlateConfirmAction(
    private val plateToClaim: String?,
    private val entryTimestamp: Int,
    private val coroutineScope: CoroutineScope,
    private val isLoading: MutableState<Boolean>,
    private val site: SiteInfo,
    private val context: Context,
    private val activity: Activity,
    private val mode: MutableState<String>,
    private val countryCode: MutableState<String>,
    private val alertIsShown: MutableState<Boolean>,
    private val alertTitle: MutableState<String>,
    private val alertText: MutableState<String>,
    private val alertOnConfirmClick: MutableState<() -> Unit>,
    private val alertConfirmButtonText: MutableState<String>,
    private val alertOnDismissClick: MutableState<() -> Unit>,
    private val alertDismissButtonText: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // A null plate, as when no search result was selected, makes the confirm click do nothing.
        if (plateToClaim != null) {
            claimPlate(
                coroutineScope,
                isLoading,
                site,
                context,
                activity,
                mode,
                countryCode,
                alertIsShown,
                alertTitle,
                alertText,
                alertOnConfirmClick,
                alertConfirmButtonText,
                alertOnDismissClick,
                alertDismissButtonText,
                plateToClaim = plateToClaim,
                entryTimestamp = entryTimestamp
            )
        }
    }
}
