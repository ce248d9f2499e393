/*
 * Stand-in for MSAL (com.microsoft.identity.client; a sign-in service, and the served 5.3.0 lacks
 * its display-mask dependency). It reads the app's JSON configuration, keeps the signed-in accounts
 * in the app's SharedPreferences, and lets the user set by PublicClientApplication.signInAs (or the
 * system properties msal.signin.email, msal.signin.given_name, msal.signin.family_name) complete the
 * interactive flows. Its tokens are unsigned JWTs of the user's claims, the same for each sign-in
 * of that user. Callbacks arrive on the main thread, as MSAL delivers them.
 */
package com.microsoft.identity.client

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.microsoft.identity.client.exception.MsalClientException
import com.microsoft.identity.client.exception.MsalException
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

interface IAccount {
    val claims: Map<String, *>?
    val idToken: String?
}

interface IAuthenticationResult {
    val accessToken: String
    val account: IAccount
}

interface AuthenticationCallback {
    fun onSuccess(authenticationResult: IAuthenticationResult?)
    fun onError(exception: MsalException)
    fun onCancel()
}

class AcquireTokenParameters private constructor(
    val scopes: List<String>,
    val activity: Activity?,
    val authority: String?,
    val callback: AuthenticationCallback?,
) {
    class Builder {
        private var scopes = emptyList<String>()
        private var activity: Activity? = null
        private var authority: String? = null
        private var callback: AuthenticationCallback? = null

        fun withScopes(scopes: List<String>) = apply { this.scopes = scopes }
        fun startAuthorizationFromActivity(activity: Activity) = apply { this.activity = activity }
        fun fromAuthority(authority: String) = apply { this.authority = authority }
        fun withCallback(callback: AuthenticationCallback) = apply { this.callback = callback }
        fun build() = AcquireTokenParameters(scopes, activity, authority, callback)
    }
}

interface IPublicClientApplication {
    interface IMultipleAccountApplicationCreatedListener {
        fun onCreated(application: IMultipleAccountPublicClientApplication?)
        fun onError(exception: MsalException)
    }
}

interface IMultipleAccountPublicClientApplication : IPublicClientApplication {
    val accounts: List<IAccount>?
    fun removeAccount(account: IAccount?): Boolean
    fun acquireToken(parameters: AcquireTokenParameters)
}

private class Account(override val claims: Map<String, *>, override val idToken: String) : IAccount

private class AuthenticationResult(override val account: IAccount) : IAuthenticationResult {
    override val accessToken: String get() = account.idToken!!
}

class PublicClientApplication private constructor(
    context: Context,
    private val clientId: String,
    private val authorities: List<String>,
) : IMultipleAccountPublicClientApplication {
    private val cache = context.applicationContext.getSharedPreferences(CACHE, Context.MODE_PRIVATE)

    override val accounts: List<IAccount>
        get() = JSONArray(cache.getString(ACCOUNTS, "[]")).let { list ->
            (0 until list.length()).map { fromJson(list.getJSONObject(it)) }
        }

    override fun removeAccount(account: IAccount?): Boolean {
        val all = accounts
        val kept = all.filter { it.idToken != account?.idToken }
        save(kept)
        return kept.size < all.size
    }

    override fun acquireToken(parameters: AcquireTokenParameters) {
        val callback = checkNotNull(parameters.callback) { "A callback is required" }
        checkNotNull(parameters.activity) { "An activity is required for interactive sign-in" }
        val error = if (parameters.authority in authorities) failure
            else MsalClientException("authority_url_not_valid", "${parameters.authority} is not in the configuration")
        val result = interactiveUser()?.takeIf { error == null }?.let { user ->
            val account = Account(user, token(user, parameters.authority!!))
            save(accounts.filter { it.idToken != account.idToken } + account)
            AuthenticationResult(account)
        }
        main.post {
            when {
                error != null -> callback.onError(error)
                result == null -> callback.onCancel()
                else -> callback.onSuccess(result)
            }
        }
    }

    /** The token the tenant's user flow issues: an unsigned JWT of the user's claims for this app. */
    private fun token(claims: Map<String, *>, authority: String): String {
        val payload = JSONObject(claims).put("aud", clientId).put("iss", authority.substringBefore("/tfp/") + "/")
        fun part(json: JSONObject) = Base64.encodeToString(json.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        return part(JSONObject().put("alg", "none").put("typ", "JWT")) + "." + part(payload) + "."
    }

    private fun save(list: List<IAccount>) {
        val json = JSONArray(list.map { JSONObject().put("claims", JSONObject(it.claims!!)).put("idToken", it.idToken) })
        cache.edit().putString(ACCOUNTS, json.toString()).apply()
    }

    private fun fromJson(json: JSONObject): IAccount {
        val claims = json.getJSONObject("claims")
        val map = claims.keys().asSequence().associateWith { key ->
            claims.get(key).let { v -> if (v is JSONArray) (0 until v.length()).map { v.get(it) } else v }
        }
        return Account(map, json.getString("idToken"))
    }

    companion object {
        private const val CACHE = "com.microsoft.identity.client.stand_in"
        private const val ACCOUNTS = "accounts"
        private val main = Handler(Looper.getMainLooper())

        @Volatile private var user: Map<String, Any?>? = null
        @Volatile private var failure: MsalException? = null

        /**
         * The user who completes the next interactive flows, as the token claims the tenant issues
         * (e.g. "emails" to a list, "given_name", "family_name", "oid"); null makes the user cancel.
         * An oid is derived from the first email when missing. This also clears a failSignIn error.
         */
        @JvmStatic
        fun signInAs(claims: Map<String, Any?>?) {
            user = claims
            failure = null
        }

        /** Makes the next interactive flows fail with this error (null: they succeed again). */
        @JvmStatic
        fun failSignIn(error: MsalException?) {
            failure = error
        }

        private fun interactiveUser(): Map<String, Any?>? {
            val claims = user ?: System.getProperty("msal.signin.email")?.let { email ->
                mapOf(
                    "emails" to listOf(email),
                    "given_name" to System.getProperty("msal.signin.given_name"),
                    "family_name" to System.getProperty("msal.signin.family_name"),
                ).filterValues { it != null }
            } ?: return null
            val email = (claims["emails"] as? List<*>)?.firstOrNull()?.toString().orEmpty()
            return if ("oid" in claims) claims else claims + ("oid" to UUID.nameUUIDFromBytes(email.toByteArray()).toString())
        }

        /** Builds the app from its JSON configuration; only the multiple-account mode is offered. */
        @JvmStatic
        fun createMultipleAccountPublicClientApplication(
            context: Context,
            configFileResourceId: Int,
            listener: IPublicClientApplication.IMultipleAccountApplicationCreatedListener,
        ) {
            val app = try {
                val config = context.resources.openRawResource(configFileResourceId).bufferedReader().use { JSONObject(it.readText()) }
                if (config.optString("account_mode") != "MULTIPLE") {
                    throw MsalClientException("invalid_configuration", "account_mode must be MULTIPLE for a multiple-account application")
                }
                val authorities = config.optJSONArray("authorities") ?: JSONArray()
                PublicClientApplication(
                    context,
                    config.getString("client_id"),
                    (0 until authorities.length()).map { authorities.getJSONObject(it).getString("authority_url") },
                )
            } catch (e: MsalException) {
                main.post { listener.onError(e) }
                return
            } catch (e: Exception) {
                main.post { listener.onError(MsalClientException("invalid_configuration", e.message)) }
                return
            }
            main.post { listener.onCreated(app) }
        }
    }
}
