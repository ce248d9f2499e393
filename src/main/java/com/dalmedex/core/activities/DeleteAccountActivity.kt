/*
 * Lets a signed-in user permanently delete their account after confirming in a dialog, then signs
 * them out and sends them to a login screen. A confirmed tap launches deleteUser on the activity's
 * main-thread scope. That method shows a loading overlay, calls UserRepository.deleteAppUser, and
 * either turns the returned error codes into messages or moves on to logout. logout either removes
 * the cached MSAL account first or goes straight to confirmLogout, which clears shared
 * preferences, signs out of Google when an account is present and restarts the task at the
 * matching auth activity.
 */
package com.dalmedex.core.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityDeleteAccountBinding
import com.dalmedex.core.helpers.extensions.hideKeyboard
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.UserRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.exception.MsalException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class DeleteAccountActivity : AppCompatActivity() {

    private val tag = "EditPlateActivity"
    private lateinit var binding: ActivityDeleteAccountBinding
    /**
     * Inflated once in onCreate without being attached; startLoading and stopLoading take it
     * together with deleteAccountLayout to show or hide it.
     */
    private lateinit var loadingOverlay: View
    /**
     * Main-dispatcher scope, so the coroutine in deleteUser can touch views directly; onDestroy
     * cancels it.
     */
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDeleteAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)

        toolbarTitle.text = getString(R.string.delete_account)

        loadingOverlay = layoutInflater.inflate(R.layout.layout_loading, binding.root, false)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { view ->
            hideKeyboard()
            finish()
        }

        binding.deleteAccountBody.text = "• Delete your personal information\n\n" +
                "• Delete any associated payment methods\n\n" +
                "• Delete your login information"

        // The deletion is wired to the dialog's negative button labelled DELETE, while the neutral
        // cancel button passes a null listener and only dismisses the dialog.
        binding.deleteAccountBtn.setOnClickListener {
            MaterialAlertDialogBuilder(
                this,
                R.style.CustomThemeOverlay_MaterialComponents_MaterialAlertDialog
            )
                .setTitle("Delete my Account")
                .setMessage("Warning, this action is permanent. Are you sure you want to delete your account?")
                .setNegativeButton("DELETE") { _, _ ->
                    deleteUser()
                }
                .setNeutralButton(resources.getString(R.string.cancel), null)
                .show()
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private fun deleteUser() {

        scope.launch {
            try {
                startLoading(binding.deleteAccountLayout, loadingOverlay)
                val deleteResponse = UserRepository.deleteAppUser()
                // A response with errors ends the flow here, and logout runs only when the
                // response has none.
                if (deleteResponse.hasErrors()) {
                    deleteResponse.errors?.forEach {
                        Log.d(tag, it.message)
                        // If the extensions entry is absent or is not a LinkedHashMap, this cast
                        // throws and the catch below shows the generic failure dialog.
                        val ext = it.customAttributes["extensions"] as LinkedHashMap<*, *>
                        val errCode = ext["code"]

                        // For example, a code of OUTSTANDING_PAYMENTS yields the outstanding
                        // payment message, while any other value, including null, gives the
                        // generic retry text.
                        val err = if (errCode == "ACTIVE_PARKING_SESSIONS") {
                            "You cannot delete your account while you have an active parking session"
                        } else if (errCode == "ACTIVE_OR_UPCOMING_BOOKINGS") {
                            "You cannot delete your account while you have an active or upcoming booking"
                        } else if (errCode == "OUTSTANDING_PAYMENTS") {
                            "You cannot delete your account while you have an outstanding payment"
                        } else {
                            "Something went wrong, please try again"
                        }
                        // The overlay is hidden and a dialog is shown inside the loop, so each
                        // error entry produces its own dialog.
                        stopLoading(binding.deleteAccountLayout, loadingOverlay)
                        MaterialAlertDialogBuilder(this@DeleteAccountActivity)
                            .setTitle("Failed to Delete Account")
                            .setMessage(err)
                            .setPositiveButton(resources.getString(R.string.ok), null)
                            .show()
                    }
                } else {
                    logout()
                }
            } catch (e: Exception) {
                // Rethrowing keeps coroutine cancellation, such as from onDestroy, from being
                // reported to the user as a failed deletion.
                if (e is CancellationException) throw e
                Log.d(tag, "Failed to delete user", e)
                stopLoading(binding.deleteAccountLayout, loadingOverlay)
                MaterialAlertDialogBuilder(this@DeleteAccountActivity)
                    .setTitle("Failed to Delete Account")
                    .setMessage("Something went wrong, please try again")
                    .setPositiveButton(resources.getString(R.string.ok), null)
                    .show()
            }
        }
    }

    private fun logout() {
        // The same feature flag decides which sign-out path runs here and, later in confirmLogout,
        // which auth screen opens.
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) {
            logoutOfAzureB2C()
        } else {
            confirmLogout()
        }
    }


    private fun logoutOfAzureB2C() {
        // Builds an MSAL client from the raw auth_config_account resource; creation is
        // asynchronous and reports through the listener below.
        PublicClientApplication.createMultipleAccountPublicClientApplication(
            this,
            R.raw.auth_config_account,
            object : IPublicClientApplication.IMultipleAccountApplicationCreatedListener {
                override fun onCreated(application: IMultipleAccountPublicClientApplication?) {

                    // The account lookup and removal run on an IO coroutine, and confirmLogout
                    // then runs from that same coroutine whether or not an account was removed.
                    CoroutineScope(Dispatchers.IO).launch {
                        val accounts = application?.accounts
                        // Only the first cached account is removed; with no client or an empty
                        // account list, nothing is removed.
                        if (application != null && !accounts.isNullOrEmpty()) {
                            application.removeAccount(application.accounts?.first())
                        }
                        confirmLogout()
                    }
                }

                // If the client cannot be created, the local logout still runs.
                override fun onError(exception: MsalException) {
                    println(exception)
                    confirmLogout()
                }
            }
        )
    }

    private fun confirmLogout() {
        // Preferences are cleared before the Google check and the navigation, so the auth screen
        // starts with cleared preferences.
        SharedPrefsService.clearAll()

        // The Google client is built and signed out only when Google reports a last signed-in
        // account.
        val isSignedIn = GoogleSignIn.getLastSignedInAccount(this) != null

        if (isSignedIn) {
            val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_login_app_id))
                .requestEmail()
                .build()

            val googleSignInClient = GoogleSignIn.getClient(this, options)

            googleSignInClient.signOut()
        }

        val intent = Intent()

        val authClass = if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) {
            VoyagerAuthActivity::class.java
        } else {
            AuthActivity::class.java
        }
        intent.setClass(this, authClass)
        // CLEAR_TASK with NEW_TASK discards this activity and the rest of the back stack, so
        // pressing back on the auth screen cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)

        startActivity(intent)
    }
}
