/*
 * Draws the body of a scaffold from state holders handed in at construction, so one instance
 * renders whatever those states hold at each recomposition. Whether the modal sheet and the alert
 * dialog appear depends only on showBottomSheet and showAlertDialog, which are read during
 * composition, so a write to either recomposes this body. The sheet content, the list content and
 * the dialog share the same alert title, text, label and handler states. The sheet and the list
 * also share the promotion, status and site data.
 */
package com.dalmedex.core.ui.screens

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.material3.ExperimentalMaterial3Api
import com.dalmedex.core.ui.screens.vessels.AlertConfirmButton
import com.dalmedex.core.ui.screens.vessels.AlertDismissButton
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetPromotionsForSiteQuery
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.graphql.queries.GetVesselsForUserQuery
import com.dalmedex.core.graphql.type.SiteCategory
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

/**
 * Scaffold body: optional bottom sheet, [LazyColumn] of [sessionListContent], optional alert dialog.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class CurrentSessionScaffoldContent(
    private val sheetState: SheetState,
    private val showBottomSheet: MutableState<Boolean>,
    private val availablePromotionsForSite: MutableState<List<GetPromotionsForSiteQuery.GetPromotionsForSite>?>,
    private val site: SiteInfo,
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
    private val status: MutableState<GetSessionStatusQuery.GetSessionStatus?>,
    private val parkingMode: SiteCategory,
    private val vessel: MutableState<GetVesselsForUserQuery.GetVesselsForUser?>,
    private val startActivityWithResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val currentDurationInMinutes: MutableIntState,
    private val maximumDurationInMinutes: Int,
    private val stepSize: Int,
    private val isLoadingValues: MutableState<Boolean>,
    private val locale: Locale,
    private val timeUntil: MutableState<String>,
    private val chargeAtExpiry: MutableState<String>,
    private val durationAtExpiry: MutableState<String>
) {
    // Receives the padding the enclosing scaffold reserves for its bars and applies it to the
    // list.
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        val composer = currentComposer
        // No change information comes from a caller, so dirty is built only from the composer's
        // own comparison of innerPadding.
        val changed = 0
        var dirty = changed
        if (changed and 0x0e == 0) {
            // dirty becomes 4 when the composer reports innerPadding as different from the
            // previous composition, and 2 when it is the same.
            dirty = dirty or if (composer.changed(innerPadding)) 4 else 2
        }
        if (dirty and 0x5b == 0x12 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Trace sections are opened only while a trace is being recorded, and the closing call
            // at the bottom checks the same condition.
            if (isTraceInProgress()) {
                traceEventStart(
                    1063551633,
                    dirty,
                    -1,
                    "com.dalmedex.core.ui.screens.Content.<anonymous>.<anonymous> (CurrentSessionActivity.kt:800)"
                )
            }
            // This group wraps the whole conditional sheet, so the composer can add or drop the
            // sheet as a unit when showBottomSheet flips.
            composer.startReplaceGroup(-34615968)
            if (showBottomSheet.value) {
                composer.startReplaceGroup(-34613821)
                // The dismiss callback is created when the sheet enters composition and is reused
                // while it stays, so ModalBottomSheet gets the same instance on each
                // recomposition.
                var rememberedSheetDismiss = composer.rememberedValue()
                if (rememberedSheetDismiss == Composer.Companion.Empty) {
                    // The dismiss callback captures this instance's promotions list state and
                    // sheet flag when it is created.
                    rememberedSheetDismiss = BottomSheetDismissRequest(
                        availablePromotionsForSite,
                        showBottomSheet,
                    )
                    composer.updateRememberedValue(rememberedSheetDismiss)
                }
                // rememberedValue returns Any?, so the stored callback is cast back to a
                // no-argument function.
                val localOnDismissRequest =
                    rememberedSheetDismiss as () -> Unit
                composer.endReplaceGroup()
                // The sheet content runs with ColumnScope as receiver, and this is passed on to
                // the callable that BottomSheetContent builds from the promotion, alert, sheet and
                // status states.
                ModalBottomSheet(
                    onDismissRequest = localOnDismissRequest,
                    sheetState = sheetState,
                    content = //region bottomSheet
                        {
                            BottomSheetContent(
                                site,
                                availablePromotionsForSite,
                                promotionCode,
                                coroutineScope,
                                activity,
                                context,
                                showAlertDialog,
                                alertTitle,
                                alertText,
                                alertOnConfirmClick,
                                alertConfirmButtonText,
                                alertOnDismissClick,
                                alertDismissButtonText,
                                showBottomSheet,
                                status,
                            )(this)
                        },
                )
            }
            // The group closes before the list, so the list stays outside the conditional region.
            // The list is inset by innerPadding and then by 12 dp more. For example, 56 dp of top
            // padding puts the first item 68 dp down, with 10 dp between items.
            composer.endReplaceGroup()
            //endregion
            LazyColumn(
                modifier =
                    Modifier
                        .padding(innerPadding)
                        .padding(12.dp),
                reverseLayout = false,
                verticalArrangement = Arrangement.spacedBy((10).dp),
                content = sessionListContent(
                    parkingMode,
                    vessel,
                    context,
                    startActivityWithResult,
                    currentDurationInMinutes,
                    maximumDurationInMinutes,
                    stepSize,
                    coroutineScope,
                    isLoadingValues,
                    locale,
                    timeUntil,
                    site,
                    chargeAtExpiry,
                    status,
                    durationAtExpiry,
                    showBottomSheet,
                    promotionCode,
                    activity,
                    showAlertDialog,
                    alertTitle,
                    alertText,
                    alertOnConfirmClick,
                    alertConfirmButtonText,
                    alertOnDismissClick,
                    alertDismissButtonText,
                    availablePromotionsForSite,
                ),
            )
            // The dialog is composed only while showAlertDialog is true.
            if (showAlertDialog.value) {
                composer.startReplaceGroup(-34022659)
                // As with the sheet, the dismiss callback built from showAlertDialog is
                // remembered, so AlertDialog keeps one instance while it is shown.
                var rememberedAlertDismiss = composer.rememberedValue()
                if (rememberedAlertDismiss == Composer.Companion.Empty) {
                    rememberedAlertDismiss = AlertDismissRequest(showAlertDialog)
                    composer.updateRememberedValue(rememberedAlertDismiss)
                }
                val alertOnDismissRequest =
                    rememberedAlertDismiss as () -> Unit
                composer.endReplaceGroup()
                // The slot lambdas read the title, text, labels and click handlers from the shared
                // states, so the dialog shows the values last written to them. Replacing
                // alertOnConfirmClick changes what confirm runs without rebuilding this class.
                AlertDialog(
                    onDismissRequest = alertOnDismissRequest,
                    confirmButton = { AlertConfirmButton(alertOnConfirmClick, alertConfirmButtonText)() },
                    dismissButton = { AlertDismissButton(alertOnDismissClick, alertDismissButtonText)() },
                    title = { AlertTitleContent(alertTitle)() },
                    text = { AlertTextContent(alertText)() },
                )
            }
            // Closes the trace section opened at the top, under the same condition.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
