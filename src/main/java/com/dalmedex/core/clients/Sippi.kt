/*
 * Builds the fixed configuration for the client named "Sippi" the same way Secure does: private
 * feature flags and menu entries are combined with map settings into one ClientProfile. Compared
 * with Secure, it enables VESSELS and adds a vessels menu entry. It also turns on DELETE_USER,
 * HOME_OVERLAY, CUSTOM_AUTH_BACKGROUND, WIND_CAVE_HOSTED_PAYMENT and USE_DISCLAIMER, and its menu
 * has no access or sign-out entry. The visibility lambdas read the shared APP cache each time they
 * are called.
 */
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
 * featureToggles and menuItems are declared above clientProfile because object properties
 * initialize in declaration order, and ClientProfile needs both of them already set.
 */
object Sippi {
    /**
     * Unlike Secure's table, this one also gives explicit values for AUTH_GOOGLE_SUPPORTED,
     * AUTH_FACEBOOK_SUPPORTED and VESSELS.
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
     * The promotions entry asks APP.PROFILE rather than this map, so it follows whichever profile
     * is active when the lambda runs. The enforcement, check-in and developer entries hide when no
     * user is signed in or when the user's matching flag is false.
     */
    private val menuItems: List<MenuItem> = listOf(
        MenuItem(text = R.string.profile, icon = R.drawable.ic_streamline_icon_single_neutral_id_card_4, activity = ProfileActivity::class.java),
        MenuItem(text = R.string.payment_methods, icon = R.drawable.ic_streamline_icon_credit_card_1, activity = PaymentMethodsActivity::class.java),
        MenuItem(text = R.string.vehicles, icon = R.drawable.ic_vehicle_v2, activity = VehiclesActivity::class.java),
        MenuItem(text = R.string.vessels, icon = R.drawable.ic_vessel, activity = VesselsActivity::class.java),
        MenuItem(text = R.string.promotions, icon = R.drawable.ic_streamline_icon_tag_dollar, activity = PromotionsActivity::class.java, isHidden = { !APP.PROFILE.hasFeature(PROMOTIONS) }),
        MenuItem(text = R.string.history, icon = R.drawable.ic_streamline_icon_currency_dollar_bill, activity = HistoryActivity::class.java),
        MenuItem(text = R.string.enforcement, icon = R.drawable.ic_streamline_icon_protection_shield_star, activity = EnforcementActivity::class.java, isHidden = { !(APP.CURRENT_USER?.hasEnforcementAccess ?: false) }),
        MenuItem(text = R.string.check_in, icon = R.drawable.ic_notepad_check, activity = EventCheckInActivity::class.java, isHidden = { !(APP.CURRENT_USER?.hasAttendantAccess ?: false) }),
        MenuItem(text = R.string.help, icon = R.drawable.ic_streamline_icon_question_circle, activity = HelpActivity::class.java),
        MenuItem(text = R.string.developer, icon = R.drawable.ic_streamline_icon_computer_bug, activity = DeveloperActivity::class.java, isHidden = { !(APP.CURRENT_USER?.debugEnabled ?: false) })
    )

    /**
     * Bundles the map key, theme, flags and menu into the value other code reads for this client.
     */
    val clientProfile = ClientProfile(
        name = "Sippi",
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
