/*
 * Builds the pieces of the current-session screen from state holders that the screen creates and
 * passes in: the bottom sheet's content and dismissal, the alert's title, text and dismissal, the
 * list items and the bottom bar. The classes implement a function type or a composable invoke and
 * keep references to the holders rather than their values, so each call reads the current state.
 * availablePromotionsForSite decides what the sheet shows: null gives the rate breakdown, a list
 * gives the promotions, and every dismissal resets it to null. The same alert holders are handed
 * to every part that takes them, so each alert reuses one dialog's title, text, buttons and
 * callbacks.
 */
package com.dalmedex.core.ui.screens

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.LifecycleOwner
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetPromotionsForSiteQuery
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.graphql.queries.GetVesselsForUserQuery
import com.dalmedex.core.graphql.type.SiteCategory
import com.dalmedex.core.ui.components.vessels.VesselCard
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

// Parts of the current-session screen (CurrentSessionActivity) that its scaffold content and its
// bottom bar call.

/** Closing the sheet also drops the loaded promotions, so the next opening shows the rates. */
internal class BottomSheetDismissRequest(
    private val availablePromotionsForSite: MutableState<List<GetPromotionsForSiteQuery.GetPromotionsForSite>?>,
    private val showBottomSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showBottomSheet.value = false
        // Without this reset, reopening the sheet would show the old promotions instead of the
        // breakdown.
        availablePromotionsForSite.value = null
    }
}

/**
 * The bottom sheet shows the saved promotions once openSavedPromotions has loaded them (picking one
 * applies it), and otherwise the breakdown of the current charge.
 */
internal class BottomSheetContent(
    private val site: SiteInfo,
    private val availablePromotionsForSite: MutableState<List<GetPromotionsForSiteQuery.GetPromotionsForSite>?>,
    private val promotionCode: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val activity: Activity,
    private val context: Context,
    private val showAlertDialog: MutableState<Boolean>,
    private val alertTitle: MutableState<String>,
    private val alertText: MutableState<String>,
    private val alertOnConfirmClick: MutableState<() -> Unit>,
    private val alertConfirmButtonText: MutableState<String>,
    private val alertOnDismissClick: MutableState<() -> Unit>,
    private val alertDismissButtonText: MutableState<String>,
    private val showBottomSheet: MutableState<Boolean>,
    private val status: MutableState<GetSessionStatusQuery.GetSessionStatus?>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Reading the state here recomposes the sheet when promotions are loaded or cleared.
        val promotions = availablePromotionsForSite.value
        if (promotions == null) {
            // A null status passes null fee data to the breakdown.
            RatesBreakdown(status.value?.feeData, site)
            return
        }
        // An empty list still counts as loaded, so it shows the promotions view and not the
        // breakdown.
        AvailablePromotions(promotions, site) { code ->
            BottomSheetDismissRequest(availablePromotionsForSite, showBottomSheet)()
            // The code is stored before applyPromotion runs, and applyPromotion receives the
            // holder that now contains it.
            promotionCode.value = code
            applyPromotion(
                coroutineScope, promotionCode, activity, context, site, showAlertDialog, alertTitle, alertText,
                alertOnConfirmClick, alertConfirmButtonText, alertOnDismissClick, alertDismissButtonText
            )
        }
    }
}

/**
 * Passed where a dismiss lambda is expected; it hands only the showAlertDialog holder to
 * hideAlert.
 */
internal class AlertDismissRequest(private val showAlertDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        hideAlert(showAlertDialog)
    }
}

internal class AlertTitleContent(private val alertTitle: MutableState<String>) {
    @Composable
    operator fun invoke() {
        // Reading the value during composition redraws the title when another part replaces it.
        Text(text = alertTitle.value)
    }
}

internal class AlertTextContent(private val alertText: MutableState<String>) {
    @Composable
    operator fun invoke() {
        // Like the title, this reads the holder on each composition, so new alert text shows.
        Text(text = alertText.value)
    }
}

/**
 * Items of the current-session list: the current charge, the vessel (moorings only; tapping it
 * picks another), the duration until expiry and the promotion.
 */
