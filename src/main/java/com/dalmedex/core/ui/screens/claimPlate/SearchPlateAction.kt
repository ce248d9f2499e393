/*
 * Packs everything claimPlate needs into a no-argument callback, so one search result can start a
 * claim. The view model, scope, site, context, activity and the alert's MutableState holders are
 * captured at construction. Because the alert title, text, button labels, handlers and visibility
 * are shared states, claimPlate can set up and show an alert through them. The plate text and
 * entry timestamp are not fixed at construction but read each time the callback runs.
 */
package com.dalmedex.core.ui.screens.claimPlate

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.SearchPlateQuery
import kotlinx.coroutines.CoroutineScope

internal class SearchPlateAction(
    private val viewModel: ClaimPlateViewModel,
    private val first: SearchPlateQuery.SearchPlate,
    private val coroutineScope: CoroutineScope,
    private val site: SiteInfo,
    private val context: Context,
    private val activity: Activity?,
    private val countryCode: MutableState<String>,
    private val alertIsShown: MutableState<Boolean>,
    private val alertTitle: MutableState<String>,
    private val alertText: MutableState<String>,
    private val alertOnConfirmClick: MutableState<() -> Unit>,
    private val alertConfirmButtonText: MutableState<String>,
    private val alertOnDismissClick: MutableState<() -> Unit>,
    private val alertDismissButtonText: MutableState<String>
) : Function0<Unit> {
    override operator fun invoke() {
        // plateText is read at click time, so edits made after construction still count;
        // entryTimestamp is forced non-null with !!, so a result without one throws
        // NullPointerException here.
        claimPlate(
            this.viewModel,
            this.coroutineScope,
            this.site,
            this.context,
            this.activity,
            countryCode = this.countryCode,
            alertIsShown = this.alertIsShown,
            alertTitle = this.alertTitle,
            alertText = this.alertText,
            alertOnConfirmClick = this.alertOnConfirmClick,
            alertConfirmButtonText = this.alertConfirmButtonText,
            alertOnDismissClick = this.alertOnDismissClick,
            alertDismissButtonText = this.alertDismissButtonText,
            plate = this.viewModel.plateText,
            entryTimestamp = this.first.entryTimestamp!!
        )
    }
}
