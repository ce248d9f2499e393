/*
 * Part of a stand-in for the app's GraphQL backend (the real backend also commands gates and
 * barriers, so it is not rebuilt). This module answers pay by plate at camera (LPR/ANPR) sites,
 * overstay charges, mooring vessels and paying several found sessions at once. What the site's
 * cameras read is kept in "plateReads" (plate, site, and the time it was read coming in or going
 * out); a claimable site, a mooring site, some reads and a vessel are added when the seed has none.
 */
package com.dalmedex.stubs.backend

import com.dalmedex.stubs.backend.BackendState.Companion.same

object LprPath {
    /** At most this many of a user's plates are paid automatically. */
    const val MAX_ANPR_PLATES_FOR_USER = 2

    /** The plate a reading is compared by: upper case, letters and digits only. */
    fun normal(plate: Any?) = plate.toString().uppercase().filter { it.isLetterOrDigit() }

    /** Edits that turn one plate into the other, so a misread by the cameras is still found. */
    fun distance(a: String, b: String): Int {
        var row = IntArray(b.length + 1) { it }
        for (i in a.indices) {
            val next = IntArray(b.length + 1).also { it[0] = i + 1 }
            for (j in b.indices) next[j + 1] = minOf(row[j + 1] + 1, next[j] + 1, row[j] + if (a[i] == b[j]) 0 else 1)
            row = next
        }
        return row[b.length]
    }

    /** Exact matches the plate as read; Fuzzy (or no match type) also takes plates one or two edits away. */
    fun matches(read: Any?, plate: Any?, match: Any?): Boolean {
        val d = distance(normal(read), normal(plate))
        return d == 0 || (match != "Exact" && d <= 2)
    }

    @Suppress("UNCHECKED_CAST")
    fun install(s: Schema) {
        // A mooring is started for a vessel rather than a plate: the vessel's name stands where the plate would.
        s.fields["startParkingSession"]?.let { start ->
            s.field("startParkingSession") { a ->
                val vessel = a["vesselId"]?.let { id -> state.owned("vessels", user()["UserID"]).firstOrNull { same(it["VesselID"], id) } }
                start(if (vessel != null && a["numberplate"] == null && a["numberplateId"] == null) a + ("numberplate" to vessel["Name"]) else a)
            }
        }
        s.field("searchPlate") { a ->
            val site = site(a["siteId"])
            seedReads()
            state.list("plateReads").filter { same(it["SiteID"], site["SiteID"]) && it["EntryTimestamp"] != null && it["_claimed"] != true }
                .filter { matches(it["Numberplate"], a["plate"], a["match"]) }
                .map { read ->
                    val exit = (read["ExitTimestamp"] as Number?)?.toLong()
                    linkedMapOf("__typename" to "SessionStatus", "SiteID" to site["SiteID"], "EntryTimestamp" to read["EntryTimestamp"],
                        "ExitTimestamp" to exit, "Numberplate" to read["Numberplate"],
                        "FeeData" to state.feeData(site, (read["EntryTimestamp"] as Number).toLong(), exit ?: state.now()))
                }
        }

        s.field("searchExitPlate") { a ->
            val site = site(a["siteId"])
            seedReads()
            val entry = (a["entryTimestamp"] as Number).toLong()
            state.list("plateReads").filter { same(it["SiteID"], site["SiteID"]) && (it["ExitTimestamp"] as Number?)?.toLong()?.let { t -> t > entry } == true }
                .filter { matches(it["Numberplate"], a["plate"], a["match"]) }
                .map { linkedMapOf("__typename" to "PlateResult", "ID" to it["PlateReadID"].toString(), "Plate" to it["Numberplate"], "ExitTimestamp" to it["ExitTimestamp"]) }
        }

        s.field("getPartialSessionFee") { a ->
            val session = session(a["parkingSessionId"])
            val end = (a["endTimestamp"] as Number).toLong()
            val entry = (session["EntryTimestamp"] as Number).toLong()
            if (end < entry) throw GqlError("The exit time is before the entry", "BAD_USER_INPUT")
            state.feeData(site(session["SiteID"]), entry, end)["FinalFee"]
        }

        s.field("payForLPRSessionAfterExit") { a ->
            val session = session(a["sessionId"])
            if (session["ExitTimestamp"] == null) throw GqlError("The session has no exit time", "NOT_FOUND")
            charge(a["paymentOptionId"])
            session["_paid"] = true
            true
        }

        s.field("enableAnpr") { a ->
            val user = user()
            val plates = state.owned("numberplates", user["UserID"])
            val plate = plates.firstOrNull { same(it["NumberplateID"], a["numberplateId"]) } ?: throw GqlError("Plate not found", "PLATE_NOT_FOUND")
            if (plate["ANPREnabled"] != true && plates.count { it["ANPREnabled"] == true } >= MAX_ANPR_PLATES_FOR_USER) {
                throw GqlError("MAX_ANPR_PLATES_FOR_USER", "BAD_USER_INPUT")
            }
            plate["ANPREnabled"] = true
            true
        }

        s.field("paySessionOverstayCharge") { a ->
            val user = user()
            val charge = state.owned("overstayCharges", user["UserID"]).firstOrNull { it["_paid"] != true }
                ?: throw GqlError("No overstay charge to pay", "NOT_FOUND")
            charge(a["paymentOptionId"])
            charge["_paid"] = true
            true
        }

        if (s.fields["getVesselsForUser"] == null) s.field("getVesselsForUser") {
            seedVessel(user())
            state.owned("vessels", user()["UserID"])
        }

        s.field("updateSessionVessel") { a ->
            val user = user()
            val session = state.openSession(user["UserID"]) ?: throw GqlError("No open parking session", "PARKING_SESSION_NOT_OPEN")
            val vessel = state.owned("vessels", user["UserID"]).firstOrNull { same(it["VesselID"], a["vesselId"]) }
                ?: throw GqlError("Vessel not found", "NOT_FOUND")
            session["VesselID"] = vessel["VesselID"]
            true
        }

        s.field("startAndStopParkingSessions") { a ->
            val user = user()
            if (state.owned("paymentOptions", user["UserID"]).isEmpty()) {
                throw GqlError("A payment method is required", "SITE_ACCESS_NOT_ALLOWED_NO_CREDIT_CARD")
            }
            (a["startSessionInput"] as List<Map<String, Any?>>?).orEmpty().map { input ->
                val site = site(input["siteId"])
                val entry = (input["entryTimestamp"] as Number?)?.toLong() ?: throw GqlError("An entry time is required", "BAD_USER_INPUT")
                val read = state.list("plateReads").firstOrNull {
                    same(it["SiteID"], site["SiteID"]) && normal(it["Numberplate"]) == normal(input["numberplate"]) && same(it["EntryTimestamp"], entry)
                }
                val exit = (read?.get("ExitTimestamp") as Number?)?.toLong() ?: state.now()
                val session = state.add("sessions", "ParkingSessionID", linkedMapOf("_userID" to user["UserID"], "SiteID" to site["SiteID"],
                    "Numberplate" to input["numberplate"], "EntryTimestamp" to entry, "ExitTimestamp" to null))
                state.closeSession(session, exit)
                session["_paid"] = true
                read?.set("_claimed", true)
                linkedMapOf("__typename" to "EndParkingSessionResult", "FinalFee" to session["FinalFee"], "FinalDuration" to exit - entry,
                    "Result" to "OK", "Site" to site)
            }
        }
    }

