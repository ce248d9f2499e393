/*
 * Lets the user pick a state for a numberplate from a searchable list, creates the plate through
 * NumberplateRepository and returns a result to the caller. onCreate reads the plate, country,
 * mode and state array from the intent extras. setupStates builds the list and sends every search
 * edit both to the adapter filter and to the exact-match selection. The add button is enabled only
 * once a state is selected. Tapping it runs createNumberplate on the main scope, which refreshes
 * the saved plates and user before completeNumberplate navigates, sets the result and finishes;
 * onDestroy cancels the scope and any request still running.
 */
package com.dalmedex.core.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.adapters.StateAdapter
import com.dalmedex.core.databinding.ActivitySelectStateBinding
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.extensions.hideKeyboard
import com.dalmedex.core.models.domain.StateItem
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.NumberplateRepository
import com.dalmedex.core.services.billing.BillingService
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SelectStateActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySelectStateBinding
    /**
     * Set either by tapping a list row or by typing a name that matches exactly; null keeps the
     * add button disabled.
     */
    private var selectedState: StateItem? = null
    /**
     * Assigned only inside the extras block of onCreate, so callers must start this activity with
     * extras.
     */
    private lateinit var plate: String
    private lateinit var country: String
    private var enableANPR: Boolean = false

    private val scope = MainScope()
    val tag = "SelectStateActivity"
    /**
     * Compared with "PlateSelection" and "MapView" to decide what happens after a plate is added.
     */
    var mode: String? = null
    private var items: List<StateItem> = emptyList()
    private var isMissingCreditCard = false
    /**
     * Set when the hosted payment session returns errors, which stops completeNumberplate from
     * finishing while the error dialog is up.
     */
    private var paymentErrorsShown = false

    /**
     * Result code returned instead of RESULT_OK when Facts.HAS_MAX_ANPR_ERROR is set.
     */
    private  var RESULT_FAILED_ANPR = 1001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectStateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        findViewById<TextView>(R.id.toolbarTitle).text = this.getString(R.string.select_state)
        binding.toolbarLayout?.toolbar?.setNavigationOnClickListener {
            hideKeyboard()
            this.finish()
        }
        // setupStates runs only when extras are present, so without them the list stays empty.
        intent.extras?.let {
            mode = it.getString("Mode")
            isMissingCreditCard = it.getBoolean("isMissingCreditCard", false)
            plate = it.getString("plate", "")
            country = it.getString("country", "")
            enableANPR = it.getBoolean("enableANPR", false)
            setupStates(it.getInt("stateArrayResId"))
        }

        // Focuses the search field and forces the soft keyboard open so the user can type at once.
        binding.materialSearchView.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        binding.addPlate.setOnClickListener {
            // The button is enabled only after selectedState is set, which the non-null assertion
            // relies on.
            createNumberplate(plate, country, selectedState!!.code, enableANPR)
        }
    }

    /**
     * Creates the plate, waits 500 ms, then fetches and saves the full plate list whether or not
     * creation reported errors. Each error is handled by its extensions code. A duplicate counts
     * as success. The ANPR limit shows a dialog whose OK sets Facts.HAS_MAX_ANPR_ERROR and
     * completes. Any other code is only logged. On success it records the selected plate in
     * PlateSelection mode, refreshes the cached user and completes. Any exception shows the
     * generic error dialog.
     */
    private fun createNumberplate(plate: String, country: String, selectedStateCode: String, enableANPR: Boolean) {
        this.scope.launch {
            try {
                val response = NumberplateRepository.createNumberplate(plate, country, selectedStateCode,enableANPR)
                delay(500)
                val validateResponse = NumberplateRepository.getNumberplates()
                val numberplates = validateResponse.data?.getNumberplates
                SharedPrefsService.saveNumberplates(numberplates)
                if (response.hasErrors()) {
                    response.errors?.let { errors ->
                        for (error in errors) {
                            Log.d(tag, error.message)
                            // The cast throws if extensions is absent or not a LinkedHashMap, and
                            // that exception goes to the catch below.
                            var errorItem : LinkedHashMap<*,*> = error.customAttributes["extensions"] as LinkedHashMap<*, *>
                            if(errorItem.get("code") == "DUPLICATE_NUMBERPLATE")
                                completeNumberplate()
                            else if (errorItem.get("code") == "MAX_ANPR_PLATES_FOR_USER")
                                MaterialAlertDialogBuilder(this@SelectStateActivity)
                                    .setTitle("Cannot Enable Plate")
                                    .setMessage("You have already added the maximum number of plates for gate openings via camera. Please disable gate opening via camera on another plate in order to enable this one.")
                                    .setPositiveButton(resources.getString(R.string.ok)) { dialog, _ ->
                                        Facts.HAS_MAX_ANPR_ERROR = true;
                                        completeNumberplate();
                                    }
                                    .show()
                        }
                    }
                } else {
                    if (mode == "PlateSelection")
                    {
                        val addedNumberplate =
                            numberplates?.find { it?.numberplate?.trim().equals(plate.trim(),true) };
                        Facts.SELECTED_NUMBERPLATE = addedNumberplate?.numberplate ?: ""
                        Facts.PLATE_SELECTION_COMPLETED = true
                    }
                    val userResponse = AppRepository.getCurrentUser()
                    userResponse.errors?.let { errors ->
                        for (error in errors) {
                            Log.d(tag, error.message)
                        }
                    }
                    // Both assertions throw into the catch if the user query returns no data.
                    val user = userResponse.data!!.getCurrentUser?.fragments?.currentUser
                    SharedPrefsService.saveCurrentUser(user!!)
                    completeNumberplate()
                }
            } catch (ex: Exception) {
                Log.d(tag, "Failed to create numberplate $plate for $country", ex)
                // An empty code falls through to the generic dialog; the checks avoid showing a
                // dialog on an activity that is closing.
                if (!isFinishing && !isDestroyed) handleErrorCode("")
            }
        }
    }

    /**
     * Runs after success, a duplicate, or OK on the ANPR dialog. In MapView mode it opens
     * PlatesActivity with selection turned off. It starts the payment flow first if a card is
     * missing, so paymentErrorsShown is already set before the finish check.
     */
    fun completeNumberplate() {
        hideKeyboard()
        if (mode == "MapView") {
            val intent = Intent(this, PlatesActivity::class.java)
            val bundle = Bundle()
            bundle.putBoolean("CanSelect", false)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        if (isMissingCreditCard) {
            goToAddPaymentMethod()
        }
        // Either result code is followed by finish, unless payment error dialogs are showing.
        if(Facts.HAS_MAX_ANPR_ERROR)
            setResult(RESULT_FAILED_ANPR)
        else
            setResult(Activity.RESULT_OK)
        if (!paymentErrorsShown) finish()
    }


    /**
     * With the WIND_CAVE_HOSTED_PAYMENT feature it creates a hosted session and shows one dialog
     * per returned error; otherwise it opens AddPaymentMethodActivity.
     */
    private fun goToAddPaymentMethod() {
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.WIND_CAVE_HOSTED_PAYMENT)) {
            val errors = BillingService.createWindcaveSession(this)
            errors?.forEach { error ->
                paymentErrorsShown = true
                var errorItem : LinkedHashMap<*,*> = error.customAttributes["extensions"] as LinkedHashMap<*, *>
                handleErrorCode(errorItem.get("code").toString())
            }
        } else {
            this.startActivity(Intent(this, AddPaymentMethodActivity::class.java))
        }
    }

    private fun setAddPlateButtonState(enabled: Boolean) {
        binding.addPlate.isEnabled = enabled
        binding.addPlate.isClickable = enabled
        binding.addPlate.alpha = if (enabled) 1f else 0.5f
    }

    /**
     * Selects the first item whose name equals the text ignoring case, so typing "victoria"
     * selects "Victoria", while a partial "vic" clears the selection and disables the button.
     */
    fun setSelectedStateFromText(text: String) {
        for (stateItem in items) {
            if (stateItem.name.equals(text, ignoreCase = true)) {
                selectedState = stateItem
                break
            }
            selectedState = null
        }
        setAddPlateButtonState(selectedState != null);
    }

    /**
     * Each array entry is split on commas and must have at least two parts; parts[0] and parts[1]
     * go to StateItem in that order.
     */
    private fun setupStates(statesArrayResId: Int) {
        setAddPlateButtonState(false);
        val states = resources.getStringArray(statesArrayResId)
        items = states.map {
            val parts = it.split(",")
            StateItem(parts[0], parts[1])
        }
        val adapter = StateAdapter(items.toMutableList()) { stateItem ->
            binding.materialSearchView.setText(stateItem.name)
            // Setting the text fires doAfterTextChanged, which re-filters the list and re-runs the
            // exact match; the cursor is then moved to the end of the name.
            binding.materialSearchView.setSelection(binding.materialSearchView.text.length)
            selectedState = stateItem
            SharedPrefsService.saveSelectedState(stateItem);
            setAddPlateButtonState(true);
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.materialSearchView.hint = this.getString(R.string.search_for_state)
        binding.materialSearchView.doAfterTextChanged { text ->
            adapter.filter(text.toString())
            setSelectedStateFromText(text.toString())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        this.scope.cancel()
    }

    /**
     * Picks the dialog text by searching the code case-insensitively. Tokenizing and card-limit
     * errors close the activity when OK is pressed, while anything else only dismisses the dialog.
     */
    private fun handleErrorCode(error: String) {
        var shouldFinish = false
        var title = ""
        var message = ""
        if (error.contains("PAYMENT_OPTION_ERROR", true)) {
            title = ""
            message = "An error occurred while attempting to tokenize a new payment option."
            shouldFinish = true
        } else if (error.contains("MAX_PAYMENT_OPTION_LIMIT_REACHED", true)) {
            message = this.getString(R.string.max_card_message)
            title = this.getString(R.string.max_card_title)
            shouldFinish = true
        } else {
            message = "Something went wrong, please try again."
            title = "Error"
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(resources.getString(R.string.ok)) { dialog, _ ->
                if(shouldFinish) finish()
            }
            .show()
    }
}
