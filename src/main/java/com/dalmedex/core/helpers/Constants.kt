/*
 * Holds the app's shared constants in nested objects under one Constants object: client identity,
 * map styling, card and parking-category display, stored-value keys and status strings. Client
 * identity goes from a flavor name to a two-letter code and an integer group through two private
 * maps. The resolved code then selects a ClientProfile from PROFILE and a pin from the MAPBOX
 * tables, and the is* flags compare against it. Several MAPPERS tables can be chained, category to
 * type to icon. The maps are public HashMaps, which are mutable, so a write through any reference
 * is seen by every reader.
 */
package com.dalmedex.core.helpers

import com.dalmedex.core.R
import com.dalmedex.core.clients.CarePark
import com.dalmedex.core.clients.Demo
import com.dalmedex.core.clients.Dalmedex
import com.dalmedex.core.clients.ParkAt
import com.dalmedex.core.clients.ParkwithU
import com.dalmedex.core.clients.Secure
import com.dalmedex.core.clients.Sippi
import com.dalmedex.core.graphql.type.InstructionType

object Constants {

    /**
     * Each client has a flavor name, a two-letter code and an integer group. The code is the key
     * for PROFILE and the map pin tables, while the group is exposed only through clientGroup.
     */
    object CLIENTS {
        object CODES {
            const val DEMO = "DE"
            const val DALMEDEX = "IN"
            const val SECURE = "SE"
            const val CAREPARK = "CA"
            const val PARKAT = "IQ"
            const val SIPPI = "SI"
            const val PARKWITHU = "UP"
        }

        /**
         * There are nine flavors but only seven codes: aaaParking and premierParking have no code
         * or group of their own and resolve to the demo entries in the maps below.
         */
        object FLAVORS {
            const val DALMEDEX = "dalmedex"
            const val SECURE = "secure"
            const val CAREPARK = "carePark"
            const val DEMO = "demo"
            const val PARKAT = "parkat"
            const val PREMIERPARKING = "premierParking"
            const val AAAPARKING = "aaaParking"
            const val SIPPI = "sippi"
            const val PARKWITHU = "parkwithU"
        }

        object GROUPS {
            const val DALMEDEX = 1
            const val SECURE = 2
            const val PARKAT = 3
            const val DEMO = 4
            const val CAREPARK = 5
            const val SIPPI = 6
            const val PARKWITHU = 7
        }

        /**
         * Looking up a flavor that is not listed returns null, and the getters below then fall
         * back to the Dalmedex code or group.
         */
        private val FLAVOR_TO_CODE = hashMapOf(
            FLAVORS.DALMEDEX to CODES.DALMEDEX,
            FLAVORS.SECURE to CODES.SECURE,
            FLAVORS.PARKAT to CODES.PARKAT,
            FLAVORS.DEMO to CODES.DEMO,
            FLAVORS.AAAPARKING to CODES.DEMO,
            FLAVORS.PREMIERPARKING to CODES.DEMO,
            FLAVORS.CAREPARK to CODES.CAREPARK,
            FLAVORS.SIPPI to CODES.SIPPI,
            FLAVORS.PARKWITHU to CODES.PARKWITHU,
        )

        private val FLAVOR_TO_GROUP = hashMapOf(
            FLAVORS.DALMEDEX to GROUPS.DALMEDEX,
            FLAVORS.SECURE to GROUPS.SECURE,
            FLAVORS.PARKAT to GROUPS.PARKAT,
            FLAVORS.DEMO to GROUPS.DEMO,
            FLAVORS.AAAPARKING to GROUPS.DEMO,
            FLAVORS.PREMIERPARKING to GROUPS.DEMO,
            FLAVORS.CAREPARK to GROUPS.CAREPARK,
            FLAVORS.SIPPI to GROUPS.SIPPI,
            FLAVORS.PARKWITHU to GROUPS.PARKWITHU,
        )

        /**
         * Keyed by code rather than flavor, so aaaParking and premierParking both end up with
         * Demo.clientProfile; a code missing here looks up to null.
         */
        val PROFILE = hashMapOf<String, ClientProfile>(
            CODES.DALMEDEX to Dalmedex.clientProfile,
            CODES.SECURE to Secure.clientProfile,
            CODES.DEMO to Demo.clientProfile,
            CODES.PARKAT to ParkAt.clientProfile,
            CODES.CAREPARK to CarePark.clientProfile,
            CODES.SIPPI to Sippi.clientProfile,
            CODES.PARKWITHU to ParkwithU.clientProfile,
        )

        /**
         * The lookup key is fixed to FLAVORS.SECURE, so this returns CODES.SECURE while that key
         * is in FLAVOR_TO_CODE. CODES.DALMEDEX is used only if the key is absent.
         */
        val clientCode: String
            get() = FLAVOR_TO_CODE[FLAVORS.SECURE] ?: CODES.DALMEDEX

