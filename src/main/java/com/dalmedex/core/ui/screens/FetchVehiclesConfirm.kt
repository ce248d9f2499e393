/*
 * Callback that, on confirm, hands updateSessionVessel the screen's alert, vessel and site states
 * together with the selected vessel id. The selection is read at invoke time rather than at
 * construction, so the latest choice is used even when this instance was created earlier.
 */
package com.dalmedex.core.ui.screens

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetVesselsForUserQuery
import kotlinx.coroutines.CoroutineScope

internal class FetchVehiclesConfirm(
    private val selectedVesselId: MutableState<Int?>,
    private val coroutineScope: CoroutineScope,
    private val activity: Activity,
    private val context: Context,
    private val site: SiteInfo,
    private val showAlertDialog: MutableState<Boolean>,
    private val alertTitle: MutableState<String>,
    private val alertText: MutableState<String>,
    private val alertOnConfirmClick: MutableState<() -> Unit>,
    private val alertConfirmButtonText: MutableState<String>,
    private val alertOnDismissClick: MutableState<() -> Unit>,
    private val alertDismissButtonText: MutableState<String>,
    private val vessels: MutableState<List<GetVesselsForUserQuery.GetVesselsForUser>?>,
    private val vessel: MutableState<GetVesselsForUserQuery.GetVesselsForUser?>,
) : () -> Unit {
    override fun invoke() {
        // The selectedVesselId state is passed as well as its current value, and a null value
        // becomes 0. For example, a value of null passes 0 and a value of 7 passes 7.
        updateSessionVessel(
            coroutineScope,
            activity,
            context,
            site,
            showAlertDialog,
            alertTitle,
            alertText,
            alertOnConfirmClick,
            alertConfirmButtonText,
            alertOnDismissClick,
            alertDismissButtonText,
            vessels,
            vessel,
            selectedVesselId,
            selectedVesselId.value ?: 0,
        )
    }
}
