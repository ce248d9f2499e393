/*
 * Shows the signed-in user's profile and opens the edit, preferences and delete-account screens
 * from it. It also logs the user out. onCreate paints the cached user from SharedPrefsService,
 * wires the click listeners, and hides feature-gated rows while re-anchoring the rows beneath
 * them. onResume fetches the user again through AppRepository on the activity's MainScope, saves
 * it to prefs and repaints. Logout calls AuthRepository, then clears local state, signs out of
 * Google and the Microsoft identity client, and restarts at AuthActivity in a fresh task.
 * onDestroy cancels the scope so pending coroutines stop with the activity.
 */
package com.dalmedex.core.activities

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.hbb20.CountryCodePicker
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityProfileBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.AuthRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.core.ui.screens.PreferencesActivity
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.exception.MsalException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
class ProfileActivity : AppCompatActivity() {

    private val tag = "ProfileActivity"
    private lateinit var binding: ActivityProfileBinding

    /**
     * Runs on the main dispatcher, so coroutine bodies can touch views directly; onDestroy cancels
     * it.
     */
    private val scope = MainScope()

    /**
     * Seeded from prefs in onCreate only; refreshCurrentUser writes prefs and views through a
     * local of the same name and leaves this field unchanged.
     */
    private var currentUser: CurrentUser? = null

    /**
     * Inflated once with attachToRoot false, so the same instance can be handed to both
     * startLoading and stopLoading.
     */
    private lateinit var loadingOverlay: View


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        currentUser = SharedPrefsService.currentUser
        loadingOverlay = layoutInflater.inflate(R.layout.layout_loading, binding.root, false)

        // Paints cached data at once so the screen is filled before the network refresh that
        // onResume starts.
        loadCurrentUser(currentUser)

