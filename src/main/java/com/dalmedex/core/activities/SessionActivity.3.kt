package com.dalmedex.core.activities

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivitySessionBinding
import com.dalmedex.core.graphql.queries.GetNumberplatesQuery
import com.dalmedex.core.helpers.extensions.ErrorHandler
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.NumberplateRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import android.view.View
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SessionActivity : AppCompatActivity(), DalmedexManagerCallback {
    val tag: String = this.javaClass.simpleName
    lateinit var binding: ActivitySessionBinding
    lateinit var loadingOverlay: View
    private var numberplates: List<GetNumberplatesQuery.GetNumberplate>? = null

    val scope = MainScope()

    // Enables automatic payment for the session's plate; if the plate is not saved
    // to the account yet, the driver is asked to add it first.
    fun enableANPRForSessionPlate() {
        val it = getSessionNumberplate()

        // A null ID covers both a missing session plate and a plate not yet saved to the account.
        // Either way the driver is offered to add it instead.
        when(val numberplateId = it?.numberplateID) {
            null -> {
                MaterialAlertDialogBuilder(this)
                    .setTitle("Save plate to enable automatic payment.")
                    .setMessage("Would you like to add this license plate to your account and enable automatic payment on exit?")
                    .setPositiveButton(this@SessionActivity.resources.getString(R.string.ok)) { _,_ ->
                        this.scope.launch {
                            // The trailing block closes this screen after adding the plate.
                            this@SessionActivity.addNumberplate(true) {
                                this@SessionActivity.finish()
                            }
                        }
                    }
                    .setNegativeButton(this@SessionActivity.resources.getString(R.string.cancel)) { _,_ -> }
                    .show()
            } else -> {
                this.scope.launch {
                    try {
                        binding.root.startLoading(loadingOverlay)
                        val response = NumberplateRepository.enableANPR(numberplateId)

                        delay(300)
                        // The plate list is re-fetched and cached even when enabling failed, so
                        // the saved plates follow the server either way.
                        val numberplatesResponse = NumberplateRepository.getNumberplates()
                        // This local shadows the numberplates field, which is left unchanged here.
                        val numberplates = numberplatesResponse.data?.getNumberplates
                        SharedPrefsService.saveNumberplates(numberplates)

                        // Errors are checked only after the refresh, so a failed enable still
                        // updates the cache.
                        if (response.hasErrors()) {
                            val errorMessage = ErrorHandler.getEnableAnprErrorMessage(this@SessionActivity, response.errors)

                            MaterialAlertDialogBuilder(this@SessionActivity)
                                .setTitle("Cannot Enable Plate")
                                .setMessage(errorMessage)
                                .setPositiveButton(this@SessionActivity.resources.getString(R.string.ok)) { _,_ -> }
                                .show()
                        } else {
                            MaterialAlertDialogBuilder(this@SessionActivity)
                                .setMessage("Automatic payments enabled.")
                                .setPositiveButton(this@SessionActivity.resources.getString(R.string.ok)) { _,_ -> }
                                .show()
                        }
                    } catch (e: Exception) {
                        // Exceptions are only logged and the driver sees no dialog.
                        Log.d(tag, "Failed to enable ANPR", e)
                    } finally {
                        // Runs on success, error and exception, so the overlay never stays up.
                        binding.root.stopLoading(this@SessionActivity.loadingOverlay)
                    }

                }
            }
        }
    }


}
