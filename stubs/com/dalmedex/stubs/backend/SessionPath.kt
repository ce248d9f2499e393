/*
 * Part of a stand-in for the app's GraphQL backend (the real backend also commands gates and
 * barriers, so it is not rebuilt). This module answers the operations of parking sessions and
 * gates: the rates preview, starting, extending and ending a session, its plate, promotions and
 * validations, access codes, and the gate commands that the real backend would send to a barrier.
 * Gate commands are only recorded (in "gateCommands"); a barrier that is offline gets a failover
 * command for the phone to deliver over Bluetooth instead. Ending a session charges the user's
 * default card; one of a booking that overran it is charged an overstay (kept in "overstayCharges").
 */
package com.dalmedex.stubs.backend

import com.dalmedex.stubs.backend.BackendState.Companion.cents
import com.dalmedex.stubs.backend.BackendState.Companion.same
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.math.min

object SessionPath {
    /** How long an access code from getAccessCodes stays valid, in seconds. */
    const val ACCESS_CODE_SECONDS = 24 * 3600L

    /** The key the stand-in signs access codes and failover commands with (the barriers' shared secret). */
    private val KEY = "dalmedex-stand-in-barrier-key".toByteArray()

    /**
     * Validation beacons, when the seed has none: one that takes $2 off a session at site 1 and
     * one that admits to the group of site 1's tenants with a membership number.
     */
    private val DEFAULT_VALIDATION_BEACONS = listOf<Obj>(
        linkedMapOf("BeaconID" to 201L, "UniqueID" to "C0:FF:EE:20:00:C9", "SiteID" to 1L, "Location" to "Harbour Street cafe",
            "ValidationType" to "Fixed", "ValidationValue" to 2.0),
        linkedMapOf("BeaconID" to 202L, "UniqueID" to "C0:FF:EE:20:00:CA", "SiteID" to 1L, "Location" to "Harbour Street lobby",
            "ValidationType" to "GroupAccess", "ValidationValue" to 0.0, "_groupID" to 1L, "_membershipNumbers" to listOf("M-1001", "M-1002")))