        /**
         * Uses the same fixed FLAVORS.SECURE key as clientCode, so this resolves to GROUPS.SECURE,
         * which is 2; GROUPS.DALMEDEX (1) is only the fallback.
         */
        val clientGroup: Int
            get() = FLAVOR_TO_GROUP[FLAVORS.SECURE] ?: GROUPS.DALMEDEX

        /**
         * Each flag compares the resolved clientCode, so with the fixed lookup key isSecureParking
         * is true and isSippi, isParkAt and isParkwithU are false.
         */
        val isSippi: Boolean
            get() = clientCode == CODES.SIPPI

        val isParkAt: Boolean
            get() = clientCode == CODES.PARKAT

        val isParkwithU: Boolean
            get() = clientCode == CODES.PARKWITHU

        val isSecureParking: Boolean
            get() = clientCode == CODES.SECURE
    }

    /**
     * Compared as exact strings, so case matters: Entry is capitalized and Exit is lowercase,
     * unlike AccessType.EXIT further down, which is "Exit".
     */
    object SippiAction {
        const val Entry = "Entry"
        const val Exit = "exit"
    }

    object PREFIXES {
        val SITE_GEOFENCE = "SITE_GEOFENCE_"
    }

    object MAPBOX {
        /**
         * Maps a short style name to a Mapbox style URI; an unknown name returns null rather than
         * a default style.
         */
        val STYLES = hashMapOf(
            "LIGHT" to "mapbox://styles/mapbox/light-v10",
            "OUTDOORS" to "mapbox://styles/mapbox/outdoors-v11",
            "TRAFFIC_DAY" to "mapbox://styles/mapbox/traffic-day-v2",
            "MAPBOX_STREETS" to "mapbox://styles/mapbox/streets-v11",
            "DARK" to "mapbox://styles/mapbox/dark-v10",
            "SATELLITE" to "mapbox://styles/mapbox/satellite-v9",
            "SATELLITE_STREETS" to "mapbox://styles/mapbox/satellite-streets-v11",
            "TRAFFIC_NIGHT" to "mapbox://styles/mapbox/traffic-night-v2"
        )

        const val MAP_PIN_CLOSED = "MAP_PIN_CLOSED"
        const val MAP_PIN_OPEN = "MAP_PIN_OPEN"
        const val MAP_PIN_GREY = "MAP_PIN_GREY"
        const val NAVIGATION_PIN = "NAVIGATION_PIN"

        /**
         * Only the secure code has a client-specific pin, here and in CLIENT_MAP_PIN_CLOSED. Any
         * other code looks up to null, so the caller needs its own fallback drawable.
         */
        val CLIENT_MAP_PIN_OPEN = hashMapOf<String, Int>(
            CLIENTS.CODES.SECURE to R.drawable.secure_map_pin_01,
        )

        val CLIENT_MAP_PIN_CLOSED = hashMapOf<String, Int>(
            CLIENTS.CODES.SECURE to R.drawable.secure_map_pin_03,
        )
    }


    object Cards {
        const val MAX_CARDS = 5
        object CardTypes {
            const val AMEX = "amex"
            const val MASTERCARD = "mastercard"
            const val VISA = "visa"
        }

        /**
         * Keyed by brand names as spelled here, such as "American Express", not by the lowercase
         * CardTypes values. HashMap lookup is exact, so "amex" returns null.
         */
        val CreditCardTypeMap = hashMapOf<String, Int>(
            "Visa" to R.drawable.ic_streamline_icon_credit_card_visa_small,
            "MasterCard" to R.drawable.ic_streamline_icon_credit_card_mastercard_small,
            "American Express" to R.drawable.ic_streamline_icon_credit_card_amex_small
        )
    }

    object MAPPERS {
        /**
         * Gives each of the five categories its own background drawable; the keys are the
         * SECURE_CATEGORIES strings declared at the end of this object.
         */
        val SECURE_CATEGORY_TO_BG: HashMap<String, Int> = hashMapOf(
            SECURE_CATEGORIES.ALL_DAY to R.drawable.bg_secure_category_all_day,
            SECURE_CATEGORIES.EARLY_BIRD to R.drawable.bg_secure_category_early_bird,
            SECURE_CATEGORIES.HOURLY to R.drawable.bg_secure_category_hourly,
            SECURE_CATEGORIES.NIGHT to R.drawable.bg_secure_category_night,
            SECURE_CATEGORIES.OVERNIGHT to R.drawable.bg_secure_category_overnight
        )

