/*
 * Robolectric tests of the promotions screen against the backend from startBackend, with the
 * seeded user signed in. They save a code through the screen's text field and add button, then
 * check the listed promotion card, the duplicate and unknown-code messages, the empty state, and
 * the Terms & Conditions link. That link depends on AuthActivity having stored the terms address
 * first.
 */
package com.dalmedex.core.promotions

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dalmedex.core.R
import com.dalmedex.core.activities.AuthActivity
import com.dalmedex.core.activities.PromotionsActivity
import com.dalmedex.core.start.latestDialogMessage
import com.dalmedex.core.start.signInSeededUser
import com.dalmedex.core.start.startBackend
import com.dalmedex.core.start.visibleTexts
import com.dalmedex.core.start.waitUntil
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J61: saving a promotion code and viewing my promotions, with the invalid and repeated code rules. */
@RunWith(RobolectricTestRunner::class)
class PromotionsTest {

    @Before
    fun setUp() {
        // No user is cached here, because the promotions screen is opened after sign-in alone.
        startBackend()
        signInSeededUser()
    }

    /**
     * Types the code and presses add without waiting, so callers wait on the list or read the
     * dialog themselves.
     */
    private fun save(screen: PromotionsActivity, code: String) {
        screen.findViewById<EditText>(R.id.enterPromotionCode).setText(code)
        screen.findViewById<android.view.View>(R.id.addPromotion).performClick()
    }

    @Test
    fun `J61 a saved code is listed with its value, expiry and uses left, once`() {
        // The backend is seeded with exactly one promotion. single() throws otherwise, and the
        // record's _end gives the expected expiry.
        val promotion = com.dalmedex.stubs.backend.BackendStandIn.current!!.state.list("promotions").single()
        val screen = Robolectric.buildActivity(PromotionsActivity::class.java).setup().get()
        val list = screen.findViewById<ViewGroup>(R.id.promotionsList)
        // The code has a leading space and is lower case, yet it is expected to match the seeded
        // promotion.
        save(screen, " welcome20")
        waitUntil { list.childCount > 0 }
        // _end is taken as epoch seconds and formatted in UTC as "d MMM yyyy". For example, an
        // _end of 0 would read "1 Jan 1970".
        val end = Instant.ofEpochSecond(promotion["_end"] as Long).atZone(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("d MMM yyyy"))
        val card = visibleTexts(list.getChildAt(0))
        // The card's texts are the failure message, so a mismatch shows what was listed.
        assertTrue(card.toString(), card.containsAll(listOf("20.00%", "Expires on $end", "1 use(s) remaining")))

        // The same code in a different case is refused as already added.
        save(screen, "WELCOME20")
        assertEquals("Promotion code has already been added to your account", latestDialogMessage())
    }

    @Test
    fun `J61 without promotions the screen says so, and its Terms & Conditions link opens the promotions terms`() {
        // The sign-in screen stores the promotions terms address from the app config, as at every start.
        Robolectric.buildActivity(AuthActivity::class.java).setup()
        val screen = Robolectric.buildActivity(PromotionsActivity::class.java).setup().get()
        // The empty-state text appears once the screen has loaded an empty list.
        waitUntil { "You have no promotions yet" in visibleTexts(screen.findViewById(android.R.id.content)) }
        val terms = screen.findViewById<TextView>(R.id.termsAndConditionsDisclaimerText)
        // The disclaimer must hold exactly one clickable span, or single() throws.
        val link = (terms.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }
        // The span covers only the "Terms & Conditions" words of the text.
        assertEquals("Terms & Conditions", (terms.text as Spanned).let { it.subSequence(it.getSpanStart(link), it.getSpanEnd(link)).toString() })
        // Clicking the span is expected to start an ACTION_VIEW intent for the address stored by
        // the sign-in screen.
        link.onClick(terms)
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/promotion-terms", opened.dataString)
    }

    @Test
    fun `J61 an unknown code is refused`() {
        val screen = Robolectric.buildActivity(PromotionsActivity::class.java).setup().get()
        save(screen, "NOSUCHCODE")
        assertEquals("Please supply a valid promotion code", latestDialogMessage())
        // Forgets the recorded dialogs once the refusal has been checked.
        ShadowDialog.reset()
        // A refused code adds no row to the list.
        assertEquals(0, screen.findViewById<ViewGroup>(R.id.promotionsList).childCount)
    }
}