    @Suppress("UNCHECKED_CAST")
    fun install(s: Schema) {
        s.field("getRatesPreview") { a ->
            val site = site(a["siteId"])
            val now = state.now()
            state.feeData(site, now, now + (a["duration"] as Number).toLong()).also { it["__typename"] = "RatesPreview" }
        }

        s.field("startParkingSession") { a ->
            val user = user()
            if (state.openSession(user["UserID"]) != null) throw GqlError("User already has an open parking session", "PARKING_SESSION_ALREADY_OPEN")
            val site = site(a["siteId"])
            val now = state.now()
            val entry = (a["entryTimestamp"] as Number?)?.toLong() ?: now
            if (!state.isOpen(site, entry)) throw GqlError("This site is currently closed", "SiteNotOpen")
            if (state.owned("paymentOptions", user["UserID"]).isEmpty()) {
                throw GqlError("A payment method is required", "SITE_ACCESS_NOT_ALLOWED_NO_CREDIT_CARD")
            }
            if (state.unpaidItems(user["UserID"]).isNotEmpty()) {
                throw GqlError("Outstanding payments must be paid first", "SITE_ACCESS_NOT_ALLOWED_OUTSTANDING_PAYMENTS")
            }
            val plate = a["numberplateId"]?.let { id -> state.owned("numberplates", user["UserID"]).firstOrNull { same(it["NumberplateID"], id) } }
            val plateValue = (plate?.get("Numberplate") ?: a["numberplate"]) as String?
            if (plateValue.isNullOrBlank()) throw GqlError("GQL: invalid numberplate", "BAD_USER_INPUT")
            val gated = site["SiteType"] == "Gated"
            val node = a["nodeId"]?.let { node(site, it, "Entry") }
            if (gated && node == null) throw GqlError("A gated site is entered through its entry gate", "NODE_NOT_FOUND")
            node?.let { accessCode(user, a["accessCode"]) }
            val autoExpiry = (a["autoExpiry"] as Number?)?.toLong()
            if (autoExpiry != null && autoExpiry <= 0) throw GqlError("The expiry must be after the entry", "INVALID_EXPIRY")
            // A session entered during one of the user's bookings at the site belongs to that booking.
            val lease = state.owned("leases", user["UserID"]).firstOrNull {
                same(it["SiteID"], site["SiteID"]) && it["IsCancelled"] != true && entry in (it["_start"] as Long) until (it["_end"] as Long)
            }
            val session = state.add("sessions", "ParkingSessionID", linkedMapOf(
                "_userID" to user["UserID"], "SiteID" to site["SiteID"], "ZoneID" to a["zoneId"], "Numberplate" to plateValue,
                "NumberplateID" to (plate?.get("NumberplateID") ?: state.owned("numberplates", user["UserID"]).firstOrNull { it["Numberplate"] == plateValue }?.get("NumberplateID")),
                "VesselID" to a["vesselId"], "EntryTimestamp" to entry, "ExpiresAt" to autoExpiry?.let { entry + it },
                "UserLeaseID" to lease?.get("UserLeaseID"), "EventPassID" to null, "ExitTimestamp" to null, "_honestyMode" to (a["honestyMode"] == true)))
            val failover = node?.let { gateCommand(user, site, it, a["accessCode"], "Entry", session) }
            if (failover != null) session["_abortHash"] = UUID.randomUUID().toString().replace("-", "")
            val fee = sessionFee(session, now)
            linkedMapOf("__typename" to "StartParkingSessionResult", "SessionStatus" to "open", "PreviewDuration" to now - entry,
                "PreviewFee" to fee["FinalFee"], "ServerTimestamp" to now,
                "ParkingSession" to linkedMapOf("__typename" to "ParkingSession", "ParkingSessionID" to session["ParkingSessionID"],
                    "EntryTimestamp" to entry, "NumberplateValue" to plateValue, "IsActive" to true),
                "Site" to site, "Rate" to (fee["ChargedRates"] as List<*>).firstOrNull(),
                "Failover" to failover, "AbortParkingSessionHash" to session["_abortHash"])
        }

        s.field("updateAutoExpiry") { a ->
            val session = open()
            val expiresAt = (a["expiresAt"] as Number?)?.toLong()
            if (expiresAt != null && expiresAt <= state.now()) throw GqlError("The expiry must be in the future", "INVALID_EXPIRY")
            val max = ((site(session["SiteID"])["Configuration"] as Map<String, Any?>?)?.get("MaxSessionDuration") as Number?)?.toLong()
            if (expiresAt != null && max != null && expiresAt - (session["EntryTimestamp"] as Number).toLong() > max * 60) {
                throw GqlError("The session may last at most $max minutes", "INVALID_EXPIRY")
            }
            session["ExpiresAt"] = expiresAt
            true
        }

        s.field("endParkingSession") { a ->
            val user = user()
            val session = a["manualSessionId"]?.let { id -> state.owned("sessions", user["UserID"]).firstOrNull { same(it["ParkingSessionID"], id) && it["ExitTimestamp"] == null } }
                ?: state.openSession(user["UserID"]) ?: throw GqlError("No open parking session", "PARKING_SESSION_NOT_FOUND")
            val site = site(session["SiteID"])
            val at = (a["manualEndTime"] as Number?)?.toLong() ?: state.now()
            val entry = (session["EntryTimestamp"] as Number).toLong()
            // A session of a booking that runs past the booking's end stays open until its overstay,
            // at the site's rates from the booking's end, is paid (paySessionOverstayCharge).
            val lease = session["UserLeaseID"]?.let { state.find("leases", "UserLeaseID", it) }
            val leaseEnd = lease?.get("_end") as Long?
            val overstay = if (lease == null || leaseEnd == null || at <= leaseEnd) null
                else state.list("overstayCharges").firstOrNull { same(it["_sessionID"], session["ParkingSessionID"]) }
                    ?: state.add("overstayCharges", "OverstayChargeID", linkedMapOf("_userID" to user["UserID"], "_sessionID" to session["ParkingSessionID"]))
            if (overstay != null && overstay["_paid"] != true) {
                overstay["ReferenceID"] = (lease!!["SecureBooking"] as Map<*, *>?)?.get("BookingID") ?: lease["UserLeaseID"].toString()
                overstay["OverstayFee"] = state.feeData(site, leaseEnd!!, at)["FinalFee"]
                overstay["OverstayDuration"] = at - leaseEnd
                return@field linkedMapOf("__typename" to "EndParkingSessionResult", "FinalFee" to overstay["OverstayFee"], "FinalDuration" to at - entry,
                    "Result" to "OK", "CreditUsed" to 0.0, "Failover" to null, "Site" to site, "OverstayCharge" to overstay)
            }
            val failover = a["nodeId"]?.let { id ->
                val node = node(site, id, "Exit") ?: throw GqlError("This gate is not an exit of the session's site", "NODE_NOT_FOUND")
                accessCode(user, a["accessCode"])
                gateCommand(user, site, node, a["accessCode"], "Exit", session)
            }
            // A booking's session costs what its paid overstay charged.
            val fee = if (lease != null) linkedMapOf<String, Any?>("FinalFee" to (overstay?.get("OverstayFee") ?: 0.0)) else sessionFee(session, at)
            // Through a gate that is offline, the session ends once the phone has delivered the
            // failover command and ends it again; until then it stays open. Ending charges the fee to
            // the default card, except where the site has the driver pay after exit; a declining
            // card leaves it unpaid.
            if (failover == null) {
                state.closeSession(session, at)
                session["FinalFee"] = fee["FinalFee"]
                val payAfterExit = (site["Configuration"] as Map<*, *>?)?.get("HasLPRPayAfterExit") == true
                val card = state.owned("paymentOptions", user["UserID"]).firstOrNull { it["IsDefault"] == true }
                if (lease != null) session["_paid"] = true
                else if (!payAfterExit && (fee["FinalFee"] as Number).toDouble() > 0) {
                    if (card == null || card["_declines"] == true) throw GqlError("PAYMENT_DECLINED: PaymentExpressError", "INTERNAL_SERVER_ERROR")
                    session["_paid"] = true
                }
            }
            linkedMapOf("__typename" to "EndParkingSessionResult", "FinalFee" to fee["FinalFee"], "FinalDuration" to at - entry,
                "Result" to "OK", "CreditUsed" to 0.0, "Failover" to failover, "Site" to site, "OverstayCharge" to null)
        }

        s.field("abortParkingSessionDueToBluetoothFailure") { a ->
            val user = user()
            val session = state.owned("sessions", user["UserID"]).firstOrNull { it["_abortHash"] != null && it["_abortHash"] == a["abortParkingSessionHash"] }
                ?: throw GqlError("Unknown abort hash", "NOT_FOUND")
            if (session["ExitTimestamp"] == null) {
                session["ExitTimestamp"] = session["EntryTimestamp"]
                session["FinalFee"] = 0.0
                session["WasAborted"] = true
            }
            session.remove("_abortHash")
            true
        }

        s.field("updateSessionNumberplate") { a ->
            val user = user()
            val session = open()
            val plate = a["numberplateId"]?.let { id -> state.owned("numberplates", user["UserID"]).firstOrNull { same(it["NumberplateID"], id) } }
            val value = (plate?.get("Numberplate") ?: a["numberplate"]) as String?
            if (value.isNullOrBlank()) throw GqlError("GQL: invalid numberplate", "BAD_USER_INPUT")
            session["Numberplate"] = value
            session["NumberplateID"] = plate?.get("NumberplateID")
            true
        }

        s.field("getPromotionsForSite") { a ->
            val siteId = site(a["siteId"])["SiteID"]
            state.list("promotions").filter { p -> (p["_siteIDs"] as List<*>?).orEmpty().any { same(it, siteId) } && (p["_end"] as Long?).let { it == null || it > state.now() } }
        }

        s.field("addPromotionSession") { a ->
            val session = open()
            val promotion = state.list("promotions").firstOrNull { (it["PromotionCode"] as String).equals((a["promotionCode"] as String).trim(), ignoreCase = true) }
                ?.takeIf { p -> (p["_siteIDs"] as List<*>?).orEmpty().any { same(it, session["SiteID"]) } }
                ?: throw GqlError("Promotion code does not exist", "NOT_FOUND")
            val now = state.now()
            if ((promotion["_start"] as Long?)?.let { it > now } == true || (promotion["_end"] as Long?)?.let { it <= now } == true) {
                throw GqlError("Promotion is not active", "BAD_USER_INPUT")
            }
            val userLimit = (promotion["UserLimit"] as Number?)?.toLong()
            val used = state.list("sessions").count { same(it["_userID"], session["_userID"]) && same(it["_promotionID"], promotion["PromotionID"]) && it !== session }
            if (userLimit != null && used >= userLimit) throw GqlError("Promotion use limit reached", "BAD_USER_INPUT")
            val codeLimit = (promotion["CodeLimit"] as Number?)?.toLong()
            if (session["_promotionID"] == null && codeLimit != null && ((promotion["UseCount"] as Number?)?.toLong() ?: 0) >= codeLimit) {
                throw GqlError("Promotion use limit reached", "BAD_USER_INPUT")
            }
            if (!same(session["_promotionID"], promotion["PromotionID"])) {
                promotion["UseCount"] = ((promotion["UseCount"] as Number?)?.toLong() ?: 0) + 1
            }
            session["_promotionID"] = promotion["PromotionID"]
            true
        }

        s.field("removePromotionSession") {
            val session = open()
            val promotion = session["_promotionID"]?.let { state.find("promotions", "PromotionID", it) }
                ?: throw GqlError("Parking session promotion not found", "NOT_FOUND")
            promotion["UseCount"] = ((promotion["UseCount"] as Number?)?.toLong() ?: 1) - 1
            session.remove("_promotionID")
            true
        }

        for (type in listOf("Promotion")) {
            val date = DateTimeFormatter.ofPattern("d MMM yyyy")
            s.computed(type, "StartDateFormatted") { p, _ -> (p["_start"] as Long?)?.let { Instant.ofEpochSecond(it).atZone(ZoneOffset.UTC).format(date) } }
            s.computed(type, "EndDateFormatted") { p, _ -> (p["_end"] as Long?)?.let { Instant.ofEpochSecond(it).atZone(ZoneOffset.UTC).format(date) } }
            s.computed(type, "Status") { p, _ ->
                val now = state.now()
                when {
                    (p["_start"] as Long?)?.let { it > now } == true -> "Future"
                    (p["_end"] as Long?)?.let { it <= now } == true -> "Expired"
                    else -> "Active"
                }
            }
            s.computed(type, "CreatedOn") { p, _ -> p["_start"] }
        }

        // What the session costs follows its promotion and validations as well as its site's rates.
        s.computed("SessionStatus", "FeeData") { st, _ -> session(st)?.let { sessionFee(it, state.now()) } ?: st["FeeData"] }
        s.computed("SessionStatus", "PreviewFee") { st, _ -> session(st)?.let { sessionFee(it, state.now())["FinalFee"] } ?: st["PreviewFee"] }
        s.computed("SessionStatus", "ExpiryTimeFeeData") { st, _ ->
            session(st)?.let { se -> (se["ExpiresAt"] as Number?)?.let { sessionFee(se, it.toLong()) } } ?: st["ExpiryTimeFeeData"]
        }
        s.computed("SessionStatus", "ExpiryTimePreviewFee") { st, _ ->
            session(st)?.let { se -> (se["ExpiresAt"] as Number?)?.let { sessionFee(se, it.toLong())["FinalFee"] } } ?: st["ExpiryTimePreviewFee"]
        }

        s.field("getAccessCodes") { a ->
            val user = user()
            val expiry = state.now() + ACCESS_CODE_SECONDS
            val iso = DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(Instant.ofEpochSecond(expiry).atOffset(ZoneOffset.UTC))
            (1..((a["quantity"] as Number?)?.toInt() ?: 1).coerceIn(1, 50)).map {
                val code = UUID.randomUUID().toString().replace("-", "").take(16).uppercase()
                state.add("accessCodes", "AccessCodeID", linkedMapOf("__typename" to "AccessCode", "_userID" to user["UserID"],
                    "Code" to code, "Expiry" to iso, "_expiry" to expiry,
                    "Signature" to sign("$code|$iso"), "FallbackSignature" to sign("fallback|$code|$iso")))
            }
        }

        s.field("updateNodeInteractionOutcome") { a ->
            val user = user()
            val command = state.list("gateCommands").lastOrNull { same(it["_userID"], user["UserID"]) && it["AccessCode"] == a["accessCode"] }
                ?: throw GqlError("No gate command was sent with this access code", "NOT_FOUND")
            command["Outcome"] = a["result"]
            command["OutcomeDescription"] = a["description"]
            true
        }

        s.field("triggerSessionlessOpening") { a ->
            val user = user()
            val site = site(a["siteId"])
            val node = node(site, a["nodeId"], null) ?: throw GqlError("Gate not found", "NODE_NOT_FOUND")
            if (!hasSessionlessAccess(user, site)) throw GqlError("No sessionless access to this site", "FORBIDDEN")
            accessCode(user, a["accessCode"])
            val failover = gateCommand(user, site, node, a["accessCode"], "Sessionless", null)
            linkedMapOf("__typename" to "GateOpening", "Result" to "OK", "Duration" to 0, "Failover" to failover)
        }

        s.field("openGate") { a ->
            val user = user()
            val site = site(a["siteId"])
            val node = node(site, a["nodeId"], null) ?: throw GqlError("Gate not found", "NODE_NOT_FOUND")
            val session = state.openSession(user["UserID"])
            if (!same(session?.get("SiteID"), site["SiteID"]) && !hasSessionlessAccess(user, site)) {
                throw GqlError("No open session or access at this site", "FORBIDDEN")
            }
            if (a["locationBased"] != true) accessCode(user, a["accessCode"])
            val failover = gateCommand(user, site, node, a["accessCode"], "Open", session)
            linkedMapOf("__typename" to "GateOpening", "result" to "OK", "duration" to 0, "failoverCommand" to failover)
        }

        // Closing is offered for gates with a close relay, to the users who may open them without a session.
        s.field("closeGate") { a ->
            val user = user()
            val site = site(a["siteId"])
            val node = node(site, a["nodeId"], null) ?: throw GqlError("Gate not found", "NODE_NOT_FOUND")
            if (node["GateCloseRelay"] != true) throw GqlError("This gate has no close relay", "BAD_USER_INPUT")
            if (!hasSessionlessAccess(user, site)) throw GqlError("No access at this site", "FORBIDDEN")
            if (a["locationBased"] != true) accessCode(user, a["accessCode"])
            val failover = gateCommand(user, site, node, a["accessCode"], "Close", null)
            linkedMapOf("__typename" to "GateOpening", "result" to "OK", "duration" to 0, "failoverCommand" to failover)
        }

        s.field("validateParkingSession") { a ->
            val session = open()
            val beacon = beacon(a["beaconDeviceId"])
            if (beacon == null || beacon["ValidationType"] == "GroupAccess" || !same(beacon["SiteID"], session["SiteID"])) return@field false
            val applied = session.getOrPut("_validations") { ArrayList<Any?>() } as MutableList<Any?>
            if (applied.any { same(it, beacon["BeaconID"]) }) return@field false
            applied += beacon["BeaconID"]
            true
        }

        s.field("validateValidationBeacon") { a ->
            user()
            val beacon = beacon(a["beaconDeviceId"]) ?: throw GqlError("Validation beacon not found", "BEACON_NOT_FOUND")
            val type = a["validationType"] as String?
            if (type != null && !beacon["ValidationType"].toString().equals(type, ignoreCase = true)) {
                throw GqlError("The beacon does not give this validation", "BAD_USER_INPUT")
            }
            linkedMapOf("__typename" to "ValidationBeacon", "BeaconID" to beacon["BeaconID"])
        }

        s.field("redeemGroupAccessFromBeacon") { a ->
            val user = user()
            val beacon = validationBeacons().firstOrNull { same(it["BeaconID"], a["beaconId"]) && it["ValidationType"] == "GroupAccess" }
                ?: throw GqlError("Validation beacon not found", "BEACON_NOT_FOUND")
            if ((beacon["_membershipNumbers"] as List<*>?).orEmpty().none { it.toString().equals((a["code"] as String).trim(), ignoreCase = true) }) {
                throw GqlError("Invalid membership number", "BAD_USER_INPUT")
            }
            val group = state.find("groups", "OrganizationAccessGroupID", beacon["_groupID"]) ?: throw GqlError("Group not found", "NOT_FOUND")
            val groups = (user["_groupIDs"] as List<*>?).orEmpty().toMutableList()
            if (groups.none { same(it, group["OrganizationAccessGroupID"]) }) groups += group["OrganizationAccessGroupID"]
            user["_groupIDs"] = groups
            listOf(LinkedHashMap(group).apply { put("Sites", listOfNotNull(state.find("sites", "SiteID", beacon["SiteID"]))) })
        }
    }

