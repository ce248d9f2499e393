/*
 * Stand-in for Google Sign-In (play-services-auth, a sign-in service not served here). The sign-in
 * screen is not shown: the user set by GoogleSignIn.signInAs (or the system properties
 * google.signin.email, google.signin.given_name, google.signin.family_name) completes it, and no
 * user means the user cancelled. The ID token is an unsigned JWT for the requested server client
 * id, the same for each sign-in of that user.
 */
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import android.util.Base64
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.util.UUID

class GoogleSignInAccount internal constructor(
    val id: String?,
    val email: String?,
    val givenName: String?,
    val familyName: String?,
    val idToken: String?,
)

class GoogleSignInOptions private constructor(
    val serverClientId: String?,
    val emailRequested: Boolean,
    val profileRequested: Boolean,
) {
    class Builder(options: GoogleSignInOptions) {
        private var serverClientId = options.serverClientId
        private var email = options.emailRequested
        private var profile = options.profileRequested

        fun requestIdToken(serverClientId: String) = apply { this.serverClientId = serverClientId }
        fun requestEmail() = apply { email = true }
        fun requestProfile() = apply { profile = true }
        fun build() = GoogleSignInOptions(serverClientId, email, profile)
    }

    companion object {
        /** The user's id and basic profile. */
        @JvmField val DEFAULT_SIGN_IN = GoogleSignInOptions(null, false, true)
    }
}

class GoogleSignInClient internal constructor(private val app: Context, private val options: GoogleSignInOptions) {
    /** The intent that starts the sign-in screen; its result is read by getSignedInAccountFromIntent. */
    val signInIntent: Intent
        get() {
            GoogleSignIn.pending = Pair(app, options)
            return Intent(GoogleSignIn.ACTION_SIGN_IN).setPackage(app.packageName)
        }

    fun signOut(): Task<Void> {
        GoogleSignIn.signedIn = null
        return Tasks.forResult(null)
    }
}

object GoogleSignIn {
    internal const val ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN"
    private const val SIGN_IN_CANCELLED = 12501

    @Volatile private var user: Triple<String, String?, String?>? = null
    @Volatile internal var pending: Pair<Context, GoogleSignInOptions>? = null
    @Volatile internal var signedIn: Pair<Context, GoogleSignInAccount>? = null

    /** The Google user who completes the next sign-ins; a null email makes the user cancel. */
    @JvmStatic
    fun signInAs(email: String?, givenName: String? = null, familyName: String? = null) {
        user = email?.let { Triple(it, givenName, familyName) }
    }

    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions) = GoogleSignInClient(context.applicationContext, options)

    @JvmStatic
    fun getLastSignedInAccount(context: Context): GoogleSignInAccount? =
        signedIn?.takeIf { it.first === context.applicationContext }?.second

    /** The sign-in screen's answer: the signed-in account, or ApiException 12501 when cancelled. */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val (app, options) = pending ?: return cancelled()
        val (email, givenName, familyName) = user
            ?: System.getProperty("google.signin.email")?.let {
                Triple(it, System.getProperty("google.signin.given_name"), System.getProperty("google.signin.family_name"))
            }
            ?: return cancelled()
        if (data == null) return cancelled()
        val id = UUID.nameUUIDFromBytes(email.lowercase().toByteArray()).mostSignificantBits.toULong().toString()
        val account = GoogleSignInAccount(
            id,
            email.takeIf { options.emailRequested },
            givenName.takeIf { options.profileRequested },
            familyName.takeIf { options.profileRequested },
            options.serverClientId?.let { idToken(it, id, email, givenName, familyName) },
        )
        signedIn = Pair(app, account)
        return Tasks.forResult(account)
    }

    private fun cancelled(): Task<GoogleSignInAccount> = Tasks.forException(ApiException(Status(SIGN_IN_CANCELLED)))

    private fun idToken(audience: String, id: String, email: String, givenName: String?, familyName: String?): String {
        val claims = JSONObject().put("iss", "https://accounts.google.com").put("aud", audience).put("sub", id)
            .put("email", email).put("given_name", givenName).put("family_name", familyName)
        fun part(json: JSONObject) = Base64.encodeToString(json.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        return part(JSONObject().put("alg", "none").put("typ", "JWT")) + "." + part(claims) + "."
    }
}
