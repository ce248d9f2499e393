/*
 * Lets the user switch camera-based gate opening (ANPR) on or off for one numberplate, or delete
 * it. The plate's id, text and current ANPR flag come from the launching intent's extras. onCreate
 * wires two buttons, each behind a confirmation dialog whose OK handler starts the loading overlay
 * and calls one of three private methods. Each method launches a coroutine on the activity's main
 * scope that calls NumberplateRepository and saves a refetched plate list to SharedPrefsService.
 * It then shows an error dialog mapped from the first error's code, or finishes the activity;
 * stopLoading runs after every attempt, and onDestroy cancels the scope.
 */
package com.dalmedex.core.activities

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityEditPlateBinding
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.NumberplateRepository
import com.dalmedex.core.services.preferences.SharedPrefsService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EditPlateActivity : AppCompatActivity() {
    lateinit var binding: ActivityEditPlateBinding
    val tag = "EditPlateActivity"
    /**
     * MainScope dispatches on the main thread, so the coroutine bodies below can update views and
     * show dialogs directly.
     */
    private val scope: CoroutineScope = MainScope()
    /**
     * Assigned in onCreate and passed to both startLoading and stopLoading, together with
     * editPlateLayout.
     */
    lateinit var loadingOverlay: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditPlateBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        binding.toolbarEditPlate.toolbar.setNavigationOnClickListener { finish() }
        binding.toolbarEditPlate.toolbarTitle.text = getString(R.string.edit_plate)

        // Inflated with attachToRoot false, so the overlay is not part of the layout until
        // startLoading is given it.
        loadingOverlay = layoutInflater.inflate(R.layout.layout_loading, view, false)

        val bundle = intent.extras
        // Without extras neither button gets a click listener, so tapping them does nothing.
        if (bundle != null) {
            // Missing extras fall back to id 0, an empty plate and ANPR off.
            val numberplateId = bundle.getInt("NumberplateID", 0)
            val plate = bundle.getString("Plate", "")
            val anprEnabled = bundle.getBoolean("ANPREnabled", false)

            // The label offers the opposite of the current state, e.g. anprEnabled true gives the
            // button text "Disable gate opening via camera".
            val anprAction = if (anprEnabled) "Disable" else "Enable"

            binding.anpr.text = "$anprAction gate opening via camera"

            binding.anpr.setOnClickListener {
                val scale = resources.displayMetrics.density

                val title = TextView(this)
                title.text = "$anprAction gate opening and session charge via camera?"
                title.textSize = 18F
                title.setTextColor(Color.BLACK)
                // Converts dp to pixels with rounding. At density 2.0, 25dp becomes
                // (25*2+0.5).toInt() = 50 px and 15dp becomes 30 px, with no bottom padding.
                title.setPadding((25 * scale + .5f).toInt(), (15 * scale + .5f).toInt(), (25 * scale + .5f).toInt(), 0)

                MaterialAlertDialogBuilder(this)
                    .setCustomTitle(title)
                    .setMessage("The gate will${if (anprEnabled) " not" else ""} open automatically when your plate is read by a plate recognition camera." +
                            if (!anprEnabled)
                                "\n\nYou will be automatically charged for your session when your plate is read by the exit camera."
                            else "")
                    .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                        startLoading(binding.editPlateLayout, loadingOverlay)
                        // The flag read at creation picks the inverse call, so enabling is
                        // requested only when the extras said ANPR was off.
                        if (anprEnabled) disableANPR(numberplateId) else enableANPR(numberplateId)
                    }
                    .setNegativeButton(resources.getString(R.string.cancel)) { _, _ -> }
                    .show()
            }

            binding.remove.setOnClickListener {
                MaterialAlertDialogBuilder(this)
                    .setTitle("Delete Plate")
                    .setMessage("Are you sure you want to remove this plate?")
                    .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                        startLoading(binding.editPlateLayout, loadingOverlay)
                        // The plate text is passed so that a successful delete can clear a
                        // selected or default plate that matches it.
                        removePlate(numberplateId, plate!!)
                    }
                    .setNegativeButton(resources.getString(R.string.cancel)) { _, _ -> }
                    .show()
            }
        }
    }

    /**
     * Cancelling the scope stops any request still running when the screen is destroyed.
     */
    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private fun enableANPR(numberplateId: Int) {
        scope.launch {
            try {
                val response = NumberplateRepository.enableANPR(numberplateId)

                // The plate list is refetched and cached before the response is checked, so the
                // stored list is refreshed even when enabling fails.
                val numberplatesResponse = NumberplateRepository.getNumberplates()
                SharedPrefsService.saveNumberplates(numberplatesResponse.data?.getNumberplates)

                if (response.hasErrors()) {
                    // Only the first error is used. Its code is read from the "code" entry of the
                    // "extensions" map, and any code not matched below keeps the generic message.
                    val extras = response.errors!![0].customAttributes["extensions"] as LinkedHashMap<*, *>
                    val errorCode = extras["code"]

                    var message = getString(R.string.something_went_wrong_try_again)

                    if (errorCode == "MAX_ANPR_PLATES_FOR_USER") {
                        message = "You have already added the maximum number of plates for gate openings via camera. Please disable gate opening via camera on another plate in order to enable this one."
                    } else if (errorCode == "ANPR_ALREADY_ENABLED_FOR_PLATE") {
                        var contactEmail = getString(R.string.contact_email)
                        // A support email from the saved app config replaces the address from the
                        // string resource when one is present.
                        SharedPrefsService.getAppConfig()?.supportEmail?.let { contactEmail = it }

                        message = "Another user has already enabled this plate for gate openings via camera, please contact $contactEmail for assistance."
                    }

                    MaterialAlertDialogBuilder(this@EditPlateActivity)
                        .setTitle("Cannot Enable Plate")
                        .setMessage(message)
                        .setPositiveButton(resources.getString(R.string.ok)) { _, _ -> }
                        .show()
                } else {
                    // On success the screen closes without a confirmation message.
                    finish()
                }
            } catch (e: Exception) {
                // An exception is only logged, so the user sees no dialog, and the overlay is
                // still stopped below.
                Log.d(tag,"Failed to enable ANPR", e)
            }
            // Reached after success, after a server error, and after a caught exception alike.
            stopLoading(binding.editPlateLayout, loadingOverlay)
        }
    }

    private fun disableANPR(numberplateId: Int) {
        scope.launch {
            try {
                val response = NumberplateRepository.disableANPR(numberplateId)

                val numberplatesResponse = NumberplateRepository.getNumberplates()
                SharedPrefsService.saveNumberplates(numberplatesResponse.data?.getNumberplates)

                if (response.hasErrors()) {
                    // The error code is extracted the same way as when enabling, but it is mapped
                    // to disable-specific messages.
                    val extras = response.errors!![0].customAttributes["extensions"] as LinkedHashMap<*, *>
                    val errorCode = extras["code"]

                    var message = getString(R.string.something_went_wrong_try_again)

                    if (errorCode == "NUMBERPLATE_IN_USE_BY_PARKING_SESSION") {
                        message = "Automatic gate opening via camera cannot be disabled as this plate is in use for an active parking session."
                    } else if (errorCode == "NUMBERPLATE_NOT_FOUND") {
                        message = "Plate not found."
                    }

                    MaterialAlertDialogBuilder(this@EditPlateActivity)
                        .setTitle("Cannot Disable Plate")
                        .setMessage(message)
                        .setPositiveButton(resources.getString(R.string.ok)) { _, _ -> }
                        .show()
                } else {
                    finish()
                }
            } catch (e: Exception) {
                Log.d(tag,"Failed to disable ANPR", e)
            }
            stopLoading(binding.editPlateLayout, loadingOverlay)
        }
    }

    private fun removePlate(numberplateId: Int, plate: String) {
        scope.launch {
            try {
                val response = NumberplateRepository.deleteNumberplate(numberplateId)

                delay(500)

                val numberplatesResponse = NumberplateRepository.getNumberplates()
                SharedPrefsService.saveNumberplates(numberplatesResponse.data?.getNumberplates)

                // Every error message is logged, even though only the first one decides the dialog
                // text.
                response.errors?.forEach { Log.d(tag, it.message) }
                if (response.hasErrors()) {
                    val extras = response.errors!![0].customAttributes["extensions"] as LinkedHashMap<*, *>
                    val errorCode = extras["code"]

                    var message = getString(R.string.something_went_wrong_try_again)

                    if (errorCode == "NUMBERPLATE_IN_USE_BY_PARKING_SESSION") {
                        message = "This plate is being used in an active parking session."
                    } else if (errorCode == "NUMBERPLATE_IN_USE_BY_USER_LEASE") {
                        message = "This plate is being used in an active booking."
                    } else if (errorCode == "NUMBERPLATE_NOT_FOUND") {
                        message = "Plate not found."
                    }

                    MaterialAlertDialogBuilder(this@EditPlateActivity)
                        .setTitle("Cannot Delete Plate")
                        .setMessage(message)
                        .setPositiveButton(resources.getString(R.string.ok)) { _, _ -> }
                        .show()
                } else {
                    // Only the stored value is trimmed, and the match ignores case, so a selection
                    // of " ab12cde " matches a plate of "AB12CDE".
                    if (Facts.SELECTED_NUMBERPLATE.trim().equals(plate, true)) {
                        Facts.SELECTED_NUMBERPLATE = ""
                    }

                    if (SharedPrefsService.getDefaultNumberplate().trim().equals(plate, true)) {
                        // Removes the stored default entirely rather than resetting it to another
                        // plate.
                        SharedPrefsService.removeValue("DEFAULT_NUMBERPLATE")
                    }

                    finish()
                }
            } catch (e: Exception) {
                Log.d(tag,"Failed to remove numberplate", e)
            }
            stopLoading(binding.editPlateLayout, loadingOverlay)
        }
    }
}