    private fun Call.site(id: Any?) = state.find("sites", "SiteID", id) ?: throw GqlError("Site not found", "SITE_NOT_FOUND")

    private fun Call.open(): Obj = state.openSession(user()["UserID"]) ?: throw GqlError("No open parking session", "PARKING_SESSION_NOT_OPEN")

    private fun Call.validationBeacons(): MutableList<Obj> {
        if (state.list("validationBeacons").isEmpty()) DEFAULT_VALIDATION_BEACONS.forEach { state.list("validationBeacons") += LinkedHashMap(it) }
        return state.list("validationBeacons")
    }

    private fun Call.beacon(id: Any?) = validationBeacons().firstOrNull { (it["UniqueID"] as String).equals(id?.toString(), ignoreCase = true) }

    private fun Call.session(status: Map<String, Any?>) = status["ParkingSessionID"]?.let { id -> state.find("sessions", "ParkingSessionID", id) }

    /** A node of one of the site's lanes; with an access type, only one that admits that way. */
    @Suppress("UNCHECKED_CAST")
    private fun node(site: Map<String, Any?>, id: Any?, access: String?): Obj? =
        (site["Lanes"] as List<Obj>?).orEmpty().flatMap { listOfNotNull(it["Node1"] as Obj?, it["Node2"] as Obj?) }
            .firstOrNull { same(it["NodeID"], id) && it["IsEnabled"] != false && (access == null || it["AccessType"] == access || it["AccessType"] == "EntryAndExit") }

