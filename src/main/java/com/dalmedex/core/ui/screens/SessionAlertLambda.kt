/*
 * Asks the user to confirm ending a session or mooring by filling the shared alert MutableStates
 * through showAlert, with a message giving the fee to be charged. Its two-callback invoke fits the
 * showEndAlert parameter of SlideCompleteListener. The fee is read from the status state each time
 * invoke runs, not at construction.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.graphql.type.SiteCategory
import com.dalmedex.core.helpers.Money

class SessionAlertLambda(
    private val parkingMode: SiteCategory,
    private val site: SiteInfo,
    private val status: MutableState<GetSessionStatusQuery.GetSessionStatus?>,
    private val showAlertDialog: MutableState<Boolean>,
    private val alertTitle: MutableState<String>,
    private val alertText: MutableState<String>,
    private val alertOnConfirmClick: MutableState<() -> Unit>,
    private val alertConfirmButtonText: MutableState<String>,
    private val alertOnDismissClick: MutableState<() -> Unit>,
    private val alertDismissButtonText: MutableState<String>
) : (() -> Unit, () -> Unit) -> Unit {
    override fun invoke(onConfirmClick: () -> Unit, onCancelClick: () -> Unit) {
        // Only SiteCategory.MOORING changes the wording; any other category reads "end your
        // session".
        val sessionTypeText = if (parkingMode == SiteCategory.MOORING) "mooring" else "session"
        // Null when status holds no value or has no feeData; it goes to Money.format as is.
        val finalFee = status.value?.feeData?.finalFee
        // The confirm callback is passed unchanged, while the dismiss callback is wrapped to run
        // onCancelClick first and then hideAlert.
        showAlert(
            showAlertDialog = showAlertDialog,
            alertTitle = alertTitle,
            alertText = alertText,
            alertOnConfirmClick = alertOnConfirmClick,
            alertConfirmButtonText = alertConfirmButtonText,
            alertOnDismissClick = alertOnDismissClick,
            alertDismissButtonText = alertDismissButtonText,
            text = "Are you sure you want to end your $sessionTypeText? You will be charged ${
                Money.format(finalFee, site.country, showDecimal = true, currencyCode = site.currency)
            }",
            confirmText = "Confirm",
            onConfirmClick = onConfirmClick,
            dismissText = "Cancel",
            onDismissClick = {
                onCancelClick()
                hideAlert(showAlertDialog)
            }
        )
    }
}