internal fun sessionListContent(
    parkingMode: SiteCategory,
    vessel: MutableState<GetVesselsForUserQuery.GetVesselsForUser?>,
    context: Context,
    startActivityWithResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    currentDurationInMinutes: MutableIntState,
    maximumDurationInMinutes: Int,
    stepSize: Int,
    coroutineScope: CoroutineScope,
    isLoadingValues: MutableState<Boolean>,
    locale: Locale,
    timeUntil: MutableState<String>,
    site: SiteInfo,
    chargeAtExpiry: MutableState<String>,
    status: MutableState<GetSessionStatusQuery.GetSessionStatus?>,
    durationAtExpiry: MutableState<String>,
    showBottomSheet: MutableState<Boolean>,
    promotionCode: MutableState<String>,
    activity: Activity,
    showAlertDialog: MutableState<Boolean>,
    alertTitle: MutableState<String>,
    alertText: MutableState<String>,
    alertOnConfirmClick: MutableState<() -> Unit>,
    alertConfirmButtonText: MutableState<String>,
    alertOnDismissClick: MutableState<() -> Unit>,
    alertDismissButtonText: MutableState<String>,
    availablePromotionsForSite: MutableState<List<GetPromotionsForSiteQuery.GetPromotionsForSite>?>,
): LazyListScope.() -> Unit = {
    item { ContentItemContent(showBottomSheet, status, site)(this) }
    if (parkingMode == SiteCategory.MOORING) {
        // Only moorings get the vessel item. Other categories get just the charge, duration and
        // promotion items.
        item {
            // With no vessel chosen the card reads "Add a vessel". The click hands the launcher
            // and the vessel holder to VesselPickerAction.
            VesselCard(
                name = vessel.value?.name ?: "Add a vessel",
                modifier = Modifier.clickable(onClick = VesselPickerAction(context, startActivityWithResult, vessel))
            )
        }
    }
    item {
        // The item is built with the holders and then invoked with the item's scope.
        SessionDurationItem(
            context, currentDurationInMinutes, maximumDurationInMinutes, stepSize, coroutineScope, isLoadingValues,
            locale, timeUntil, site, chargeAtExpiry, status, durationAtExpiry
        )(this)
    }
    item {
        // Receives the same promotion and sheet holders that BottomSheetContent and
        // BottomSheetDismissRequest use.
        PromotionItemContent(
            status, promotionCode, coroutineScope, activity, context, site, showAlertDialog, alertTitle, alertText,
            alertOnConfirmClick, alertConfirmButtonText, alertOnDismissClick, alertDismissButtonText,
            availablePromotionsForSite, showBottomSheet
        ).Content()
    }
}

/** The end slider: sliding asks to confirm, then ends the session through endParkingSession. */
@Composable
internal fun CurrentSessionBottomBar(
    siteCategory: SiteCategory,
    site: SiteInfo,
    sessionStatus: MutableState<GetSessionStatusQuery.GetSessionStatus?>,
    showAlertDialog: MutableState<Boolean>,
    alertTitle: MutableState<String>,
    alertText: MutableState<String>,
    alertOnConfirmClick: MutableState<() -> Unit>,
    alertConfirmButtonText: MutableState<String>,
    alertOnDismissClick: MutableState<() -> Unit>,
    alertDismissButtonText: MutableState<String>,
    scope: CoroutineScope,
    ref: Ref.ObjectRef<Job?>,
    owner: LifecycleOwner,
    isActive: MutableState<Boolean>,
    activity: Activity,
    context: Context,
    coroutineScope: CoroutineScope,
) {
    BottomBar(
        site,
        showEndAlert = remember {
            // remember has no keys, so this lambda is built on first composition and kept. It sees
            // later state through its holders, but a different siteCategory or site passed later
            // does not reach it.
            SessionAlertLambda(
                siteCategory, site, sessionStatus, showAlertDialog, alertTitle, alertText, alertOnConfirmClick,
                alertConfirmButtonText, alertOnDismissClick, alertDismissButtonText
            )
        },
        endParkingSession = remember {
            // Built once in the same way, so scope, ref, owner, activity and context stay those of
            // the first composition.
            EndParkingSessionLambda(
                scope, ref, owner, activity, isActive, context, site, showAlertDialog, alertTitle, alertText,
                alertOnConfirmClick, alertConfirmButtonText, alertOnDismissClick, alertDismissButtonText, coroutineScope
            )
        }
    )
}
