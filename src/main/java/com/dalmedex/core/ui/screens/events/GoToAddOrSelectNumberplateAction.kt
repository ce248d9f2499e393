/*
 * Binds a context, an activity-result launcher and the selected-plate state into a () -> Unit
 * object, so goToAddOrSelectNumberplate can be handed on as a plain callback.
 */
package com.dalmedex.core.ui.screens.events

import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState

import com.dalmedex.core.graphql.fragment.CurrentUser

internal class GoToAddOrSelectNumberplateAction(
    private val context: Context,
    private val startActivityWithResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val selectedPlate: MutableState<CurrentUser.Numberplate1?>
) : () -> Unit {
    /**
     * selectedPlate is forwarded as its MutableState holder, not as its current value.
     */
    override fun invoke() =
        goToAddOrSelectNumberplate(
            context,
            startActivityWithResult,
            selectedPlate
        )
}
