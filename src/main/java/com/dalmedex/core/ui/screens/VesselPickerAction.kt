/*
 * Opens a vessel screen in selection mode through an activity-result launcher. The target depends
 * on whether a vessel is already chosen.
 */
package com.dalmedex.core.ui.screens

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.queries.GetVesselsForUserQuery
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.ui.screens.vessels.AddVesselActivity
import com.dalmedex.core.ui.screens.vessels.VesselsActivity

internal data class VesselPickerAction(
    val context: Context,
    val startActivityWithResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    val vessel: MutableState<GetVesselsForUserQuery.GetVesselsForUser?>
): () -> Unit {
    override fun invoke() {
        val bundle = Bundle()
        // With no vessel selected, the add screen opens; otherwise the vessels list does.
        val intent = when (vessel.value) {
            null -> Intent(context, AddVesselActivity::class.java)
            else -> Intent(context, VesselsActivity::class.java)
        }
        // Both targets receive the same "Mode" extra set to SELECT.
        bundle.putSerializable("Mode", Constants.Mode.SELECT)
        intent.putExtras(bundle)
        // The outcome comes back through the callback registered with this launcher, not through
        // this action.
        startActivityWithResult.launch(intent)
    }
}
