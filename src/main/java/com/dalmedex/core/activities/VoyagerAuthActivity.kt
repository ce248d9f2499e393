/*
 * Runs a sign-in screen. Three buttons each open an AzureB2CService flow, and a successful sign-in
 * or password reset passes its access token to login. login trades the token through
 * AuthRepository for a session key, saves it with SharedPrefsService and moves on to AppActivity.
 * When the backend answers UNAUTHENTICATED, the screen instead registers the user from the
 * third-party details cached in CacheRepository; an INVALID_CUSTOMER_OBJECT reply sends the user
 * to a personal-details screen. Follow-up screens go through one result launcher, whose OK result
 * either reopens registration confirmation or retries the signup with the returned marketing
 * choice. Meanwhile a carousel cycles the phrases on a timer while a row of dots marks the current
 * one, and all coroutines share one MainScope that onDestroy cancels.
 */
package com.dalmedex.core.activities

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.helper.widget.Carousel
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.card.MaterialCardView
import com.google.firebase.messaging.FirebaseMessaging
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityVoyagerAuthBinding
import com.dalmedex.core.graphql.type.ExternalAuthService
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.AuthRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.UserRepository
import com.dalmedex.core.services.auth.AzureB2CService
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.microsoft.identity.client.IAccount
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VoyagerAuthActivity : AppCompatActivity() {
    /**
     * Shared by the carousel timer, login and signup; cancelling it in onDestroy stops pending
     * delays and network calls along with the Activity.
     */
    private val scope = MainScope()
    internal val tag = "VoyagerAuthActivity"

    internal lateinit var binding: ActivityVoyagerAuthBinding
    /**
     * Set from the sign-in and forgot-password success results; nothing else in this class reads
     * it.
     */
    internal var account: IAccount? = null

    /**
     * Its size sets both the carousel item count and the number of dots, so the two stay matched
     * when phrases change.
     */
    var securePhrases: Array<String> = arrayOf(
        "Quickly repeat favourite purchases in 3 taps",
        "Easily update as your plans change",
        "Manage promo codes in a wallet"
    )

    /**
     * Holds the pending auto-advance timer so a newly shown item can cancel the earlier one,
     * keeping at most one timer running.
     */
    private var scrollScope: Job? = null
    /**
     * Shared by RegistrationConfirmationActivity and VoyagerPersonalDetailsActivity, so both
     * results reach the same callback in onCreate.
     */
    private var addStateRequest: ActivityResultLauncher<Intent>? = null

    /**
     * Inflated once without attaching, so startLoading and stopLoading add and remove this same
     * view.
     */
    internal lateinit var loadingOverlay: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityVoyagerAuthBinding.inflate(layoutInflater)
        setContentView(binding.root)

        loadingOverlay = layoutInflater.inflate(
            R.layout.layout_loading,
            binding.root as ViewGroup,
            false
        )

        // Result launchers have to be registered before the Activity starts, so this stays in
        // onCreate.
        addStateRequest = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                startLoading(binding.voyagerAuthLayout as ViewGroup, loadingOverlay)

                // Stays null when the result carries no extras, and then neither follow-up below
                // runs.
                var agreeToMarketing: Boolean? = null
                var openRegistrationConfirmation: Boolean = false

                result.data?.extras?.let { extras ->
                    agreeToMarketing =
                        extras.getBoolean("agreeToMarketing", false)
                    openRegistrationConfirmation =
                        extras.getBoolean("openRegistrationConfirmation", false)
                }

                // Confirmation wins: if both extras are true, the marketing choice is ignored and
                // the confirmation screen opens again through the same launcher.
                if (openRegistrationConfirmation) {
                    goToRegistrationConfirmation()
                } else {
                    agreeToMarketing?.let { signupViaThirdParty(it) }
                }

            }
        }

        setupCarousel()
        setupContent()
    }

    private fun setupContent() {
        binding.loginButton.setOnClickListener {
            // Each tap builds a new AzureB2CService bound to this layout and overlay. A null
            // success result yields a null token, which login ignores.
            AzureB2CService(this, binding.voyagerAuthLayout as ViewGroup, loadingOverlay)
                .showSignInPolicy()
                .setOnSignInSuccess { result ->
                    val accessToken = result?.accessToken
                    this@VoyagerAuthActivity.account = result?.account
                    login(accessToken)
                }
        }

        binding.signUpButton.setOnClickListener {
            AzureB2CService(this, binding.voyagerAuthLayout as ViewGroup, loadingOverlay)
                .showSignUpPolicy()
                .setOnSignUpSuccess {
                    // The confirmation screen's OK result comes back through addStateRequest to
                    // the callback in onCreate.
                    goToRegistrationConfirmation()
                }
        }

        binding.forgotPassword.setOnClickListener {
            AzureB2CService(this, binding.voyagerAuthLayout as ViewGroup, loadingOverlay)
                .showForgotPasswordPolicy()
                .setOnForgotPasswordSuccess { result ->
                    val accessToken = result?.accessToken
                    this@VoyagerAuthActivity.account = result?.account
                    // A finished password reset is handled exactly like a sign-in.
                    login(accessToken)
                }
        }

    }

    private fun setupCarousel() {
        // populate fills one card at a time: it clears whatever the reused card held, then adds a
        // single bold, centred white phrase for that index.
        binding.textCarouselLayout.carousel.setAdapter(object : Carousel.Adapter {
            override fun count(): Int {
                return securePhrases.size
            }

            override fun populate(view: View, index: Int) {
                // Views that are not MaterialCardView are left untouched.
                if (view !is MaterialCardView) return

                view.removeAllViews()
                view.background = null

                val textView = TextView(view.context)
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(0, 0, 0, 30)
                textView.setTextColor(ContextCompat.getColor(this@VoyagerAuthActivity, R.color.white))
                textView.setPadding(60, 0, 60, 0)
                textView.setTypeface(null, Typeface.BOLD)
                textView.layoutParams = params
                textView.textSize = 34f
                textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
                textView.text = securePhrases[index]

                view.addView(textView)
            }

            override fun onNewItem(index: Int) {
                // Each time the carousel settles on an item, the dot highlight and timer restart
                // from that index.
                periodicallyScrollPhrases(index)
            }
        })

        setupCarouselDots()
        // Starts the first cycle at index 0, with the first dot lit.
        periodicallyScrollPhrases()
    }

    private fun setupCarouselDots() {
        // Adds one 30x30 card per phrase to activeTextDotList. A radius of 15 is half the side, so
        // each card is drawn as a circle.
        for ((index, _) in securePhrases.withIndex()) {
            val dot = MaterialCardView(this)
            val dotParams = LinearLayout.LayoutParams(30, 30)

            // No trailing margin after the last dot
            if (index != securePhrases.size - 1) {
                dotParams.marginEnd = 30
            }

            dot.radius = 15f
            dot.layoutParams = dotParams
            dot.backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorGrey))

            binding.activeTextDotList.addView(dot)
        }
    }

    /**
     * Tints every dot grey, so that only the dot picked afterwards stands out.
     */
    private fun setCarouselDotsWhite() {
        val dotsList = binding.activeTextDotList
        for (dot in dotsList.children) {
            dot.backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorGrey))
        }
    }

    /**
     * Lights the dot at index, then waits 7.5 s and moves the carousel on. The move triggers
     * onNewItem, which calls this again, so the cycle continues. index must be below the dot
     * count, since getChildAt returns null otherwise.
     */
    private fun periodicallyScrollPhrases(index: Int = 0) {
        // Cancelling the earlier timer stops a manual swipe from being followed by a stale jump.
        if (scrollScope != null && scrollScope!!.isActive) {
            scrollScope?.cancel()
        }

        setCarouselDotsWhite()
        binding.activeTextDotList.getChildAt(index).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))

        scrollScope = scope.launch {
            delay(7_500)

            // Example: with index 2, (2 + 1) % 3 is 0, so the motion layout plays its end
            // transition instead of moving to index 3. Index 0 or 1 moves to the next item over
            // 1000 ms.
            if ((index + 1) % 3 == 0) {
                binding.textCarouselLayout.motionLayout.transitionToEnd()
            } else {
                binding.textCarouselLayout.carousel.transitionToIndex(index + 1, 1_000)
            }
        }
    }

    /**
     * A null token does nothing, leaving the screen as it is.
     */
    internal fun login(accessToken: String? = null) {
        accessToken?.let {
            loginAndContinueToMap(it)
        }
    }

    private fun loginAndContinueToMap(accessToken: String? = null) {
        scope.launch {
            try {
                // Sends only the token, tagged AZUREAD; the first two arguments are null for this
                // path.
                val response = AuthRepository.login(
                    null,
                    null,
                    accessToken,
                    ExternalAuthService.AZUREAD
                )

                // The overlay is removed before branching, so every outcome below starts with it
                // hidden.
                stopLoading(binding.voyagerAuthLayout as ViewGroup, loadingOverlay)

                if (response.hasErrors()) {
                    // The error code comes from the extensions map of the first GraphQL error
                    // only.
                    val extension =
                        (response.errors!![0].customAttributes["extensions"] as LinkedHashMap<*, *>)
                    val code = extension["code"]

                    // UNAUTHENTICATED leads to a third-party signup with marketing consent false.
                    // Any other code shows the generic error dialog.
                    if (code == "UNAUTHENTICATED") {
                        signupViaThirdParty(false)
                    } else {
                        AlertDialog.Builder(this@VoyagerAuthActivity)
                            .setMessage(getString(R.string.something_went_wrong))
                            .setPositiveButton(android.R.string.ok, null).show()
                    }
                } else {
                    runOnUiThread {
                        // clearAllKeepSession runs before the new session key is written and the
                        // screen is left.
                        SharedPrefsService.clearAllKeepSession()
                        SharedPrefsService.saveSessionKey(response.data!!.login.sessionKey)
                        goToHome()
                    }
                }
            } catch (e: Exception) {
                // Network failures and failed casts or null assertions above end up here; the
                // overlay is removed after the dialog.
                AlertDialog.Builder(this@VoyagerAuthActivity)
                    .setMessage(getString(R.string.something_went_wrong))
                    .setPositiveButton(android.R.string.ok, null).show()

                stopLoading(binding.voyagerAuthLayout as ViewGroup, loadingOverlay)
            }
        }
    }

    internal fun signupViaThirdParty(agreeToMarketing: Boolean) {
        // Checked before the coroutine starts, so the !! inside it cannot fail for this field.
        if (CacheRepository.APP.THIRD_PARTY_DETAILS == null) {
            AlertDialog.Builder(this)
                .setMessage(getString(R.string.something_went_wrong))
                .setPositiveButton(android.R.string.ok, null).show()

            return
        }

        scope.launch {
            val c = CacheRepository.APP.THIRD_PARTY_DETAILS!!
            // Only the id field that matches c.service gets c.id. For example, with GOOGLE only
            // externalGoogleId is set and the other two are null.
            val externalFaceBookId = if (c.service == ExternalAuthService.FACEBOOK) c.id else null
            val externalGoogleId = if (c.service == ExternalAuthService.GOOGLE) c.id else null
            val externalAzureId = if (c.service == ExternalAuthService.AZUREAD) c.id else null

            try {
                // A null phone, country or state fails its !! and is handled by the catch below
                // like any other failure.
                val response = AuthRepository.signupAndLogin(
                    c.email,
                    c.firstName,
                    c.lastName,
                    c.phone!!,
                    c.country!!,
                    c.state!!,
                    null,
                    null,
                    c.token,
                    externalFaceBookId,
                    externalGoogleId,
                    externalAzureId,
                    agreeToMarketing
                )

                if (response.hasErrors()) {
                    val extension =
                        (response.errors!![0].customAttributes["extensions"] as LinkedHashMap<*, *>)
                    val code = extension["code"]

                    // This code sends the user to fill in personal details; that screen's OK
                    // result returns through addStateRequest.
                    if (code == "INVALID_CUSTOMER_OBJECT") {
                        goToPersonalDetails()
                        return@launch
                    } else {
                        AlertDialog.Builder(this@VoyagerAuthActivity)
                            .setMessage(getString(R.string.something_went_wrong))
                            .setPositiveButton(android.R.string.ok, null).show()

                        stopLoading(binding.voyagerAuthLayout as ViewGroup, loadingOverlay)
                        return@launch
                    }
                }

                // Unlike login, nothing is cleared before the session key is saved.
                SharedPrefsService.saveSessionKey(response.data!!.login.sessionKey)
                goToHome()
            } catch (e: Exception) {
                Log.d(tag, "Failed to sign up", e)

                AlertDialog.Builder(this@VoyagerAuthActivity)
                    .setMessage(getString(R.string.something_went_wrong))
                    .setPositiveButton(android.R.string.ok, null).show()

                stopLoading(binding.voyagerAuthLayout as ViewGroup, loadingOverlay)
            }
        }
    }

    private fun updateFCMToken() {
        // The token arrives asynchronously and failures are only logged, so navigating away never
        // waits on it.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                println("Fetching FCM registration token failed " + task.exception)
                return@OnCompleteListener
            }

            val token = task.result
            // The Android ID goes into the device description sent with the token.
            val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

            // A fresh MainScope rather than scope, so goToHome's finish and the cancel in
            // onDestroy do not stop this update.
            MainScope().launch {
                try {
                    val deviceDescription =
                        "Android ${Build.VERSION.RELEASE} ${Build.MANUFACTURER} ${Build.MODEL} $androidId"
                    UserRepository.updateCurrentUser(
                        null,
                        null,
                        null,
                        null,
                        null,
                        token,
                        "1.7.1",
                        deviceDescription
                    )
                } catch (e: Exception) {
                    Log.d(tag, "Failed to update current user", e)
                }
            }
        })
    }

    internal fun goToHome() {
        // The token update starts before navigation; finish then takes this screen off the back
        // stack.
        updateFCMToken()

        val nextScreen = Intent()
        nextScreen.setClass(this@VoyagerAuthActivity, AppActivity::class.java)
        startActivity(nextScreen)
        finish()
    }

    internal fun goToRegistrationConfirmation() {
        val nextScreen = Intent()
        nextScreen.setClass(this@VoyagerAuthActivity, RegistrationConfirmationActivity::class.java)

        // Does nothing if called after onDestroy, because addStateRequest is null by then.
        addStateRequest?.launch(nextScreen)
    }

    internal fun goToPersonalDetails() {
        val nextScreen = Intent()
        val bundle = Bundle()

        // The flag travels as an extra; the result of that screen returns to the callback in
        // onCreate.
        bundle.putBoolean("GetUserDataFromCache", true)
        nextScreen.putExtras(bundle)
        nextScreen.setClass(
            this@VoyagerAuthActivity,
            VoyagerPersonalDetailsActivity::class.java
        )

        addStateRequest?.launch(nextScreen)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the carousel timer and any running login or signup coroutine before their
        // callbacks can touch this destroyed Activity.
        scope.cancel()
        addStateRequest = null
    }
}