        /**
         * This map does not have one icon per category: EarlyBird uses the daily tiny icon, and
         * Night and Overnight share the night tiny icon.
         */
        val SECURE_CATEGORY_TO_TINY_ICONS = hashMapOf<String, Int>(
            SECURE_CATEGORIES.ALL_DAY to R.drawable.ic_secure_category_all_day_tiny,
            SECURE_CATEGORIES.EARLY_BIRD to R.drawable.ic_secure_category_daily_tiny,
            SECURE_CATEGORIES.HOURLY to R.drawable.ic_secure_category_hourly_tiny,
            SECURE_CATEGORIES.NIGHT to R.drawable.ic_secure_category_night_tiny,
            SECURE_CATEGORIES.OVERNIGHT to R.drawable.ic_secure_category_night_tiny
        )

        val SECURE_CATEGORY_TO_DISPLAY = hashMapOf<String, String>(
            SECURE_CATEGORIES.ALL_DAY to "All Day",
            SECURE_CATEGORIES.EARLY_BIRD to "Early Bird",
            SECURE_CATEGORIES.HOURLY to "Hourly",
            SECURE_CATEGORIES.NIGHT to "Night",
            SECURE_CATEGORIES.OVERNIGHT to "Overnight"
        )

        /**
         * Collapses five categories into three types; for example "Overnight" becomes "night" and
         * "EarlyBird" becomes "daily". No category here maps to MULTI.
         */
        val SECURE_CATEGORY_TO_TYPE = hashMapOf<String, String>(
            SECURE_CATEGORIES.ALL_DAY to SECURE_CATEGORY_TYPES.DAILY,
            SECURE_CATEGORIES.EARLY_BIRD to SECURE_CATEGORY_TYPES.DAILY,
            SECURE_CATEGORIES.HOURLY to SECURE_CATEGORY_TYPES.HOURLY,
            SECURE_CATEGORIES.NIGHT to SECURE_CATEGORY_TYPES.NIGHT,
            SECURE_CATEGORIES.OVERNIGHT to SECURE_CATEGORY_TYPES.NIGHT
        )

        /**
         * Reading SECURE_CATEGORY_TO_TYPE first and then this map gives a category's icon, e.g.
         * "AllDay" to "daily" to ic_secure_category_daily. Built with mapOf, so unlike its
         * neighbours it is a read-only Map, and its MULTI entry is not reachable through that
         * chain.
         */
        val SECURE_CATEGORY_TYPE_TO_ICONS = mapOf<String, Int>(
            SECURE_CATEGORY_TYPES.DAILY to R.drawable.ic_secure_category_daily,
            SECURE_CATEGORY_TYPES.HOURLY to R.drawable.ic_secure_category_hourly,
            SECURE_CATEGORY_TYPES.MULTI to R.drawable.ic_secure_category_flexi,
            SECURE_CATEGORY_TYPES.NIGHT to R.drawable.ic_secure_category_night
        )

        /**
         * Turns a capitalized plural label into a lowercase singular word, e.g. "Months" becomes
         * "month"; a label not listed returns null.
         */
        val LEASE_DURATION_UNITS = hashMapOf<String, String>(
            "Months" to "month",
            "Days" to "day",
            "Hours" to "hour",
            "Event" to "event"
        )

        val INSTRUCTION_TYPE_TO_ICONS = hashMapOf<InstructionType, Int>(
            InstructionType.DO to R.drawable.ic_streamline_icon_check_circle_1_small,
            InstructionType.DONOT to R.drawable.ic_streamline_icon_delete_1_small,
            InstructionType.INFO to R.drawable.ic_streamline_icon_information_circle_small,
            InstructionType.WARNING to R.drawable.ic_streamline_icon_alert_circle_small,
        )

        /**
         * Holds the same four drawables as INSTRUCTION_TYPE_TO_ICONS entry for entry, so choosing
         * this map over that one shows the same icons.
         */
        val INSTRUCTION_TYPE_TO_ICONS_GREY = hashMapOf<InstructionType, Int>(
            InstructionType.DO to R.drawable.ic_streamline_icon_check_circle_1_small,
            InstructionType.DONOT to R.drawable.ic_streamline_icon_delete_1_small,
            InstructionType.INFO to R.drawable.ic_streamline_icon_information_circle_small,
            InstructionType.WARNING to R.drawable.ic_streamline_icon_alert_circle_small,
        )

        /**
         * The maps above can refer to these before they are declared because they are compile-time
         * constants in a nested object.
         */
        object SECURE_CATEGORIES {
            const val ALL_DAY = "AllDay"
            const val EARLY_BIRD = "EarlyBird"
            const val HOURLY = "Hourly"
            const val NIGHT = "Night"
            const val OVERNIGHT = "Overnight"
        }

