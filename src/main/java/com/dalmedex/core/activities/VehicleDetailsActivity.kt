/*
 * Shows one vehicle, loaded by the id in the launching intent, and lets the user edit or remove
 * it. fetchVehicleDetails runs on every resume, fills the views and stores the query result in
 * vehicle, which goToEdit and deleteVehicle both read; until a fetch succeeds, edit does nothing
 * and delete has no plate to compare with the saved default. Deleting calls the repository, may
 * clear the saved default vehicle, saves a freshly fetched vehicle list, then closes the screen or
 * shows an error dialog that closes it. A text watcher on the plate field enables the edit button
 * only for usable input.
 */
package com.dalmedex.core.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityVehicleDetailsBinding
import com.dalmedex.core.graphql.queries.GetVehicleQuery
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.models.models.Vehicle
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.VehicleRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import kotlinx.coroutines.launch

class VehicleDetailsActivity : AppCompatActivity() {
    private lateinit var binding: ActivityVehicleDetailsBinding
    private lateinit var loadingOverlay: View
    /**
     * Assigned only when the launching intent carries extras; if the "vehicleId" key is missing,
     * getString returns the empty default.
     */
    private lateinit var vehicleId: String
    private val tag: String = "VehicleDetails"
    /**
     * Set only by a fetch that returns a vehicle, so goToEdit and deleteVehicle check
     * isInitialized before reading it.
     */
    private lateinit var vehicle: GetVehicleQuery.GetVehicle
    val gson = Gson()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVehicleDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        intent?.extras?.let { bundle ->
            vehicleId = bundle.getString("vehicleId", "")
        }

        // Inflated with attachToRoot false and handed, together with binding.root, to startLoading
        // and stopLoading around each network call.
        loadingOverlay =
            layoutInflater.inflate(R.layout.layout_loading, binding.root, false)

        binding.toolbarInclude.toolbarTitle.text = getString(R.string.vehicle_details)
        binding.toolbarInclude.toolbar.setNavigationOnClickListener {
            finish()
        }

