/*
 * Runs the sign-in screen, where the signup, login, phone and forgot-password layouts share one
 * activity and currentLayout records which one the back handler and the slide transitions treat as
 * in front. On create it wires the buttons and links, then a main-thread coroutine fetches the
 * remote app config, which may replace this screen with a forced-update screen, before checking
 * for a legacy session key through a WebView page and for a stored session key. Email sign-up and
 * Google sign-up both pass through goToRegistrationConfirmation, which either opens a consent
 * screen and resumes in onActivityResult or signs up at once with marketing consent set to true.
 * Requests run in the shared MainScope, which onDestroy cancels, and a sign-up that returns a
 * session key saves it and calls goToApp. Each transition keeps its entering Animation in a field
 * that is non-null until the animation ends, so a repeated tap during a running transition starts
 * nothing and only reassigns currentLayout.
 */
package com.dalmedex.core.activities

import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import com.google.firebase.messaging.FirebaseMessaging
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityAuthBinding
import com.dalmedex.core.graphql.type.ExternalAuthService
import com.dalmedex.core.helpers.Util
import com.dalmedex.core.helpers.extensions.hideKeyboard
import com.dalmedex.core.helpers.extensions.makeLinks
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.models.models.ThirdPartyDetails
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.AuthRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.GraphQL
import com.dalmedex.core.services.javascript.JavaScriptService
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.core.ui.screens.DisclaimerActivity
import java.util.LinkedHashMap
import kotlin.math.roundToInt
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import net.swiftzer.semver.SemVer

class AuthActivity : AppCompatActivity() {

    /**
     * Request codes for startActivityForResult; onActivityResult branches on them to tell a Google
     * sign-in result from a consent-screen result.
     */
    private val googleSignInCode = 1001
    private val registrationConsentCode = 1

    /**
     * The shown code compares intent and signInMethod against these values by string equality to
     * decide which sign-in or sign-up path to follow.
     */
    companion object AUTH {
        const val SIGN_UP_VIA_DALMEDEX = "SIGN_UP_VIA_DALMEDEX"
        const val LOG_IN_VIA_DALMEDEX = "LOG_IN_VIA_DALMEDEX"
        const val SIGN_UP_VIA_FACEBOOK = "SIGN_UP_VIA_FACEBOOK"
        const val LOG_IN_VIA_FACEBOOK = "LOG_IN_VIA_FACEBOOK"
        const val SIGN_UP_VIA_GOOGLE = "SIGN_UP_VIA_GOOGLE"
        const val LOG_IN_VIA_GOOGLE = "LOG_IN_VIA_AZURE"
    }

    /**
     * Main-thread scope for the config, sign-up and password-reset requests; onDestroy cancels it,
     * so a request still pending when the activity is destroyed is dropped along with the dialogs
     * it would show.
     */
    private val scope = MainScope()

    val tag = "AuthActivity"
    lateinit var binding: ActivityAuthBinding

    /**
     * Holds one of the AUTH values: showSocialButton sets it to the social path chosen in the
     * bottom sheet, login sets it to the email path, and setupPhoneLayoutButtons reads it to pick
     * a sign-up method.
     */
    internal var intent: String? = null
    /**
     * Must be set before goToRegistrationConfirmation or onActivityResult runs, because both use
     * it to choose between signup and signupViaThirdParty; any value other than the email
     * constant, including the empty start value, takes the third-party branch.
     */
    private var signInMethod = ""
    /**
     * Country part of the first configured locale, for example "GB" for en-GB; it seeds both phone
     * fields' country codes and GraphQL.locale.
     */
    private var locale = ""
    /**
     * Filled by signupViaGoogle from the last signed-in Google account; signupViaThirdParty shows
     * an error dialog and sends nothing while it is null.
     */
    private var thirdPartyDetails: ThirdPartyDetails? = null
    /**
     * Each animation field holds the entering animation of a running transition and is reset to
     * null in its onAnimationEnd; while it is non-null, the matching goTo method skips starting
     * another slide.
     */
    private var signupAnim: Animation? = null
    private var loginAnim: Animation? = null
    private var phoneAnim: Animation? = null
    /**
     * The back handler branches on this view, and goToSignup and goToPhone slide it out; onCreate
     * sets it to the signup layout before the config coroutine chooses the first screen.
     */
    private lateinit var currentLayout: View
    /**
     * Created in setupBottomSheet; goToLogin checks isInitialized before touching it, while the
     * other navigation methods use it directly.
     */
    private lateinit var bottomSheetSocialBehavior: BottomSheetBehavior<MaterialCardView>
    /**
     * When checkForSessionKey finds a remembered email, it prefills the login field and login is
     * shown first instead of signup.
     */
    private var lastUsedEmail: String? = null

    private var forgotAnim: Animation? = null
    /**
     * Link text and click handler shared by the login, signup and phone terms links; onCreate
     * assigns it before setupLinks, which unwraps it with !!.
     */
    private var termsPair: Pair<String, View.OnClickListener>? = null

    /**
     * Inflated once and not attached; startLoading and stopLoading receive it together with the
     * layout to cover.
     */
    lateinit var loadingOverlay: View

