/*
 * Part of a stand-in for the app's GraphQL backend (the real backend also commands gates and
 * barriers, so it is not rebuilt). This module answers the operations of the app's start path and
 * main shell: app config, sign-in and sign-up, the current user, nearby sites and zones, the
 * session status, bookings, plates and vehicles. Sign-in services are not rebuilt either: an
 * external sign-in token stands for the account it was first used with.
 */
package com.dalmedex.stubs.backend

import com.dalmedex.stubs.backend.BackendState.Companion.cents
import com.dalmedex.stubs.backend.BackendState.Companion.same
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Registers resolvers on the given Schema, top-level operations through s.field and derived fields
 * of a type through s.computed, each running with a Call receiver that supplies state, user(),
 * notes and sessionKey. Records are mutable maps in BackendState collections, and keys starting
 * with "_" hold internal values such as passwords, tokens and epoch-second times, which the
 * computed fields turn into what clients read. For example, a UserLease's "_start" and "_end"
 * become "yyyyMMddHHmm" strings in the site's zone. A service login first looks for a user who
 * holds that token in "_externalTokens". Failing that, it links the token to the user that
 * register placed in notes["registered"], provided that user has an account id for the service, so
 * the link needs register to have run first with the same notes. Lease pages start just after the
 * lease named by "after"; an unknown cursor gives indexOfFirst -1, plus 1, so the page starts at
 * the beginning.
 */
object StartPath {
    /** How far from the given point a zone still counts as near, in metres. */
    private const val ZONE_NEAR_METERS = 10_000.0

    private val EXTERNAL_ACCOUNT_IDS = mapOf("facebook" to "facebookAccountId", "google" to "googleAccountId", "azuread" to "azureAdAccountId")

    /** The states of the countries that have them, as a customer's state is given. */
    private val STATES = mapOf("AU" to setOf("ACT", "NSW", "NT", "QLD", "SA", "TAS", "VIC", "WA"))

    /**
     * Whether a customer made from Azure AD B2C claims is complete: a phone number, a country and,
     * where the country has states, one of them (a claim the account lacks arrives as "null").
     */
    private fun customer(u: Map<String, Any?>): Boolean {
        val country = u["countryCode"]?.toString()
        return u["phone"]?.toString()?.matches(Regex("\\+?[0-9]{6,15}")) == true && country in Locale.getISOCountries() &&
            (STATES[country]?.contains(u["state"]) ?: u["state"].let { it == null || it == "" })
    }

    @Suppress("UNCHECKED_CAST")
    fun install(s: Schema) {
        s.field("getAppConfig") { state.data["appConfig"] }

        s.field("login") { a ->
            val service = a["service"] as String?
            val user = if (service == null) {
                state.list("users").firstOrNull { (it["Email"] as String).equals(a["email"] as String?, ignoreCase = true) }
                    ?.takeIf { it["_password"] != null && it["_password"] == a["password"] }
                    ?: throw GqlError("Incorrect email or password", "UNAUTHENTICATED")
            } else externalUser(service, a["token"] as String?)
                ?: throw GqlError("No account is linked to this $service sign-in", "UNAUTHENTICATED")
            state.startLoginSession(user)
        }

        s.field("register") { a ->
            val u = a["user"] as Map<String, Any?>
            val email = (u["email"] as String?)?.trim().orEmpty()
            if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) throw GqlError("Invalid email address", "BAD_USER_INPUT")
            if (state.list("users").any { (it["Email"] as String).equals(email, ignoreCase = true) }) {
                throw GqlError("A user with this email already exists", "USER_ALREADY_EXISTS")
            }
            if (u["password"] == null && EXTERNAL_ACCOUNT_IDS.values.none { u[it] != null }) throw GqlError("A password is required", "BAD_USER_INPUT")
            if (u["azureAdAccountId"] != null && !customer(u)) throw GqlError("Invalid customer object", "INVALID_CUSTOMER_OBJECT")
            val user = state.add("users", "UserID", linkedMapOf(
                "Email" to email, "FirstName" to u["firstName"], "LastName" to u["lastName"], "Phone" to u["phone"],
                "CountryCode" to u["countryCode"], "Country" to u["countryCode"], "State" to u["state"],
                "MarketingEmailConsent" to (u["marketingEmailConsent"] == true), "IsAdmin" to false, "IsCSAdmin" to false,
                "AdminDashboardEnabled" to false, "FeaturesPreview" to false, "DebugEnabled" to false,
                "AllowEntryNotifications" to true, "HasEnforcementAccess" to false, "HasAttendantAccess" to false,
                "Preferences" to linkedMapOf("SessionOpenReminders" to true, "SessionCloseReminders" to true),
                "MailingLists" to ArrayList<Any?>(), "CanMigrate" to false, "_password" to u["password"],
                "_externalTokens" to LinkedHashMap<String, Any?>()))
            EXTERNAL_ACCOUNT_IDS.values.forEach { key -> u[key]?.let { user["_$key"] = it } }
            notes["registered"] = user
            user
        }

