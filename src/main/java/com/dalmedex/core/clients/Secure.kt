/*
 * Builds the fixed configuration for the client named "Secure": a feature-flag table, a list of
 * menu entries, and a map key and theme setting, all bundled into one ClientProfile exposed as
 * clientProfile. The flags and menu list are private, so other code reaches them only through that
 * profile. Several menu entries carry isHidden lambdas that read the shared APP cache (the active
 * profile and the signed-in user) each time they run, so their visibility follows whoever is
 * logged in rather than being fixed when the object is created.
 */
package com.dalmedex.core.clients

import com.dalmedex.core.R
import com.dalmedex.core.activities.DeveloperActivity
import com.dalmedex.core.activities.EnforcementActivity
import com.dalmedex.core.activities.HelpActivity
import com.dalmedex.core.activities.HistoryActivity
import com.dalmedex.core.activities.PaymentMethodsActivity
import com.dalmedex.core.activities.PromotionsActivity
import com.dalmedex.core.activities.VehiclesActivity
import com.dalmedex.core.activities.VoyagerHelpActivity
import com.dalmedex.core.activities.VoyagerPreferencesActivity
import com.dalmedex.core.activities.VoyagerProfileActivity
import com.dalmedex.core.activities.ui.menu.MenuItem
import com.dalmedex.core.helpers.ClientProfile
import com.dalmedex.core.repository.CacheRepository.APP
import com.dalmedex.core.types.AppFeature
import com.dalmedex.core.types.AppFeature.*
import com.dalmedex.core.types.AppKey.MAP_BOX
import com.dalmedex.core.types.AppSetting.MAP_BOX_THEME
import com.dalmedex.core.ui.screens.events.eventCheckIn.EventCheckInActivity

/**
 * Kotlin initializes an object's properties top to bottom, so featureToggles and menuItems must
 * stay above clientProfile; moved below it, they would still be null when ClientProfile is
 * constructed.
 */
object Secure {
    /**
     * Features such as VESSELS or AUTH_GOOGLE_SUPPORTED are absent here rather than false, which
     * matters for lookups like the promotions check below, which treats only an explicit false as
     * off.
     */
    private val featureToggles: Map<AppFeature, Boolean> = mapOf(
        PAY_BY_PLATE to true,
        SPECIAL_INSTRUCTIONS to true,
        BOOKINGS to true,
        GATED to true,
        GATED_SESSIONED to true,
        QR_CODES to false,
        MARKETING_CONSENT to true,
        TERMS_AND_CONDITIONS to true,
        DELETE_USER to false,
        PROMOTIONS to true,
        TWO_FACTOR_AUTH to false,
        GOOGLE_ANALYTICS to true,
        HAS_AZURE_AD_INTEGRATION to true,
        ACCESS to true,
        AMEX_SUPPORTED to true,
        VOYAGER_INTEGRATION to true,
        HOME_PAGE to true,
        HOME_OVERLAY to false,
        ANDROID_AUTO to true,
        AUTH_ANIMATION to true,
        CUSTOM_AUTH_BACKGROUND to false,
        WIND_CAVE_HOSTED_PAYMENT to false,
        USE_DISCLAIMER to false,
        VEHICLES to true
    )
    /**
     * The promotions entry reads this object's own map, so it hides only when PROMOTIONS maps to
     * false; a missing key gives null and keeps it visible. The access entry hides unless the
     * active profile has ACCESS and a signed-in user has at least one remoteAccess item, and it
     * sets gotoAccess instead of naming an activity. Role-based entries fall back to false, so
     * they stay hidden when no user is signed in.
     */
    private val menuItems: List<MenuItem> = listOf(
        MenuItem(text = R.string.profile, icon = R.drawable.ic_secure_personal_details, activity = VoyagerProfileActivity::class.java),
        MenuItem(text = R.string.vehicles, icon = R.drawable.ic_vehicle, activity = VehiclesActivity::class.java),
        MenuItem(text = R.string.payment_methods, icon = R.drawable.ic_streamline_icon_credit_card_1, activity = PaymentMethodsActivity::class.java),
        MenuItem(text = R.string.promotions, icon = R.drawable.ic_streamline_icon_tag_dollar, activity = PromotionsActivity::class.java, isHidden = { featureToggles[PROMOTIONS] == false }),
        MenuItem(text = R.string.preferences, icon = R.drawable.ic_secure_preferences, activity = VoyagerPreferencesActivity::class.java),
        MenuItem(text = R.string.history, icon = R.drawable.ic_secure_category_flexi_black, activity = HistoryActivity::class.java),
        MenuItem(text = R.string.access, icon = R.drawable.login_keys, activity = null, isHidden = { !(APP.PROFILE.hasFeature(ACCESS) && APP.CURRENT_USER.let { it != null && it.remoteAccess != null && it.remoteAccess.size > 0 }) }, logout = false, gotoAccess = true),
        MenuItem(text = R.string.enforcement, icon = R.drawable.ic_streamline_icon_protection_shield_star, activity = EnforcementActivity::class.java, isHidden = { !(APP.CURRENT_USER?.hasEnforcementAccess ?: false) }),
        MenuItem(text = R.string.check_in, icon = R.drawable.ic_notepad_check, activity = EventCheckInActivity::class.java, isHidden = { !(APP.CURRENT_USER?.hasAttendantAccess ?: false) }),
        MenuItem(text = R.string.help, icon = R.drawable.ic_streamline_icon_question_circle, activity = VoyagerHelpActivity::class.java),
        MenuItem(text = R.string.developer, icon = R.drawable.ic_streamline_icon_computer_bug, activity = DeveloperActivity::class.java, isHidden = { !(APP.CURRENT_USER?.debugEnabled ?: false) }),
        MenuItem(text = R.string.sign_out, icon = R.drawable.ic_secure_logout, activity = HelpActivity::class.java, isHidden = { false }, logout = true),
    )

    /**
     * Combines the map key, theme setting, flags and menu into the single value that other code
     * reads for this client.
     */
    val clientProfile = ClientProfile(
        name = "Secure",
        keys = mapOf(
            MAP_BOX to "MAPBOX_ACCESS_TOKEN_PLACEHOLDER"
        ),
        features = featureToggles,
        settings = mapOf(
            MAP_BOX_THEME to "MAPBOX_STREETS"
        ),
        menuItems = menuItems
    )
}
