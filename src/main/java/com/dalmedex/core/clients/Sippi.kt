package com.dalmedex.core.clients

import com.dalmedex.core.R
import com.dalmedex.core.activities.DeveloperActivity
import com.dalmedex.core.activities.EnforcementActivity
import com.dalmedex.core.activities.HelpActivity
import com.dalmedex.core.activities.HistoryActivity
import com.dalmedex.core.activities.PaymentMethodsActivity
import com.dalmedex.core.activities.ProfileActivity
import com.dalmedex.core.activities.PromotionsActivity
import com.dalmedex.core.activities.VehiclesActivity
import com.dalmedex.core.activities.ui.menu.MenuItem
import com.dalmedex.core.helpers.ClientProfile
import com.dalmedex.core.repository.CacheRepository.APP
import com.dalmedex.core.types.AppFeature
import com.dalmedex.core.types.AppFeature.*
import com.dalmedex.core.types.AppKey.MAP_BOX
import com.dalmedex.core.types.AppSetting.MAP_BOX_THEME
import com.dalmedex.core.ui.screens.events.eventCheckIn.EventCheckInActivity
import com.dalmedex.core.ui.screens.vessels.VesselsActivity

/**
 * Same shape as Secure, but with a different toggle set and a menu without access or sign-out
 * entries.
 */
object Sippi {
    /**
     * Unlike Secure, this map sets the Google and Facebook sign-in flags to false explicitly and
     * enables VESSELS. A lookup here never returns null for those keys.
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
        DELETE_USER to true,
        PROMOTIONS to true,
        TWO_FACTOR_AUTH to false,
        GOOGLE_ANALYTICS to false,
        HAS_AZURE_AD_INTEGRATION to false,
        ACCESS to true,
        AMEX_SUPPORTED to false,
        VOYAGER_INTEGRATION to false,
        HOME_PAGE to false,
        HOME_OVERLAY to true,
        AUTH_GOOGLE_SUPPORTED to false,
        AUTH_FACEBOOK_SUPPORTED to false,
        ANDROID_AUTO to false,
        AUTH_ANIMATION to true,
        CUSTOM_AUTH_BACKGROUND to true,
        WIND_CAVE_HOSTED_PAYMENT to true,
        USE_DISCLAIMER to true,
        VEHICLES to true,
        VESSELS to true
    )
    /**
     * The promotions entry asks APP.PROFILE, the active profile, rather than this map, so it
     * follows whichever client profile is loaded. The user-based entries fall back to excluded
     * when CURRENT_USER is null, because of the ?: false.
     */
    private val menuItems: List<MenuItem> = listOf(
        MenuItem(title = R.string.profile, icon = R.drawable.ic_streamline_icon_single_neutral_id_card_4, activityClass = ProfileActivity::class.java),
        MenuItem(title = R.string.payment_methods, icon = R.drawable.ic_streamline_icon_credit_card_1, activityClass = PaymentMethodsActivity::class.java),
        MenuItem(title = R.string.vehicles, icon = R.drawable.ic_vehicle_v2, activityClass = VehiclesActivity::class.java),
        MenuItem(title = R.string.vessels, icon = R.drawable.ic_vessel, activityClass = VesselsActivity::class.java),
        MenuItem(title = R.string.promotions, icon = R.drawable.ic_streamline_icon_tag_dollar, activityClass = PromotionsActivity::class.java, excludedIf = { !APP.PROFILE.hasFeature(PROMOTIONS) }),
        MenuItem(title = R.string.history, icon = R.drawable.ic_streamline_icon_currency_dollar_bill, activityClass = HistoryActivity::class.java),
        MenuItem(title = R.string.enforcement, icon = R.drawable.ic_streamline_icon_protection_shield_star, activityClass = EnforcementActivity::class.java, excludedIf = { !(APP.CURRENT_USER?.hasEnforcementAccess ?: false) }),
        MenuItem(title = R.string.check_in, icon = R.drawable.ic_notepad_check, activityClass = EventCheckInActivity::class.java, excludedIf = { !(APP.CURRENT_USER?.hasAttendantAccess ?: false) }),
        MenuItem(title = R.string.help, icon = R.drawable.ic_streamline_icon_question_circle, activityClass = HelpActivity::class.java),
        MenuItem(title = R.string.developer, icon = R.drawable.ic_streamline_icon_computer_bug, activityClass = DeveloperActivity::class.java, excludedIf = { !(APP.CURRENT_USER?.debugEnabled ?: false) })
    )

    /**
     * Declared last because object properties initialise in order. Moving it above the map or the
     * list would capture null for them.
     */
    val clientProfile = ClientProfile(
        clientName = "Sippi",
        appKeys = mapOf(
            MAP_BOX to "MAPBOX_ACCESS_TOKEN_PLACEHOLDER"
        ),
        featureToggles = featureToggles,
        appSettings = mapOf(
            MAP_BOX_THEME to "MAPBOX_STREETS"
        ),
        menuItems = menuItems
    )
}
