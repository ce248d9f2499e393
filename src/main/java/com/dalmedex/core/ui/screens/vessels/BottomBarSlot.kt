/*
 * Renders the bottom bar for one vessel and wires its two actions from values the caller captures
 * once in the constructor. The delete action does not delete straight away: it hands the
 * caller-owned alert MutableState holders to showAlert with a delete confirmation. Only the
 * confirm lambda calls deleteVessel, which receives the same holders and the activity. The edit
 * action starts AddVesselActivity with the vessel id and EDIT mode.
 */
package com.dalmedex.core.ui.screens.vessels

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dalmedex.core.helpers.Constants
import kotlinx.coroutines.CoroutineScope

class BottomBarSlot(
    private val coroutineScope: CoroutineScope,
    private val vesselId: Int,
    private val tag: String,
    private val showAlertDialogState: MutableState<Boolean>,
    private val alertTitleState: MutableState<String>,
    private val alertTextState: MutableState<String>,
    private val alertOnConfirmClickState: MutableState<() -> Unit>,
    private val alertConfirmButtonTextState: MutableState<String>,
    private val alertOnDismissClickState: MutableState<() -> Unit>,
    private val alertDismissButtonTextState: MutableState<String>,
    private val activity: Activity,
    private val context: Context
) : @Composable () -> Unit {
    /**
     * Runs on every recomposition, so both action lambdas are rebuilt each time from the same
     * constructor values.
     */
    @Composable
    override fun invoke() {
        // The extras use the literal keys "VesselId" and "Mode", so any code that reads them must
        // use the same spelling.
        BottomBar(
            openDeleteModal = {
                showAlert(
                    showAlertDialogState,
                    alertTitleState, alertTextState,
                    alertOnConfirmClickState,
                    alertConfirmButtonTextState,
                    alertOnDismissClickState, alertDismissButtonTextState,
                    title = "Delete Vessel",
                    text = "Are you sure you want to delete this vessel?",
                    confirmButtonText = "Confirm",
                    onConfirm = {
                        deleteVessel(
                            coroutineScope,
                            vesselId = vesselId,
                            tag = tag,
                            showAlertDialogState,
                            alertTitleState, alertTextState,
                            alertOnConfirmClickState,
                            alertConfirmButtonTextState,
                            alertOnDismissClickState, alertDismissButtonTextState,
                            activity
                        )
                    }
                )
            },
            goToEditActivity = {
                val intent = Intent(context, AddVesselActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("VesselId", vesselId)
                bundle.putSerializable("Mode", Constants.Mode.EDIT)
                intent.putExtras(bundle)
                context.startActivity(intent)
            }
        )
    }
}
