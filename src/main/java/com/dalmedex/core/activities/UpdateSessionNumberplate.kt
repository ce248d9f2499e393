/*
 * Switches the session to the selected plate: it saves the plate as the local default, sends the
 * update, refreshes status and flags a later refetch, and it only logs failures.
 */
package com.dalmedex.core.activities

import android.util.Log
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.repository.SessionRepository
import com.dalmedex.core.services.preferences.SharedPrefsService

suspend fun SessionActivity.performNumberplateUpdate(selectedPlate: CurrentUser.Numberplate1) {
    try {
        // Saved before the server call, so the default persists even if the update throws.
        SharedPrefsService.saveDefaultNumberplate(
            plate = selectedPlate.numberplate,
        )
        val updateSessionNumberplateResponse = SessionRepository.updateSessionNumberplate(
            numberplate = selectedPlate.numberplate,
            numberplateId = selectedPlate.numberplateID,
        )
        // Runs before the update's errors are logged, so status refreshes even when the server
        // reported errors.
        getSessionStatus()
        Facts.SHOULD_FETCH_SESSION_STATUS = true
        updateSessionNumberplateResponse.errors?.forEach {
            Log.d(tag, it.message)
        }
    } catch (e: Exception) {
        Log.d(tag, "Failed to update number plate", e)
    }
}