        s.field("migrateUser") { a ->
            val user = user()
            val service = a["service"] as String? ?: throw GqlError("A sign-in service is required", "BAD_USER_INPUT")
            (user.getOrPut("_externalTokens") { LinkedHashMap<String, Any?>() } as MutableMap<String, Any?>)[service] = a["token"]
            a["countryCode"]?.let { user["CountryCode"] = it; user["Country"] = it }
            a["state"]?.let { user["State"] = it }
            a["phone"]?.let { user["Phone"] = it }
            user["CanMigrate"] = false
            true
        }

        s.field("getCurrentUser") { user() }

        s.field("updateCurrentUser") { a ->
            val user = user()
            for ((k, v) in a["user"] as Map<String, Any?>) {
                when (k) {
                    "password", "fcmRegistrationId", "lastUsedAppPlatform" -> user["_$k"] = v
                    "disclaimerAcceptance" -> if (v == true) user["UsageDisclaimerAcceptedOn"] = state.now()
                    "preferences" -> (user.getOrPut("Preferences") { LinkedHashMap<String, Any?>() } as MutableMap<String, Any?>)
                        .putAll((v as Map<String, Any?>?).orEmpty())
                    "securePreferences" -> {
                        val lists = user.getOrPut("MailingLists") { ArrayList<Any?>() } as MutableList<Map<String, Any?>>
                        for (p in (v as List<Map<String, Any?>>?).orEmpty()) {
                            lists.removeAll { it["mailingListType"] == p["type"] }
                            if (p["isAccepted"] == true) lists += linkedMapOf("id" to "${user["UserID"]}-${p["type"]}", "mailingListType" to p["type"])
                        }
                    }
                    "email" -> {
                        if (state.list("users").any { it !== user && (it["Email"] as String).equals(v as String?, ignoreCase = true) }) {
                            throw GqlError("A user with this email already exists", "USER_ALREADY_EXISTS")
                        }
                        user["Email"] = v
                    }
                    else -> user[k.replaceFirstChar { it.uppercaseChar() }] = v
                }
            }
            user
        }

        s.field("getAssignedAccessGroupIDs") { user()["_groupIDs"] ?: emptyList<Any>() }

        s.field("getZonesNearCoordinates") { a ->
            val lat = (a["latitude"] as Number).toDouble()
            val lng = (a["longitude"] as Number).toDouble()
            state.list("zones").filter { z ->
                (z["Points"] as List<Map<String, Any?>>).any { metres(lat, lng, it["Latitude"], it["Longitude"]) <= ZONE_NEAR_METERS }
            }
        }

