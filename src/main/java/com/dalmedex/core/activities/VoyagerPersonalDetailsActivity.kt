/*
 * Shows a personal-details form and saves it along one of two paths, chosen by whether
 * `userToUpdate` is set. If the intent extra "GetUserDataFromCache" is true, the form is filled
 * from `CacheRepository.APP.THIRD_PARTY_DETAILS`, and saving writes a new `ThirdPartyDetails` back
 * there and returns RESULT_OK. Otherwise the form is filled from the stored current user, fetched
 * from the server when needed, and saving calls `UserRepository.updateCurrentUser`. The state
 * lookup maps must be filled from the `au_states` array before any binding runs. Validation always
 * runs before either save path, and the save button stays disabled until the terms box is ticked.
 */
package com.dalmedex.core.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputLayout
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityVoyagerPersonalDetailsBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.graphql.type.ExternalAuthService
import com.dalmedex.core.helpers.Location
import com.dalmedex.core.helpers.extensions.makeLinks
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.models.models.ThirdPartyDetails
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.UserRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import kotlinx.coroutines.launch

class VoyagerPersonalDetailsActivity : AppCompatActivity() {
    private lateinit var binding: ActivityVoyagerPersonalDetailsBinding
    private lateinit var loadingOverlay: View
    /**
     * Non-null means the cached flow, which changes how `onCreate` binds the form, whether
     * `onResume` fetches, and which branch `updateUser` takes.
     */
    private var userToUpdate: ThirdPartyDetails? = null
    /**
     * Limits the `onResume` fetch to the first resume of this instance.
     */
    private var hasRefreshedOnResume = false

    private val tag = "VoyagerPersonalDetails"
    /**
     * Despite the names, this map goes from a state code to a state display name, and
     * `countryToCode` goes the other way.
     */
    private val codeToCountry = mutableMapOf<String?, String>()
    private val countryToCode = mutableMapOf<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVoyagerPersonalDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        loadingOverlay = layoutInflater.inflate(R.layout.layout_loading, binding.root, false)

        binding.toolbarInclude.toolbarTitle.text = getString(R.string.personal_details)
        binding.toolbarInclude.toolbar.setNavigationOnClickListener { finish() }

        // Enter in these fields and dropdowns only hides the keyboard; see `handleKeyEvent`.
        binding.firstNameEditText.setOnKeyListener { v, keyCode, _ -> handleKeyEvent(v, keyCode) }
        binding.lastNameEditText.setOnKeyListener { v, keyCode, _ -> handleKeyEvent(v, keyCode) }
        binding.phoneEditText.setOnKeyListener { v, keyCode, _ -> handleKeyEvent(v, keyCode) }

        binding.countryFilterSpinner.setOnKeyListener { v, keyCode, _ -> handleKeyEvent(v, keyCode) }
        binding.stateFilterSpinner.setOnKeyListener { v, keyCode, _ -> handleKeyEvent(v, keyCode) }

        // These exact strings are also compared in the dropdown listener, in the binding methods
        // and in `updateUser`, so all of them must change together.
        val countryOptions = listOf("Australia", "New Zealand")
        val stateOptions = mutableListOf<String>()

        for (state in resources.getStringArray(R.array.au_states)) {
            // Each entry must contain a comma, or `splitState[1]` throws; an entry "Name,CODE"
            // gives codeToCountry["CODE"] = "Name" and adds "Name" to the dropdown.
            val splitState = state.split(",")
            codeToCountry[splitState[1]] = splitState[0]
            countryToCode[splitState[0]] = splitState[1]
            stateOptions.add(splitState[0])
        }

        //Check if there is anything passed in extras for data that needs to be refilled into the form
        if (intent.extras != null) {
            // With no extras, or the flag false, `userToUpdate` stays null and the server-backed
            // flow is used.
            intent.extras?.let { extras ->
                val GET_USER_DATA_FROM_CACHE = extras.getBoolean("GetUserDataFromCache")

                if (GET_USER_DATA_FROM_CACHE) {
                    userToUpdate = CacheRepository.APP.THIRD_PARTY_DETAILS
                }
            }
        }

