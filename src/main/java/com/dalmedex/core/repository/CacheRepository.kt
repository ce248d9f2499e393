/*
 * Holds process-wide mutable state shared between screens, as nested singleton objects grouped by
 * feature: bookings, home, session, app, search, car screens and site. Fields start as null, false
 * or empty, and callers read and write them directly. Nothing here fetches data, synchronizes
 * access or persists values, so the contents last only as long as the process. Only the search
 * group has a method that resets its fields.
 */
package com.dalmedex.core.repository

import androidx.car.app.CarContext
import androidx.car.app.ScreenManager
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.mutations.EndParkingSessionMutation
import com.dalmedex.core.graphql.queries.GetAppLoadDataQuery
import com.dalmedex.core.graphql.queries.GetMapLocationsNearbyQuery
import com.dalmedex.core.graphql.queries.GetSecureCarParkBookingOptionsQuery
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.graphql.queries.GetUserLeasesForQuickRebookQuery
import com.dalmedex.core.graphql.queries.GetUserLeasesQuery
import com.dalmedex.core.graphql.type.GiftCardDiscountInput
import com.dalmedex.core.helpers.ClientProfile
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.models.domain.LocationItem
import com.dalmedex.core.models.models.BookingModel
import com.dalmedex.sdk.models.Device
import com.dalmedex.core.models.models.ThirdPartyDetails

object CacheRepository {
    object BOOKINGS {
        /**
         * Held apart from HOME.bookings even though both use the same lease type, so writing one
         * list leaves the other unchanged.
         */
        var myBookings: List<GetUserLeasesQuery.UserLease>? = null
        var SELECTED_BOOKING: BookingModel? = null
        var BOOKING_CANCELLED: Boolean = false

        var productCategory: String? = null
        var amount: Double? = null
        var currency: String? = null
        var voucherCode: String? = null
        var giftCardDiscounts: List<GiftCardDiscountInput>? = null

        /**
         * Entries are keyed by string and are never removed here, so an entry stays until a caller
         * overwrites or clears it.
         */
        var bookingOptionsDictionary = mutableMapOf<String, GetSecureCarParkBookingOptionsQuery.GetSecureCarParkBookingOption>()
    }

    object HOME {
        var bookings: List<GetUserLeasesQuery.UserLease>? = null

        var rebookOptions: List<GetUserLeasesForQuickRebookQuery.GetUserLeasesForQuickRebook>? = null
    }

    object SESSION {
        var STATUS: GetSessionStatusQuery.GetSessionStatus? = null
        var ENDING_PARKING_SESSION: EndParkingSessionMutation.EndParkingSession? = null
        var SAVE_PROMOTION_CODE: String? = null
        /**
         * Nullable, so it has three states: null (not yet set), true and false.
         */
        var OUT_OF_SYNC: Boolean? = null
    }

    object APP {
        var CURRENT_USER: CurrentUser? = null
        var ZONES_NEAR_COORDINATES: List<GetAppLoadDataQuery.GetZonesNearCoordinate>? = null

        /**
         * Looked up once, when APP is first initialized, from the profile map for the configured
         * client code. If that code has no entry, the non-null assertion throws, and the first
         * access to APP fails.
         */
        var PROFILE: ClientProfile = Constants.CLIENTS.PROFILE[Constants.CLIENTS.clientCode]!!
        var THIRD_PARTY_DETAILS: ThirdPartyDetails? = null

        var ASSIGNED_ACCESS_GROUP_IDS: List<Int>? = null

        var MOCK_FORCE_OFFLINE = false

        var ABORT_PARKING_SESSION_HASH: String? = null
    }

    object SEARCHING {
        var selectedCarPark: Int? = null

        var searchStartDateTime: String? = null
        var searchEndDateTime: String? = null
        var searchCategories: Array<String>? = null
        var searchEarlyBirdChecked: Boolean? = null
        var searchLeaveNextDayChecked: Boolean? = null
        var searchLocation: LocationItem? = null
        var searchIsMultiDay: Boolean = false

        var categoryType: String? = null

        /**
         * Resets every field of SEARCHING to its starting value: null for each nullable field and
         * false for searchIsMultiDay.
         */
        fun clear() {
            searchLocation = null
            searchStartDateTime = null
            searchEndDateTime = null
            searchCategories = null
            searchEarlyBirdChecked = null
            searchLeaveNextDayChecked = null
            searchIsMultiDay = false
            selectedCarPark = null
            categoryType = null
        }
    }

    object AUTO {
        /**
         * Both stay null until a caller assigns them, so readers must handle null.
         */
        var carContext: CarContext? = null
        var screenManager: ScreenManager? = null

        /**
         * Holds a site fragment, unlike SEARCHING.selectedCarPark, which holds only an Int.
         */
        var selectedCarPark: SiteInfo? = null
    }

    /** Devices found nearby for the bottom sheet; emptied when its options are rebuilt. */
    val DEVICES = mutableListOf<Device>()

    object SITE {
        var MAP_LOCATIONS_NEARBY: List<GetMapLocationsNearbyQuery.GetMapLocationsNearby>? = null
    }
}