    /** An access code this user was given, that is unused and has not expired. */
    private fun Call.accessCode(user: Map<String, Any?>, code: Any?): Obj {
        val found = state.list("accessCodes").firstOrNull { same(it["_userID"], user["UserID"]) && it["Code"] == code }
            ?: throw GqlError("Invalid access code", "FORBIDDEN")
        if ((found["_expiry"] as Long) <= state.now()) throw GqlError("The access code has expired", "FORBIDDEN")
        if (found["_used"] == true) throw GqlError("The access code was used already", "FORBIDDEN")
        found["_used"] = true
        return found
    }

    /** Sessionless access: remote access to the site, or a group of an active booking at it. */
    private fun Call.hasSessionlessAccess(user: Map<String, Any?>, site: Map<String, Any?>): Boolean {
        if ((user["_remoteAccessSiteIDs"] as List<*>?).orEmpty().any { same(it, site["SiteID"]) }) return true
        val groups = (user["_groupIDs"] as List<*>?).orEmpty()
        val now = state.now()
        return state.list("leases").any { l ->
            same(l["SiteID"], site["SiteID"]) && l["IsCancelled"] != true && now in (l["_start"] as Long) until (l["_end"] as Long) &&
                (l["_groupIDs"] as List<*>?).orEmpty().any { g -> groups.any { same(it, g) } }
        }
    }

