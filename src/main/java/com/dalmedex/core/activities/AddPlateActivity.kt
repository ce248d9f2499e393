/*
 * Lets the user enter a number plate, choose its country and opt in to camera gate opening, then
 * either hands off to SelectStateActivity for countries with states or creates the plate on the
 * server itself. onCreate wires the views: each edit upper-cases the text and re-runs validate,
 * which enables or dims the next-step button, and each country change relabels that button through
 * canSharePlatesBetweenStates. createNumberplate runs in a main-thread coroutine, refreshes the
 * cached plate list and sends server error codes to handleErrorCode. Success, a duplicate plate,
 * or a confirmed camera-limit error all end in completeNumberplate, which may open the plates list
 * or payment setup before finishing. Facts flags carry shared state between these steps and other
 * screens.
 */
package com.dalmedex.core.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityAddPlateBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.extensions.hideKeyboard
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.NumberplateRepository
import com.dalmedex.core.services.billing.BillingService
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AddPlateActivity : AppCompatActivity() {

    internal val tag = "AddPlateActivity"

    internal lateinit var binding: ActivityAddPlateBinding
    internal lateinit var loadingOverlay: View

    /**
     * Main-dispatcher scope, so the coroutine body can touch views directly; it is cancelled in
     * onDestroy, which stops any request still running.
     */
    private val scope = MainScope()
    private var verifiedPlate: Boolean = false

    private var currentUser: CurrentUser? = null

    /**
     * True only when the "Mode" extra is "PlateSelection"; then a successful create writes the
     * chosen plate to Facts and returns its numberplateId as the activity result.
     */
    private var isPlateSelectionMode = false

    /**
     * Read from the "Mode" extra; "MapView" and "PlateSelection" are the values checked here, and
     * it is forwarded unchanged to SelectStateActivity.
     */
    private var mode: String? = null
    private var isMissingCreditCard = false

    /**
     * Result code checked by the state-selection launcher; on a match the camera option is
     * switched off instead of finishing.
     */
    private var RESULT_FAILED_ANPR = 1001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAddPlateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbarInclude.apply {
            toolbarTitle.text = getString(R.string.add_a_plate)
            toolbar.setNavigationOnClickListener {
                this@AddPlateActivity.hideKeyboard()
                finish()
            }
        }

        // Extras are optional; without them mode stays null, isMissingCreditCard false and
        // plate-selection mode off.
        intent.extras?.let { bundle ->
            mode = bundle.getString("Mode")
            isMissingCreditCard = bundle.getBoolean("isMissingCreditCard", false)
            isPlateSelectionMode = mode == "PlateSelection"
        }

        currentUser = SharedPrefsService.currentUser
        // Inflated without attaching to the root; the same view is handed to startLoading and
        // stopLoading later.
        loadingOverlay = layoutInflater.inflate(R.layout.layout_loading, binding.root, false)

        // Tapping the plate display clears it, reveals the edit field and forces the keyboard; the
        // performClick at the end of onCreate does this as soon as the screen opens.
        binding.numberplateLayout.numberplate.setOnClickListener {
            binding.numberplateLayout.numberplate.text = ""
            binding.numberplateLayout.numberplateEditText.visibility = View.VISIBLE
            binding.numberplateLayout.numberplateEditText.requestFocus()
            (getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(
                    InputMethodManager.SHOW_FORCED, 0
            )
        }

        binding.numberplateLayout.numberplateEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                /* Unused */
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The listener is removed before setText so the upper-cased text does not re-enter
                // onTextChanged and loop, then re-added; the cursor is moved to the end, so typing
                // "abc1" shows "ABC1" with the cursor after the 1.
                binding.numberplateLayout.numberplateEditText.removeTextChangedListener(this)
                binding.numberplateLayout.numberplateEditText.setText(s.toString().uppercase(Locale.getDefault()))
                binding.numberplateLayout.numberplateEditText.setSelection(s.length)
                binding.numberplateLayout.numberplateEditText.addTextChangedListener(this)

                verifiedPlate = false
                validate()
            }

            override fun afterTextChanged(s: Editable) {
                /* Unused */
            }

        })

        // Must have a key for every country where canSharePlatesBetweenStates returns true (US,
        // AU, CA, MX), because the next-step handler reads it with !! and a missing key would
        // throw.
        val countryToStateMap = mapOf(
                "US" to R.array.us_states,
                "AU" to R.array.au_states,
                "CA" to R.array.ca_states,
                "MX" to R.array.mx_states
        )

        binding.countryPicker.apply {
            // Pre-select the country picker with the current user's country code
            setCountryForNameCode(currentUser?.countryCode)
            // Run once for the pre-selected country so the button label is correct before any
            // change.
            triggerPlateSharingBetweenStates(selectedCountryNameCode)
            setOnCountryChangeListener {
                triggerPlateSharingBetweenStates(selectedCountryNameCode)
            }
        }

        // Registered during onCreate, as the Activity Result API requires before the activity
        // starts; RESULT_OK closes this screen as well.
        val selectStateLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                finish()
            } else if (result.resultCode == RESULT_FAILED_ANPR) {
                disableANPR()
            }
        }

        // Countries with states go to the state picker with plate, country, mode and both flags,
        // without calling validate here; other countries validate first and show the loading
        // overlay before the network call.
        binding.nextStep.setOnClickListener {
            val plate: String = binding.numberplateLayout.numberplateEditText.text.toString()
            val countryCode: String = binding.countryPicker.selectedCountryNameCode
            val enableANPR = binding.enableForCamera.isChecked

            if (canSharePlatesBetweenStates(countryCode)) {
                // Retrieve the states associated with the selected country
                val stateArrayResId = countryToStateMap[countryCode.uppercase(Locale.ROOT)]!!
                val intent = Intent(this, SelectStateActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("stateArrayResId", stateArrayResId)
                bundle.putString("plate", plate)
                bundle.putString("country", countryCode)
                bundle.putString("Mode", mode)
                bundle.putBoolean("isMissingCreditCard", isMissingCreditCard)
                bundle.putBoolean("enableANPR", enableANPR)
                intent.putExtras(bundle)
                selectStateLauncher.launch(intent)
            } else if (validate()) {
                binding.root.startLoading(loadingOverlay)
                createNumberplate(plate, countryCode, enableANPR)
            }
        }

        binding.anprInfo.setOnClickListener {
            // Converts dp to pixels and rounds to nearest: 25 dp at density 2.0 gives (50 +
            // 0.5).toInt() = 50 px.
            val scale = resources.displayMetrics.density
            val view = TextView(this)
            view.text = "Enable gate opening and session charge via camera?"
            view.textSize = 18f
            view.setTextColor(Color.BLACK)
            view.setPadding((25 * scale + .5f).toInt(), (15 * scale + .5f).toInt(), (25 * scale + .5f).toInt(), 0)

            MaterialAlertDialogBuilder(this)
                .setCustomTitle(view)
                .setMessage("The gate will open automatically when your plate is read by a plate recognition camera.\n\nYou will be automatically charged for your session when your vehicle exits the site.")
                .setPositiveButton(resources.getString(R.string.ok)) { _, _ -> }
                .show()
        }

        validate()
        binding.numberplateLayout.numberplate.performClick()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clears the stored SELECTED_STATE value whenever this screen is destroyed.
        SharedPrefsService.removeValue("SELECTED_STATE")
        scope.cancel()
    }

    private fun createNumberplate(numberplate: String, countryCode: String, enableANPR: Boolean) {
        scope.launch {
            try {
                // The default plate is saved once the server call returns without errors, or with
                // errors that all carry a code, so a request that throws saves none.
                val addNumberplateResponse = NumberplateRepository.createNumberplate(numberplate, countryCode, null, enableANPR)

                delay(500)

                // The plate list is refetched and saved whether or not the create call reported
                // errors, so the cache follows the server after either outcome; missing data saves
                // null.
                val getNumberplatesResponse = NumberplateRepository.getNumberplates()
                val plates = getNumberplatesResponse.data?.getNumberplates
                SharedPrefsService.saveNumberplates(plates)

                // The overlay is stopped before any dialog appears; handleErrorCode runs once per
                // error, so several errors can raise several dialogs.
                if (addNumberplateResponse.hasErrors()) {
                    binding.root.stopLoading(loadingOverlay)
                    addNumberplateResponse.errors?.forEach { error ->
                        Log.d(tag, error.message)

                        // An error without an "extensions" map or a string "code" throws here. The
                        // catch below then stops the loading overlay and shows an error.
                        val extensions = error.customAttributes["extensions"] as LinkedHashMap<*, *>
                        val errorCode = extensions["code"] as String
                        handleErrorCode(errorCode)
                    }
                    SharedPrefsService.saveDefaultNumberplate(numberplate)
                } else {
                    SharedPrefsService.saveDefaultNumberplate(numberplate)
                    if (isPlateSelectionMode) {
                        // Matches trimmed and case-insensitively, so an entered " abc123" matches
                        // a server "ABC123"; with no match SELECTED_NUMBERPLATE becomes "" and the
                        // numberplateId extra is null.
                        val enteredPlate = plates?.firstOrNull { it?.numberplate?.trim().equals(numberplate.trim(), true) }
                        val selectedPlate = enteredPlate?.numberplate ?: ""
                        Facts.SELECTED_NUMBERPLATE = selectedPlate
                        Facts.PLATE_SELECTION_COMPLETED = true

                        // Errors from the user refresh are only logged; the !! calls throw if data
                        // or the fragment is absent, sending control to the catch dialog even
                        // though the plate was created.
                        val currentUserResponse = AppRepository.getCurrentUser()
                        currentUserResponse.errors?.forEach { error ->
                            Log.d(tag, error.message)
                        }

                        val currentUser = currentUserResponse.data!!.getCurrentUser?.fragments?.currentUser!!
                        SharedPrefsService.saveCurrentUser(currentUser)

                        val returnIntent = Intent()
                        returnIntent.putExtra("numberplateId", enteredPlate?.numberplateID)
                        // Set before completeNumberplate calls finish, so the caller receives it.
                        setResult(RESULT_OK, returnIntent)
                    }

                    completeNumberplate()
                }
            } catch (e: Exception) {
                // Rethrown so a cancel from onDestroy ends the coroutine instead of stopping the
                // overlay and showing a dialog on a destroyed activity.
                if (e is CancellationException) throw e
                binding.root.stopLoading(loadingOverlay)
                Log.d(tag, "Failed to create numberplate $numberplate for $countryCode", e)
                MaterialAlertDialogBuilder(this@AddPlateActivity)
                        .setTitle("Error Adding Plate")
                        .setMessage("The plate could not be added. Please try again.")
                        .setPositiveButton(resources.getString(R.string.ok)) { _, _ -> }
                        .show()
            }
        }
    }

    /**
     * Unchecks the camera option and clears HAS_MAX_ANPR_ERROR, so the next completeNumberplate
     * finishes normally; this screen stays open meanwhile.
     */
    private fun disableANPR() {
        binding.enableForCamera.isChecked = false
        Facts.HAS_MAX_ANPR_ERROR = false
        binding.root.stopLoading(loadingOverlay)
    }

    /**
     * In "MapView" mode it opens PlatesActivity with selection off, and it starts payment setup if
     * the card is missing, before deciding whether to finish; if HAS_MAX_ANPR_ERROR is set the
     * screen stays open with the camera option off.
     */
    private fun completeNumberplate() {
        hideKeyboard()

        if (mode == "MapView") {
            val platesActivityIntent = Intent(this, PlatesActivity::class.java)
            val platesExtras = Bundle().apply {
                putBoolean("CanSelect", false)
            }
            platesActivityIntent.putExtras(platesExtras)
            startActivity(platesActivityIntent)
        }

        if (isMissingCreditCard)
            goToAddPaymentMethod()

        if (Facts.HAS_MAX_ANPR_ERROR)
            disableANPR()
        else {
            Facts.PLATE_SELECTION_COMPLETED = true
            finish()
        }
    }

    private fun goToAddPaymentMethod() {
        // A null return from the session call ends here; a returned list sends each error's code
        // to handleErrorCode.
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.WIND_CAVE_HOSTED_PAYMENT)) {
            // Start a Windcave hosted payment session
            val errors = BillingService.createWindcaveSession(this) ?: return

            for (error in errors) {
                val extensions = error.customAttributes["extensions"] as LinkedHashMap<*, *>
                val errorCode = extensions["code"]
                handleErrorCode(errorCode.toString())
            }
        } else {
            startActivity(Intent(this, AddPaymentMethodActivity::class.java))
        }
    }

    /**
     * Valid when the text keeps at least one ASCII letter or digit and is not the add_a_plate
     * string: "--" strips to "" and is invalid, "AB-12" strips to "AB12" and is valid; an invalid
     * state also drops the button to half opacity.
     */
    private fun validate(): Boolean {
        val valid = !binding.numberplateLayout.numberplateEditText.text
                .replace("[^A-Za-z0-9]".toRegex(), "")
                .isNullOrEmpty() && binding.numberplateLayout.numberplateEditText.text.toString() != getString(
                R.string.add_a_plate)

        binding.nextStep.isEnabled = valid
        binding.nextStep.isClickable = valid
        binding.nextStep.alpha = when (valid) {
            false -> .5f
            else -> 1.0f
        }

        return valid
    }

    private fun canSharePlatesBetweenStates(plateCountryCode: String): Boolean {
        // Only US, AU, CA and MX give true; NZ, GB and any unlisted code give false, and
        // upper-casing lets "us" match.
        val countryCodeMap = hashMapOf("US" to true, "NZ" to false, "GB" to false, "AU" to true, "CA" to true, "MX" to true)
        val countryCode = plateCountryCode.uppercase()

        return when (countryCodeMap.containsKey(countryCode)) {
            true -> countryCodeMap[countryCode]!!
            else -> false
        }
    }

    private fun triggerPlateSharingBetweenStates(plateCountryCode: String) {
        val countriesWithStatesEnabled = canSharePlatesBetweenStates(plateCountryCode)

        if (countriesWithStatesEnabled) {
            binding.nextStep.text = getString(R.string.select_state)
        } else {
            binding.nextStep.text = getString(R.string.add_plate)
        }
    }

    /**
     * DUPLICATE_NUMBERPLATE counts as success and returns without a dialog.
     * MAX_ANPR_PLATES_FOR_USER sets the flag only when OK is pressed, so completeNumberplate then
     * turns the camera option off and keeps the screen open. The payment codes match by
     * case-insensitive substring and close with a no-op OK.
     */
    private fun handleErrorCode(errorCode: String) {
        var title = ""
        var message = ""
        var onClick = { }

        when {
            errorCode == "DUPLICATE_NUMBERPLATE" -> {
                completeNumberplate()
                return
            }
            errorCode == "MAX_ANPR_PLATES_FOR_USER" -> {
                title = "Cannot Enable Plate"
                message = "You have already added the maximum number of plates for gate openings via camera. Please disable gate opening via camera on another plate in order to enable this one."
                onClick = {
                    Facts.HAS_MAX_ANPR_ERROR = true
                    completeNumberplate()
                }
            }
            errorCode.contains("PAYMENT_OPTION_ERROR", true) -> {
                title = "Error Adding Payment Option"
                message = "An error occurred while attempting to tokenize a new payment option."
            }
            errorCode.contains("MAX_PAYMENT_OPTION_LIMIT_REACHED", true) -> {
                title = getString(R.string.max_card_title)
                message = getString(R.string.max_card_message)
            }
        }

        // Shown for every code except DUPLICATE_NUMBERPLATE, with the title and message chosen
        // above.
        MaterialAlertDialogBuilder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(resources.getString(R.string.ok)) { _, _ -> onClick() }
                .show()
    }

}
