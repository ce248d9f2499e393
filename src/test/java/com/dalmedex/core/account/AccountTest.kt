/*
 * Drives account screens under Robolectric against a backend started fresh for each test. It
 * checks both what the screens show and what the backend's state lists (users, passwordResets,
 * loginSessions and others) hold afterwards. Third-party sign-in is scripted through signInAs on
 * GoogleSignIn and PublicClientApplication before a flow starts. The helpers consent, signupForm
 * and signUpWithAzure chain the shared steps, and runForResult runs a started screen to its
 * result. CacheRepository.APP.PROFILE is shared static state that one test switches, so tearDown
 * restores the Secure profile after every test.
 */
package com.dalmedex.core.account

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.dalmedex.core.R
import com.dalmedex.core.activities.AppActivity
import com.dalmedex.core.activities.AuthActivity
import com.dalmedex.core.activities.DeleteAccountActivity
import com.dalmedex.core.activities.EditNameActivity
import com.dalmedex.core.activities.EditPasswordActivity
import com.dalmedex.core.activities.EditPhoneActivity
import com.dalmedex.core.activities.HippityHoppityActivity
import com.dalmedex.core.activities.PermissionsActivity
import com.dalmedex.core.activities.ProfileActivity
import com.dalmedex.core.activities.RegistrationConfirmationActivity
import com.dalmedex.core.activities.VoyagerAuthActivity
import com.dalmedex.core.activities.VoyagerPersonalDetailsActivity
import com.dalmedex.core.activities.VoyagerPreferencesActivity
import com.dalmedex.core.activities.VoyagerProfileActivity
import com.dalmedex.core.clients.Dalmedex
import com.dalmedex.core.clients.Secure
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.start.Compose
import com.dalmedex.core.start.clickDialogButton
import com.dalmedex.core.start.latestDialog
import com.dalmedex.core.start.latestDialogMessage
import com.dalmedex.core.start.launch
import com.dalmedex.core.start.nextStarted
import com.dalmedex.core.start.runForResult
import com.dalmedex.core.start.signInSeededUser
import com.dalmedex.core.start.startBackend
import com.dalmedex.core.start.waitUntil
import com.dalmedex.core.ui.EditText
import com.dalmedex.core.ui.screens.DisclaimerActivity
import com.dalmedex.core.ui.screens.PreferencesActivity
import com.dalmedex.stubs.backend.BackendStandIn
import com.google.android.gms.auth.api.signin.GoogleSignIn
import android.widget.CompoundButton
import com.google.firebase.messaging.FirebaseMessaging
import com.microsoft.identity.client.PublicClientApplication
import android.webkit.WebView
import com.dalmedex.core.services.javascript.JavaScriptService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The account jobs J03-J07 and J09-J18 (and J08's personal details), each through its screens, against the backend stand-in. */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private lateinit var backend: BackendStandIn
    /**
     * users reads the backend's live list, so the tests can both check it and edit users before
     * the app loads them.
     */
    private fun users() = backend.state.list("users")
    /**
     * single throws unless exactly one user has the email, so a duplicate sign-up would also fail
     * the lookup.
     */
    private fun user(email: String) = users().single { it["Email"] == email }

    @Before
    fun setUp() {
        backend = startBackend()
        // Each test starts with no Google account signed in, so an account set in an earlier test
        // does not carry over.
        GoogleSignIn.signInAs(null)
    }

    @After
    fun tearDown() {
        // The Google sign-up test switches the profile to Dalmedex.clientProfile; without this
        // reset, later tests would run under it.
        CacheRepository.APP.PROFILE = Secure.clientProfile
    }

    private fun Activity.field(id: Int) = findViewById<EditText>(id)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** Clicks the link with this text inside a text view, as a tap on it would. */
    private fun TextView.clickLink(text: String) {
        // Finds the ClickableSpan whose covered text equals the given text and calls its onClick
        // with this view, the same call a tap on that span makes; first throws if no span matches.
        val spanned = this.text as Spanned
        spanned.getSpans(0, spanned.length, ClickableSpan::class.java)
            .first { spanned.substring(spanned.getSpanStart(it), spanned.getSpanEnd(it)) == text }.onClick(this)
    }

    /** The consent screen and the permissions explainer, as a new user goes through them. */
    private fun consent(parent: Activity, marketing: Boolean) = runForResult(parent) { consent ->
        assertEquals(RegistrationConfirmationActivity::class.java, consent::class.java)
        val confirm = consent.findViewById<View>(R.id.registrationConfirmationBtn)
        // Confirm starts disabled; the test turns the age switch on and sets marketing as asked
        // before pressing it.
        assertFalse(confirm.isEnabled)
        consent.findViewById<CompoundButton>(R.id.agreeMarketingSwitch).isChecked = marketing
        consent.findViewById<CompoundButton>(R.id.agreeAgeSwitch).isChecked = true
        confirm.performClick()
        // The permissions explainer is started from the consent screen, so its result is run
        // nested inside the consent screen's.
        runForResult(consent) { permissions ->
            assertEquals(PermissionsActivity::class.java, permissions::class.java)
            permissions.click(R.id.confirm_permissions_button)
        }
    }

    /**
     * Fills every sign-up field, with the first name defaulting to Sam, then presses sign up;
     * callers vary the first name, email or password to reach each refusal.
     */
    private fun signupForm(auth: Activity, email: String, password: String, first: String = "Sam") {
        val form = auth.findViewById<View>(R.id.included_signup)
        form.findViewById<EditText>(R.id.firstNameEditText).setText(first)
        form.findViewById<EditText>(R.id.lastNameEditText).setText("Parker")
        form.findViewById<EditText>(R.id.emailEditText).setText(email)
        form.findViewById<EditText>(R.id.passwordEditText).setText(password)
        form.findViewById<EditText>(R.id.phoneEditText).setText("400555666")
        form.findViewById<View>(R.id.signUpButton).performClick()
    }


    private fun signUpWithAzure(auth: Activity) {
        // The claims include phone, country and state, so this sign-up needs no personal-details
        // step and goes straight to consent.
        PublicClientApplication.signInAs(mapOf("emails" to listOf("robin@example.com"), "given_name" to "Robin", "family_name" to "Lee",
            "extension_PhoneNumber" to "400999888", "extension_Country" to "AU", "extension_State" to "QLD"))
        auth.click(R.id.sign_up_button)
        consent(auth, marketing = true)
    }

    @Test
    fun `J03 sign-up with email and password goes through consent into the shell`() {
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        signupForm(auth, "sam@example.com", "longenough1")
        consent(auth, marketing = true)
        // nextStarted gives the intent started from the auth screen; the shell's class name shows
        // that sign-up went through.
        assertEquals(AppActivity::class.java.name, nextStarted(auth).component!!.className)
        assertEquals("Sam", user("sam@example.com")["FirstName"])
        // The marketing choice made on the consent screen is stored on the new user.
        assertEquals(true, user("sam@example.com")["MarketingEmailConsent"])
    }

    @Test
    fun `J03 the sign-up form asks for each field in turn and refuses a taken email`() {
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        signupForm(auth, "sam@example.com", "longenough1", first = "")
        // An empty first name is refused on the screen, before any backend call.
        assertEquals(auth.getString(R.string.please_enter_your_first_name), latestDialogMessage())
        signupForm(auth, "sam@example.com", "short")
        // The minimum is the 8 passed as the format argument, so a five-character password is
        // refused on the screen.
        assertEquals(auth.getString(R.string.password_is_minimum, 8), latestDialogMessage())
        signupForm(auth, "driver@example.com", "longenough1")
        consent(auth, marketing = false)
        // A taken email is only refused after consent, once the backend answers; the user count
        // stays at the one seeded user.
        assertEquals(auth.getString(R.string.already_registered), latestDialogMessage())
        assertEquals(1, users().size)
    }

    @Test
    fun `J04 login with email and password opens the shell and remembers the email`() {
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        val form = auth.findViewById<View>(R.id.included_login)
        form.findViewById<EditText>(R.id.emailEditText).setText("driver@example.com")
        form.findViewById<EditText>(R.id.passwordEditText).setText("parking-demo-1")
        assertEquals(auth.getString(R.string.log_in), form.findViewById<TextView>(R.id.loginButton).text.toString())
        form.findViewById<View>(R.id.loginButton).performClick()
        assertEquals(AppActivity::class.java.name, nextStarted(auth).component!!.className)
        // The email is remembered after a successful login.
        assertEquals("driver@example.com", SharedPrefsService.getLastUsedEmail())
    }

    @Test
    fun `J04 a wrong or too short password shows incorrect email and password`() {
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        val form = auth.findViewById<View>(R.id.included_login)
        form.findViewById<EditText>(R.id.emailEditText).setText("driver@example.com")
        form.findViewById<EditText>(R.id.passwordEditText).setText("wrong-password")
        form.findViewById<View>(R.id.loginButton).performClick()
        assertEquals(auth.getString(R.string.incorrect_email_and_password), latestDialogMessage())
        form.findViewById<EditText>(R.id.passwordEditText).setText("abc12")
        form.findViewById<View>(R.id.loginButton).performClick()
        // A five-character password gets the same message as a wrong one rather than a length
        // message.
        assertEquals(auth.getString(R.string.incorrect_email_and_password), latestDialogMessage())
        // Neither failed attempt stores a session key.
        assertTrue(SharedPrefsService.sessionKey.isEmpty())
    }

    @Test
    fun `J05 a new Google user gives a phone number, consents and is signed up`() {
        // This sign-up runs under Dalmedex.clientProfile; tearDown puts the Secure profile back.
        CacheRepository.APP.PROFILE = Dalmedex.clientProfile
        GoogleSignIn.signInAs("gail@example.com", "Gail", "Green")
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        auth.click(R.id.googleButtonForSignup)
        // The first click picks Google on the sign-up side and the second starts the Google
        // sign-in; runForResult returns its result with no extra steps.
        auth.click(R.id.googleButtonCard)
        runForResult(auth) { }
        // The phone step only appears once the Google result has been handled, so the test waits
        // for it.
        waitUntil { auth.findViewById<View>(R.id.included_phone).visibility == View.VISIBLE }
        val phone = auth.findViewById<View>(R.id.included_phone)
        phone.findViewById<EditText>(R.id.phoneEditText).setText("400123123")
        phone.findViewById<View>(R.id.signUpButton).performClick()
        consent(auth, marketing = false)
        assertEquals(AppActivity::class.java.name, nextStarted(auth).component!!.className)
        assertEquals("400123123", user("gail@example.com")["Phone"])
    }

    @Test
    fun `J06 forgot password sends a reset request and returns to login`() {
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        // The forgot password text holds a link span, so the span is clicked through clickLink
        // rather than with performClick on the view.
        auth.findViewById<View>(R.id.included_login).findViewById<TextView>(R.id.forgotPassword).clickLink(auth.getString(R.string.forgot_password))
        val forgot = auth.findViewById<View>(R.id.included_forgot)
        forgot.findViewById<EditText>(R.id.emailEditText).setText("driver@example.com")
        assertEquals(auth.getString(R.string.reset_password), forgot.findViewById<TextView>(R.id.resetPasswordButton).text.toString())
        forgot.findViewById<View>(R.id.resetPasswordButton).performClick()
        assertEquals(auth.getString(R.string.password_reset_request_sent), latestDialogMessage())
        // The backend gets one reset entry per request; single shows exactly one was sent, for the
        // typed email.
        assertEquals("driver@example.com", backend.state.list("passwordResets").single()["Email"])
    }

    @Test
    fun `J07 a session key from the old app's storage signs the user straight in`() {
        // A real session key is fetched from the backend directly, to be handed over as the older
        // storage would hold it.
        val key = runBlocking { com.dalmedex.core.repository.AuthRepository.login("driver@example.com", "parking-demo-1") }.data!!.login.sessionKey
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        val webView = shadowOf(auth.findViewById<WebView>(R.id.webView))
        // The JavaScript interface only becomes available some time after the screen starts, so
        // the test waits for it before calling it.
        waitUntil { webView.getJavascriptInterface("SessionHandler") != null }
        val bridge = webView.getJavascriptInterface("SessionHandler") as JavaScriptService
        // Calling the bridge as page script would, the key reaches the app, which stores it and
        // opens the shell.
        bridge.sendSessionKey(key)
        assertEquals(AppActivity::class.java.name, nextStarted(auth).component!!.className)
        assertEquals(key, SharedPrefsService.sessionKey)
        // A key arriving by this route also sets the ShouldSeeWhatsNew flag.
        assertTrue(SharedPrefsService.getBoolean("ShouldSeeWhatsNew"))
    }

    @Test
    fun `J09 Azure sign-up goes through consent and opens Home`() {
        val auth = Robolectric.buildActivity(VoyagerAuthActivity::class.java).setup().get()
        signUpWithAzure(auth)
        assertEquals(AppActivity::class.java.name, nextStarted(auth).component!!.className)
        // The State claim is stored as given.
        assertEquals("QLD", user("robin@example.com")["State"])
        assertEquals(true, user("robin@example.com")["MarketingEmailConsent"])
    }

    @Test
    fun `J08 an Azure user whose claims lack a phone and a state gives them on personal details and is signed up`() {
        PublicClientApplication.signInAs(mapOf("emails" to listOf("robin@example.com"), "given_name" to "Robin", "family_name" to "Lee",
            "extension_Country" to "Australia"))
        val auth = Robolectric.buildActivity(VoyagerAuthActivity::class.java).setup().get()
        auth.click(R.id.login_button)
        runForResult(auth) { details ->
            assertEquals(VoyagerPersonalDetailsActivity::class.java, details::class.java)
            assertEquals("Robin", details.findViewById<TextView>(R.id.firstNameEditText).text.toString())
            details.findViewById<TextView>(R.id.phoneEditText).text = "400999888"
            // setText with filter false sets the state without opening the dropdown; the backend
            // then holds the short code, so Queensland is stored as QLD.
            details.findViewById<android.widget.AutoCompleteTextView>(R.id.stateFilterSpinner).setText("Queensland", false)
            details.findViewById<CompoundButton>(R.id.agree_to_terms).isChecked = true
            details.click(R.id.save_changes)
        }
        consent(auth, marketing = false)
        assertEquals(AppActivity::class.java.name, nextStarted(auth).component!!.className)
        assertEquals("400999888" to "QLD", user("robin@example.com").let { it["Phone"] to it["State"] })
    }

    @Test
    fun `J10 after an Azure password reset the user is signed in`() {
        val first = Robolectric.buildActivity(VoyagerAuthActivity::class.java).setup().get()
        // The first screen signs up the account that the reset below signs back into.
        signUpWithAzure(first)
        // The sign-up has ended before the user signs out, so that it can't finish after the reset's sign-in (or
        // in the next test, against its backend).
        assertEquals(AppActivity::class.java.name, nextStarted(first).component!!.className)
        // clearAll drops the stored session, so the second auth screen starts signed out.
        SharedPrefsService.clearAll()
        val auth = Robolectric.buildActivity(VoyagerAuthActivity::class.java).setup().get()
        auth.click(R.id.forgotPassword)
        assertEquals(AppActivity::class.java.name, nextStarted(auth).component!!.className)
        // A non-empty session key shows the reset ended in a sign-in.
        assertTrue(SharedPrefsService.sessionKey.isNotEmpty())
    }

    @Test
    fun `J11 a legacy user is offered the move to Azure and migrated`() {
        // CanMigrate is set before sign-in, so the stored current user carries it and the shell
        // offers the move.
        user("driver@example.com")["CanMigrate"] = true
        signInSeededUser()
        PublicClientApplication.signInAs(mapOf("emails" to listOf("driver@example.com"), "extension_Country" to "AU",
            "extension_State" to "NSW", "extension_PhoneNumber" to "412345678"))
        // The app starts with the stored session and user, and the launcher opens the shell.
        val start = Robolectric.buildActivity(HippityHoppityActivity::class.java).setup().get()
        launch<AppActivity>(nextStarted(start))
        // The migration is started from the button on the dialog the shell shows.
        latestDialog().findViewById<View>(R.id.update_password).performClick()
        waitUntil { user("driver@example.com")["CanMigrate"] == false }
        // Both the backend flag and the cached current user must show the migration as done, so
        // each is awaited in turn.
        waitUntil { CacheRepository.APP.CURRENT_USER?.canMigrate == false }
        // The migration stores an azuread external token on the backend user.
        assertTrue((user("driver@example.com")["_externalTokens"] as Map<*, *>).containsKey("azuread"))
    }

    @Test
    fun `J12 accepting the disclaimer records it and opens the shell`() {
        signInSeededUser()
        val screen = Robolectric.buildActivity(DisclaimerActivity::class.java).setup().get()
        // The disclaimer screen is built with Compose, so its texts are read and its button
        // clicked through the Compose helper rather than by view id.
        assertTrue(Compose().texts().any { it.startsWith("Always drive vigilantly") })
        Compose().click("Accept Disclaimer")
        assertEquals(AppActivity::class.java.name, nextStarted(screen).component!!.className)
        // Accepting writes a non-null UsageDisclaimerAcceptedOn on the backend user.
        assertTrue(user("driver@example.com")["UsageDisclaimerAcceptedOn"] != null)
    }

    @Test
    fun `J13 a changed name shows on Profile and in the backend`() {
        signInSeededUser()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup()
        profile.get().click(R.id.name)
        // The edit screen is launched from the intent the Profile click started.
        val edit = launch<EditNameActivity>(nextStarted(profile.get())).get()
        edit.field(R.id.firstNameEditText).setText("Alexandra")
        edit.click(R.id.update)
        waitUntil { edit.isFinishing }
        assertEquals("Alexandra", user("driver@example.com")["FirstName"])
        // Pausing and resuming Profile makes it show the new name, first and last name together.
        profile.pause().resume()
        waitUntil { profile.get().findViewById<TextView>(R.id.profileName).text == "Alexandra Driver" }
    }

    @Test
    fun `J13 the edit screens refuse an empty name, an empty phone and a short password`() {
        signInSeededUser()
        val name = Robolectric.buildActivity(EditNameActivity::class.java).setup().get()
        name.field(R.id.firstNameEditText).setText("")
        name.click(R.id.update)
        assertEquals("Your first name is required", latestDialogMessage())
        name.field(R.id.lastNameEditText).setText("")
        name.click(R.id.update)
        // With the first name still empty, clearing the last name as well changes the message to
        // the whole name being required.
        assertEquals("Your name is required", latestDialogMessage())
        val phone = Robolectric.buildActivity(EditPhoneActivity::class.java).setup().get()
        phone.field(R.id.phoneEditText).setText("")
        phone.click(R.id.update)
        assertEquals("A phone number is required", latestDialogMessage())
        val password = Robolectric.buildActivity(EditPasswordActivity::class.java).setup().get()
        password.field(R.id.passwordEditText).setText("seven77")
        password.click(R.id.update)
        // Seven characters fall under the 8-character minimum; the eight-character password that
        // follows is accepted and written to the backend.
        assertEquals(password.getString(R.string.password_is_minimum, 8), latestDialogMessage())
        password.field(R.id.passwordEditText).setText("eight888")
        password.click(R.id.update)
        waitUntil { user("driver@example.com")["_password"] == "eight888" }
        // The first name is unchanged, so neither refused name edit reached the backend.
        assertEquals("Alex", user("driver@example.com")["FirstName"])
    }

    @Test
    fun `J14 personal details saved on the Secure profile reach the backend`() {
        // AgreedToTC false makes the details screen hold Save until the terms box is ticked.
        user("driver@example.com")["AgreedToTC"] = false
        signInSeededUser()
        val profile = Robolectric.buildActivity(VoyagerProfileActivity::class.java).setup().get()
        profile.click(R.id.personal_details)
        val details = launch<VoyagerPersonalDetailsActivity>(nextStarted(profile)).get()
        // Save waits for the terms box.
        assertFalse(details.findViewById<View>(R.id.save_changes).isEnabled)
        details.click(R.id.agree_to_terms)
        details.findViewById<TextView>(R.id.firstNameEditText).text = "Alexis"
        details.click(R.id.save_changes)
        waitUntil { details.isFinishing }
        assertEquals("Alexis", user("driver@example.com")["FirstName"])
        // State was not edited, so the NSW sent with the save is the value already on record.
        assertEquals("NSW", user("driver@example.com")["State"])
        assertEquals(true, user("driver@example.com")["AgreedToTC"])
    }

    @Test
    fun `J15 preference switches are saved, and the Secure screen links out`() {
        signInSeededUser()
        val screen = Robolectric.buildActivity(PreferencesActivity::class.java).setup().get()
        // clickNear taps the switch next to the marketing label.
        Compose().clickNear(screen.getString(R.string.marketing))
        Compose().click("Save")
        waitUntil { screen.isFinishing }
        assertEquals(true, user("driver@example.com")["MarketingEmailConsent"])
        // After the save the backend holds the marketing consent, and SessionOpenReminders reads
        // true.
        assertEquals(true, (user("driver@example.com")["Preferences"] as Map<*, *>)["SessionOpenReminders"])

        val voyager = Robolectric.buildActivity(VoyagerPreferencesActivity::class.java).setup().get()
        voyager.findViewById<TextView>(R.id.marketing_text_body).clickLink("Use this link")
        // The link opens an outside page through an intent whose data is the operator's
        // preferences URL.
        assertEquals("https://www.parking-operator.example/preferences", shadowOf(voyager).nextStartedActivity.dataString)
    }

    @Test
    fun `J15 with no cached user the preferences load it and show their switches`() {
        signInSeededUser()
        // With the cached user cleared, the screen has to fetch the user before its Save button
        // can show.
        SharedPrefsService.saveCurrentUser(null)
        Robolectric.buildActivity(PreferencesActivity::class.java).setup()
        Compose().waitFor("Save")
    }

    @Test
    fun `J16 logging out ends the session and clears the task back to sign-in`() {
        signInSeededUser()
        val key = SharedPrefsService.sessionKey
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        profile.click(R.id.logout)
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        val next = nextStarted(profile)
        assertEquals(AuthActivity::class.java.name, next.component!!.className)
        // CLEAR_TASK is set on the sign-in intent, so back cannot return to the signed-in screens.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(SharedPrefsService.sessionKey.isEmpty())
        // The key was captured before logout cleared it, so the backend's matching session can be
        // checked for its logged-out mark.
        assertEquals(true, backend.state.list("loginSessions").single { it["SessionKey"] == key }["_loggedOut"])
    }

    @Test
    fun `J16 logging out while offline still signs out locally`() {
        signInSeededUser()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // With the backend stopped the logout request cannot succeed, yet the local session is
        // still cleared and sign-in opens.
        backend.stop()
        profile.click(R.id.logout)
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(AuthActivity::class.java.name, nextStarted(profile).component!!.className)
        assertTrue(SharedPrefsService.sessionKey.isEmpty())
    }

    @Test
    fun `J17 a new user deletes the account and lands on sign-in`() {
        runBlocking {
            // A new user has no booking, session or balance, so the delete is allowed.
            com.dalmedex.core.repository.AuthRepository.signupAndLogin("new@example.com", "New", "User", "400000001", "AU", "NSW",
                "longenough1", "longenough1", null, null, null, null, false)
        }.data!!.login.sessionKey.let { SharedPrefsService.saveSessionKey(it) }
        val screen = Robolectric.buildActivity(DeleteAccountActivity::class.java).setup().get()
        screen.click(R.id.deleteAccountBtn)
        // On this screen the dialog's negative button is the one that goes ahead with the delete.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(VoyagerAuthActivity::class.java.name, nextStarted(screen).component!!.className)
        assertNull(users().firstOrNull { it["Email"] == "new@example.com" })
    }

    @Test
    fun `J17 deleting is refused while a booking, a session or a balance is open`() {
        signInSeededUser()
        val screen = Robolectric.buildActivity(DeleteAccountActivity::class.java).setup().get()
        screen.click(R.id.deleteAccountBtn)
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("You cannot delete your account while you have an active or upcoming booking", latestDialogMessage())
        // Cancelling every lease clears the booking refusal; then an open session (no exit time,
        // entered 600 seconds ago) is added for the next check.
        backend.state.list("leases").forEach { it["IsCancelled"] = true }
        backend.state.list("sessions") += linkedMapOf<String, Any?>("ParkingSessionID" to 9, "_userID" to 1, "SiteID" to 2,
            "EntryTimestamp" to backend.state.now() - 600, "ExitTimestamp" to null)
        screen.click(R.id.deleteAccountBtn)
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("You cannot delete your account while you have an active parking session", latestDialogMessage())
        // Both refusals leave the seeded user in place.
        assertEquals(1, users().size)
    }

    @Test
    fun `J17 a delete that fails on the network says so and frees the screen`() {
        signInSeededUser()
        val screen = Robolectric.buildActivity(DeleteAccountActivity::class.java).setup().get()
        backend.stop()
        screen.click(R.id.deleteAccountBtn)
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("Something went wrong, please try again", latestDialogMessage())
        // After the failure the loader view is gone from the hierarchy, so findViewById returns
        // null.
        assertNull(screen.findViewById<View>(R.id.loader))
    }

    @Test
    fun `J18 the shell registers this device's push token with the backend`() {
        signInSeededUser()
        Robolectric.buildActivity(AppActivity::class.java).setup()
        // This is the token the shell has to send to the backend for this device.
        val token = FirebaseMessaging.getInstance().token.result
        // Both are read once the backend has written both (it writes them one after the other).
        waitUntil { user("driver@example.com")["_fcmRegistrationId"] == token && user("driver@example.com")["_lastUsedAppPlatform"] != null }
        // The platform is stored as a string starting with Android and a space.
        assertTrue((user("driver@example.com")["_lastUsedAppPlatform"] as String).startsWith("Android "))
    }
}