        s.field("getMapLocationsNearby") { a ->
            fun d(k: String) = (a[k] as Number).toDouble()
            state.list("sites").asSequence()
                .filter { (it["Latitude"] as Number).toDouble() in d("minimumLatitude")..d("maximumLatitude") }
                .filter { (it["Longitude"] as Number).toDouble() in d("minimumLongitude")..d("maximumLongitude") }
                .filter { a["parkType"] == null || it["SiteType"] == a["parkType"] }
                .map { withDistance(it, a["latitude"], a["longitude"]) }
                .sortedBy { it["Distance"] as Double }
                .take((a["limit"] as Number?)?.toInt() ?: Int.MAX_VALUE)
                .toList()
        }

        s.field("getSessionStatus") { sessionStatus(user()) }

        s.field("getUserLeases") { a ->
            val now = state.now()
            val all = state.owned("leases", user()["UserID"])
            val leases = when (a["filter"]) {
                "Current" -> all.filter { it["IsCancelled"] != true && (it["_end"] as Long) > now }.sortedBy { it["_start"] as Long }
                "Inactive" -> all.filter { it["IsCancelled"] == true || (it["_end"] as Long) <= now }.sortedByDescending { it["_start"] as Long }
                else -> all.sortedByDescending { it["_start"] as Long }
            }
            val from = (a["after"] as String?)?.let { c -> leases.indexOfFirst { it["UserLeaseID"].toString() == c } + 1 } ?: 0
            val page = leases.drop(from).take((a["pageSize"] as Number?)?.toInt() ?: 20)
            linkedMapOf("__typename" to "UserLeasePage", "Cursor" to page.lastOrNull()?.get("UserLeaseID")?.toString(),
                "HasMore" to (from + page.size < leases.size), "UserLeases" to page)
        }

        s.field("getUserLeasesForQuickRebook") {
            val now = state.now()
            state.owned("leases", user()["UserID"])
                .filter { it["IsCancelled"] != true && (it["_end"] as Long) <= now }
                .sortedByDescending { it["_start"] as Long }
                .distinctBy { it["SiteID"] }
                .take(5)
        }

        s.field("getNumberplates") { state.owned("numberplates", user()["UserID"]) }

        s.field("getVehiclesForUser") { state.owned("vehicles", user()["UserID"]) }

        // The user's lists follow the collections, so what other operations add shows here.
        s.computed("User", "Numberplates") { u, _ -> state.owned("numberplates", u["UserID"]) }
        s.computed("User", "Vehicles") { u, _ -> state.owned("vehicles", u["UserID"]) }
        s.computed("User", "PaymentOptions") { u, _ -> state.owned("paymentOptions", u["UserID"]) }
        s.computed("User", "DefaultPaymentOption") { u, _ -> state.owned("paymentOptions", u["UserID"]).firstOrNull { it["IsDefault"] == true } }
        s.computed("User", "EventPasses") { u, _ -> state.owned("eventPasses", u["UserID"]) }
        s.computed("User", "RemoteAccess") { u, _ -> (u["_remoteAccessSiteIDs"] as List<*>?).orEmpty().map { mapOf("SiteID" to it) } }
        s.computed("User", "HasAzureADAccount") { u, _ -> (u["_externalTokens"] as Map<*, *>?)?.containsKey("azuread") == true || u["_azureAdAccountId"] != null }
        s.computed("User", "UnpaidPaymentSummary") { u, _ ->
            val items = state.unpaidItems(u["UserID"])
            fun of(type: String?) = items.filter { it.first["__typename"] == type }.map { it.first }
            linkedMapOf("ParkingSessions" to of("ParkingSession"), "UserLeases" to of("UserLease"), "LeasePayments" to of(null),
                "TotalUnpaid" to cents(items.sumOf { it.second }), "TotalPayments" to items.size)
        }
        s.computed("User", "UnpaidPaymentSummaryV2") { u, _ ->
            state.unpaidItems(u["UserID"]).groupBy { it.third?.get("Currency") to it.third?.get("Country") }.map { (k, v) ->
                linkedMapOf("TotalUnpaid" to cents(v.sumOf { it.second }), "TotalPayments" to v.size, "Currency" to k.first, "CountryCode" to k.second)
            }
        }

