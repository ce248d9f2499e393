/*
 * Lets the user change the phone number and country code of the cached current user and sends the
 * change to the backend. The current user is read once from SharedPrefsService in onCreate. Each
 * text change re-runs validate to toggle the update button. A tap on the button launches a
 * coroutine on the activity's MainScope that checks for an empty field, shows the loading overlay
 * around the UserRepository call, and closes the screen only when the response has no errors.
 * onDestroy cancels the scope.
 */
package com.dalmedex.core.activities

import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityEditPhoneBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.helpers.extensions.hideKeyboard
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.UserRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import android.view.View

class EditPhoneActivity : AppCompatActivity() {

    private lateinit var binding: ActivityEditPhoneBinding

    private val tag = "EditPhoneActivity"

    /**
     * Stays null when no user is cached; the update tap then ends without a request.
     */
    private var currentUser: CurrentUser? = null

    private lateinit var loadingOverlay: View
    /**
     * MainScope runs on the main thread, so views can be touched inside launch; it is cancelled in
     * onDestroy so a pending request does not resume on a destroyed activity.
     */
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditPhoneBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // setup toolbar
        val toolBarTitle = findViewById<TextView>(R.id.toolbarTitle)
        toolBarTitle.text = "Phone"
        val toolBar = findViewById<MaterialToolbar>(R.id.toolbar)
        toolBar.setNavigationOnClickListener {
            hideKeyboard()
            finish()
        }

        currentUser = SharedPrefsService.currentUser
        // Inflated once with attachToRoot false and reused by startLoading and stopLoading for
        // every update attempt.
        loadingOverlay = layoutInflater.inflate(R.layout.layout_loading, binding.root, false)

        binding.phoneEditText.setText(currentUser?.phone.orEmpty())
        binding.phoneEditText.setCountryCode(currentUser?.countryCode.orEmpty())

        // The button is made clickable and fully opaque only while the text parses as a number;
        // otherwise it is dimmed to half alpha.
        binding.phoneEditText.setOnTextChangedListener {
            val isEnabled = validate()
            binding.update.isClickable = isEnabled
            binding.update.alpha = if (isEnabled) 1.0f else 0.5f
        }

        binding.update.setOnClickListener {
            scope.launch {

                // An empty field shows a dialog instead of a request, and OK puts focus back on
                // the field.
                if (binding.phoneEditText.text.isEmpty()) {
                    val builder = MaterialAlertDialogBuilder(this@EditPhoneActivity)
                        .setMessage("A phone number is required")
                        .setPositiveButton(getString(R.string.ok)) { _, _ ->
                            binding.phoneEditText.focus(this@EditPhoneActivity)
                        }

                    builder.show()
                    return@launch
                }

                try {
                    // update backend
                    val user = currentUser ?: return@launch
                    startLoading(binding.editPhoneLayout, loadingOverlay)
                    // First and last name are sent back unchanged from the cached user, so only
                    // the phone fields change.
                    val response = UserRepository.updateCurrentUser(
                        user.firstName,
                        user.lastName,
                        binding.phoneEditText.text,
                        binding.phoneEditText.countryCode,
                        null
                    )

                    // check query errors
                    response.errors?.forEach {
                        Log.d(tag, it.message)
                    }

                    stopLoading(binding.editPhoneLayout , loadingOverlay)
                    // Any error in the response keeps the screen open with a message; only an
                    // error-free response reaches finish.
                    if (!response.errors.isNullOrEmpty()) {
                        MaterialAlertDialogBuilder(this@EditPhoneActivity)
                            .setMessage("The phone number could not be updated")
                            .setPositiveButton(getString(R.string.ok), null)
                            .show()
                        return@launch
                    }
                    hideKeyboard()

                    finish()
                }
                catch (exception: Exception) {
                    // On a thrown exception the overlay is removed and the screen stays open, with
                    // no dialog.
                    Log.d(tag, "Failed to update phone", exception)
                    stopLoading(binding.root , loadingOverlay)
                }

            }
        }

        binding.phoneEditText.focus(this)
    }

    /**
     * Trims the ends, removes spaces and hyphens, then tries to parse as a Double; "555 123-4567"
     * becomes "5551234567" and passes, while "555-abc" or an empty field throws and returns false.
     */
    private fun validate(): Boolean {
        try {
            val value = binding.phoneEditText.text
                .trim()
                .replace(" ", "")
                .replace("-", "")

            value.toDouble()
            return true
        }
        catch (exception: NumberFormatException) {
            return false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }
}