        binding.countryFilterSpinner.setAdapter(
            ArrayAdapter(this, R.layout.layout_dropdown_menu_item, countryOptions),
        )
        binding.countryFilterSpinner.setOnItemClickListener { _, _, position, _ ->
            val selectedCountry = countryOptions[position]
            // Picking New Zealand hides the state field, which also drops it from validation and
            // sends a null state when saving.
            binding.stateContainer.visibility = if (selectedCountry == "New Zealand") View.GONE else View.VISIBLE
        }

        binding.stateFilterSpinner.setAdapter(
            ArrayAdapter(this, R.layout.layout_dropdown_menu_item, stateOptions),
        )

        binding.agreeToTermsText.makeLinks(
            Pair("terms and conditions", View.OnClickListener {
                // An empty stored URL falls back to the bundled terms link.
                val termsUrl = SharedPrefsService.loadString("TNC_URL")
                val termsIntent =
                    Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(termsUrl.ifEmpty { getString(R.string.terms_and_conditions_link) })
                    }
                startActivity(termsIntent)
            }),
        )

        binding.saveChanges.setOnClickListener { updateUser() }
        // Ticking or clearing the terms box enables or disables saving directly.
        binding.agreeToTerms.setOnCheckedChangeListener { _, isChecked ->
            updateSaveButton(isChecked)
        }

        // Binding must come after the state maps are built, because both binding methods look up
        // `codeToCountry`.
        if (userToUpdate != null) {
            bindUserData()
        } else {
            bindUser(SharedPrefsService.currentUser)
        }
    }

    /**
     * A null country falls back to the display name of the first configured locale's country. An
     * all-uppercase value is split letter by letter, so "NZ" becomes "N Z", which then hides the
     * state field because it is not "Australia".
     */
    private fun parseCountry(country: String?): String {
        if (country == null) {
            val defaultLocale = resources.configuration.locales[0]
            return defaultLocale.displayCountry
        }
        // Splits camel-cased country names into words, e.g. "NewZealand" -> "New Zealand"
        return  country.split(Regex("(?=\\p{Upper})"))
            .joinToString(" ")
            .replace(Regex("\\s{2,}"), " ")
            .trim()
    }

    /**
     * Only "+64" maps to "NZ"; any other non-empty prefix, including "+61" or "AU", gives "AU".
     */
    private fun getCountryCodeFromPhonePrefix(prefix: String?): String {
        if (prefix.isNullOrEmpty()) {
            return Location.getDefaultCountryCode(this)
        }

        return when (prefix) {
            "+64" -> "NZ"
            else -> "AU"
        }
    }


    private fun bindUser(user: CurrentUser?) {
        if (user != null) {
            val country = parseCountry(user.country)
            // An unknown or null state code gives null here, which leaves the state dropdown
            // empty.
            val state = codeToCountry[user.state]

            binding.firstNameEditText.setText(user.firstName)
            binding.lastNameEditText.setText(user.lastName)
            binding.emailEditText.setText(user.email)
            binding.phoneEditText.setText(user.phone ?: "")

            val countryCode = getCountryCodeFromPhonePrefix(user.phonePrefix)
            binding.phoneCountryCodePicker.setCountryForNameCode(countryCode)

            binding.countryFilterSpinner.setText(country, false)
            binding.stateFilterSpinner.setText(state, false)
            binding.stateContainer.visibility = if (country == "Australia") View.VISIBLE else View.GONE
            binding.agreeToTerms.isChecked = user.agreedToTC == true
            // Setting `isChecked` fires the change listener only when the value changes, so the
            // button is synced explicitly here.
            updateSaveButton(binding.agreeToTerms.isChecked)
        } else {
            // A missing stored user triggers a fetch; that fetch calls back here with a non-null
            // user, so this cannot loop.
            refreshCurrentUser()
        }
    }


    private fun bindUserData() {
        val user = userToUpdate
        val country = parseCountry(user?.country)
        val state = codeToCountry[user?.state]

        binding.firstNameEditText.setText(user?.firstName)
        binding.lastNameEditText.setText(user?.lastName)
        binding.emailEditText.setText(user?.email)
        binding.phoneEditText.setText(user?.phone ?: "")

        // The literal "AU" falls into the `else` branch, so the cached flow always starts with the
        // Australian phone code.
        val countryCode = getCountryCodeFromPhonePrefix("AU")
        binding.phoneCountryCodePicker.setCountryForNameCode(countryCode)

        binding.countryFilterSpinner.setText(country, false)
        binding.stateFilterSpinner.setText(state, false)
        binding.stateContainer.visibility = if (country == "Australia") View.VISIBLE else View.GONE
        // The cached flow always starts with terms unticked, so saving stays disabled until the
        // user ticks the box again.
        binding.agreeToTerms.isChecked = false
        stopLoading(binding.root, loadingOverlay)
        updateSaveButton(binding.agreeToTerms.isChecked)
    }


    private fun refreshCurrentUser() {
        lifecycleScope.launch {
            try {
                startLoading(binding.root, loadingOverlay)
                val response = AppRepository.getCurrentUser()

                // Log errors
                response.errors?.let { errors ->
                    for (error in errors) {
                        Log.d(tag, error.message)
                    }
                }

                // A null `data` or a missing user throws here, and the catch below only logs it,
                // leaving the form as it was.
                val currentUser = response.data!!.getCurrentUser?.fragments?.currentUser!!
                // Save the user to the shared preferences
                SharedPrefsService.saveCurrentUser(currentUser)
                bindUser(currentUser)
            } catch (e: Exception) {
                Log.d(tag, "Failed to fetch current user", e)
            } finally {
                // Runs whether or not the fetch succeeded, so the overlay is always removed and
                // the button matches the checkbox.
                stopLoading(binding.root, loadingOverlay)
                updateSaveButton(binding.agreeToTerms.isChecked)
            }
        }
    }

    private fun updateUser() {
        // `updateErrorMessages` returns true when a required field is empty, so nothing is saved
        // in that case.
        if (!updateErrorMessages()) {
            if(userToUpdate != null) {
                var state: String? = null

                if (binding.stateContainer.visibility != View.GONE) {
                    // The dropdown shows names, so the name is mapped back to its code; text not
                    // in the map gives null, stored below as "".
                    state = countryToCode[binding.stateFilterSpinner.text.toString()]
                }

                val firstNameField = binding.firstNameEditText.text.toString()
                val lastNameField = binding.lastNameEditText.text.toString()
                // Spaces and hyphens are removed after trimming, so " 0412-345 678 " becomes
                // "0412345678".
                val phoneField = binding.phoneEditText.text.toString().trim().replace(" ", "").replace("-", "")

                // Email, token and id come unchanged from the cached details; any of them being
                // null throws here. This path ignores the phone country picker and the terms box.
                CacheRepository.APP.THIRD_PARTY_DETAILS = ThirdPartyDetails(
                    email = userToUpdate?.email!!,
                    firstName = firstNameField,
                    lastName = lastNameField,
                    phone = phoneField,
                    country = if(binding.countryFilterSpinner.text.toString() == "New Zealand") "NZ" else "AU",
                    state = state ?: "",
                    service = ExternalAuthService.AZUREAD,
                    token = userToUpdate?.token!!,
                    id = userToUpdate?.id!!
                )


                val intent = Intent()
                // The caller reads this extra from the result; the server is not contacted on this
                // path.
                intent.putExtra("openRegistrationConfirmation", true)
                setResult(RESULT_OK, intent)
                finish()
                return
            } else {
                lifecycleScope.launch {
                    try {
                        startLoading(binding.root, loadingOverlay)
                        var state: String? = null

                        if (binding.stateContainer.visibility != View.GONE) {
                            state = countryToCode[binding.stateFilterSpinner.text.toString()]
                        }

                        val response =
                            UserRepository.updateCurrentUser(
                                firstName = binding.firstNameEditText.text.toString(),
                                lastName = binding.lastNameEditText.text.toString(),
                                phone = binding.phoneEditText.text.toString().trim().replace(" ", "").replace(
                                    "-",
                                    "",
                                ),
                                countryCode =  binding.phoneCountryCodePicker.selectedCountryNameCode,
                                email = binding.emailEditText.text.toString(),
                                country = binding.countryFilterSpinner.text.toString(),
                                state = state,
                                agreedToTC = binding.agreeToTerms.isChecked,
                            )
                        // Log errors
                        response.errors?.let { errors ->
                            for (error in errors) {
                                Log.d(tag, error.message)
                            }
                        }
                        // The screen closes only when the response has no errors; otherwise a
                        // toast shows and the form stays filled for a retry.
                        if (response.errors.isNullOrEmpty()) {
                            finish()
                        } else {
                            Toast.makeText(this@VoyagerPersonalDetailsActivity, "Could not save your details. Please try again.", Toast.LENGTH_LONG).show()
                        }
                    } catch (e: Exception) {
                        Log.d(tag, "Failed to update preferences", e)
                        Toast.makeText(this@VoyagerPersonalDetailsActivity, "Could not save your details. Please try again.", Toast.LENGTH_LONG).show()
                    } finally {
                        stopLoading(binding.root, loadingOverlay)
                        // The activity closes only when the update succeeded.
                    }
                }
            }
        }
    }

    private fun updateSaveButton(isChecked: Boolean) {
        binding.saveChanges.apply {
            isEnabled = isChecked
            isClickable = isChecked
            // A disabled button is drawn at half opacity.
            alpha = if (isChecked) 1.0f else 0.5f
        }
    }

    /**
     * Returns true when at least one required field is empty. It also updates every field's error
     * display on each call, clearing errors for fields that are now filled.
     */
    private fun updateErrorMessages(): Boolean {
        var anyErrors = false

        val fieldsToValidate =
            mutableListOf(
                binding.firstNameInputLayout to binding.firstNameEditText,
                binding.lastNameInputLayout to binding.lastNameEditText,
                binding.emailInputLayout to binding.emailEditText,
                binding.countryFilterContainer to binding.countryFilterSpinner,
            )

        // The state field is required only while it is shown, which it is for Australia.
        if (binding.stateContainer.visibility == View.VISIBLE) {
            fieldsToValidate.add(binding.stateFilterContainer to binding.stateFilterSpinner)
        }

        for ((layout, field) in fieldsToValidate) {
            if (field.text.isNullOrEmpty()) {
                setFieldError(layout, true)
                anyErrors = true
            } else {
                setFieldError(layout, false)
            }
        }

        // Handle phone field separately
        if (binding.phoneEditText.text.isNullOrEmpty()) {
            binding.phoneErrorText.visibility = View.VISIBLE
            anyErrors = true
        } else {
            binding.phoneErrorText.visibility = View.GONE
        }

        binding.errorHeader.visibility = if (anyErrors) View.VISIBLE else View.GONE

        return anyErrors
    }

    private fun setFieldError(
        layout: TextInputLayout,
        shouldShow: Boolean,
    ) {
        layout.error = if (shouldShow) "* This field is required" else null
        // Turning the error off again removes the space the layout reserves for the message.
        layout.isErrorEnabled = shouldShow
    }

    /**
     * This loads from the server the first time the screen comes to the foreground, except in the
     * cached-user flow.
     */
    override fun onResume() {
        super.onResume()

        // The flag is set before the fetch starts, so later resumes, such as coming back from the
        // terms page in a browser, do not fetch again.
        if (userToUpdate == null && !hasRefreshedOnResume) {
            hasRefreshedOnResume = true
            refreshCurrentUser()
        }
    }

    private fun handleKeyEvent(
        view: View,
        keyCode: Int,
    ): Boolean {
        // The listener passes no key action, so this runs on both key down and key up for Enter.
        // Returning true marks Enter as handled, while every other key is passed on.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
            return true
        }
        return false
    }
}
