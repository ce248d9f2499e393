/*
 * Lets the signed-in user set a new password from a single text field. The user is read from
 * SharedPrefsService once, in onCreate. Each tap on the update button starts a main-thread
 * coroutine. It checks the password length, then sends the stored profile fields plus the new
 * password through UserRepository.updateCurrentUser. A loading overlay is shown until the request
 * ends; the activity closes on success and stays open on errors.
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
import com.dalmedex.core.databinding.ActivityEditPasswordBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.helpers.extensions.hideKeyboard
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.UserRepository
import com.dalmedex.core.services.preferences.SharedPrefsService

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class EditPasswordActivity : AppCompatActivity() {
    /**
     * Blocks launched here run on the main thread, so they can show dialogs and change views
     * directly.
     */
    private val scope = MainScope()
    private lateinit var loadingOverlay: View
    private lateinit var binding: ActivityEditPasswordBinding
    /**
     * If this is null, update taps return early with no dialog and no request.
     */
    private var currentUser: CurrentUser? = null
    private val tag = "EditPasswordActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityEditPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val toolbar: MaterialToolbar = findViewById(R.id.toolbar)
        val toolbarTitle: TextView = findViewById(R.id.toolbarTitle)
        toolbarTitle.text = getString(R.string.password)
        // The keyboard is hidden before finishing so it does not stay on screen over the previous
        // activity.
        toolbar.setNavigationOnClickListener {
            this.hideKeyboard()
            finish()
        }

        currentUser = SharedPrefsService.currentUser

        // Inflated with attachToRoot false, so the overlay is only shown once startLoading is
        // given it along with the form layout.
        loadingOverlay = layoutInflater.inflate(R.layout.layout_loading, binding.root, false)

        binding.update.setOnClickListener {
            scope.launch {
                // A 7-character entry such as "abcdefg" is rejected and an 8-character one passes;
                // the null-or-empty check first is what makes the !! non-null.
                if (binding.passwordEditText.text.isNullOrEmpty() || binding.passwordEditText.text!!.length < 8) {
                    MaterialAlertDialogBuilder(this@EditPasswordActivity)
                        .setMessage(getString(R.string.password_is_minimum, 8))
                        .setPositiveButton(resources.getString(R.string.ok)) { dialog, which ->
                            binding.passwordEditText.focus(this@EditPasswordActivity)
                        }.show()
                    return@launch
                }

                var user: CurrentUser = currentUser ?: return@launch

                try {
                    startLoading(binding.editPasswordLayout, loadingOverlay)
                    // First name, last name, phone and country code are sent as they were read in
                    // onCreate, alongside the typed password.
                    val response =
                        UserRepository.updateCurrentUser(
                            user.firstName,
                            user.lastName,
                            user.phone,
                            user.countryCode,
                            binding.passwordEditText.text
                        )
                    response.errors?.forEach {
                        Log.d(tag, it.message)
                    }
                    val errors = response.errors
                    // Every error is logged above, but only the first message is shown, and the
                    // screen stays open for another try.
                    if (!errors.isNullOrEmpty()) {
                        stopLoading(binding.editPasswordLayout, loadingOverlay)
                        MaterialAlertDialogBuilder(this@EditPasswordActivity)
                            .setMessage(errors.first().message)
                            .setPositiveButton(resources.getString(R.string.ok), null)
                            .show()
                        return@launch
                    }
                    stopLoading(binding.editPasswordLayout, loadingOverlay)
                    this@EditPasswordActivity.hideKeyboard()
                    finish()
                } catch (e: java.lang.Exception) {
                    Log.d(tag, "Failed to update password", e)
                    stopLoading(binding.editPasswordLayout, loadingOverlay)
                }
            }
        }

        binding.passwordEditText.focus(this@EditPasswordActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops an in-flight update before it can touch views of a destroyed activity.
        scope.cancel()
    }
}