    private fun Call.site(id: Any?) = state.find("sites", "SiteID", id) ?: throw GqlError("Site not found", "SITE_NOT_FOUND")

    private fun Call.session(id: Any?) = state.owned("sessions", user()["UserID"]).firstOrNull { same(it["ParkingSessionID"], id) }
        ?: throw GqlError("Parking session not found", "PARKING_SESSION_NOT_FOUND")

    /** Takes a payment from one of the user's cards; a card marked as declining refuses it. */
    private fun Call.charge(paymentOptionId: Any?) {
        val card = state.owned("paymentOptions", user()["UserID"]).firstOrNull { same(it["PaymentOptionID"], paymentOptionId) }
            ?: throw GqlError("CREDIT_CARD_INVALID", "BAD_USER_INPUT")
        if (card["_declines"] == true) throw GqlError("PAYMENT_DECLINED: PaymentExpressError", "INTERNAL_SERVER_ERROR")
    }

    /**
     * A pay-on-exit camera site and a marina (copies of the first seeded site), and what the
     * cameras read there, when the seed has none: two entries an hour or two ago, one of them
     * also read leaving ten minutes ago.
     */
    private fun Call.seedReads() = seed(state)

    fun seed(state: BackendState) {
        if (state.list("plateReads").isNotEmpty()) return
        val now = state.now()
        val lpr = addSite(state, 4, "Wharf Road Pay On Exit", "Parking", true)
        addSite(state, 5, "Marina Berths", "Mooring", false)
        for ((plate, entry, exit) in listOf(Triple("LPR123", now - 7200, now - 600), Triple("LPR456", now - 3600, null))) {
            state.add("plateReads", "PlateReadID", linkedMapOf("SiteID" to lpr["SiteID"], "Numberplate" to plate,
                "EntryTimestamp" to entry, "ExitTimestamp" to exit))
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun addSite(state: BackendState, id: Long, name: String, category: String, lpr: Boolean): Obj =
        state.find("sites", "SiteID", id) ?: LinkedHashMap(state.list("sites").first()).also { site ->
            site["SiteID"] = id
            site["Name"] = name
            site["SiteType"] = "Gateless"
            site["HasSessionlessAccess"] = false
            site["Lanes"] = emptyList<Any?>()
            site["Configuration"] = LinkedHashMap(site["Configuration"] as Map<String, Any?>? ?: emptyMap()).apply {
                put("SiteCategory", category); put("HasLPRPayOnExit", lpr); put("HasLPRPayAfterExit", lpr)
            }
            state.list("sites") += site
        }

    private fun Call.seedVessel(user: Map<String, Any?>) {
        seedReads()
        if (state.list("vessels").none { same(it["_userID"], user["UserID"]) }) {
            state.add("vessels", "VesselID", linkedMapOf("__typename" to "Vessel", "_userID" to user["UserID"], "Name" to "Sea Breeze"))
        }
    }
}
