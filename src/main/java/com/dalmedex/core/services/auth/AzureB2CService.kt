/*
 * Runs interactive Azure AD B2C sign-up, sign-in, password-reset and user-update flows through
 * MSAL, and offers a dialog that moves an eligible user onto a B2C account. Each flow creates a
 * multiple-account client from a raw config resource. It then works on an IO coroutine, where
 * sign-up and sign-in first clear one cached account, and requests a token at an authority built
 * from a policy name. On success, sign-up and sign-in store the account in the shared account
 * field, copy its ID token claims into CacheRepository.APP.THIRD_PARTY_DETAILS and call the
 * handler set through the chained setters. A loading overlay on the given view group covers the
 * screen while these flows run and is hidden on success, error or cancel. startMigration starts
 * the update-user flow first and installs its success handler afterwards, which works because the
 * handler field is read only when MSAL reports success.
 */
package com.dalmedex.core.services.auth

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.databinding.LayoutVoyagerUserMigrationBinding
import com.dalmedex.core.graphql.type.ExternalAuthService
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.models.models.ThirdPartyDetails
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.AuthRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.microsoft.identity.client.AcquireTokenParameters
import com.microsoft.identity.client.AuthenticationCallback
import com.microsoft.identity.client.IAccount
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.exception.MsalClientException
import com.microsoft.identity.client.exception.MsalException
import com.microsoft.identity.client.exception.MsalServiceException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The token flows cast context to Activity, so interactive policies need an Activity here.
 * loadable is the view group the overlay covers, and with a null loadingOverlay the start and stop
 * steps do nothing.
 */
class AzureB2CService(var context: Context, var loadable: ViewGroup, var loadingOverlay: View? = null) {

    /**
     * Last account returned by a successful sign-up, sign-in or update-user flow. The migration
     * handler overwrites it again before reading its claims.
     */
    internal var account: IAccount? = null

    /**
     * Migration dialog shown by startMigration, kept so the not-now button and a successful update
     * can cancel it. It stays null until that dialog is shown, so earlier cancel calls do nothing.
     */
    internal var dialog: AlertDialog? = null

    /**
     * Success handlers start as no-ops. Each setter below replaces one and returns this, so it can
     * be chained after a flow has been started.
     */
    private var onSignUpSuccessCallback: (IAuthenticationResult?) -> Unit = {}
    private var onSignInSuccessCallback: (IAuthenticationResult?) -> Unit = {}
    private var onForgotPasswordSuccessCallback: (IAuthenticationResult?) -> Unit = {}

    fun setOnSignUpSuccess(callback: (IAuthenticationResult?) -> Unit): AzureB2CService {
        onSignUpSuccessCallback = callback
        return this
    }

    fun setOnSignInSuccess(callback: (IAuthenticationResult?) -> Unit): AzureB2CService {
        onSignInSuccessCallback = callback
        return this
    }

    fun setOnForgotPasswordSuccess(callback: (IAuthenticationResult?) -> Unit): AzureB2CService {
        onForgotPasswordSuccessCallback = callback
        return this
    }

    /**
     * Policy names passed to getAuthority. The update-user policy is reached only through
     * startMigration, which runs it through the shared sign-up flow.
     */
    internal val B2CSignInPolicy = "B2C_1_DalmedexSignIn"
    private val B2CSignUpPolicy = "B2C_1_DalmedexSignUp"
    private val B2CUpdateUserPolicy = "B2C_1_DalmedexUpdateUser"
    internal val B2CPasswordResetPolicy = "B2C_1_DalmedexPasswordReset"