        binding.numberplateLayout.numberplateEditText.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            // Validation runs after every change, so the edit button's enabled state always
            // follows the current text.
            override fun afterTextChanged(p0: Editable?) {
                validatePlate()
            }
        })

        // Only Enter is consumed (hiding the keyboard); other keys return false and keep their
        // default handling.
        binding.numberplateLayout.numberplateEditText.setOnKeyListener { view, i, keyEvent ->
            handleKeyEvent(view, i)
        }

        // With VOYAGER_INTEGRATION the plate gets a bordered background; without it the nickname
        // view is hidden.
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) {
            binding.numberplateLayout.numberplate.setBackgroundResource(R.drawable.numberplate_border_with_background)
        } else {
            binding.vehicleNickname.visibility = View.GONE
        }

        binding.removeVehicleButton.setOnClickListener {
            MaterialAlertDialogBuilder(this@VehicleDetailsActivity)
                .setTitle("Remove vehicle")
                .setMessage("Are you sure you want to remove this vehicle?")
                .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                    deleteVehicle()
                }
                .setNegativeButton(resources.getString(R.string.cancel)) { _, _ ->
                }
                .show()
        }

        binding.editVehicleButton.setOnClickListener {
            goToEdit()
        }


        // Same flag as above; without it the type icon and description keep the visibility set in
        // the layout.
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) {
            binding.vehicleTypeIcon.visibility = View.VISIBLE
            binding.vehicleDescription.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetching here rather than in onCreate reloads the details when the user returns from
        // AddVehicleActivity after editing.
        fetchVehicleDetails()
    }

    private fun fetchVehicleDetails() {
        lifecycleScope.launch {
            try {
                startLoading(binding.root, loadingOverlay)
                val response = VehicleRepository.getVehicle(vehicleId)
                response.data?.getVehicle?.apply {
                    // A null or empty nickname hides the view; otherwise the nickname is shown.
                    if (this.vehicleNickname.isNullOrEmpty()) binding.vehicleNickname.visibility =
                        View.GONE else binding.vehicleNickname.text = this.vehicleNickname

                    // Any other or null vehicleType matches no branch and leaves the icon and
                    // description unchanged.
                    when (this.vehicleType) {
                        "Sedan" -> {
                            binding.vehicleTypeIcon.setImageResource(R.drawable.ic_sedan)
                            binding.vehicleDescription.text = getString(R.string.sedan_criteria)
                        }

                        "Van" -> {
                            binding.vehicleTypeIcon.setImageResource(R.drawable.ic_van)
                            binding.vehicleDescription.text = getString(R.string.van_criteria)
                        }

                        "FourWheelDrive" -> {
                            binding.vehicleTypeIcon.setImageResource(R.drawable.ic_4wd)
                            binding.vehicleDescription.text =
                                getString(R.string.four_wheel_drive_criteria)
                        }
                    }

                    binding.numberplateLayout.numberplate.setText(numberplate.numberplate)
                    // Stored only when the response contains a vehicle; a response with only
                    // errors leaves the previous value, or none.
                    vehicle = this
                }
                // GraphQL errors are only logged; the user sees no message for a failed fetch.
                response.errors?.forEach { error ->
                    Log.d(tag, error.message)
                }
            } catch (e: Exception) {
                Log.d(tag, "Failed to fetch vehicle $vehicleId", e)
            } finally {
                // Runs after success, GraphQL errors or an exception, so the overlay is always
                // removed.
                stopLoading(binding.root, loadingOverlay)
            }
        }
    }

    private fun goToEdit() {
        // Before the first successful fetch a tap on edit is ignored.
        if (!::vehicle.isInitialized) return
        val intent = Intent(this, AddVehicleActivity::class.java)
        // Null fields are replaced with defaults (vehicleType and nickname become "", aNPREnabled
        // becomes false) before the data is sent to AddVehicleActivity as JSON under "vehicle",
        // with Mode set to EDIT.
        val vehicleData = Vehicle(
            vehicleId,
            vehicle.numberplate.numberplate,
            vehicle.vehicleType ?: "",
            vehicle.vehicleNickname ?: "",
            vehicle.isPrimaryVehicle,
            vehicle.numberplate.countryCode,
            vehicle.numberplate.stateCode,
            vehicle.numberplate.aNPREnabled ?: false
        )
        val bundle = Bundle()
        bundle.putString("vehicle", gson.toJson(vehicleData))
        bundle.putSerializable("Mode", Constants.Mode.EDIT)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun deleteVehicle() {
        lifecycleScope.launch {
            try {
                startLoading(binding.root, loadingOverlay)
                val response = VehicleRepository.deleteVehicle(vehicleId)

                // The stored plate is trimmed and then compared without regard to case, so "
                // abc123 " matches "ABC123".
                val defaultPlate = SharedPrefsService.getDefaultVehicle()?.trim()
                val currentPlate = if (::vehicle.isInitialized) vehicle.numberplate.numberplate else null

                // This equals accepts nulls: if neither a default plate nor a loaded vehicle
                // exists, both are null, compare equal, and removeValue is called for the key.
                val isRemovingDefaultVehicle = defaultPlate.equals(currentPlate, ignoreCase = true)
                if (isRemovingDefaultVehicle) {
                    SharedPrefsService.removeValue("DEFAULT_VEHICLE")
                }

                // The user's vehicle list is fetched again after the delete call and saved, so the
                // cached list reflects the result on the server.
                val vehiclesResponse = VehicleRepository.getVehiclesForUser()
                val vehicles = vehiclesResponse.data?.getVehiclesForUser

                SharedPrefsService.saveVehicles(vehicles)

                response.errors?.forEach { error ->
                    Log.d(tag, error.message)
                    // Known server messages are matched by case-insensitive substring and turned
                    // into friendlier text; anything else shows the raw message or a fallback.
                    val message = when {
                        error.message?.contains("numberplate in use by parking session", true) == true -> "This plate is being used in an active parking session."
                        error.message?.contains("numberplate in use by user lease", true) == true -> "This plate is being used in an active booking."
                        else -> error.message ?: "An unknown error occurred."
                    }

                    // Show the error message to the user
                    MaterialAlertDialogBuilder(this@VehicleDetailsActivity)
                        .setTitle("Cannot remove vehicle")
                        .setMessage(message)
                        .setPositiveButton("OK") { dialog, _ ->
                            dialog.dismiss()
                            // Closing the dialog also closes the screen; each error in the list
                            // opens its own dialog.
                            finish()
                        }
                        .show()
                }
                // With no errors the screen closes at once; otherwise closing waits for the user
                // to confirm the error dialog.
                if (response.errors.isNullOrEmpty()) finish()
            } catch (e: Exception) {
                Log.d(tag, "Failed to delete vehicle", e)

                // Any exception thrown during the delete, the preference updates or the list
                // refresh ends up here and shows a generic message.
                MaterialAlertDialogBuilder(this@VehicleDetailsActivity)
                    .setTitle("Error")
                    .setMessage("Failed to delete the vehicle. Please try again.")
                    .setPositiveButton("OK") { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    }
                    .show()
            } finally {
                stopLoading(binding.root, loadingOverlay)
            }
        }
    }


    /**
     * The key listener gets both key-down and key-up events, so Enter hides the keyboard on each
     * and both are consumed.
     */
    private fun handleKeyEvent(view: View, keyCode: Int): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
            return true
        }
        return false
    }

    private fun validatePlate(): Boolean {
        var valid: Boolean = false
        // Counts only letters and digits: "AB-12" gives 4, while "--" or "  " gives 0 and is
        // invalid.
        val lengthInput: Int =
            binding.numberplateLayout.numberplateEditText.text!!.replace("[^A-Za-z0-9]".toRegex(), "")
                .length
        valid = if (lengthInput > 0) {
            // The placeholder check compares the full raw text, so a field that still holds the
            // add_a_plate string counts as invalid even though it has letters.
            if ((binding.numberplateLayout.numberplateEditText.text.toString()) != getString(R.string.add_a_plate)) {
                true
            } else {
                false
            }
        } else {
            false
        }

        binding.editVehicleButton.isEnabled = valid
        binding.editVehicleButton.isClickable = valid
        // A disabled button is also dimmed to half opacity so its state is visible.
        binding.editVehicleButton.alpha = if (valid) 1f else 0.5f



        return valid
    }
}