        s.computed("Vehicle", "Numberplate") { v, _ -> state.find("numberplates", "NumberplateID", v["_numberplateID"]) }

        s.computed("Site", "IsOpen") { site, _ -> state.isOpen(site) }
        s.computed("Site", "NextClosingTime") { site, _ -> state.nextClosingTime(site) }
        s.computed("Site", "PreviewFee") { site, _ -> state.feeData(site, state.now(), state.now() + 3600)["BaseChargeTotal"] }
        s.computed("Site", "HasUpcomingEvents") { site, _ -> state.list("events").any { same(it["SiteID"], site["SiteID"]) && (it["_end"] as Long) > state.now() } }
        s.computed("Site", "UserHasRemoteAccess") { site, _ ->
            (state.userForSessionKey(sessionKey)?.get("_remoteAccessSiteIDs") as List<*>?).orEmpty().any { same(it, site["SiteID"]) }
        }

        val dateTime = DateTimeFormatter.ofPattern("yyyyMMddHHmm")
        val time = DateTimeFormatter.ofPattern("HH:mm:ss")
        fun Call.at(lease: Map<String, Any?>, key: String) =
            Instant.ofEpochSecond(lease[key] as Long).atZone(state.zone(state.find("sites", "SiteID", lease["SiteID"]) ?: emptyMap()))
        s.computed("UserLease", "Cursor") { l, _ -> l["UserLeaseID"].toString() }
        s.computed("UserLease", "StartDateTime") { l, _ -> at(l, "_start").format(dateTime) }
        s.computed("UserLease", "EndDateTime") { l, _ -> at(l, "_end").format(dateTime) }
        s.computed("UserLease", "CreatedOn") { l, _ -> l["_created"] ?: l["_start"] }
        s.computed("UserLease", "IsActive") { l, _ -> l["IsCancelled"] != true && state.now() in (l["_start"] as Long) until (l["_end"] as Long) }
        s.computed("UserLease", "IsInFuture") { l, _ -> l["IsCancelled"] != true && state.now() < (l["_start"] as Long) }
        s.computed("UserLease", "IsExpired") { l, _ -> state.now() >= (l["_end"] as Long) }
        s.computed("UserLease", "Site") { l, _ -> state.find("sites", "SiteID", l["SiteID"]) }
        s.computed("UserLease", "Event") { l, _ -> l["_eventID"]?.let { state.find("events", "EventID", it) } }
        s.computed("UserLease", "Groups") { l, _ -> (l["_groupIDs"] as List<*>?).orEmpty().mapNotNull { state.find("groups", "OrganizationAccessGroupID", it) } }
        // A booking may be entered and left at any time within it.
        s.computed("UserLease", "SecureBooking") { l, _ ->
            (l["SecureBooking"] as Map<String, Any?>?)?.let {
                LinkedHashMap(it).apply {
                    put("EntryStartTime", at(l, "_start").format(time)); put("EntryEndTime", at(l, "_end").format(time))
                    put("ExitStartTime", at(l, "_start").format(time)); put("ExitEndTime", at(l, "_end").format(time))
                }
            }
        }

