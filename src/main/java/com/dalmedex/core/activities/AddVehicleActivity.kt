/*
 * Lets the user create or edit one of their vehicles. onCreate reads the intent extras (a vehicle
 * as JSON, a Constants.Mode and a missing-payment flag), changes the layout for the Voyager
 * feature and the isSippi client, and then calls bindView. bindView builds the vehicle type cards,
 * wires the fields, and either prefills the form from the vehicle or sets a default country. The
 * submit button runs validateForm and then createVehicle or updateVehicle in a lifecycle
 * coroutine. These call VehicleRepository, re-cache the vehicle list in SharedPrefsService, and
 * then either show a mapped error dialog or finish. The state lookup maps, the selected card and
 * type, and the single loading overlay are shared by all of these methods.
 */
package com.dalmedex.core.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityAddVehicleBinding
import com.dalmedex.core.databinding.LayoutVehicleCardBinding
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Location
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.models.models.Vehicle
import com.dalmedex.core.models.models.VehicleDetails
import com.dalmedex.core.models.models.VehicleType
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.VehicleRepository
import com.dalmedex.core.services.billing.BillingService
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AddVehicleActivity : AppCompatActivity() {
    private lateinit var binding: ActivityAddVehicleBinding
    /**
     * Null when the intent has no extras; updateVehicle returns at once while it is null.
     */
    private var vehicle: Vehicle? = null
    /**
     * The card currently highlighted. selectCard stores it so that deselectCard can restore its
     * colours on the next selection.
     */
    private var selectedVehicleCard: LayoutVehicleCardBinding? = null
    /**
     * Sent as its toString() on create and update. Sedan is the starting value, and bindView also
     * selects the Sedan card before any card that matches the loaded vehicle.
     */
    private var selectedVehicleType = VehicleType.Sedan
    /**
     * Inflated once in onCreate and passed to startLoading/stopLoading on every network call, so
     * all calls share this one overlay view.
     */
    private lateinit var loadingOverlay: View
    /**
     * Overwritten from the "Mode" extra; any value that is not a Constants.Mode falls back to
     * CREATE.
     */
    private var mode = Constants.Mode.CREATE
    /**
     * When true, a successful create goes on to add a payment method before the screen closes.
     */
    private var missingPaymentMethod = false
    private val gson = Gson()

    /**
     * Only these country codes get a state picker. For any other code, setUpStatesPicker hides the
     * state field, and saving then sends a null state code.
     */
    private val statesByCountry = mapOf(
        "US" to R.array.us_states,
        "AU" to R.array.au_states
    )

    /**
     * Filled by setUpStatesPicker. The first map turns the picked name into the code sent to the
     * server; the second turns a saved code back into the name shown in edit mode.
     */
    private val fullStateToCodeMap = mutableMapOf<String, String>()
    private val stateCodeToFullMap = mutableMapOf<String, String>()
    private val tag = "AddVehicle"

    /**
     * binding must be inflated before any view is touched. bindView runs last so that the mode
     * from the extras and the client-specific setup are in place before fields are filled and
     * listeners are attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddVehicleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbarInclude.toolbar.setNavigationOnClickListener {
            finish()
        }
        loadingOverlay = layoutInflater.inflate(R.layout.layout_loading, binding.root, false)
        val extras = intent?.extras
        if (extras != null) {
            val v = extras.getString("vehicle")
            vehicle = gson.fromJson(v, Vehicle::class.java)
            mode = (extras.get("Mode") as? Constants.Mode) ?: Constants.Mode.CREATE
            missingPaymentMethod = extras.getBoolean("missingPaymentMethod", false)
        }
        // In EDIT mode, bindView replaces this title with edit_vehicle_title, so update_vehicle
        // only remains for modes other than CREATE and EDIT.
        binding.toolbarInclude.toolbarTitle.text = if (mode == Constants.Mode.CREATE) getString(R.string.add_new_vehicle_title) else getString(R.string.update_vehicle)
        // Rebuilds the state list each time the user picks another country, reading the code from
        // the picker itself.
        binding.countryPicker.setOnCountryChangeListener {
            setUpStatesPicker(binding.countryPicker.selectedCountryNameCode!!)
        }
        // Reveals the Voyager sections only for profiles with this feature.
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) {
            binding.numberplateLayout.numberplate.setBackgroundResource(R.drawable.numberplate_border_with_background)
            binding.voyagerHeader.visibility = View.VISIBLE
            binding.vehicleTypeContainer.visibility = View.VISIBLE
            binding.primaryVehicleContainer.visibility = View.VISIBLE
        }

        // For this client the plate is checked through getVehicleRegistration, and the lookup
        // result fills the make, engine, fuel and colour cards relabelled below.
        if (Constants.CLIENTS.isSippi) {
            // Remove Nickname field
            binding.nicknameContainer.visibility = View.GONE
            // Set up SIPPI Vehicle registration button
            binding.verifyPlate.visibility = View.VISIBLE
            binding.verifyPlate.setOnClickListener {
                getVehicleRegistration()
            }
            // Restrict country picker to GB
            binding.countryPicker.setCustomMasterCountries("GB")

            // Set labels
            binding.makeAndModel.label.text = getString(R.string.vehicle_make_and_model)
            binding.engineCapacity.label.text = getString(R.string.engine_capacity)
            binding.fuelType.label.text = getString(R.string.fuel_type)
            binding.vehicleColor.label.text = getString(R.string.vehicle_colour)

            // In create mode the submit button starts disabled. getVehicleRegistration enables it
            // when a lookup returns, and the plate watcher added in bindView disables it again on
            // any edit.
            if (mode == Constants.Mode.CREATE) {
                disableMutationButton()
            }
        }


        bindView()
    }

    /**
     * Looks up the typed plate and fills the registration cards. The four cards are blanked before
     * the call so old values never sit beside a new plate. Exceptions are only logged, and finally
     * removes the overlay on every path.
     */
    private fun getVehicleRegistration() {
        val plate = binding.numberplateLayout.numberplateEditText.text.toString()
        lifecycleScope.launch {
            try {
                // Clear fields
                binding.makeAndModel.cardText.text = ""
                binding.engineCapacity.cardText.text = ""
                binding.fuelType.cardText.text = ""
                binding.vehicleColor.cardText.text = ""

                startLoading(binding.root, loadingOverlay)
                val vehicleRegistration = VehicleRepository.getVehicleRegistration(plate)
                // Reached whenever the repository returns, with or without errors. An exception
                // thrown by the call skips this line and leaves the button as it was.
                enableMutationButton()
                if (vehicleRegistration.hasErrors()) {
                    val dialog = MaterialAlertDialogBuilder(this@AddVehicleActivity)
                    val message = "Vehicle registration not found"
                    dialog.setMessage(message)
                        .setPositiveButton("OK") { _, _ -> }
                    dialog.show()
                } else {
                    val result = vehicleRegistration.data?.getVehicleRegistration
                    // A response with no errors but no result leaves the cards blank and the
                    // details section unchanged.
                    result?.let {
                        binding.makeAndModel.cardText.text = it.makeModel
                        binding.engineCapacity.cardText.text = it.engineCapacity.toString()
                        binding.fuelType.cardText.text = it.fuelType
                        binding.vehicleColor.cardText.text = it.colour
                        binding.registrationDetails.visibility = View.VISIBLE
                    }
                }
            } catch (e: Exception) {
                Log.e(tag, e.message ?: "failed to get registration")
            } finally {
                stopLoading(binding.root, loadingOverlay)
            }
        }
    }

    /**
     * Shows the state dropdown only for countries in statesByCountry and fills both lookup maps
     * from the matching string array.
     */
    private fun setUpStatesPicker(countryCode: String) {
        val statesArrayResId = statesByCountry[countryCode]

        if (statesArrayResId == null) {
            binding.stateContainer.visibility = View.GONE
            return
        }
        binding.stateContainer.visibility = View.VISIBLE

        val fullStateNames = mutableListOf<String>()
        for (stateStr in this@AddVehicleActivity.resources.getStringArray(statesArrayResId)) {
            // Each entry is split on commas into a full name at index 0 and a code at index 1. For
            // an entry "Name,AB", Name maps to AB and AB maps back to Name; only Name is offered
            // in the dropdown.
            val stateKeyValue = stateStr.split(",")
            fullStateToCodeMap[stateKeyValue[0]] = stateKeyValue[1]
            stateCodeToFullMap[stateKeyValue[1]] = stateKeyValue[0]
            fullStateNames.add(stateKeyValue[0])
        }
        val adapter = ArrayAdapter(this, R.layout.layout_dropdown_menu_item, fullStateNames)
        binding.stateFilterSpinner.setAdapter(adapter)
    }

    /**
     * Builds the type cards, wires the plate and nickname fields, and then fills the form by mode.
     * The plate watcher is added last, after the edit-mode values are set, so prefilling the plate
     * does not disable the button.
     */
    private fun bindView() {
        val vehicleList: List<VehicleDetails> = listOf(
            VehicleDetails("Most small and family cars", getString(R.string.sedan_criteria), VehicleType.Sedan, R.drawable.ic_sedan),
            VehicleDetails("4WD and some Utes", getString(R.string.four_wheel_drive_criteria), VehicleType.FourWheelDrive, R.drawable.ic_4wd),
            VehicleDetails("Vans and some larger Utes", getString(R.string.van_criteria), VehicleType.Van, R.drawable.ic_van)
        )
        // The plate view shows an example plate only for Voyager profiles. Tapping it, or any
        // focus change in the edit text, clears it.
        binding.numberplateLayout.numberplate.text =  if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) getString(R.string.voyager_example_plate) else ""
        binding.numberplateLayout.numberplate.setOnClickListener {
            binding.numberplateLayout.numberplate.text = ""
        }
        binding.numberplateLayout.numberplateEditText.visibility = View.VISIBLE
        binding.numberplateLayout.numberplateEditText.setOnFocusChangeListener { _, _ ->
            binding.numberplateLayout.numberplate.text = ""
        }
        binding.numberplateLayout.numberplate.setTextColor(ContextCompat.getColor(this, R.color.colorDarkGrey))

        // Enter hides the keyboard in both the plate and nickname fields.
        binding.numberplateLayout.numberplateEditText.setOnKeyListener { view, keyCode, _ -> handleKeyEvent(view, keyCode) }
        binding.nicknameTextField.setOnKeyListener { view, keyCode, _ -> handleKeyEvent(view, keyCode) }

        // Emptied first so that the stack holds exactly the three cards built below.
        binding.vehicleOptionStack.removeAllViews()
        vehicleList.forEach {
            val option = LayoutVehicleCardBinding.inflate(layoutInflater, binding.vehicleOptionStack, false)
            option.card.setOnClickListener { _ ->
                selectCard(option, it.type)
            }
            option.header.text = it.criteria
            option.description.text = it.description
            option.numberplate.visibility = View.GONE
            option.icon.setImageResource(it.iconRes)
            binding.vehicleOptionStack.addView(option.root)
            // Sedan is first in the list and is always selected. A later card takes over when its
            // type's toString() equals the stored vehicleType. For a vehicle matching the Van
            // card, Sedan is selected and then deselected when Van is selected.
            if (vehicle?.vehicleType == it.type.toString() || it.type == VehicleType.Sedan) selectCard(option, it.type)
        }

        // EDIT prefills every field from vehicle and routes the button to updateVehicle. CREATE
        // defaults the country from Location and routes the button to createVehicle. Other modes
        // set no click listener here.
        when (mode) {
            Constants.Mode.EDIT -> {
                val vehicle = this.vehicle
                binding.toolbarInclude.toolbarTitle.text = getString(R.string.edit_vehicle_title)
                binding.numberplateLayout.numberplate.text = ""
                binding.numberplateLayout.numberplateEditText.visibility = View.VISIBLE
                binding.numberplateLayout.numberplateEditText.setText(vehicle?.numberplate ?: "")
                binding.nicknameTextField.setText(vehicle?.vehicleNickname ?: "")
                binding.countryPicker.setCountryForNameCode(vehicle?.countryCode)
                // Finds a name only for codes already loaded into stateCodeToFullMap by
                // setUpStatesPicker; an unknown code gives null, and the field stays blank.
                binding.stateFilterSpinner.setText(vehicle?.stateCode?.let { stateCodeToFullMap[it] }, false)
                binding.primaryVehicleSwitch.isChecked = vehicle?.isPrimaryVehicle ?: false
                binding.anprSwitch.isChecked = vehicle?.anprEnabled ?: false
                binding.createVehicle.text = getString(R.string.update_vehicle)
                binding.createVehicle.setOnClickListener {
                    updateVehicle()
                }
                // Loads the state list for the saved country. The picker is left as it was when
                // the vehicle has no country code.
                vehicle?.countryCode?.let { setUpStatesPicker(it) }
            }
            Constants.Mode.CREATE -> {
                val countryCode = Location.getDefaultCountryCode(this@AddVehicleActivity)
                binding.createVehicle.setOnClickListener {
                    createVehicle()
                }
                // The default is set and then applied, and the state list is built for the same
                // code, so the country and the states agree.
                binding.countryPicker.setDefaultCountryUsingNameCode(countryCode)
                binding.countryPicker.resetToDefaultCountry()
                setUpStatesPicker(countryCode)
            }
            else -> {}
        }

        if (Constants.CLIENTS.isSippi) {
            // Disable Create Vehicle button when the plate number is edited
            binding.numberplateLayout.numberplateEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Hides the earlier lookup details so they never describe a plate other than
                    // the one now typed.
                    binding.registrationDetails.visibility = View.GONE
                    disableMutationButton()
                }
            })
        }
    }

    /**
     * Dims the button to half opacity and blocks taps; enableMutationButton reverses exactly these
     * three settings.
     */
    private fun disableMutationButton() {
        val mutationButton = binding.createVehicle
        mutationButton.isEnabled = false
        mutationButton.isClickable = false
        mutationButton.alpha = 0.5f
    }

    private fun enableMutationButton() {
        val mutationButton = binding.createVehicle
        mutationButton.isEnabled = true
        mutationButton.isClickable = true
        mutationButton.alpha = 1f
    }

    /**
     * validateForm returns true when the form has errors, so this returns before any network call.
     * The vehicle list and the current user are re-fetched and saved whether or not the create
     * succeeded, and the overlay is stopped before any dialog appears.
     */
    private fun createVehicle() {
        if (validateForm()) return
        lifecycleScope.launch {
            try {
                startLoading(binding.root, loadingOverlay)
                val numberplate = binding.numberplateLayout.numberplateEditText.text.toString()
                val countryCode = binding.countryPicker.selectedCountryNameCode
                // A hidden state field means the country has no state list, so no code is sent.
                // Otherwise, a typed name that is missing from fullStateToCodeMap also yields
                // null.
                val stateCode = when {
                    binding.stateContainer.visibility == View.GONE -> null
                    else -> fullStateToCodeMap[binding.stateFilterSpinner.text.toString()]
                }
                val anprEnabled = binding.anprSwitch.isChecked
                val type = selectedVehicleType.toString()
                val nickname = binding.nicknameTextField.text.toString()
                val isPrimary = binding.primaryVehicleSwitch.isChecked
                val createVehicleResult = VehicleRepository.createVehicle(
                    numberplate,
                    countryCode,
                    stateCode,
                    anprEnabled,
                    type,
                    nickname,
                    isPrimary
                )
                delay(300)
                val vehicleResponse = VehicleRepository.getVehiclesForUser()
                SharedPrefsService.saveVehicles(vehicleResponse.data?.getVehiclesForUser)
                val currentUser = AppRepository.getCurrentUser().data?.getCurrentUser?.fragments?.currentUser
                currentUser?.let { SharedPrefsService.saveCurrentUser(it) }
                stopLoading(binding.root, loadingOverlay)
                if (createVehicleResult.hasErrors()) {
                    // Only the first server error is matched against the known codes in
                    // handleErrorCode.
                    val message = createVehicleResult.errors?.get(0)?.message ?: ""
                    handleErrorCode(message, "Error creating vehicle")
                } else {
                    if (missingPaymentMethod) {
                        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.WIND_CAVE_HOSTED_PAYMENT)) {
                            // Each error's code is read from the map under "extensions" in its
                            // custom attributes, and each error produces its own dialog.
                            val errors = BillingService.createWindcaveSession(this@AddVehicleActivity)
                            errors?.forEach { e ->
                                val code = (e.customAttributes["extensions"] as LinkedHashMap<*, *>)["code"].toString()
                                handleErrorCode(code, "Error adding payment method")
                            }
                            if (!errors.isNullOrEmpty()) return@launch
                        } else {
                            // Without the hosted payment feature, the payment screen is started
                            // and this screen finishes right after.
                            startActivity(Intent(this@AddVehicleActivity, AddPaymentMethodActivity::class.java))
                        }
                    }
                    // Runs after the payment step starts. It is skipped when error dialogs are shown.
                    finish()
                }
            } catch (e: Exception) {
                // The overlay is stopped here too, because an exception skips the stopLoading call
                // inside the try block.
                Log.d(tag, "Failed to create vehicle", e)
                stopLoading(binding.root, loadingOverlay)
            }
        }
    }

    /**
     * Follows the same flow as createVehicle, with three differences: it needs a loaded vehicle,
     * it sends that vehicle's vehicleId (or an empty string), and it refreshes only the vehicle
     * list, not the current user. The new plate is read before the coroutine starts.
     */
    private fun updateVehicle() {
        if (vehicle == null) return
        if (validateForm()) return
        val newVehicleNumberplate = binding.numberplateLayout.numberplateEditText.text.toString()
        lifecycleScope.launch {
            try {
                startLoading(binding.root, loadingOverlay)
                val countryCode = binding.countryPicker.selectedCountryNameCode
                val stateCode = when {
                    binding.stateContainer.visibility == View.GONE -> null
                    else -> fullStateToCodeMap[binding.stateFilterSpinner.text.toString()]
                }
                val anprEnabled = binding.anprSwitch.isChecked
                val type = selectedVehicleType.toString()
                val nickname = binding.nicknameTextField.text.toString()
                val isPrimary = binding.primaryVehicleSwitch.isChecked
                val updateVehicleResult = VehicleRepository.updateVehicle(
                    vehicle?.vehicleId ?: "",
                    newVehicleNumberplate,
                    countryCode,
                    stateCode,
                    anprEnabled,
                    type,
                    nickname,
                    isPrimary
                )
                // The default vehicle is keyed by plate, matched case-insensitively, so a renamed
                // plate keeps its default status. This only happens when the update succeeded.
                val defaultVehicleKey = SharedPrefsService.getDefaultVehicle()?.trim()?.toString()
                if (!updateVehicleResult.hasErrors() && defaultVehicleKey.equals(vehicle?.numberplate, true)) {
                    SharedPrefsService.saveDefaultVehicle(newVehicleNumberplate)
                }
                delay(300)
                val vehiclesResponse = VehicleRepository.getVehiclesForUser()
                SharedPrefsService.saveVehicles(vehiclesResponse.data?.getVehiclesForUser)
                stopLoading(binding.root, loadingOverlay)
                if (updateVehicleResult.hasErrors()) {
                    val message = updateVehicleResult.errors?.get(0)?.message ?: ""
                    handleErrorCode(message, "Error updating vehicle")
                } else {
                    finish()
                }
            } catch (e: Exception) {
                Log.d(tag, "Failed to update vehicle $vehicle", e)
                stopLoading(binding.root, loadingOverlay)
            }
        }
    }

    /**
     * Matches substrings in the order listed, so a message containing two codes gets the first
     * listed. The first three checks are case-sensitive, while the payment checks ignore case. For
     * example, a message containing "DuplicateNumberplate" shows "This numberplate already
     * exists.". Anything unmatched gets a generic message whose verb follows mode.
     */
    private fun handleErrorCode(message: String, title: String) {
        when {
            message.contains("PrimaryVehicleExists") -> showErrorMessage("A primary vehicle already exists.", title)
            message.contains("InvalidNumberplate") -> showErrorMessage("Invalid numberplate input supplied, please check your details.", title)
            message.contains("DuplicateNumberplate") -> showErrorMessage("This numberplate already exists.", title)
            message.contains("PAYMENT_OPTION_ERROR", true) -> showErrorMessage("There was a problem adding the payment method.", title)
            message.contains("MAX_PAYMENT_OPTION_LIMIT_REACHED", true) -> showErrorMessage("The maximum number of payment methods has been reached.", title)
            else -> showErrorMessage("Something went wrong while attempting to ${if (mode == Constants.Mode.EDIT) "update" else "create"} the vehicle", title)
        }
    }

    /**
     * Builds a new dialog on each call with the given title; OK only closes it.
     */
    private fun showErrorMessage(message: String, title: String) {
        val dialog = MaterialAlertDialogBuilder(this)
        dialog.setTitle(title)
            .setMessage(message)
            .setPositiveButton("OK") { _, _ -> }
            .setOnDismissListener {}
        dialog.show()
    }

    /**
     * The parameter named binding shadows the activity's binding, so inside this method it refers
     * to the card, not the screen. The previous card is reset before the new one is stored and
     * coloured.
     */
    private fun selectCard(binding: LayoutVehicleCardBinding, type: VehicleType) {
        deselectCard()
        selectedVehicleCard = binding
        selectedVehicleType = type
        binding.card.setCardBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        binding.header.setTextColor(ContextCompat.getColor(this, R.color.white))
        binding.description.setTextColor(ContextCompat.getColor(this, R.color.colorCarBackground))
    }

    /**
     * Does nothing when no card has been selected yet; otherwise it restores the unselected
     * colours.
     */
    private fun deselectCard() {
        selectedVehicleCard?.let {
            it.card.setCardBackgroundColor(ContextCompat.getColor(this, R.color.white))
            it.header.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
            it.description.setTextColor(ContextCompat.getColor(this, R.color.colorText))
        }
    }

    /**
     * Returns true for Enter so the key is consumed once the keyboard is hidden. Other keys return
     * false and reach the field as usual.
     */
    private fun handleKeyEvent(view: View, keyCode: Int): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            val inputManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(view.windowToken, 0)
            return true
        }
        return false
    }

    /**
     * Returns true when any check fails, and on every call it shows or hides each error view to
     * match its check.
     */
    private fun validateForm(): Boolean {
        // Pairs a failing condition with the view that displays it; the message defaults to the
        // required-field string.
        data class ErrorField(val showError: Boolean, val view: TextView, val errorMsg: String = this@AddVehicleActivity.getString(R.string.this_field_is_required))

        val fullstateString = binding.stateFilterSpinner.text
        // Anything outside ASCII letters and digits is stripped before the length check. "AB-12 3"
        // counts as "AB123" and passes, while "- -" becomes empty and fails.
        val disallowedCharsRegex = Regex("[^A-Za-z0-9]")

        val plateString = binding.numberplateLayout.numberplateEditText.text.replace(disallowedCharsRegex, "")
        // Both plate checks target the same error view and are applied in list order, so the later
        // entry decides what that view finally shows. The state check counts only while the state
        // field is visible.
        val errorFields = listOf(
            ErrorField((plateString.length == 0), binding.plateErrorText.errorText, "*Please supply a valid numberplate"),
            ErrorField((binding.numberplateLayout.numberplateEditText.text == null || binding.numberplateLayout.numberplateEditText.text.isEmpty()), binding.plateErrorText.errorText),
            ErrorField(((fullstateString == null || fullstateString.isEmpty()) && binding.stateContainer.visibility == View.VISIBLE), binding.stateErrorText.errorText)
        )

        val formHasError = errorFields.any { it.showError }

        binding.errorHeader.visibility = if (formHasError) View.VISIBLE else View.GONE
        errorFields.forEach {
            if (it.showError) {
                it.view.visibility = View.VISIBLE
                it.view.text = it.errorMsg
            } else {
                it.view.visibility = View.GONE
            }
        }

        return formHasError
    }
}
