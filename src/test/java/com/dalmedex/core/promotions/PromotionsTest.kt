package com.dalmedex.core.promotions

import android.view.ViewGroup
import android.widget.EditText
import com.dalmedex.core.R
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
import org.robolectric.shadows.ShadowDialog

/** J61: saving a promotion code and viewing my promotions, with the invalid and repeated code rules. */
@RunWith(RobolectricTestRunner::class)
class PromotionsTest {

    @Before
    fun setUp() {
        startBackend()
        signInSeededUser()
    }

    private fun save(screen: PromotionsActivity, code: String) {
        screen.findViewById<EditText>(R.id.enterPromotionCode).setText(code)
        screen.findViewById<android.view.View>(R.id.addPromotion).performClick()
    }

    @Test
    fun `J61 a saved code is listed with its value, expiry and uses left, once`() {
        val promotion = com.dalmedex.stubs.backend.BackendStandIn.current!!.state.list("promotions").single()
        val screen = Robolectric.buildActivity(PromotionsActivity::class.java).setup().get()
        val list = screen.findViewById<ViewGroup>(R.id.promotionsList)
        save(screen, " welcome20")
        waitUntil { list.childCount > 0 }
        val end = Instant.ofEpochSecond(promotion["_end"] as Long).atZone(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("d MMM yyyy"))
        val card = visibleTexts(list.getChildAt(0))
        assertTrue(card.toString(), card.containsAll(listOf("20.00%", "Expires on $end", "1 use(s) remaining")))

        save(screen, "WELCOME20")
        assertEquals("Promotion code has already been added to your account", latestDialogMessage())
    }

    @Test
    fun `J61 an unknown code is refused`() {
        val screen = Robolectric.buildActivity(PromotionsActivity::class.java).setup().get()
        save(screen, "NOSUCHCODE")
        assertEquals("Please supply a valid promotion code", latestDialogMessage())
        ShadowDialog.reset()
        assertEquals(0, screen.findViewById<ViewGroup>(R.id.promotionsList).childCount)
    }
}
