package com.dalmedex.core.activities

import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivitySessionBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.helpers.extensions.ErrorHandler
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.NumberplateRepository
import com.dalmedex.core.repository.VehicleRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SessionActivity : AppCompatActivity(), DalmedexManagerCallback {

    val scope = CoroutineScope(Dispatchers.Main)
    private val tag = SessionActivity::class.java.simpleName

    private lateinit var binding: ActivitySessionBinding
    private lateinit var loadingOverlay: View
    private var site: SiteInfo? = null
    private var countryCode: String? = null

    private fun addNumberplate(enableANPR: Boolean, onSuccess: () -> Unit) {
        // A session plate that already matches a saved plate needs no adding, so this returns
        // before any loading overlay is shown.
        getSessionNumberplate()?.let { return }

        val numberplate = CacheRepository.SESSION.STATUS?.numberplate as? String ?: return
        // The explicitly set country code wins over the site's country; with neither, nothing is
        // added.
        val countryCode = this.countryCode ?: site?.country ?: return

        scope.launch {
            binding.root.startLoading(loadingOverlay)

            try {
                val response = if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VEHICLES)) {
                    // Add vehicle query
                    VehicleRepository.createVehicle(numberplate, countryCode, null, enableANPR)
                } else {
                    NumberplateRepository.createNumberplate(numberplate, countryCode, null, enableANPR)
                }

                delay(300)

                // The saved plate list is refreshed even when the create call reported errors, so
                // local storage mirrors the server either way.
                val response2 = NumberplateRepository.getNumberplates()
                SharedPrefsService.saveNumberplates(response2.data?.getNumberplates)

                // onSuccess runs only when the create response has no errors; otherwise the errors
                // are logged and shown in a dialog.
                if (response.hasErrors()) {
                    response.errors?.forEach { error -> Log.d(tag, error.message) }

                    val errorMessage = ErrorHandler.getCreateNumberplateErrorMessage(this@SessionActivity, response.errors)
                    MaterialAlertDialogBuilder(this@SessionActivity)
                        .setTitle("Cannot Enable Plate")
                        .setMessage(errorMessage)
                        .setPositiveButton(resources.getString(R.string.ok)) { _, _ -> }
                        .show()
                } else {
                    onSuccess()
                }
            } catch (ex: Exception) {
                // Exceptions are only logged: no dialog appears and onSuccess is not called.
                Log.d(tag, "Failed to add plate", ex)
            } finally {
                // Runs on success, error and exception alike, so the overlay never stays on
                // screen.
                binding.root.stopLoading(loadingOverlay)
            }
        }
    }

    private fun enableNewlyAddedPlate() {
        MaterialAlertDialogBuilder(this)
            .setTitle("Enable automatic payment for this plate?")
            .setMessage("This will allow you to drive in and out of the car park without opening the app. You will be charged automatically for your parking on exit. \n \nAutomatic payment is only available for car parks without gates.")
            .setPositiveButton(resources.getString(R.string.confirm)) { _, _ -> enableANPRForSessionPlate() }
            .setNegativeButton(resources.getString(R.string.cancel)) { _, _ -> }
            .show()
    }

    private fun disableAddPlateSwitch() {
        binding.layoutNumberplateSection.addPlateToAccountSwitch.apply {
            // Once the session plate is saved, the switch stays checked and cannot be toggled; the
            // dimmed alpha is applied in both states.
            isEnabled = getSessionNumberplate() == null
            isClickable = getSessionNumberplate() == null
            isChecked = getSessionNumberplate() != null
            alpha = 0.6f
        }
    }

    /**
     * Returns null when there is no current user or no default option; the copy always has
     * isDefault set to true.
     */
    private fun getDefaultPaymentOption(): CurrentUser.PaymentOption? {
        val defaultPaymentOption = SharedPrefsService.currentUser?.defaultPaymentOption ?: return null

        return CurrentUser.PaymentOption(
            paymentOptionID = defaultPaymentOption.paymentOptionID,
            cardNumberPreview = defaultPaymentOption.cardNumberPreview,
            creditCardType = defaultPaymentOption.creditCardType,
            canRemove = defaultPaymentOption.canRemove,
            isDefault = true,
            advamAUToken = defaultPaymentOption.advamAUToken,
            advamNZToken = defaultPaymentOption.advamNZToken,
            isAdvamAUTokenized = defaultPaymentOption.isAdvamAUTokenized,
            isAdvamNZTokenized = defaultPaymentOption.isAdvamNZTokenized
        )
    }

    private fun checkForNewPlate() {
        // A checked switch means the plate is already on the account, so no fetch is made.
        if (binding.layoutNumberplateSection.addPlateToAccountSwitch.isChecked) return

        scope.launch {
            try {
                val response = NumberplateRepository.getNumberplates()
                val numberplates = response.data?.getNumberplates
                SharedPrefsService.saveNumberplates(numberplates)
                numberplates?.find { it?.numberplate == CacheRepository.SESSION.STATUS?.numberplate }
                    ?.let { disableAddPlateSwitch() }
            }
            catch (ex: Exception) {
                Log.d(tag, "Failed to add plate", ex)
            }
        }
    }
}
