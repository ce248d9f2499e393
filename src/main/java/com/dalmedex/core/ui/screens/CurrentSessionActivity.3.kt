package com.dalmedex.core.ui.screens

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetVesselsForUserQuery
import com.dalmedex.core.repository.SessionRepository
import com.dalmedex.core.repository.VesselRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun fetchVehicles(
    scope: CoroutineScope, isLoading: MutableState<Boolean>, vessels:MutableState<List<GetVesselsForUserQuery.GetVesselsForUser?>>, selectedVesselId:MutableState<Int?>, vessel: MutableState<GetVesselsForUserQuery.GetVesselsForUser?>, activity: Activity, context: Context, site: SiteInfo,
    showAlertDialog: MutableState<Boolean>,
    alertTitle: MutableState<String>,
    alertText: MutableState<String>,
    alertOnConfirmClick: MutableState<() -> Unit>,
    alertConfirmButtonText: MutableState<String>,
    alertOnDismissClick: MutableState<() -> Unit>,
    alertDismissButtonText: MutableState<String>
) {
    // The outer finally clears the loading flag even when the inner catch logs a failure. The flag
    // covers only the fetch, not the save that the confirm action launches later.
    scope.launch {
        try {
            try {
                setIsLoading(isLoading, true)
                val response = VesselRepository.getVesselsForUser()
                val errors = response.errors
                if (errors != null) {
                    for (error in errors) {
                        Log.d("SessionV2Activity", error.message)
                    }
                }

                val data = response.data as GetVesselsForUserQuery.Data?
                val vesselsForUser = data?.getVesselsForUser ?: emptyList()
                setVessels(vessels, vesselsForUser)
                // A change dialog appears only when a selection is pending and a current vessel is
                // already set. Otherwise the fetch just refreshes the list.
                if (getSelectedVesselId(selectedVesselId) != null && getVessel(vessel) != null){
                    val vesselId = getVessels(vessels)?.find {
                        it?.vesselID == getSelectedVesselId(selectedVesselId)
                    }
                    val vesselName = getVessel(vessel)?.name
                    // If the selected id is not in the fetched list, the lookup above gives null
                    // and the text shows "null" as the new name.
                    val alertDescription = "Are you sure you want to change the vessel for this session from $vesselName to ${vesselId?.name?:null}?"

                    // This runs on a later click, so it reads the selected id at that moment, not
                    // the value seen during the fetch. It hides the dialog before the request
                    // starts.
                    val vesselConfirmAction = {
                        Log.d("SessionCurrentV2", "Selected vessel confirmed: ${getSelectedVesselId(selectedVesselId)}")
                        showAlertDialog.value = false
                        scope.launch {
                            try {
                                val vesselData = SessionRepository.addVesselSession(vesselId = getSelectedVesselId(selectedVesselId))

                                if (vesselData.hasErrors()){
                                    val errorsList = vesselData.errors
                                    // Only the first error's message reaches handleErrorCode. If
                                    // it is null, no alert is shown.
                                    val message = errorsList?.get(0)?.message
                                    message?.let {
                                        handleErrorCode(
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
                                            errorCode = it,
                                            defaultMessage = "Error saving vessel",)
                                    }

                                } else {
                                    // The shown vessel is replaced only after the server accepted
                                    // the change, and it is looked up again in the list current at
                                    // that time.
                                    val selectedVessel = getVessels(vessels)!!.find {
                                        it?.vesselID == getSelectedVesselId(selectedVesselId)
                                    }
                                    vessel.value = selectedVessel
                                }
                            } catch (e: Exception) {
                                // A thrown failure is only logged. The user gets no alert, and the
                                // selection stays as it was.
                                Log.d("SessionV2Activity", "Failed to save vessel id ${getSelectedVesselId(selectedVesselId)}", e)
                            }

                        }

                    }

                    val vesselDismissAction = {
                        setSelectedVesselId(selectedVesselId, null) // Reset selection
                        showAlertDialog.value = false
                        Log.d("SessionCurrentV2", "Vessel change cancelled.")

                    }

                    showAlert(
                        showAlertDialog = showAlertDialog,
                        alertTitle = alertTitle,
                        alertText = alertText,
                        alertOnConfirmClick = alertOnConfirmClick,
                        alertConfirmButtonText = alertConfirmButtonText,
                        alertOnDismissClick = alertOnDismissClick,
                        alertDismissButtonText = alertDismissButtonText,
                        newAlertText = alertDescription,
                        newAlertOnConfirmClick = vesselConfirmAction,
                        newAlertOnDismissClick = vesselDismissAction
                    )
                }
            } catch (e: Exception) {
                Log.d("SessionV2Activity", "Failed to fetch vessels", e)
            }

        } finally {
            setIsLoading(isLoading, false)
        }
    }
}

private fun applyPromotion(
    scope: CoroutineScope,
    promotionCode: MutableState<String>,
    activity: Activity,
    context: Context,
    site: SiteInfo,
    showAlertDialog: MutableState<Boolean>,
    alertTitle: MutableState<String>,
    alertText: MutableState<String>,
    alertOnConfirmClick: MutableState<() -> Unit>,
    alertConfirmButtonText: MutableState<String>,
    alertOnDismissClick: MutableState<() -> Unit>,
    alertDismissButtonText: MutableState<String>
) {
    // The trimmed value is written back to the state, so the request and any logging use the same
    // string.
    setPromotionCode(promotionCode, getPromotionCode(promotionCode).trim())
    scope.launch {
        try {
            try {
                val response = SessionRepository.addPromotionSession(getPromotionCode(promotionCode))
                if (response.hasErrors()) {
                    val errorsList = response.errors
                    val message = errorsList?.get(0)?.message
                    message?.let {
                        handleErrorCode(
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
                            errorCode = it,
                            defaultMessage = "Error saving promotion code",)
                    }
                    // The alert above uses only the first error, while every error is logged here.
                    val errors = response.errors
                    if (errors != null) {
                        for (error in errors) {
                            Log.d("SessionV2Activity", error.message)
                        }
                    }

                } else {
                    // Set up alert confirming the promotion
                    val dismissAction = {
                        showAlertDialog.value = false
                    }
                    // Only a confirm action is passed, and it just closes the dialog.
                    showAlert(
                        showAlertDialog = showAlertDialog,
                        alertTitle = alertTitle,
                        alertText = alertText,
                        alertOnConfirmClick = alertOnConfirmClick,
                        alertConfirmButtonText = alertConfirmButtonText,
                        alertOnDismissClick = alertOnDismissClick,
                        alertDismissButtonText = alertDismissButtonText,
                        newAlertTitle = "Promotion Applied",
                        newAlertText = "Your promotion has been applied successfully",
                        newAlertOnConfirmClick = dismissAction
                    )
                }

            } catch (e: Exception) {
                // This reads the code before the finally block clears it, so the log shows the
                // code that was sent.
                Log.d("SessionV2Activity", "Failed to save promotion ${getPromotionCode(promotionCode)}", e)
            }
        } finally {
            // This runs in finally, so the input is emptied after success, after a server error
            // and after an exception alike.
            setPromotionCode(promotionCode, "") // Clear input after trying
        }
    }
}
