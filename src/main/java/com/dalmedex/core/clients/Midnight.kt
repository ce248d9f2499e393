/*
 * Builds the Midnight client's configuration as a singleton: a menu list of ten entries and a
 * ClientProfile that carries the client name, one map key, a feature map, a map theme and that
 * list. Visibility rules live in isHidden lambdas over CacheRepository.APP, so the entries shown
 * can change as the cached user or profile changes, without rebuilding the list. Because the
 * profile takes the list by reference at construction, the list has to exist first.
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
import com.dalmedex.core.ui.screens.events.eventCheckIn.EventCheckInActivity

/**
 * Static configuration for the "Midnight" client. Its feature flags match the Dalmedex profile, and
 * its menu has no event passes entry.
 */
object Midnight {
    /**
     * Differs from the Dalmedex list only by lacking the event passes entry; the rest, including
     * the order, match. Enforcement, check-in and developer compare flags with != true, so if
     * CURRENT_USER is null, all three stay hidden. Entries with no isHidden argument fall back to
     * MenuItem's default.
     */
    val menuItems = listOf(
            MenuItem(R.string.profile, R.drawable.ic_streamline_icon_single_neutral_id_card_4, ProfileActivity::class.java),
            MenuItem(R.string.payment_methods, R.drawable.ic_streamline_icon_credit_card_1, PaymentMethodsActivity::class.java),
            MenuItem(R.string.plates, R.drawable.ic_streamline_icon_subtract_bold, PlatesActivity::class.java),

            //hide the promotions activity if the promotions feature is not enabled in the profile
            MenuItem(R.string.promotions, R.drawable.ic_streamline_icon_tag_dollar, PromotionsActivity::class.java, isHidden = {
                !CacheRepository.APP.PROFILE.hasFeature(AppFeature.PROMOTIONS)
            }),

            MenuItem(R.string.history, R.drawable.ic_streamline_icon_currency_dollar_bill, HistoryActivity::class.java),

            //only render the Access button if the Access feature is enabled and the user has remote access entries
            MenuItem(R.string.access, R.drawable.login_keys, null, {
                // Visible only when both hold. For example, a user with 3 remoteAccess entries and
                // ACCESS enabled gives !(true && true) = false, so the entry shows. A missing user
                // becomes size 0 through ?: 0, making the inner && false and the result true, so
                // it hides. The null third argument stands in the activity-class slot, and the two
                // positional booleans after the lambda keep MenuItem's parameter order.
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
     * Must stay after menuItems, since property initializers in an object run in declaration order
     * and an earlier position would pass an unassigned list. The feature values are read as flags,
     * so each map key maps to exactly one true or false here.
     */
    val clientProfile = ClientProfile(
            "Midnight",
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
