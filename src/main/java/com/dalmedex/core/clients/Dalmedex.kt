/*
 * Builds the Dalmedex client's configuration as a singleton with two values: a fixed list of menu
 * entries, and a ClientProfile made from a name, one map key, a feature-flag map, a map theme
 * setting and that same list. Each entry that can disappear carries an isHidden lambda that reads
 * CacheRepository.APP. Being a lambda, it looks at the cached user and profile each time it is
 * run, not once when the object is created. Entries given no isHidden argument get whatever
 * default MenuItem defines.
 */
package com.dalmedex.core.clients

import com.dalmedex.core.R
import com.dalmedex.core.activities.DeveloperActivity
import com.dalmedex.core.activities.EnforcementActivity
import com.dalmedex.core.activities.HelpActivity
import com.dalmedex.core.activities.HistoryActivity
import com.dalmedex.core.activities.PaymentMethodsActivity
import com.dalmedex.core.activities.PlatesActivity
import com.dalmedex.core.activities.ProfileActivity
import com.dalmedex.core.activities.PromotionsActivity
import com.dalmedex.core.activities.ui.menu.MenuItem
import com.dalmedex.core.helpers.ClientProfile
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.types.AppFeature
import com.dalmedex.core.types.AppKey
import com.dalmedex.core.types.AppSetting
import com.dalmedex.core.ui.screens.events.EventPassesActivity
import com.dalmedex.core.ui.screens.events.eventCheckIn.EventCheckInActivity

/**
 * Static configuration for the "Dalmedex" client. This menu includes an event passes entry, which the
 * Midnight menu does not have.
 */
object Dalmedex {
    /**
     * Entries are listed in the order they are handed to ClientProfile. Event passes hide when
     * there is no cached user (the ?: true fallback) or when the user's pass list is empty.
     * Enforcement, check-in and developer use != true, so a null user or a null or false flag
     * hides them, and only an explicit true shows them.
     */
    val menuItems = listOf(
            MenuItem(R.string.profile, R.drawable.ic_streamline_icon_single_neutral_id_card_4, ProfileActivity::class.java),
            MenuItem(R.string.payment_methods, R.drawable.ic_streamline_icon_credit_card_1, PaymentMethodsActivity::class.java),
            MenuItem(R.string.plates, R.drawable.ic_streamline_icon_subtract_bold, PlatesActivity::class.java),
            MenuItem(R.string.event_passes, R.drawable.ic_tickets, EventPassesActivity::class.java, isHidden = {
                CacheRepository.APP.CURRENT_USER?.eventPasses?.isEmpty() ?: true
            }),

            //hide the promotions activity if the promotions feature is not enabled in the profile
            MenuItem(R.string.promotions, R.drawable.ic_streamline_icon_tag_dollar, PromotionsActivity::class.java, isHidden = {
                !CacheRepository.APP.PROFILE.hasFeature(AppFeature.PROMOTIONS)
            }),

            MenuItem(R.string.history, R.drawable.ic_streamline_icon_currency_dollar_bill, HistoryActivity::class.java),

            //only render the Access button if the Access feature is enabled and the user has remote access entries
            MenuItem(R.string.access, R.drawable.login_keys, null, {
                // The negated conjunction hides the entry unless both conditions hold, and a null
                // user or null remoteAccess counts as size 0. Example: ACCESS on with 2 entries
                // gives !(true && true) = false, so it shows; with 0 entries, !(true && false) =
                // true, so it hides. This entry passes null in place of an activity class, plus
                // two trailing positional booleans whose meaning MenuItem defines.
                !(CacheRepository.APP.PROFILE.hasFeature(AppFeature.ACCESS) &&
                    (CacheRepository.APP.CURRENT_USER?.remoteAccess?.size ?: 0) > 0)
            }, false, true),
            MenuItem(R.string.enforcement, R.drawable.ic_streamline_icon_protection_shield_star, EnforcementActivity::class.java, isHidden = {
                CacheRepository.APP.CURRENT_USER?.hasEnforcementAccess != true
            }),
            MenuItem(R.string.check_in, R.drawable.ic_notepad_check, EventCheckInActivity::class.java, isHidden = {
                CacheRepository.APP.CURRENT_USER?.hasAttendantAccess != true
            }),
            MenuItem(R.string.help, R.drawable.ic_streamline_icon_question_circle, HelpActivity::class.java),
            MenuItem(R.string.developer, R.drawable.ic_streamline_icon_computer_bug, DeveloperActivity::class.java, isHidden = {
                CacheRepository.APP.CURRENT_USER?.debugEnabled != true
            })
    )
    /**
     * Kept below menuItems because object properties initialize from top to bottom; placed above,
     * it would receive a list not yet assigned. The feature map sets 25 flags, 13 true and 12
     * false, including PROMOTIONS and ACCESS as true, the two flags the menu lambdas query through
     * hasFeature.
     */
    val clientProfile = ClientProfile(
            "Dalmedex",
            keys = mapOf(
                AppKey.MAP_BOX to "YOUR_MAPBOX_ACCESS_TOKEN",
            ),
            features = mapOf(
                AppFeature.PAY_BY_PLATE to true,
                AppFeature.SPECIAL_INSTRUCTIONS to true,
                AppFeature.BOOKINGS to true,
                AppFeature.GATED to true,
                AppFeature.GATED_SESSIONED to true,
                AppFeature.QR_CODES to false,
                AppFeature.MARKETING_CONSENT to true,
                AppFeature.TERMS_AND_CONDITIONS to true,
                AppFeature.DELETE_USER to true,
                AppFeature.PROMOTIONS to true,
                AppFeature.TWO_FACTOR_AUTH to false,
                AppFeature.GOOGLE_ANALYTICS to false,
                AppFeature.HAS_AZURE_AD_INTEGRATION to false,
                AppFeature.ACCESS to true,
                AppFeature.AMEX_SUPPORTED to true,
                AppFeature.VOYAGER_INTEGRATION to false,
                AppFeature.HOME_PAGE to false,
                AppFeature.HOME_OVERLAY to false,
                AppFeature.AUTH_GOOGLE_SUPPORTED to true,
                AppFeature.AUTH_FACEBOOK_SUPPORTED to false,
                AppFeature.ANDROID_AUTO to false,
                AppFeature.AUTH_ANIMATION to true,
                AppFeature.CUSTOM_AUTH_BACKGROUND to false,
                AppFeature.WIND_CAVE_HOSTED_PAYMENT to false,
                AppFeature.USE_DISCLAIMER to false
            ),
            settings = mapOf(
                AppSetting.MAP_BOX_THEME to "MAPBOX_STREETS"
            ),
            menuItems = menuItems
    )
}
