/*
 * Lets the signed-in user edit their first and last name. Both fields are prefilled from the user
 * cached in SharedPrefsService. The update button checks them and then sends them to
 * UserRepository.updateCurrentUser with the cached phone and country code. The work runs in a
 * main-thread coroutine scope that onDestroy cancels. A loading overlay covers the form from the
 * request until a reply, a server error or an exception, and the screen closes only on a reply
 * without errors.
 */
package com.dalmedex.core.activities

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityEditNameBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.helpers.extensions.hideKeyboard
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.UserRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class EditNameActivity : AppCompatActivity() {
    lateinit var binding: ActivityEditNameBinding
    lateinit var loadingOverlay: View
    /**
     * MainScope runs on the main thread, so these coroutines can touch views directly, and
     * cancelling it in onDestroy stops an update still in flight.
     */
    private val scope = MainScope()
    val tag = "EditNameActivity"

    var currentUser: CurrentUser? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditNameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val toolbarTitle: TextView = findViewById(R.id.toolbarTitle)
        toolbarTitle.text = getString(R.string.name)
        val toolbar: MaterialToolbar = findViewById(R.id.toolbar)

        toolbar.setNavigationOnClickListener {
            this.hideKeyboard()
            finish()
        }

        // Read once at creation; if it is null, both fields start empty and the update button
        // stops after validation passes.
        currentUser = SharedPrefsService.currentUser

        // Inflated without being attached; startLoading and stopLoading receive it together with
        // the form layout.
        loadingOverlay = layoutInflater.inflate(R.layout.layout_loading, binding.root, false)

        binding.firstNameEditText.setText(currentUser?.firstName.orEmpty())
        binding.lastNameEditText.setText(currentUser?.lastName.orEmpty())

        binding.update.setOnClickListener {
            scope.launch {
                var hasError = false
                var errorMessage = ""

                // The checks run in order, so later ones overwrite the message: only the first
                // name empty gives the first-name message, only the last name empty gives the
                // last-name message, and both empty reach the third check, which sets the combined
                // message.
                if (binding.firstNameEditText.text.isEmpty()) {
                    hasError = true
                    errorMessage = "Your first name is required"
                }

                if (binding.lastNameEditText.text.isEmpty()) {
                    hasError = true
                    errorMessage = "Your last name is required"
                }

                if (binding.lastNameEditText.text.isEmpty() && binding.firstNameEditText.text.isEmpty()) {
                    hasError = true
                    errorMessage = "Your name is required"
                }

                if (hasError) {
                    // Pressing OK focuses the last-name field only for the last-name message; the
                    // first-name and combined messages focus the first-name field.
                    MaterialAlertDialogBuilder(this@EditNameActivity).setMessage(errorMessage)
                        .setPositiveButton(resources.getString(R.string.ok)) { dialog, which ->
                            if (errorMessage == "Your last name is required") {
                                binding.lastNameEditText.focus(this@EditNameActivity)
                            } else {
                                binding.firstNameEditText.focus(this@EditNameActivity)
                            }
                        }.show()

                    return@launch
                }

                try {
                    // A missing cached user ends the tap without any message, before the overlay
                    // is shown.
                    if (currentUser == null) {
                        return@launch
                    }

                    startLoading(binding.editNameLayout, loadingOverlay)

                    val firstName = binding.firstNameEditText.text
                    val lastName = binding.lastNameEditText.text
                    val phone = currentUser!!.phone
                    // Phone and country code are sent back unchanged from the cached user,
                    // alongside the edited names.
                    val countryCode = currentUser!!.countryCode

                    val response =
                        UserRepository.updateCurrentUser(firstName, lastName, phone, countryCode, null)

                    // Errors returned by the server are logged and shown; the screen stays open.
                    if (response.errors != null) {
                        response.errors?.forEach {
                            Log.d(tag, it.message)
                        }
                        stopLoading(binding.editNameLayout, loadingOverlay)
                        MaterialAlertDialogBuilder(this@EditNameActivity)
                            .setMessage(response.errors?.firstOrNull()?.message)
                            .setPositiveButton(resources.getString(R.string.ok), null)
                            .show()
                        return@launch
                    }

                    // Success path: the overlay is removed, the keyboard hidden and the screen
                    // closed.
                    stopLoading(binding.editNameLayout, loadingOverlay)
                    hideKeyboard()
                    finish()
                } catch (e: Exception) {
                    // Any exception is only logged; the overlay is removed and the screen stays
                    // open without telling the user.
                    Log.d(tag, "Failed to update name", e)
                    stopLoading(binding.editNameLayout, loadingOverlay)
                }

            }
        }

        binding.firstNameEditText.focus(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }
}