    /**
     * Records the command to open a gate. An online gate takes it from the backend; for a gate
     * that is offline the phone gets a failover command (signed, with its IV) to deliver.
     */
    private fun Call.gateCommand(user: Map<String, Any?>, site: Map<String, Any?>, node: Obj, code: Any?, intent: String, session: Obj?): Obj? {
        val online = node["OfflineOnly"] != true && (node["IsOnline"] as Number?)?.toInt() != 0
        val command = state.add("gateCommands", "GateCommandID", linkedMapOf("_userID" to user["UserID"], "SiteID" to site["SiteID"],
            "NodeID" to node["NodeID"], "AccessCode" to code, "Intent" to intent, "Method" to if (online) "Internet" else "Failover",
            "ParkingSessionID" to session?.get("ParkingSessionID"), "Timestamp" to state.now(), "Outcome" to if (online) "OK" else null))
        if (online) return null
        val iv = Base64.getEncoder().encodeToString(UUID.randomUUID().toString().toByteArray().copyOf(16))
        val body = "open|${node["NodeID"]}|$code|${command["GateCommandID"]}"
        return linkedMapOf("__typename" to "FailoverCommand", "command" to Base64.getEncoder().encodeToString("$body|${sign("$body|$iv")}".toByteArray()), "iv" to iv)
    }