        val toolbar = this.findViewById<MaterialToolbar>(R.id.toolbar)
        this.findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.profile)

        toolbar.setNavigationOnClickListener {
            finish()
        }

        binding.logout.setOnClickListener {
            MaterialAlertDialogBuilder(this)
                .setTitle("Log Out")
                .setMessage("Are you sure you want to log out?")
                .setPositiveButton(resources.getString(R.string.ok)) { _, _ -> logout() }
                .setNegativeButton(resources.getString(R.string.cancel)) { _, _ -> }
                .show()
        }

        binding.name.setOnClickListener {
            val intent = Intent(this, EditNameActivity::class.java)
            this.startActivity(intent)
        }

        binding.phone.setOnClickListener {
            val intent = Intent(this, EditPhoneActivity::class.java)
            this.startActivity(intent)
        }

        // The flag picker only displays here. Its dialog is dismissed as soon as it opens, and
        // that dismissal launches EditPhoneActivity, so tapping the flag edits the phone.
        // Cancelling does nothing.
        binding.countryCodePicker.setDialogEventsListener(object : CountryCodePicker.DialogEventsListener {
            override fun onCcpDialogOpen(dialog: Dialog) {
                dialog.dismiss()
            }

            override fun onCcpDialogDismiss(dialogInterface: DialogInterface?) {
                val intent = Intent(this@ProfileActivity, EditPhoneActivity::class.java)
                this@ProfileActivity.startActivity(intent)
            }

            override fun onCcpDialogCancel(dialogInterface: DialogInterface?) {
            }
        })

        binding.password.setOnClickListener {
            val intent = Intent(this, EditPasswordActivity::class.java)
            this.startActivity(intent)
        }

        // INVISIBLE still keeps the row's layout space. So without marketing consent,
        // deleteAccount is anchored below password instead of below the hidden preferences row.
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.MARKETING_CONSENT)) {
            binding.preferences.setOnClickListener {
                val intent = Intent(this, PreferencesActivity::class.java)
                this.startActivity(intent)
            }
        } else {
            binding.preferences.visibility = View.INVISIBLE
            binding.deleteAccount.apply {
                val params = this.layoutParams as ConstraintLayout.LayoutParams
                params.topToBottom = binding.password.id
                this.layoutParams = params
            }
        }

        // Without DELETE_USER, logout takes the slot of the hidden delete row by anchoring below
        // preferences.
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.DELETE_USER)) {
            binding.deleteAccount.setOnClickListener {
                val intent = Intent(this, DeleteAccountActivity::class.java)
                this.startActivity(intent)
            }
        } else {
            binding.deleteAccount.visibility = View.INVISIBLE
            binding.logout.apply {
                val params = this.layoutParams as ConstraintLayout.LayoutParams
                params.topToBottom = binding.preferences.id;
                this.layoutParams = params
            }
        }

        // If both features are disabled, set logout constraint to be below the password button.
        if (!CacheRepository.APP.PROFILE.hasFeature(AppFeature.MARKETING_CONSENT) && !CacheRepository.APP.PROFILE.hasFeature(AppFeature.DELETE_USER)) {
            // Trace with both features off. The first block anchors deleteAccount to password, and
            // the second anchors logout to the invisible preferences row. This block must run last
            // so its anchor to password replaces that one.
            binding.logout.apply {
                val params = this.layoutParams as ConstraintLayout.LayoutParams
                params.topToBottom = binding.password.id;
                this.layoutParams = params
            }
        }

        // Client-specific styling: the profile header is tinted black only for this client.
        if (Constants.CLIENTS.isParkwithU) {
            binding.profileInfo.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorBlack))
        }
    }

    /**
     * Every path returns true. An empty session key means there is nothing to revoke on the
     * server, so local logout runs at once.
     */
    private fun logout(): Boolean {
        Toast.makeText(this, "Logging out", Toast.LENGTH_SHORT).show()

        val sessionKey = SharedPrefsService.sessionKey

        if (sessionKey.isEmpty()) {
            confirmLogout()
            return true
        }

        // Server-side logout runs in a coroutine. Errors in the response are only logged, and the
        // overlay is removed before confirmLogout on both the success and exception paths.
        scope.launch {
            try {
                binding.root.startLoading(loadingOverlay)
                val response = AuthRepository.logout(sessionKey)
                response.errors?.forEach { error ->
                    Log.d(tag, error.message)
                }
                binding.root.stopLoading(loadingOverlay)
                confirmLogout()
            } catch (e: Exception) {
                Log.d(tag, "Failed to logout", e)
                // A failed call (e.g. offline) still logs the user out locally.
                binding.root.stopLoading(loadingOverlay)
                confirmLogout()
            }
        }

        return true
    }

    /**
     * Builds a multi-account MSAL client from the raw config. Once it is created, removes the
     * first cached account, if there is one, on an IO coroutine. Creation errors are only printed,
     * and any further accounts are left in place.
     */
    private fun logoutOfAzureB2C() {
        PublicClientApplication.createMultipleAccountPublicClientApplication(this, R.raw.auth_config_account, object :
            IPublicClientApplication.IMultipleAccountApplicationCreatedListener {
            override fun onCreated(application: IMultipleAccountPublicClientApplication?) {
                CoroutineScope(Dispatchers.IO).launch {
                    if (!application?.accounts.isNullOrEmpty()) {
                        val accounts = application?.accounts
                        application?.removeAccount(accounts?.first())
                    }
                }
            }

            override fun onError(exception: MsalException) {
                println(exception)
            }
        })
    }

    private fun confirmLogout() {
        // Local session data is cleared before the sign-outs, so the stored session is gone even
        // if those asynchronous calls finish late or fail.
        SharedPrefsService.clearAll()

        // Sign out of Google Login
        val account = GoogleSignIn.getLastSignedInAccount(this)
        // Google sign-out is attempted only when an account is cached. The options are rebuilt
        // with the same ID-token and email requests so the client matches the one used at sign-in.
        if (account != null) {
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_login_app_id))
                .requestEmail()
                .build()

            GoogleSignIn.getClient(this, gso).signOut()
        }

        // Sign out of Azure B2C
        logoutOfAzureB2C()

        this.apply {
            val intent = Intent()
            intent.setClass(this, AuthActivity::class.java)
            // CLEAR_TASK with NEW_TASK empties the back stack, so Back from the auth screen cannot
            // return to this profile.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            this.startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()

        // Also runs right after onCreate, so the first show fetches once. Coming back from the
        // edit screens picks up their changes.
        refreshCurrentUser()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private fun loadCurrentUser(currentUser: CurrentUser?) {
        if (currentUser != null) {
            // First and last name are joined with one space, e.g. "Ana" and "Lee" give "Ana Lee".
            // The same string fills the header and the name row.
            val fullName = "${currentUser.firstName} ${currentUser.lastName}"
            binding.profileName.text = fullName
            binding.profileEmail.text = currentUser.email

            binding.name.text = fullName
            binding.phone.text = currentUser.phone
            // Selects the picker's flag from the stored country code. A null user leaves every
            // view as inflated.
            binding.countryCodePicker.setCountryForNameCode(currentUser.countryCode)
        }
    }

    private fun refreshCurrentUser() {
        scope.launch {
            try {
                val response = AppRepository.getCurrentUser()
                response.errors?.forEach { error ->
                    Log.d(tag, error.message)
                }
                // Either non-null assertion throws when data or the fragment is missing. The catch
                // below swallows this, so prefs and views keep their previous values.
                val currentUser = response.data!!.getCurrentUser?.fragments?.currentUser!!
                SharedPrefsService.saveCurrentUser(currentUser)
                loadCurrentUser(currentUser)
            } catch (e: Exception) {
                // Failures are only logged. The screen keeps showing the cached user without
                // telling the user anything.
                Log.d(tag, "Failed to fetch current user", e)
            }
        }
    }
}