    // Swallows touches on a layout while it animates out; a release is forwarded as a click
    private val onEmptyTouchEvent =
        View.OnTouchListener { v, motion ->
            if (motion.action == MotionEvent.ACTION_UP) {
                // The release is turned into performClick so the view's own click handling still
                // fires once per tap, while the listener returns true for every event this view
                // receives.
                v.performClick()
            }
            true
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAuthBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // The callback is enabled for the whole lifetime of the activity, so the system's default
        // back action never runs; the screen closes only through the finish() in the else branch.
        onBackPressedDispatcher.addCallback(
            this /* lifecycle owner */,
            object : OnBackPressedCallback(true /* enabled by default */) {
                override fun handleOnBackPressed() {
                    when (currentLayout) {
                        // From login, back returns to signup only when the profile lacks the
                        // integration feature tested here; otherwise the press is consumed and
                        // nothing happens.
                        binding.includedLogin.root -> if (!CacheRepository.APP.PROFILE.hasFeature(AppFeature.HAS_AZURE_AD_INTEGRATION)) goToSignup()
                        binding.includedPhone.root -> goToSignup()
                        binding.includedForgot.root -> leaveForgotPassword()
                        else -> finish()
                    }
                }
            }
        )

        // Read before setupPhoneLayoutButtons below, which copies it into both phone fields.
        locale = getDefaultCountry()

        // Passing false makes the inflater use the root only for layout params without adding the
        // overlay to it.
        loadingOverlay = layoutInflater.inflate(R.layout.layout_loading, binding.root, false)
        currentLayout = binding.includedSignup.root
        // MainScope dispatches to the main thread, so the coroutine below starts only after
        // onCreate returns; all the view setup that follows is done before the config request
        // begins.
        GraphQL.locale = locale
        // The session checks wait for the config request, which runs off the main thread, so a
        // forced update opens before any signed-in screen.
        scope.launch {
            fetchAppConfig()
            // isDestroyed also covers an activity that was closed while the request was pending.
            if (isFinishing || isDestroyed) return@launch
            // The legacy check only starts an asynchronous page load and returns, so
            // checkForSessionKey runs right after it, and either of them may end in goToApp.
            checkForLegacySessionKey()
            checkForSessionKey()
        }
        // The URL is read at click time, so a TNC_URL that fetchAppConfig saves after this point
        // still applies; a blank stored value falls back to the bundled link string.
        termsPair = Pair(
            getString(R.string.terms_and_conditions),
            View.OnClickListener {
                val intent = Intent(Intent.ACTION_VIEW)
                var tncUrl = SharedPrefsService.loadString("TNC_URL")
                if (tncUrl.isBlank()) tncUrl = getString(R.string.terms_and_conditions_link)
                intent.data = Uri.parse(tncUrl)
                startActivity(intent)
            }
        )

        // Shows exactly one of the logo background and the plain logo; the splash animations later
        // shrink the background only when this same feature is on.
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.CUSTOM_AUTH_BACKGROUND)) {
            binding.signupLogoBackground.visibility = View.VISIBLE
            binding.signupLogo.visibility = View.GONE
        } else {
            binding.signupLogoBackground.visibility = View.GONE
            binding.signupLogo.visibility = View.VISIBLE
        }
        disableFacebookAuth()
        // This flag controls only the "or continue with" rows, which stay visible when Google
        // sign-in is offered because Google is the only social button left shown.
        var showPhoneLayout = false
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.AUTH_GOOGLE_SUPPORTED)) {
            setupGoogleButton()
            showPhoneLayout = true
        } else {
            disableGoogleAuth()
        }

        setupPhoneLayoutButtons()
        setupAuthButtons()
        // setupLinks needs termsPair, which is assigned above.
        setupLinks()
        setupBottomSheet()

        if (!showPhoneLayout) {
            binding.includedLogin.orContinueWithForLogin.visibility = View.GONE
            binding.includedSignup.orContinueWithForSignup.visibility = View.GONE
        }

        hideKeyboard(this)
    }

    private fun disableFacebookAuth() {
        binding.includedSignup.fbButton.visibility = View.GONE
        binding.includedLogin.fbButton.visibility = View.GONE
    }

    /**
     * When this runs, setupGoogleButton is skipped, so the hidden Google buttons never receive
     * click listeners.
     */
    private fun disableGoogleAuth() {
        binding.includedSignup.googleButtonForSignup.visibility = View.GONE
        binding.includedLogin.googleButtonForLogin.visibility = View.GONE
    }

    /**
     * Errors in the response are only logged and the data may still be null, and saveAppConfig is
     * called even with null. Missing URLs are saved as empty strings, which the terms link treats
     * as blank. An exception anywhere in the block, for example a minimumVersion that SemVer.parse
     * rejects, is logged, and every save after the failing step is skipped.
     */
    private suspend fun fetchAppConfig() {
        try {
            val response = AppRepository.getAppConfig()
            if (response.hasErrors()) {
                response.errors?.forEach { error ->
                    Log.d(tag, error.message)
                }
            }

            val appConfig = response.data?.getAppConfig

            SharedPrefsService.saveAppConfig(appConfig)

            if (appConfig != null) {
                // Compared by semantic-version order: a minimum of 1.8.0 exceeds 1.7.1 and forces
                // the update, while a minimum of 1.7.1 or 1.7.0 lets the flow continue.
                val minimumVersion = SemVer.parse(appConfig.minimumVersion)
                val ourVersion = SemVer.parse("1.7.1")
                if (minimumVersion > ourVersion) {
                    val activity = Intent(this@AuthActivity, ForceUpdateActivity::class.java)
                    this@AuthActivity.startActivity(activity)
                    this@AuthActivity.finish()
                    // After a forced update, the caller sees the activity is finishing and checks
                    // no session.
                    return
                }
            }

            // These saves run only after the version check has passed, so a forced update leaves
            // the previously saved URLs in place.
            SharedPrefsService.saveString("FAQ_URL", appConfig?.fAQUrl ?: "")
            SharedPrefsService.saveString("TNC_URL", appConfig?.tnCUrl ?: "")
            SharedPrefsService.saveString("PROMOTIONS_TNC_URL", appConfig?.promotionsTnCUrl ?: "")
            SharedPrefsService.saveString("PRIVACY_URL", appConfig?.privacyUrl ?: "")

            // A null config or field uses the default; a present value is converted with toInt
            // before it is stored.
            val bleThreshold = appConfig?.defaultBleThreshold?.toInt() ?: -85 // default to -85
            SharedPrefsService.setBleThreshold(bleThreshold)
        } catch (e: Exception) {
            Log.d(tag, "Failed to fetch app config", e)
        }
    }

    /**
     * With skipCollapsed set, dismissing goes straight to hidden; the sheet starts hidden and only
     * showSocialButton expands it.
     */
    private fun setupBottomSheet() {
        bottomSheetSocialBehavior = BottomSheetBehavior.from(binding.includedBottomSheet.bottomSheetSocialCard)
        bottomSheetSocialBehavior.skipCollapsed = true
        bottomSheetSocialBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Marks the email path, for which goToRegistrationConfirmation validates the whole signup form
     * before going on.
     */
    private fun setupSignupButton() {
        val activity = this
        binding.includedSignup.signUpButton.setOnClickListener {
            activity.signInMethod = SIGN_UP_VIA_DALMEDEX
            activity.goToRegistrationConfirmation()
        }
    }

    /**
     * The login button's state follows validateLoginForm after every change to either field and
     * once at setup, so it starts dimmed when both fields are empty.
     */
    private fun setupLoginForm() {
        val activity = this
        binding.includedLogin.loginButton.setOnClickListener {
            activity.login()
        }
        binding.includedLogin.emailEditText.setOnTextChangedListener {
            activity.manageCallToActionState(binding.includedLogin.loginButton) {
                activity.validateLoginForm()
            }
        }
        binding.includedLogin.passwordEditText.setOnTextChangedListener {
            activity.manageCallToActionState(binding.includedLogin.loginButton) {
                activity.validateLoginForm()
            }
        }
        // This initial call must come after setOnClickListener, because setting a click listener
        // makes the button clickable again and would undo the disabled state.
        activity.manageCallToActionState(binding.includedLogin.loginButton) {
            activity.validateLoginForm()
        }
    }

    /**
     * Follows the same pattern as the login form, but uses full email validation of the trimmed
     * text, so the reset button stays dimmed until the address matches the email pattern.
     */
    private fun setupForgotForm() {
        val activity = this
        binding.includedForgot.resetPasswordButton.setOnClickListener {
            activity.requestPasswordReset()
        }
        binding.includedForgot.emailEditText.setOnTextChangedListener {
            activity.manageCallToActionState(binding.includedForgot.resetPasswordButton) {
                activity.validateEmail(binding.includedForgot.emailEditText.text.trim())
            }
        }
        activity.manageCallToActionState(binding.includedForgot.resetPasswordButton) {
            activity.validateEmail(binding.includedForgot.emailEditText.text.trim())
        }
    }

    private fun setupAuthButtons() {
        setupSignupButton()
        setupLoginForm()
        setupForgotForm()
    }

    /**
     * Only the Google value leads on to a sign-up (signupViaGoogle); any other intent value starts
     * nothing from this button.
     */
    private fun setupPhoneLayoutButtons() {
        binding.includedPhone.phoneEditText.countryCode = locale
        binding.includedSignup.phoneEditText.countryCode = locale

        val activity = this
        binding.includedPhone.signUpButton.setOnClickListener {
            if (activity.intent == SIGN_UP_VIA_FACEBOOK) {
                activity.signInMethod = SIGN_UP_VIA_FACEBOOK
            } else if (activity.intent == SIGN_UP_VIA_GOOGLE) {
                activity.signInMethod = SIGN_UP_VIA_GOOGLE
                activity.signupViaGoogle()
            }
        }
    }

    /**
     * Uses the first locale in the configuration's list; the result is an empty string when that
     * locale names no country.
     */
    private fun getDefaultCountry(): String {
        return resources.configuration.locales.get(0).country
    }

    /**
     * A non-empty stored key goes straight to goToApp and is not checked here. Without a key, a
     * remembered email shows login with the email filled in; with neither, the integration feature
     * picks login and its absence picks signup.
     */
    private fun checkForSessionKey() {
        val sessionKey = SharedPrefsService.sessionKey
        lastUsedEmail = SharedPrefsService.getLastUsedEmail()
        if (sessionKey.isEmpty()) {
            if (lastUsedEmail == null) {
                if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.HAS_AZURE_AD_INTEGRATION)) {
                    animateSplashToLogin()
                } else {
                    animateSplashToSignUp()
                }
            } else {
                // The !! cannot fail here, because this branch runs only when lastUsedEmail is
                // non-null and nothing reassigns it in between.
                binding.includedLogin.emailEditText.setText(lastUsedEmail!!)
                animateSplashToLogin()
            }
        } else {
            goToApp()
        }
    }

    /**
     * Loads a bundled page with JavaScript and DOM storage enabled and exposes a JavaScriptService
     * to its scripts under the name SessionHandler. Whenever that service invokes the lambda with
     * a key, the key is saved, the what's-new flag is set and goToApp runs.
     */
    private fun checkForLegacySessionKey() {
        binding.webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
        }
        // A plain WebViewClient keeps navigation inside this WebView instead of handing URLs to
        // another app.
        binding.webView.webViewClient = WebViewClient()
        binding.webView.addJavascriptInterface(
            JavaScriptService { sessionKey ->
                SharedPrefsService.saveSessionKey(sessionKey)
                SharedPrefsService.saveBoolean("ShouldSeeWhatsNew", true)
                goToApp()
            },
            "SessionHandler"
        )
        // The setting is global for every WebView in the process and is on only when the app is
        // built debuggable.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        binding.webView.loadUrl("file:///android_asset/readData.html")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops any pending request, so its continuation never touches the views of a
        // destroyed activity.
        scope.cancel()
    }

    /**
     * The signup and login Google buttons open the bottom sheet with the matching intent value; a
     * tap on the sheet's Google card runs continueWithGoogle, which is the listener assigned to
     * that card last.
     */
    private fun setupGoogleButton() {
        val activity = this
        binding.includedSignup.googleButtonForSignup.setOnClickListener {
            activity.showSocialButton(ExternalAuthService.GOOGLE, SIGN_UP_VIA_GOOGLE)
        }
        binding.includedBottomSheet.googleButtonCard.setOnClickListener {
            binding.includedBottomSheet.googleLoginButton.performClick()
        }
        binding.includedLogin.googleButtonForLogin.setOnClickListener {
            activity.showSocialButton(ExternalAuthService.GOOGLE, LOG_IN_VIA_GOOGLE)
        }
        binding.includedBottomSheet.googleButtonCard.setOnClickListener {
            activity.continueWithGoogle()
        }
    }

    /**
     * Stores the intent value, raises the sheet above the auth layouts and expands it, then shows
     * only the card for the requested service; any other service leaves both cards hidden.
     */
    private fun showSocialButton(service: ExternalAuthService, intent: String) {
        this.intent = intent
        binding.includedBottomSheet.bottomSheetSocialWrapper.bringToFront()
        bottomSheetSocialBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        binding.includedBottomSheet.fbButton.visibility = View.GONE
        binding.includedBottomSheet.googleButtonCard.visibility = View.GONE
        if (service == ExternalAuthService.FACEBOOK) {
            binding.includedBottomSheet.fbButton.visibility = View.VISIBLE
        } else if (service == ExternalAuthService.GOOGLE) {
            binding.includedBottomSheet.googleButtonCard.visibility = View.VISIBLE
        }
    }

    /**
     * validate returns null for acceptable input; any message makes the button unclickable and
     * sets its alpha to 0.5. For example, an empty email field returns a message, so the button is
     * dimmed.
     */
    private fun manageCallToActionState(button: Button, validate: () -> String?) {
        val isClickable = validate() == null
        button.isClickable = isClickable
        button.alpha = if (isClickable) 1.0f else 0.5f
    }

    /**
     * The start value is the full system display height in pixels, whatever the view's current
     * height; the end value is finalHeight passed through dpToPx, and the animation runs for 1000
     * ms after a 50 ms delay.
     */
    private fun View.animateHeightFromTo(finalHeight: Int) {
        val colorAnimation = ValueAnimator.ofInt(Resources.getSystem().displayMetrics.heightPixels, Util.run { finalHeight.dpToPx(applicationContext) })
        colorAnimation.duration = 1000
        colorAnimation.startDelay = 50
        colorAnimation.addUpdateListener { animator ->
            val heightValue = animator.animatedValue as Int
            val mLayoutParams = this.layoutParams
            mLayoutParams.height = heightValue
            this.layoutParams = mLayoutParams
            // Visibility follows the animated value, so the view is set to GONE only at height 0.
            this.visibility = if (heightValue != 0) View.VISIBLE else View.GONE
        }
        colorAnimation.start()
    }

    /**
     * Hides the other three layouts and raises signup. Without the animation feature it only
     * records currentLayout and returns; otherwise it slides signup and the logo up and, when the
     * custom background is on, shrinks that background to the logo height.
     */
    private fun animateSplashToSignUp() {
        binding.includedLogin.root.visibility = View.GONE
        binding.includedPhone.root.visibility = View.GONE
        binding.includedForgot.root.visibility = View.GONE
        val slideUp = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_to_top)
        val slideLogo = AnimationUtils.loadAnimation(this, R.anim.anim_logo_to_top)
        binding.includedSignup.root.bringToFront()
        if (!CacheRepository.APP.PROFILE.hasFeature(AppFeature.AUTH_ANIMATION)) {
            currentLayout = binding.includedSignup.root
            return
        }
        binding.includedSignup.root.startAnimation(slideUp)
        binding.signupLogo.startAnimation(slideLogo)

        // getDimension returns pixels, and dividing by density gives dp for animateHeightFromTo,
        // which converts its argument with dpToPx; for example, 360 px at density 3 becomes 120.
        val signupLogoHeightDp = (resources.getDimension(R.dimen.auth_activity_signup_logo_height) / applicationContext.resources.displayMetrics.density).roundToInt()

        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.CUSTOM_AUTH_BACKGROUND)) {
            binding.signupLogoBackground.animateHeightFromTo(signupLogoHeightDp)
        }
    }

    /**
     * Mirrors animateSplashToSignUp for login. In the animated case currentLayout stays on signup
     * until slideUp ends, so a back press during the slide takes the else branch and finishes the
     * activity.
     */
    private fun animateSplashToLogin() {
        binding.includedSignup.root.visibility = View.GONE
        binding.includedPhone.root.visibility = View.GONE
        binding.includedForgot.root.visibility = View.GONE
        val slideUp = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_to_top)
        val slideLogo = AnimationUtils.loadAnimation(this, R.anim.anim_logo_to_top)
        binding.includedLogin.root.bringToFront()
        if (!CacheRepository.APP.PROFILE.hasFeature(AppFeature.AUTH_ANIMATION)) {
            currentLayout = binding.includedLogin.root
            return
        }
        binding.includedLogin.root.startAnimation(slideUp)
        binding.signupLogo.startAnimation(slideLogo)

        val signupLogoHeightDp = (resources.getDimension(R.dimen.auth_activity_signup_logo_height) / applicationContext.resources.displayMetrics.density).roundToInt()

        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.CUSTOM_AUTH_BACKGROUND)) {
            binding.signupLogoBackground.animateHeightFromTo(signupLogoHeightDp)
        }

        slideUp.setAnimationListener(
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                // At the end of the slide, the password field gets focus, signup is hidden, and
                // login becomes currentLayout.
                override fun onAnimationEnd(animation: Animation?) {
                    binding.includedLogin.passwordEditText.focus(activity =  this@AuthActivity  )
                    binding.includedLogin.root.bringToFront()
                    binding.includedSignup.root.visibility = View.GONE
                    binding.includedLogin.root.setOnTouchListener(null)
                    currentLayout = binding.includedLogin.root
                }
                override fun onAnimationRepeat(animation: Animation?) {}
            }
        )
    }

    /**
     * The "log in", "sign up", "forgot password" and "back" links call the same navigation methods
     * that back presses use, so they obey the same guards against restarting a running transition.
     */
    private fun setupLinks() {
        val activity = this

        binding.includedSignup.alreadyHaveAnAccount.makeLinks(
            Pair(
                getString(R.string.log_in),
                View.OnClickListener {
                    activity.goToLogin()
                }
            )
        )
        // termsPair is non-null here because onCreate assigns it before calling setupLinks.
        binding.includedLogin.termsAndConditions.makeLinks(termsPair!!)
        binding.includedSignup.termsAndConditions.makeLinks(termsPair!!)
        binding.includedPhone.termsAndConditions.makeLinks(termsPair!!)

        binding.includedLogin.noAccount.makeLinks(
            Pair(
                getString(R.string.account_sign_up),
                View.OnClickListener {
                    activity.goToSignup()
                }
            )
        )

        binding.includedLogin.forgotPassword.makeLinks(
            Pair(
                getString(R.string.forgot_password),
                View.OnClickListener {
                    activity.goToForgotPassword()
                }
            )
        )

        binding.includedForgot.back.makeLinks(
            Pair(
                getString(R.string.back),
                View.OnClickListener {
                    activity.leaveForgotPassword()
                }
            )
        )
    }

    /**
     * Requests an ID token for the configured server client ID, plus email and profile, then opens
     * the Google account picker; the result comes back to onActivityResult under googleSignInCode.
     */
    private fun continueWithGoogle() {
        val serverClientId = getString(R.string.google_login_app_id)
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(serverClientId)
            .requestEmail()
            .requestProfile()
            .build()

        val googleSignInClient = GoogleSignIn.getClient(this, gso)
        val signInIntent = googleSignInClient.signInIntent
        startActivityForResult(signInIntent, googleSignInCode)
    }

    /**
     * Reads the account the sign-in library last cached rather than a fresh result, adds the phone
     * layout's number and country, and continues to confirmation. Missing given or family names
     * become empty strings; email, ID token and id are force-unwrapped, so an account lacking any
     * of them throws here.
     */
    private fun signupViaGoogle() {
        val account = GoogleSignIn.getLastSignedInAccount(this)
        if (account == null) {
            AlertDialog.Builder(this)
                .setMessage(getString(R.string.something_went_wrong))
                .setPositiveButton(android.R.string.ok, null)
                .show()
        } else {
            thirdPartyDetails =
                ThirdPartyDetails(
                    account.email!!,
                    account.givenName ?: "",
                    account.familyName ?: "",
                    binding.includedPhone.phoneEditText.text,
                    binding.includedPhone.phoneEditText.countryCode,
                    null,
                    account.idToken!!,
                    account.id!!,
                    ExternalAuthService.GOOGLE
                )
            goToRegistrationConfirmation()
        }
    }

    /**
     * Only the id slot matching the service is filled: a Google account fills the Google slot and
     * leaves the other two null. The phone and country are force-unwrapped, so details without
     * them throw inside the try and end in the generic dialog.
     */
    private fun signupViaThirdParty(agreeToMarketing: Boolean) {
        val details = thirdPartyDetails
        if (details == null) {
            AlertDialog.Builder(this)
                .setMessage(getString(R.string.something_went_wrong))
                .setPositiveButton(android.R.string.ok, null)
                .show()
            return
        }
        scope.launch {
            try {
                val response =
                    AuthRepository.signupAndLogin(
                        details.email,
                        details.firstName,
                        details.lastName,
                        details.phone!!,
                        details.country!!,
                        null,
                        null,
                        null,
                        details.token,
                        if (details.service == ExternalAuthService.FACEBOOK) details.id else null,
                        if (details.service == ExternalAuthService.GOOGLE) details.id else null,
                        if (details.service == ExternalAuthService.AZUREAD) details.id else null,
                        agreeToMarketing
                    )
                // On errors in the response, each error is logged and one generic dialog is shown;
                // no session key is saved.
                if (response.hasErrors()) {
                    response.errors?.forEach { error ->
                        Log.d(tag, error.message)
                    }
                    AlertDialog.Builder(this@AuthActivity)
                        .setMessage(getString(R.string.something_went_wrong))
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
                    return@launch
                }
                // A response without errors is expected to carry data; if it has none, !! throws
                // and the catch shows the generic dialog.
                SharedPrefsService.saveSessionKey(response.data!!.login.sessionKey)
                goToApp(true)
            } catch (e: Exception) {
                Log.d(tag, "Failed to sign up", e)
                AlertDialog.Builder(this@AuthActivity)
                    .setMessage(getString(R.string.something_went_wrong))
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
                stopLoading(binding.includedLogin.root, loadingOverlay)
            }
        }
    }

    /**
     * The overlay starts before the request, and finally removes it on every outcome. The password
     * text is sent in both password slots.
     */
    private fun signup(agreeToMarketing: Boolean) {
        startLoading(binding.authLayout, loadingOverlay)
        scope.launch {
            try {
                val response =
                    AuthRepository.signupAndLogin(
                        binding.includedSignup.emailEditText.text.trim(),
                        binding.includedSignup.firstNameEditText.text,
                        binding.includedSignup.lastNameEditText.text,
                        binding.includedSignup.phoneEditText.text,
                        binding.includedSignup.phoneEditText.countryCode,
                        null,
                        binding.includedSignup.passwordEditText.text,
                        binding.includedSignup.passwordEditText.text,
                        null,
                        null,
                        null,
                        null,
                        agreeToMarketing
                    )
                // Errors are examined one by one for a USER_ALREADY_EXISTS code in their
                // extensions map; other codes are only logged. If an error has no extensions
                // entry, the cast throws and the catch shows the generic dialog.
                if (response.hasErrors()) {
                    val activity = this@AuthActivity
                    response.errors?.forEach { error ->
                        Log.d(tag, error.message)
                        val extensions = error.customAttributes["extensions"] as LinkedHashMap<*, *>
                        val code = extensions["code"]
                        val appName = extensions["appName"]
                        if (code == "USER_ALREADY_EXISTS") {
                            if (appName == null) {
                                AlertDialog.Builder(activity)
                                    .setMessage(activity.getString(R.string.already_registered))
                                    .setPositiveButton(activity.getString(R.string.yes), null)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show()
                            } else {
                                // When appName is present, the dialog names the other app, and
                                // dismissing it copies the trimmed signup email into the login
                                // field and switches to login.
                                AlertDialog.Builder(activity)
                                    .setMessage(activity.getString(R.string.signed_up_in_other_app, appName))
                                    .setPositiveButton(activity.getString(R.string.yes), null)
                                    .setOnDismissListener {
                                        activity.binding.includedLogin.emailEditText.setText(activity.binding.includedSignup.emailEditText.text.trim())
                                        activity.goToLogin()
                                    }
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show()
                            }
                        }
                    }
                } else {
                    SharedPrefsService.saveSessionKey(response.data!!.login.sessionKey)
                    goToApp(true)
                }
            } catch (e: Exception) {
                Log.d(tag, "Failed to sign up", e)
                AlertDialog.Builder(this@AuthActivity)
                    .setMessage(getString(R.string.something_went_wrong))
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            } finally {
                stopLoading(binding.authLayout, loadingOverlay)
            }
        }
    }

    /**
     * With both a service and a token, form checks are skipped. If the token is null, as when
     * Google returns no ID token, the call falls through to the email and password path.
     */
    private fun login(service: ExternalAuthService? = null, token: String? = null) {
        if (service != null && token != null) {
            loginAndContinueToMap(token = token, service = service) // Third party login
            return
        }

        // Requires a non-empty email and a password of at least 6 characters; for example, a
        // 5-character password shows the incorrect-credentials dialog and sends no request.
        if (validateLoginForm() != null || validatePassword(binding.includedLogin.passwordEditText.text, 6) != null) { // Internal login: email + password
            AlertDialog.Builder(this)
                .setMessage(getString(R.string.incorrect_email_and_password))
                .setPositiveButton(android.R.string.ok, null)
                .show()
            return
        }

        startLoading(binding.authLayout, loadingOverlay)

        intent = LOG_IN_VIA_DALMEDEX
        loginAndContinueToMap(binding.includedLogin.emailEditText.text.trim(), binding.includedLogin.passwordEditText.text)
    }

    /**
     * Only the arguments that are given are validated: a null email or password skips its check,
     * which is how the token-only call passes. Either failure stops the overlay and shows the same
     * dialog; otherwise the request runs in loginAndContinueToMapCoroutine on the shared scope.
     */
    private fun loginAndContinueToMap(
        email: String? = null,
        password: String? = null,
        token: String? = null,
        service: ExternalAuthService? = null
    ) {
        if (email != null && validateEmail(email) != null) {
            stopLoading(binding.authLayout, loadingOverlay)
            AlertDialog.Builder(this@AuthActivity)
                .setMessage(getString(R.string.incorrect_email_and_password))
                .setPositiveButton(android.R.string.ok, null)
                .show()
            return
        }
        if (password != null) {
            val validationError = validatePassword(password, 6)
            if (validationError != null) {
                stopLoading(binding.authLayout, loadingOverlay)
                AlertDialog.Builder(this@AuthActivity)
                    .setMessage(getString(R.string.incorrect_email_and_password))
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
                return
            }
        }
        scope.launch { loginAndContinueToMapCoroutine(email, password, token, service) }
    }

    /**
     * The overlay starts before validation, so an invalid address has to stop it again before its
     * dialog. A response with errors, or an exception, is only logged; success shows a dialog
     * whose dismissal returns to login.
     */
    private fun requestPasswordReset() {
        startLoading(binding.authLayout, loadingOverlay)
        validateEmail(binding.includedForgot.emailEditText.text.trim())?.let {
            stopLoading(binding.authLayout, loadingOverlay)
            AlertDialog.Builder(this)
                .setMessage(it)
                .setPositiveButton(getString(R.string.yes), null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show()
            return
        }
        scope.launch {
            try {
                val response = AuthRepository.requestPasswordReset(binding.includedForgot.emailEditText.text.trim())
                response.errors?.forEach { error ->
                    Log.d(tag, error.message)
                }
                if (!response.hasErrors()) {
                    val activity = this@AuthActivity
                    activity.binding.let {
                        AlertDialog.Builder(activity)
                            .setMessage(activity.getString(R.string.password_reset_request_sent))
                            .setPositiveButton(activity.getString(R.string.yes), null)
                            .setOnDismissListener {
                                activity.leaveForgotPassword()
                            }
                            .show()
                    }
                }
            } catch (e: Exception) {
                Log.d(tag, "Failed to request password reset", e)
            } finally {
                stopLoading(binding.authLayout, loadingOverlay)
            }
        }
    }

    fun validateEmail(email: String): String? {
        val error = emailIsEmpty(email)
        return error ?: if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) return this.getString(R.string.please_enter_a_valid_email_address) else null
    }

    private fun emailIsEmpty(email: String): String? {
        if (email.isEmpty()) return this.getString(R.string.please_enter_your_email_address)
        return null
    }

    /**
     * The default minimum of 8 applies to the signup form, while the login paths pass 6; for
     * example, a 7-character password passes at login but returns the minimum-length message at
     * signup.
     */
    private fun validatePassword(password: String, min: Int = 8): String? {
        val error = passwordIsEmpty(password)
        return error ?: if (password.length < min) return this.getString(R.string.password_is_minimum, min) else null
    }

    private fun passwordIsEmpty(password: String): String? {
        if (password.isEmpty()) return this.getString(R.string.please_enter_a_password)
        return null
    }

    /**
     * Checks first name, last name, email, the trimmed password with minimum 8, then phone, and
     * returns the first failing message; null means every check passed.
     */
    private fun validateSignupForm(): String? {
        if (binding.includedSignup.firstNameEditText.text.isEmpty()) return this.getString(R.string.please_enter_your_first_name)
        if (binding.includedSignup.lastNameEditText.text.isEmpty()) return this.getString(R.string.please_enter_your_last_name)

        val emailException = validateEmail(binding.includedSignup.emailEditText.text.trim())
        if (emailException != null) return emailException

        val passwordException = validatePassword(binding.includedSignup.passwordEditText.text.trim())
        if (passwordException != null) return passwordException

        if (binding.includedSignup.phoneEditText.text.isEmpty()) return this.getString(R.string.please_enter_your_phone_number)
        return null
    }

    /**
     * Checks only that the trimmed email and the password are non-empty, so the login button can
     * be enabled for input that login still rejects on email format or password length.
     */
    fun validateLoginForm(): String? {
        val emailException = emailIsEmpty(binding.includedLogin.emailEditText.text.trim())
        if (emailException != null) return emailException

        val passwordException = passwordIsEmpty(binding.includedLogin.passwordEditText.text)
        if (passwordException != null) return passwordException
        return null
    }

    /**
     * When no login transition is running, signup slides out to the left and login enters from the
     * right; the end listener raises login, hides signup and clears the touch handler. Signup is
     * always treated as the layout that leaves.
     */
    private fun goToLogin() {
        if (::bottomSheetSocialBehavior.isInitialized) {
            bottomSheetSocialBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
        if (loginAnim == null) {
            binding.includedLogin.root.visibility = View.VISIBLE
            binding.includedSignup.root.setOnTouchListener(onEmptyTouchEvent)
            binding.includedSignup.root.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_exit_left))
            loginAnim = AnimationUtils.loadAnimation(this, R.anim.anim_enter_right)
            binding.includedLogin.root.startAnimation(loginAnim)
            loginAnim?.setAnimationListener(
                object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) { }
                    override fun onAnimationEnd(animation: Animation?) {
                        binding.includedLogin.root.bringToFront()
                        binding.includedSignup.root.visibility = View.GONE
                        binding.includedLogin.root.setOnTouchListener(null)
                        loginAnim = null
                    }
                    override fun onAnimationRepeat(animation: Animation?) { }
                }
            )
        }
        // Assigned before the slide finishes, so a back press during the slide already takes the
        // login branch.
        currentLayout = binding.includedLogin.root
    }

    /**
     * currentLayout is captured in layout because it is reassigned to signup before the end
     * listener runs; the captured view is the one hidden when the slide ends.
     */
    private fun goToSignup() {
        hideKeyboard(this)
        bottomSheetSocialBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        if (signupAnim == null) {
            binding.includedSignup.root.visibility = View.VISIBLE
            currentLayout.setOnTouchListener(onEmptyTouchEvent)
            currentLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_exit_right))
            signupAnim = AnimationUtils.loadAnimation(this, R.anim.anim_enter_left)
            binding.includedSignup.root.startAnimation(signupAnim)
            currentLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_exit_right))
            val layout = currentLayout
            signupAnim?.setAnimationListener(
                object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) { }
                    override fun onAnimationEnd(animation: Animation?) {
                        binding.includedSignup.root.bringToFront()
                        layout.visibility = View.GONE
                        binding.includedSignup.root.setOnTouchListener(null)
                        signupAnim = null
                    }
                    override fun onAnimationRepeat(animation: Animation?) { }
                }
            )
        }
        currentLayout = binding.includedSignup.root
    }

    /**
     * Uses the same capture pattern as goToSignup: the current layout slides out to the left and
     * the phone layout enters from the right.
     */
    fun goToPhone() {
        bottomSheetSocialBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        if (phoneAnim == null) {
            binding.includedPhone.root.visibility = View.VISIBLE
            currentLayout.setOnTouchListener(onEmptyTouchEvent)
            currentLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_exit_left))
            phoneAnim = AnimationUtils.loadAnimation(this, R.anim.anim_enter_right)
            binding.includedPhone.root.startAnimation(phoneAnim)
            val layout = currentLayout
            phoneAnim?.setAnimationListener(
                object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) { }
                    override fun onAnimationEnd(animation: Animation?) {
                        binding.includedPhone.root.bringToFront()
                        layout.visibility = View.GONE
                        binding.includedPhone.root.setOnTouchListener(null)
                        phoneAnim = null
                    }
                    override fun onAnimationRepeat(animation: Animation?) { }
                }
            )
        }
        currentLayout = binding.includedPhone.root
    }

    private fun goToForgotPassword() {
        hideKeyboard(this)
        bottomSheetSocialBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        // The forgot form starts with the trimmed login email, so a user who already typed an
        // address need not enter it again.
        binding.includedForgot.emailEditText.setText(binding.includedLogin.emailEditText.text.trim())
        if (forgotAnim == null) {
            binding.includedForgot.root.visibility = View.VISIBLE
            binding.includedLogin.root.setOnTouchListener(onEmptyTouchEvent)
            binding.includedLogin.root.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_exit_left))
            forgotAnim = AnimationUtils.loadAnimation(this, R.anim.anim_enter_right)
            binding.includedForgot.root.startAnimation(forgotAnim)
            forgotAnim?.setAnimationListener(
                object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) { }
                    override fun onAnimationEnd(animation: Animation?) {
                        binding.includedForgot.root.bringToFront()
                        binding.includedLogin.root.visibility = View.GONE
                        binding.includedForgot.root.setOnTouchListener(null)
                        forgotAnim = null
                    }
                    override fun onAnimationRepeat(animation: Animation?) { }
                }
            )
        }
        currentLayout = binding.includedForgot.root
    }

    /**
     * Guards on loginAnim, the same field goToLogin uses, so a login transition running from
     * either method blocks the other.
     */
    private fun leaveForgotPassword() {
        hideKeyboard(this)
        bottomSheetSocialBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        if (loginAnim == null) {
            binding.includedForgot.root.setOnTouchListener(onEmptyTouchEvent)
            binding.includedLogin.root.visibility = View.VISIBLE
            loginAnim = AnimationUtils.loadAnimation(this, R.anim.anim_enter_left)
            binding.includedLogin.root.startAnimation(loginAnim)
            binding.includedForgot.root.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_exit_right))
            loginAnim?.setAnimationListener(
                object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) { }
                    override fun onAnimationEnd(animation: Animation?) {
                        binding.includedLogin.root.bringToFront()
                        binding.includedForgot.root.visibility = View.GONE
                        binding.includedLogin.root.setOnTouchListener(null)
                        loginAnim = null
                    }
                    override fun onAnimationRepeat(animation: Animation?) { }
                }
            )
        }
        currentLayout = binding.includedLogin.root
    }

    /**
     * Fetches the messaging token asynchronously and only prints the exception on failure. On
     * success, the token and the device's ANDROID_ID go to updateFcmTokenCoroutine on a separate
     * MainScope rather than the activity's scope.
     */
    private fun updateFCMToken() {
        val activity = this
        FirebaseMessaging.getInstance().token.addOnCompleteListener(
            OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    println("Fetching FCM registration token failed " + task.exception)
                    return@OnCompleteListener
                }

                // Get new FCM registration token
                val token = task.result

                val android_id: String = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)
                val scope = MainScope()
                scope.launch { activity.updateFcmTokenCoroutine(token, android_id) }
            }
        )
    }

    /**
     * finish removes the auth screen, so back from the disclaimer does not return here.
     */
    fun goToDisclaimer() {
        val intent = Intent()
        intent.setClass(this, DisclaimerActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * The sign-up success paths here pass true and the session-key checks use the default false;
     * the token update and goToAppCoroutine start without waiting for each other.
     */
    internal fun goToApp(justRegistered: Boolean = false) {
        updateFCMToken()
        scope.launch { goToAppCoroutine(justRegistered) }
    }

    /**
     * For the email path the signup form is validated first, and a failure stops any overlay and
     * shows the message. If either consent feature is on, the consent screen opens and the flow
     * continues in onActivityResult; otherwise sign-up runs at once with consent true, for example
     * signup(true) on the email path.
     */
    private fun goToRegistrationConfirmation() {
        if (signInMethod == SIGN_UP_VIA_DALMEDEX) {
            val signupException = validateSignupForm()
            if (signupException != null) {
                stopLoading(binding.authLayout, loadingOverlay)
                AlertDialog.Builder(this)
                    .setMessage(signupException)
                    .setPositiveButton(getString(R.string.yes), null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show()
                return
            }
        }
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.MARKETING_CONSENT) || CacheRepository.APP.PROFILE.hasFeature(AppFeature.TERMS_AND_CONDITIONS)) {
            val intent = Intent()
            intent.setClass(this, RegistrationConfirmationActivity::class.java)
            startActivityForResult(intent, registrationConsentCode)
        } else {
            if (signInMethod == SIGN_UP_VIA_DALMEDEX) {
                signup(true)
            } else {
                signupViaThirdParty(true)
            }
        }
    }

    /**
     * A Google result logs in with its ID token only when the task succeeded with an account; any
     * other Google result does nothing.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == googleSignInCode) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            if (task.isSuccessful && task.result != null) {
                login(ExternalAuthService.GOOGLE, task.result?.idToken)
            }
        } else if (requestCode == registrationConsentCode) {
            // Missing extras give null, and then no sign-up runs; extras that lack the key give
            // false, and sign-up still proceeds without marketing consent.
            val agreeToMarketing = data?.extras?.getBoolean("agreeToMarketing", false)
            if (agreeToMarketing != null) {
                if (signInMethod == SIGN_UP_VIA_DALMEDEX) {
                    signup(agreeToMarketing)
                } else {
                    signupViaThirdParty(agreeToMarketing)
                }
            }
        }
    }
}