    /**
     * Inserts the tenant resource twice, once as the login host's subdomain and once as the tenant
     * domain in the path, then appends the policy name and a trailing slash.
     */
    fun getAuthority(policy: String): String =
        "https://${context.getString(R.string.b2c_tenant)}.b2clogin.com/tfp/${
            context.getString(R.string.b2c_tenant)
        }.onmicrosoft.com/$policy/"


    /**
     * The only scope requested is the client id resource string itself.
     */
    fun getScopes() = listOf(context.getString(R.string.b2c_client_id))


    /**
     * Sign-up uses the shared flow, so it fills the same cached details and fires
     * onSignUpSuccessCallback.
     */
    fun showSignUpPolicy() = showBaseSignUpPolicy(getAuthority(B2CSignUpPolicy))


    /**
     * The non-null overlay is handed to the view group's startLoading extension; without one
     * nothing is shown.
     */
    private fun startLoading() {
        loadingOverlay?.apply { loadable.startLoading(loadingOverlay!!) }
    }

    private fun stopLoading() {
        loadingOverlay?.apply { loadable.stopLoading() }
    }

    /**
     * Runs an interactive policy at the given authority and stores the resulting account's claims.
     */
    private fun showBaseSignUpPolicy(authority: String): AzureB2CService {
        startLoading()

        // A new client application is created from the raw config on every call. Creation is
        // asynchronous, so the token request happens only inside onCreated, and this method
        // returns before any result.
        PublicClientApplication.createMultipleAccountPublicClientApplication(context,
            R.raw.auth_config_account,
            object : IPublicClientApplication.IMultipleAccountApplicationCreatedListener {
                override fun onCreated(application: IMultipleAccountPublicClientApplication?) {

                    // Account lookup, removal and the token request all run on an IO coroutine
                    // instead of the calling thread.
                    CoroutineScope(Dispatchers.IO).launch {
                        // Remove a cached account before starting a new interactive flow
                        if (application?.accounts?.isNotEmpty() == true) {
                            // Only the first cached account is removed, and any failure is
                            // swallowed so the interactive request still goes ahead.
                            runCatching {
                                application.removeAccount(application.accounts?.first())
                            }
                        }
                        // The cast requires the context to be an Activity; otherwise the coroutine
                        // fails before any token request.
                        val parameters = AcquireTokenParameters.Builder()
                            .withScopes(getScopes())
                            .startAuthorizationFromActivity(context as Activity)
                            .fromAuthority(authority)
                            .withCallback(object : AuthenticationCallback {
                                override fun onSuccess(authenticationResult: IAuthenticationResult?) {
                                    /* Successfully got a token */
                                    account = authenticationResult?.account

                                    // The emails claim must be a non-empty list whose first item
                                    // is a String. A missing claim or any other shape throws here,
                                    // before the cache write, the handler and stopLoading.
                                    val email = (account?.claims?.get("emails") as List<*>).first() as String
                                    // Absent claims are turned into text with toString, so a
                                    // missing given_name becomes the string "null" here, whereas
                                    // the sign-in path gives an empty string. The ID token is
                                    // asserted non-null.
                                    CacheRepository.APP.THIRD_PARTY_DETAILS = ThirdPartyDetails(email,
                                        account?.claims?.get("given_name").toString(),
                                        account?.claims?.get("family_name").toString(),
                                        account?.claims?.get("extension_PhoneNumber").toString(),
                                        account?.claims?.get("extension_Country").toString(),
                                        account?.claims?.get("extension_State").toString(),
                                        account?.idToken!!,
                                        account?.claims?.get("oid").toString(),
                                        ExternalAuthService.AZUREAD)

                                    // The handler runs before stopLoading, so the overlay is still
                                    // shown while it executes.
                                    onSignUpSuccessCallback(authenticationResult)


                                    stopLoading()
                                }

                                // Both listed error kinds, and any other MsalException, end the
                                // same way: only the overlay is removed.
                                override fun onError(exception: MsalException) {
                                    /* Failed to acquireToken */

                                    when (exception) {
                                        is MsalClientException -> {}

                                        is MsalServiceException -> {}
                                    }
                                    stopLoading()

                                }

                                override fun onCancel() {
                                    /* User canceled the authentication */
                                    stopLoading()
                                }
                            })
                            .build()
                        // With a null application the ?. call skips the request.
                        application?.acquireToken(parameters)
                    }
                }

                // Client creation failed: the error is printed to standard output and the overlay
                // is hidden.
                override fun onError(exception: MsalException) {
                    System.out.println(exception)
                    stopLoading()
                }
            })

        return this
    }


    /**
     * Runs the sign-in policy interactively and stores the resulting account's claims.
     */
    fun showSignInPolicy(): AzureB2CService {

        startLoading()

        PublicClientApplication.createMultipleAccountPublicClientApplication(context,
            R.raw.auth_config_account,
            object : IPublicClientApplication.IMultipleAccountApplicationCreatedListener {
                override fun onCreated(application: IMultipleAccountPublicClientApplication?) {

                    CoroutineScope(Dispatchers.IO).launch {
                        // Remove a cached account before starting a new interactive flow
                        if (application?.accounts?.isNotEmpty() == true) {
                            runCatching {
                                application.removeAccount(application.accounts?.first())
                            }
                        }
                        val parameters = AcquireTokenParameters.Builder()
                            .withScopes(getScopes())
                            .startAuthorizationFromActivity(context as Activity)
                            .fromAuthority(getAuthority(B2CSignInPolicy))
                            .withCallback(object : AuthenticationCallback {
                                override fun onSuccess(authenticationResult: IAuthenticationResult?) {
                                    /* Successfully got a token */


                                    account = authenticationResult?.account

                                    // Same rule as sign-up: the emails claim must be a list with a
                                    // String first item, or this line throws.
                                    val email = (account?.claims?.get("emails") as List<*>)?.first() as String

                                    // Here each optional claim defaults to an empty string, so a
                                    // missing family_name gives "". oid still uses plain toString
                                    // and becomes "null" when absent.
                                    CacheRepository.APP.THIRD_PARTY_DETAILS = ThirdPartyDetails(email,
                                        (account?.claims?.get("given_name") ?: "").toString(),
                                        (account?.claims?.get("family_name") ?: "").toString(),
                                        (account?.claims?.get("extension_PhoneNumber") ?: "").toString(),
                                        (account?.claims?.get("extension_Country") ?: "").toString(),
                                        (account?.claims?.get("extension_State") ?: "").toString(),
                                        account?.idToken!!,
                                        account?.claims?.get("oid").toString(),
                                        ExternalAuthService.AZUREAD)


                                    // Fires the sign-in handler first, then hides the overlay.
                                    onSignInSuccessCallback(authenticationResult)

                                    stopLoading()

                                }

                                override fun onError(exception: MsalException) {
                                    /* Failed to acquireToken */


                                    when (exception) {
                                        is MsalClientException -> {}

                                        is MsalServiceException -> {}
                                    }
                                    stopLoading()
                                }

                                override fun onCancel() {
                                    /* User canceled the authentication */

                                    stopLoading()


                                }
                            })
                            .build()

                        application?.acquireToken(parameters)

                    }
                }

                override fun onError(exception: MsalException) {
                    System.out.println(exception)
                    stopLoading()
                }
            })

        return this
    }


    /**
     * Runs the password reset policy interactively.
     */
    fun showForgotPasswordPolicy(): AzureB2CService {

        // Unlike the other flows, no overlay is started and no cached account is removed before
        // requesting a token at the password-reset authority.
        PublicClientApplication.createMultipleAccountPublicClientApplication(context,
            R.raw.auth_config_account,
            object : IPublicClientApplication.IMultipleAccountApplicationCreatedListener {
                override fun onCreated(application: IMultipleAccountPublicClientApplication?) {

                    CoroutineScope(Dispatchers.IO).launch {
                        val parameters = AcquireTokenParameters.Builder()
                            .withScopes(getScopes())
                            .startAuthorizationFromActivity(context as Activity)
                            .fromAuthority(getAuthority(B2CPasswordResetPolicy))
                            .withCallback(object : AuthenticationCallback {
                                // A successful reset calls the forgot-password callback.
                                override fun onSuccess(authenticationResult: IAuthenticationResult?) {
                                    /* Successfully got a token */

                                    onForgotPasswordSuccessCallback(authenticationResult)
                                }

                                // Errors of either kind only reach empty branches; nothing is
                                // hidden or reported.
                                override fun onError(exception: MsalException) {
                                    /* Failed to acquireToken */

                                    if (exception is MsalClientException) {

                                    } else if (exception is MsalServiceException) {

                                    }


                                }

                                // Cancel hides the overlay if one was given.
                                override fun onCancel() {
                                    /* User canceled the authentication */
                                    stopLoading()
                                }
                            })
                            .build()

                        application?.acquireToken(parameters)

                    }
                }

                // Creation failure is only printed.
                override fun onError(exception: MsalException) {
                    System.out.println(exception)
                }
            })

        return this
    }


    /**
     * Calls callback at once unless the current user can migrate and the client code is SE; a null
     * user or a null canMigrate counts as not migratable. In the migration case, callback runs
     * only after a successful update, and never if the user dismisses the dialog.
     */
    fun startMigration(layoutInflater: LayoutInflater, callback: () -> Unit) {
        if (CacheRepository.APP.CURRENT_USER?.canMigrate == true) {
            if (Constants.CLIENTS.clientCode == "SE") {
                val binding = LayoutVoyagerUserMigrationBinding.inflate(layoutInflater)
                binding.updatePassword.setOnClickListener {

                    // Starts the update-user policy through the sign-up flow, then installs the
                    // success handler. The handler stays installed for any later sign-up flow on
                    // this instance.
                    this@AzureB2CService.showBaseSignUpPolicy(getAuthority(B2CUpdateUserPolicy))
                        .setOnSignUpSuccess {
                            account = it?.account

                            // Migration calls run on an IO coroutine, and UI work is posted to the
                            // main thread with MainScope. These posts do not block the IO work, so
                            // migrateUser can start before the dialog is cancelled.
                            CoroutineScope(Dispatchers.IO).launch {
                                try {

                                    MainScope().launch {
                                        startLoading()
                                        dialog?.cancel()
                                    }

                                    // A missing ID token is sent as an empty string, while absent
                                    // country, state or phone claims are sent as the text "null".
                                    AuthRepository.migrateUser(account?.idToken ?: "",
                                        account?.claims?.get("extension_Country").toString(),
                                        account?.claims?.get("extension_State").toString(),
                                        account?.claims?.get("extension_PhoneNumber").toString(),
                                        ExternalAuthService.AZUREAD)

                                    // Reloads the user after migrating. If any link in the
                                    // response chain is null, the cached user becomes null and
                                    // that null is saved too.
                                    CacheRepository.APP.CURRENT_USER =
                                        AppRepository.getCurrentUser().data?.getCurrentUser?.fragments?.currentUser
                                    SharedPrefsService.saveCurrentUser(CacheRepository.APP.CURRENT_USER)
                                    // Runs only when both repository calls return without
                                    // throwing.
                                    MainScope().launch { callback() }


                                } catch (e: Exception) {
                                    // Any exception skips callback. The overlay is hidden here and
                                    // again by finally, so a failure posts stopLoading twice.
                                    MainScope().launch {
                                        stopLoading()
                                    }
                                } finally {
                                    MainScope().launch {
                                        stopLoading()

                                    }
                                }
                            }
                        }

                }
                // Dismissing here leaves callback uncalled.
                binding.updatePasswordNotNow.setOnClickListener {
                    dialog?.cancel()
                }

                // show() displays the dialog and returns it. It is stored so both buttons and the
                // success path can cancel it.
                dialog = MaterialAlertDialogBuilder(context).setView(binding.root).show()
            } else {
                callback()
            }
        } else {
            callback()
        }
    }


}