    fun sign(text: String): String = Mac.getInstance("HmacSHA256").run {
        init(SecretKeySpec(KEY, "HmacSHA256"))
        Base64.getEncoder().encodeToString(doFinal(text.toByteArray()))
    }

    /**
     * What the session costs from its entry until `to`: its site's rates, less its promotion
     * and its validations, plus the convenience fee while anything is left to pay.
     */
    @Suppress("UNCHECKED_CAST")
    private fun Call.sessionFee(session: Obj, to: Long): Obj {
        val site = site(session["SiteID"])
        val entry = (session["EntryTimestamp"] as Number).toLong()
        val fee = state.feeData(site, entry, to)
        val base = (fee["BaseChargeTotal"] as Number).toDouble()
        fun freeFirst(seconds: Long) = if (to - entry <= seconds) base
            else base - (state.feeData(site, entry + seconds, to)["BaseChargeTotal"] as Number).toDouble()
        fun off(type: Any?, value: Double, left: Double) = min(left, when (type) {
            "Percentage" -> left * value / 100
            "Fixed" -> value
            "DurationHours" -> freeFirst((value * 3600).toLong())
            "DurationDays" -> freeFirst((value * 86_400).toLong())
            else -> 0.0
        }).coerceAtLeast(0.0)
        var left = base
        val validations = (session["_validations"] as List<*>?).orEmpty().mapNotNull { id -> validationBeacons().firstOrNull { same(it["BeaconID"], id) } }
        var validationDiscount = 0.0
        val applied = validations.mapIndexed { i, b ->
            val d = off(b["ValidationType"], (b["ValidationValue"] as Number).toDouble(), left)
            left -= d; validationDiscount += d
            linkedMapOf("__typename" to "ParkingSessionValidation", "ParkingSessionValidationID" to i + 1, "ValidationBeaconUniqueID" to b["UniqueID"],
                "ValidationType" to b["ValidationType"], "ValidationValue" to b["ValidationValue"], "ValidationBeaconLocation" to b["Location"],
                "IsAutoValidation" to false)
        }
        val promotion = session["_promotionID"]?.let { state.find("promotions", "PromotionID", it) }
        val promotionDiscount = promotion?.let { off(it["PromotionType"], (it["PromotionValue"] as Number).toDouble(), left) } ?: 0.0
        left -= promotionDiscount
        val convenience = if (left > 0) (fee["ConvenienceFee"] as Number).toDouble() else 0.0
        return LinkedHashMap(fee).apply {
            put("ValidationDiscount", cents(validationDiscount)); put("AppliedValidations", applied)
            put("PromotionDiscount", cents(promotionDiscount))
            put("AppliedPromotion", promotion?.let { linkedMapOf("__typename" to "ParkingSessionPromotion", "ParkingSessionPromotionID" to session["ParkingSessionID"],
                "PromotionCode" to it["PromotionCode"], "PromotionType" to it["PromotionType"], "PromotionValue" to it["PromotionValue"]) })
            put("HasConvenienceFee", convenience > 0); put("ConvenienceFee", convenience)
            put("FinalFee", cents(left + convenience)); put("IsBillable", left + convenience > 0)
        }
    }
}