        object SECURE_CATEGORY_TYPES {
            const val DAILY = "daily"
            const val HOURLY = "hourly"
            const val MULTI = "multi"
            const val NIGHT = "night"
        }
    }

    object RESULT_CODES {
        val COMPLETE_ACTIVITY = 4
    }

    object DistanceUnit {
        const val Kilometer = "km"
        const val Miles = "mi"
    }

    /**
     * Kilometer is an Int and Miles a Double. As factors: 2500.0 metres divided by Kilometer gives
     * 2.5, and 2.5 times Miles gives about 1.553.
     */
    object DistanceConversion {
        const val Kilometer = 1000
        const val Miles = .621371
    }

    /**
     * Where these strings serve as stored keys, the string value is what is saved, not the
     * constant name. Changing a value stops reads from finding data written under the old string.
     */
    object SHARED_PREFS {
        const val SELECTED_LOCATION = "SELECTED_LOCATION"
        const val DEFAULT_LOCATION = "DEFAULT_LOCATION"
        const val CURRENT_LOCATION = "CURRENT_LOCATION"
        const val MAP_LOCATIONS = "MAP_LOCATIONS"
        const val CURRENT_USER = "CURRENT_USER"
        const val LAST_USED_EMAIL = "LAST_USED_EMAIL"
        const val VEHICLES = "VEHICLES"
        const val DEFAULT_VEHICLE = "DEFAULT_VEHICLE"
        const val NUMBERPLATES = "NUMBERPLATES"
        const val DEFAULT_NUMBERPLATE = "DEFAULT_NUMBERPLATE"
        /**
         * The stored string is "APP_CONFIG_ID", which differs from the constant's name.
         */
        const val APP_CONFIG = "APP_CONFIG_ID"
        const val APP_INFO = "APP_INFO"
        const val TNC_URL = "TNC_URL"
        const val FAQ_URL = "FAQ_URL"
        const val PRIVACY_URL = "PRIVACY_URL"
        const val GLOBAL_MESSAGE = "GLOBAL_MESSAGE"
        const val DISMISSED_MESSAGE = "DISMISSED_MESSAGE"
        const val ASSIGNED_ACCESS_GROUP_IDS = "ASSIGNED_ACCESS_GROUP_IDS"
        const val SESSION_STATUS = "SESSION_STATUS"
        const val SESSION_KEY = "SESSION_KEY"
        const val SELECTED_NUMBERPLATE = "SELECTED_NUMBERPLATE"
        const val SELECTED_STATE = "SELECTED_STATE"
        const val SELECTED_SITE = "SELECTED_SITE"
        const val PROMOTIONS_TNC_URL = "PROMOTIONS_TNC_URL"
        const val INSIDE_ZONE_IDS = "INSIDE_ZONE_IDS"
        const val BLE_THRESHOLD = "BLE_THRESHOLD"
        const val ZONES_NEAR_COORDINATES = "ZONES_NEAR_COORDINATES"
    }

    enum class Mode {
        CREATE,
        EDIT,
        SELECT,
        REBOOK
    }

    object SiteTypes {
        const val GATED = "Gated"
        const val GATELESS = "Gateless"
    }

    object AccessType {
        /**
         * ENTRY equals SippiAction.Entry exactly, but EXIT differs from SippiAction.Exit in case,
         * so the two objects cannot be swapped for exits.
         */
        const val ENTRY = "Entry"
        const val EXIT = "Exit"
        const val ENTRY_AND_EXIT = "EntryAndExit"
    }

    object SippiModes{
        /**
         * Only Exact starts with a capital letter; each value is matched as written, so "exact"
         * would not equal it.
         */
        const val Fuzzy = "fuzzy"
        const val Exact = "Exact"
        const val Honesty = "honesty"
        const val Search = "search"
    }

    object FLOW_TYPES {
        val VOYAGER = "Voyager"
        val DALMEDEX = "Dalmedex"
    }

    /**
     * Two-letter ISO 3166-1 alpha-2 codes. Canada's "CA" is the same string as
     * CLIENTS.CODES.CAREPARK, so a bare string cannot show whether it means a country or a client.
     */
    object CountryCodes {
        /** Canada */
        const val Canada = "CA"

        /** Great Britain */
        const val GreatBritain = "GB"

        /** United States */
        const val UnitedStates = "US"

        /** France */
        const val France = "FR"

        /** Mexico */
        const val Mexico = "MX"

        /** Australia */
        const val Australia = "AU"

        /** New Zealand */
        const val NewZealand = "NZ"
    }

    /**
     * Both values are lowercase, so a status read back as "Open" would not equal OPEN.
     */
    object SessionStatus {
        const val OPEN = "open"
        const val NONE = "none"
    }
}