        for (type in listOf("Event", "Promotion")) {
            s.computed(type, "StartTimestamp") { o, _ -> o["_start"] }
            s.computed(type, "EndTimestamp") { o, _ -> o["_end"] }
        }
        s.computed("EventPass", "Event") { p, _ -> state.find("events", "EventID", p["_eventID"]) }
        s.computed("EventPass", "Group") { p, _ -> state.find("groups", "OrganizationAccessGroupID", p["_groupID"]) }
        s.computed("EventPass", "Sites") { p, _ -> (p["_siteIDs"] as List<*>?).orEmpty().mapNotNull { state.find("sites", "SiteID", it) } }
        s.computed("EventPass", "Status") { p, _ ->
            val event = state.find("events", "EventID", p["_eventID"])
            when {
                p["_redeemed"] == true -> "Redeemed"
                event == null || (event["_end"] as Long) <= state.now() -> "Expired"
                (event["_start"] as Long) > state.now() -> "Future"
                else -> "Active"
            }
        }
    }

    /** The user's open session with its site and what it costs so far, or "none" with how the last one ended. */
    private fun Call.sessionStatus(user: Map<String, Any?>): Map<String, Any?> {
        val now = state.now()
        val session = state.openSession(user["UserID"])
        val out = linkedMapOf<String, Any?>("__typename" to "SessionStatus", "SingleUseEntryCode" to user["SingleUseEntryCode"], "ServerTimestamp" to now)
        if (session == null) {
            val last = state.owned("sessions", user["UserID"]).maxByOrNull { (it["ExitTimestamp"] as Number?)?.toLong() ?: 0L }
            return out + mapOf("SessionStatus" to "none",
                "LastParkingSessionEndedByAPIClientAgent" to (last?.get("EndedByAPIClientAgent") == true),
                "LastParkingSessionExpiredDueToUserLease" to (last?.get("WasExpired") == true && last["UserLeaseID"] != null))
        }
        val site = state.find("sites", "SiteID", session["SiteID"]) ?: emptyMap()
        val entry = (session["EntryTimestamp"] as Number).toLong()
        val expires = (session["ExpiresAt"] as Number?)?.toLong()
        val fee = state.feeData(site, entry, now)
        val expiryFee = expires?.let { state.feeData(site, entry, it) }
        return out + session.filterKeys { !it.startsWith("_") && it != "__typename" } + mapOf(
            "SessionStatus" to "open", "WasAborted" to false, "WasExpired" to false, "EndedByAPIClientAgent" to false,
            "SiteType" to site["SiteType"], "SiteName" to site["Name"], "SiteCurrency" to site["Currency"], "SiteCountry" to site["Country"],
            "SiteCategory" to (site["Configuration"] as Map<*, *>?)?.get("SiteCategory"), "HasITSIntegration" to false,
            "PreviewDuration" to now - entry, "PreviewFee" to fee["FinalFee"], "FeeData" to fee,
            "ExpiryTimePreviewFee" to expiryFee?.get("FinalFee"), "ExpiryTimeFeeData" to expiryFee,
            "AdditionalOperatorFee" to 0.0, "CanUpdatePlate" to true)
    }

    /** The user who linked this token, or the user this very request registered with an account id for the service. */
    @Suppress("UNCHECKED_CAST")
    private fun Call.externalUser(service: String, token: String?): MutableMap<String, Any?>? {
        if (token.isNullOrEmpty()) return null
        state.list("users").firstOrNull { (it["_externalTokens"] as Map<String, Any?>?)?.get(service) == token }?.let { return it }
        val registered = notes["registered"] as MutableMap<String, Any?>? ?: return null
        if (registered["_${EXTERNAL_ACCOUNT_IDS[service]}"] == null) return null
        (registered.getOrPut("_externalTokens") { LinkedHashMap<String, Any?>() } as MutableMap<String, Any?>)[service] = token
        return registered
    }

    private fun withDistance(site: MutableMap<String, Any?>, lat: Any?, lng: Any?): MutableMap<String, Any?> {
        val m = metres((lat as Number).toDouble(), (lng as Number).toDouble(), site["Latitude"], site["Longitude"])
        return LinkedHashMap(site).apply {
            put("Distance", cents(m / 1000))
            put("DistanceFormatted", if (m < 1000) "${m.toInt()} m" else String.format(Locale.ROOT, "%.1f km", m / 1000))
        }
    }

    /** Great-circle distance in metres. */
    fun metres(lat1: Double, lng1: Double, lat2: Any?, lng2: Any?): Double {
        val r = Math.toRadians(1.0)
        val la2 = (lat2 as Number).toDouble()
        val h = sin((la2 - lat1) * r / 2).pow(2) + cos(lat1 * r) * cos(la2 * r) * sin(((lng2 as Number).toDouble() - lng1) * r / 2).pow(2)
        return 2 * 6_371_000 * asin(sqrt(h))
    }
}
