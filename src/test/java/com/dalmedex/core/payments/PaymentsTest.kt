/*
 * Robolectric tests that drive the payment screens against the backend from startBackend, then
 * check both what the screens show and the records the backend now holds. setUp starts that
 * backend, signs in the seeded user and copies the current user into CacheRepository and
 * SharedPrefsService, where the screens read the cards and the unpaid summary. A test that changes
 * cards or sessions in the backend's state calls storeUser again, so the stored copy matches
 * before a screen opens. Shared helpers start activities with extras, read list rows as joined
 * text, fill the card form, add sessions and confirm the latest dialog.
 */
package com.dalmedex.core.payments

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import com.dalmedex.core.R
import com.dalmedex.core.activities.AddPaymentMethodActivity
import com.dalmedex.core.activities.PaymentMethodActivity
import com.dalmedex.core.activities.PaymentMethodsActivity
import com.dalmedex.core.activities.VoyagerPaymentCountryActivity
import com.dalmedex.core.activities.WindcaveTokenizeActivity
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.start.latestDialogMessage
import com.dalmedex.core.start.launch
import com.dalmedex.core.start.nextStarted
import com.dalmedex.core.start.signInSeededUser
import com.dalmedex.core.start.startBackend
import com.dalmedex.core.start.visibleTexts
import com.dalmedex.core.start.waitUntil
import com.dalmedex.stubs.backend.BackendStandIn
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J56-J60: payment methods, adding a card, the hosted Windcave page, default/delete, the outstanding balance. */
@RunWith(RobolectricTestRunner::class)
class PaymentsTest {
    /**
     * A new backend is started for each test by setUp, and tests read and change its state
     * directly.
     */
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        // The backend comes first, because the sign-in and the user fetch that follow go through
        // it.
        backend = startBackend()
        signInSeededUser()
        storeUser()
    }

    /** As the app does after sign-in: the stored user holds the cards and the unpaid summary. */
    private fun storeUser() {
        // The data!! throws if the response carries no data, while the safe calls after it let the
        // stored user be null.
        val user = runBlocking { AppRepository.getCurrentUser() }.data!!.getCurrentUser?.fragments?.currentUser
        CacheRepository.APP.CURRENT_USER = user
        SharedPrefsService.saveCurrentUser(user)
    }

    /**
     * The live records of paymentOptions owned by user 1. Tests change these maps in place, and
     * the backend serves those changes afterwards, as the masked-preview test shows.
     */
    private fun cards() = backend.state.owned("paymentOptions", 1L)

    /** Confirms the dialog shown last and lets it close. */
    private fun positive() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Running the main looper's queued work lets the dialog close and its click handler finish
        // before the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist when it is
     * returned.
     */
    private fun <T : Activity> start(type: Class<T>, vararg extras: Pair<String, Any>): T =
        Robolectric.buildActivity(type, Intent().apply {
            // Int, Boolean and String values use their own putExtra overloads. Any other value is
            // cast to Serializable, and the cast throws if it isn't one.
            extras.forEach { (k, v) -> when (v) { is Int -> putExtra(k, v); is Boolean -> putExtra(k, v); is String -> putExtra(k, v); else -> putExtra(k, v as java.io.Serializable) } }
        }).setup().get()

    /**
     * Each row's visible texts are joined by single spaces, for example "**** **** **** 4242
     * Invalid".
     */
    private fun rows(activity: Activity): List<String> {
        val list = activity.findViewById<ViewGroup>(R.id.payment_options)
        // The list fills in after the screen loads, so rows are read only once it has children.
        waitUntil { list.childCount > 0 }
        return (0 until list.childCount).map { visibleTexts(list.getChildAt(it)).joinToString(" ") }
    }

    /**
     * Callers pass the card number with spaces or without them, and both forms are accepted by the
     * form.
     */
    private fun fillCard(form: Activity, number: String) {
        form.findViewById<EditText>(R.id.card_number).setText(number)
        form.findViewById<EditText>(R.id.expiry_month).setText("12")
        form.findViewById<EditText>(R.id.expiry_year).setText("2030")
        form.findViewById<EditText>(R.id.cvc).setText("123")
        // The form is ready once GetCreditCardFormData has answered.
        waitUntil { form.findViewById<View>(R.id.loader) == null }
    }

    /**
     * Adds a session for user 1 at site 1 that entered 7200 seconds (two hours) ago and returns
     * the stored record, which tests later read for _paid. A null exitMinutesAgo leaves the
     * session open. A value of 30 sets the exit 30 × 60 = 1800 seconds before now.
     */
    private fun addSession(exitMinutesAgo: Long?, fee: Double) = backend.state.add("sessions", "ParkingSessionID", linkedMapOf(
        "_userID" to 1L, "SiteID" to 1L, "Numberplate" to "ABC123", "EntryTimestamp" to backend.state.now() - 7200,
        "ExitTimestamp" to exitMinutesAgo?.let { backend.state.now() - it * 60 }, "FinalFee" to fee))

    @Test
    fun `J56 the seeded card is listed and choosing it returns its id`() {
        // In SELECT mode, choosing a row is expected to finish the screen with the chosen card.
        val screen = start(PaymentMethodsActivity::class.java, "Mode" to Constants.Mode.SELECT)
        // Under Voyager a card tokenized for neither country is marked invalid.
        assertEquals(listOf("**** **** **** 4242 Invalid"), rows(screen))
        screen.findViewById<ViewGroup>(R.id.payment_options).getChildAt(0).performClick()
        // The result is RESULT_OK with paymentOptionId 1, the seeded card. Because the default is
        // 0, a missing extra fails the check.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(1, shadowOf(screen).resultIntent.getIntExtra("paymentOptionId", 0))
    }

    @Test
    fun `J57 J59 a card added through the country screen and the form is listed and can be made default`() {
        // In CREATE mode, the action button leads to adding a card instead of returning a choice.
        val methods = start(PaymentMethodsActivity::class.java, "Mode" to Constants.Mode.CREATE)
        // Reading the rows waits for the list to load before the add button is pressed.
        rows(methods)
        methods.findViewById<View>(R.id.actionButton).performClick()
        val country = launch<VoyagerPaymentCountryActivity>(nextStarted(methods)).get()
        // Australia comes chosen; turning it off chooses New Zealand.
        country.findViewById<CompoundButton>(R.id.australia_switch).performClick()
        // Australia and New Zealand act as a pair, so switching Australia off leaves New Zealand
        // checked.
        assertTrue(country.findViewById<CompoundButton>(R.id.new_zealand_switch).isChecked)
        country.findViewById<View>(R.id.add_card_details).performClick()
        val next = nextStarted(country)
        // The chosen country reaches the card form as the CountryCode extra.
        assertEquals("NZ", next.getStringExtra("CountryCode"))
        val form = launch<AddPaymentMethodActivity>(next).get()
        fillCard(form, "4111 1111 1111 1111")
        form.findViewById<View>(R.id.actionButton).performClick()
        waitUntil { form.isFinishing }
        val id = shadowOf(form).resultIntent.getIntExtra("paymentOptionId", 0)
        // The new card gets id 2, the next one after the seeded card's 1.
        assertEquals(2, id)
        // The backend flags the added card as tokenized for New Zealand, the country chosen above.
        assertEquals(true, cards().last()["IsAdvamNZTokenized"])

        // A fresh list screen loads the cards again, including the new one.
        val list = start(PaymentMethodsActivity::class.java, "Mode" to Constants.Mode.CREATE)
        assertTrue(rows(list).contains("**** **** **** 1111"))
        // Child 1 is the second row, the card just added.
        list.findViewById<ViewGroup>(R.id.payment_options).getChildAt(1).performClick()
        val card = launch<PaymentMethodActivity>(nextStarted(list)).get()
        card.findViewById<View>(R.id.make_default).performClick()
        // Confirms the make-default dialog.
        positive()
        waitUntil { card.isFinishing }
        // Only the new card is the default now. The order follows the order of the backend's
        // records.
        assertEquals(listOf(false, true), cards().map { it["IsDefault"] })
        assertEquals("**** **** **** 1111 Default", rows(start(PaymentMethodsActivity::class.java, "Mode" to Constants.Mode.CREATE))[1])
    }

    @Test
    fun `J57 a sixth card is refused with the card limit message`() {
        // Four cards plus the seeded one make five, so the next card added would be the sixth.
        repeat(4) { backend.state.add("paymentOptions", "PaymentOptionID", linkedMapOf("_userID" to 1L, "CardNumberPreview" to "000$it", "IsDefault" to false)) }
        // The form is opened directly with CountryCode AU, without the country screen.
        val form = start(AddPaymentMethodActivity::class.java, "Mode" to Constants.Mode.CREATE, "CountryCode" to "AU")
        fillCard(form, "4111111111111111")
        form.findViewById<View>(R.id.actionButton).performClick()
        assertEquals(form.getString(R.string.max_card_message), latestDialogMessage())
        // The refused card isn't stored, so the count stays at five.
        assertEquals(5, cards().size)
    }

    @Test
    fun `J58 the hosted Windcave page opens and the card posted there is listed`() {
        // The web view loads a URL only after the screen has created a hosted session.
        val screen = start(WindcaveTokenizeActivity::class.java)
        val web = screen.findViewById<WebView>(R.id.windcave_tokenize_web_view)
        waitUntil { shadowOf(web).lastLoadedUrl != null }
        val url = shadowOf(web).lastLoadedUrl
        // The URL is passed as the assertion message, so a failure shows it. The expected prefix
        // comes from the dalmedex.windcave.url system property.
        assertTrue(url, url.startsWith(System.getProperty("dalmedex.windcave.url")!!))
        // What the hosted page posts when the user submits a card.
        val form = FormBody.Builder().add("SessionId", url.substringAfter("SessionId=")).add("CardNumber", "5555555555554444")
            .add("ExpiryMonth", "12").add("ExpiryYear", "30").build()
        // The form is posted to the page's address without its query, and redirects aren't
        // followed, so this single POST is the only request sent. SessionId is everything after
        // "SessionId=" in the loaded URL.
        OkHttpClient.Builder().followRedirects(false).build().newCall(Request.Builder().url(url.substringBefore("?")).post(form).build()).execute().close()
        // The user is fetched again from the backend instead of the cached copy, so the card
        // posted above shows up.
        val options = runBlocking { AppRepository.getCurrentUser() }.data!!.getCurrentUser!!.fragments.currentUser!!.paymentOptions!!
        // The seeded card comes first, then the posted card with the last four digits of
        // 5555555555554444.
        assertEquals(listOf("4242", "4444"), options.map { it!!.cardNumberPreview })
    }

    @Test
    fun `a card stored with a preview under four digits is listed masked`() {
        // A two-digit preview. storeUser republishes the user so the screen sees it.
        cards().first()["CardNumberPreview"] = "42"
        storeUser()
        // The short preview is padded with asterisks: "42" is shown as "42**".
        assertEquals(listOf("**** **** **** 42** Invalid"), rows(start(PaymentMethodsActivity::class.java, "Mode" to Constants.Mode.SELECT)))
    }

    @Test
    fun `the hosted Windcave page says so when its session can't be created`() {
        // With the backend stopped, creating the hosted session fails when the screen starts.
        backend.stop()
        start(WindcaveTokenizeActivity::class.java)
        assertEquals("Something went wrong, please try again.", latestDialogMessage())
    }

    @Test
    fun `J59 a card can't be deleted during a session, and is deleted once it has ended`() {
        // An open session (no exit time) with a zero fee.
        val session = addSession(null, 0.0)
        var screen = start(PaymentMethodActivity::class.java, "PaymentOptionID" to 1)
        // Without a balance to pay the card screen offers no Pay button.
        assertFalse(screen.findViewById<View>(R.id.actionButton).isShown)
        screen.findViewById<View>(R.id.delete_card).performClick()
        positive()
        // The delete is refused while the session is open, and the card stays in the backend.
        assertTrue(latestDialogMessage().startsWith("Payment method cannot be deleted while you have an active parking session"))
        assertEquals(1, cards().size)

        // Setting an exit time ends the session. A new screen is started so it reloads the session
        // state.
        session["ExitTimestamp"] = backend.state.now()
        screen = start(PaymentMethodActivity::class.java, "PaymentOptionID" to 1)
        screen.findViewById<View>(R.id.delete_card).performClick()
        positive()
        // After the delete succeeds, the screen finishes.
        waitUntil { screen.isFinishing }
        assertTrue(cards().isEmpty())
    }

    @Test
    fun `J60 the outstanding balance is paid with the chosen card`() {
        // A session that ended 30 minutes ago with 9.45 unpaid. storeUser refreshes the stored
        // user so its unpaid summary includes this session.
        val session = addSession(30, 9.45)
        storeUser()
        val screen = start(PaymentMethodActivity::class.java, "PaymentOptionID" to 1, "PayOutstanding" to true)
        // The card area is expected to show the balance count ("in 1 payment") and a Pay button.
        val balance = visibleTexts(screen.findViewById(R.id.card))
        assertTrue(balance.joinToString(" ").contains("in 1 payment") && "Pay" in balance)
        screen.findViewById<View>(R.id.actionButton).performClick()
        assertEquals("You have paid your outstanding balance.", latestDialogMessage())
        // The backend marks the session paid.
        assertEquals(true, session["_paid"])
    }

    @Test
    fun `J60 a declined card leaves the balance unpaid and says so`() {
        val session = addSession(30, 9.45)
        // With _declines set on the card, the backend declines the charge. storeUser then
        // refreshes the stored user.
        cards().first()["_declines"] = true
        storeUser()
        val screen = start(PaymentMethodActivity::class.java, "PaymentOptionID" to 1, "PayOutstanding" to true)
        screen.findViewById<View>(R.id.actionButton).performClick()
        // The failure message is looked for among the screen's visible texts, not in a dialog.
        val layout = screen.findViewById<View>(android.R.id.content)
        waitUntil { visibleTexts(layout).contains("We were unable to process your payment, please try again.") }
        // _paid may be absent from the record, so the check is only that it isn't true.
        assertFalse(session["_paid"] == true)
    }
}
