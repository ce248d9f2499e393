/*
 * Part of a stand-in for the app's GraphQL backend (the real backend also commands gates and
 * barriers, so it is not rebuilt). This module answers the staff roles: event attendants look up
 * event passes and check them in (kept in "eventCheckIns"), and enforcement officers list the
 * parking sessions and bookings at their sites. A user's attendant or enforcement sites are
 * "_attendantSiteIDs" / "_enforcementSiteIDs", or every site when the list is absent; a
 * single-entry pass is added when the seed has none.
 */
package com.dalmedex.stubs.backend

import com.dalmedex.stubs.backend.BackendState.Companion.same
import com.dalmedex.stubs.backend.LprPath.normal
import java.time.Instant

object AttendantPath {
    /** Sessions and bookings that ended longer ago than this are no longer listed for enforcement. */
    const val ENFORCEMENT_WINDOW_SECONDS = 24 * 3600L

    @Suppress("UNCHECKED_CAST")
    fun install(s: Schema) {
        s.field("getSiteAttendantSites") { staffSites("HasAttendantAccess", "_attendantSiteIDs") }

        s.field("getEventPassByCode") { a ->
            seedPasses(state)
            val pass = state.list("eventPasses").firstOrNull { (it["Code"] as String?).equals((a["code"] as String?)?.trim(), ignoreCase = true) }
                ?: throw GqlError("Event pass not found", "NOT_FOUND")
            validPass(pass, a["eventId"], a["siteId"])
        }

        s.field("checkInEventPass") { a ->
            seedPasses(state)
            val event = state.find("events", "EventID", a["eventId"]) ?: throw GqlError("Event not found", "NOT_FOUND")
            val site = staffSites("HasAttendantAccess", "_attendantSiteIDs").firstOrNull { same(it["SiteID"], a["siteId"]) }
                ?: throw GqlError("Site not found", "NOT_FOUND")
            val passId = (a["eventPassId"] as Number?)?.toLong()?.takeIf { it != 0L }
            val pass = passId?.let { id -> state.find("eventPasses", "EventPassID", id) ?: throw GqlError("Event pass not found", "NOT_FOUND") }
            if (pass != null) {
                validPass(pass, event["EventID"], site["SiteID"])
                val group = state.find("groups", "OrganizationAccessGroupID", pass["_groupID"])
                if (pass["_redeemed"] == true && group?.get("AllowMultiEntry") != true) {
                    throw GqlError("Event pass already checked in", "EVENT_PASS_ALREADY_CHECKED_IN")
                }
            }
            val plate = a["numberplateId"]?.let { id -> state.find("numberplates", "NumberplateID", id)?.get("Numberplate") } ?: a["numberplate"]
            if (normal(plate ?: "").isEmpty()) throw GqlError("A numberplate is required", "BAD_USER_INPUT")
            state.find("groups", "OrganizationAccessGroupID", a["groupId"]) ?: throw GqlError("Group not found", "NOT_FOUND")
            pass?.set("_redeemed", true)
            pass?.set("HasCheckInHistory", true)
            state.add("eventCheckIns", "EventCheckInID", linkedMapOf("EventPassID" to pass?.get("EventPassID"), "EventID" to event["EventID"],
                "SiteID" to site["SiteID"], "OrganizationAccessGroupID" to a["groupId"], "Numberplate" to normal(plate),
                "Timestamp" to state.now(), "_attendantID" to user()["UserID"]))
            true
        }

        s.computed("EventPass", "Email") { p, _ -> state.find("users", "UserID", p["_userID"])?.get("Email") }
        s.computed("EventPass", "User") { p, _ -> state.find("users", "UserID", p["_userID"]) }
        if (s.computed["Event"]?.containsKey("Groups") != true) s.computed("Event", "Groups") { e, _ ->
            state.list("eventPasses").filter { same(it["_eventID"], e["EventID"]) }.map { it["_groupID"] }.distinct()
                .mapNotNull { state.find("groups", "OrganizationAccessGroupID", it) }
        }

        s.field("getEnforceableSites") { staffSites("HasEnforcementAccess", "_enforcementSiteIDs") }

        s.field("getEnforceableItems") { a ->
            val sites = staffSites("HasEnforcementAccess", "_enforcementSiteIDs").filter { a["siteId"] == null || same(it["SiteID"], a["siteId"]) }
            val filter = normal(a["plate"] ?: "")
            val now = state.now()
            val items = ArrayList<Obj>()
            for (site in sites) {
                for (session in state.list("sessions").filter { same(it["SiteID"], site["SiteID"]) }) {
                    val exit = (session["ExitTimestamp"] as Number?)?.toLong()
                    val expires = (session["ExpiresAt"] as Number?)?.toLong()
                    val end = listOfNotNull(exit, expires).minOrNull()
                    if (end != null && end < now - ENFORCEMENT_WINDOW_SECONDS) continue
                    items += item(site, "ParkingSession", session["ParkingSessionID"], session["EntryTimestamp"], expires ?: exit,
                        end != null && end <= now, session["Numberplate"])
                }
                for (lease in state.list("leases").filter { same(it["SiteID"], site["SiteID"]) && it["IsCancelled"] != true }) {
                    val start = lease["_start"] as Long
                    val end = lease["_end"] as Long
                    if (start > now || end < now - ENFORCEMENT_WINDOW_SECONDS) continue
                    items += item(site, "UserLease", lease["UserLeaseID"], end, end, end <= now, lease["Numberplate"])
                }
            }
            val found = items.filter { filter.isEmpty() || normal(it["Numberplate"]).contains(filter) }
                .sortedWith(compareBy<Obj> { it["IsExpired"] == true }.thenByDescending { (it["Timestamp"] as Number?)?.toLong() ?: 0L })
            val from = a["after"]?.let { after -> found.indexOfFirst { it["Cursor"] == after } + 1 } ?: 0
            val page = found.drop(from).take((a["pageSize"] as Number?)?.toInt() ?: 20)
            linkedMapOf("__typename" to "EnforcebaleItemConnection", "Cursor" to page.lastOrNull()?.get("Cursor"),
                "HasMore" to (from + page.size < found.size), "EnforceableItems" to page)
        }

        // An enforcement officer also sees other users' sessions and bookings at the sites they
        // enforce; those are answered as their owner would see them.
        for ((field, collection, idKey, argKey) in listOf(
                listOf("getParkingSession", "sessions", "ParkingSessionID", "parkingSessionId"),
                listOf("getUserLease", "leases", "UserLeaseID", "userLeaseId"))) {
            val own = s.fields[field] ?: continue
            s.field(field) { a ->
                try {
                    own(a)
                } catch (e: GqlError) {
                    val item = state.find(collection, idKey, a[argKey])
                    if (item == null || staffSites("HasEnforcementAccess", "_enforcementSiteIDs").none { same(it["SiteID"], item["SiteID"]) }) throw e
                    asOwner(item["_userID"]) { own(a) }
                }
            }
        }
    }

    private fun item(site: Map<String, Any?>, type: String, id: Any?, timestamp: Any?, expiry: Any?, expired: Boolean, plate: Any?) =
        linkedMapOf<String, Any?>("__typename" to "EnforceableItem", "ID" to id, "Cursor" to "$type:$id", "SiteID" to site["SiteID"],
            "SiteName" to site["Name"], "SiteType" to site["SiteType"], "Timestamp" to timestamp, "ExpiryTimestamp" to expiry,
            "IsExpired" to expired, "Numberplate" to plate, "Type" to type)

    /** The sites of a staff role: none without the role, else the listed ones or all. */
    private fun Call.staffSites(role: String, key: String): List<Obj> {
        val user = user()
        if (user[role] != true) return emptyList()
        val ids = user[key] as List<*>? ?: return state.list("sites")
        return state.list("sites").filter { site -> ids.any { same(it, site["SiteID"]) } }
    }

    /**
     * The pass if it is for this event and site and the event is today (in the site's time) or
     * under way; NOT_FOUND otherwise, with a message that names the site.
     */
    private fun Call.validPass(pass: Obj, eventId: Any?, siteId: Any?): Obj {
        val event = state.find("events", "EventID", pass["_eventID"])
        val site = state.find("sites", "SiteID", siteId)
        val sameEvent = event != null && same(event["EventID"], eventId)
        val atSite = site != null && (pass["_siteIDs"] as List<*>?).orEmpty().any { same(it, siteId) } &&
            staffSites("HasAttendantAccess", "_attendantSiteIDs").any { same(it["SiteID"], siteId) }
        val now = state.now()
        val today = site != null && event != null && (now in (event["_start"] as Long)..(event["_end"] as Long) ||
            Instant.ofEpochSecond(event["_start"] as Long).atZone(state.zone(site)).toLocalDate() == Instant.ofEpochSecond(now).atZone(state.zone(site)).toLocalDate())
        if (!sameEvent || !atSite || !today) throw GqlError("Pass is not valid for this site, event or date", "NOT_FOUND")
        return pass
    }

    /** Runs an answer as another user would get it, through a short-lived sign-in of theirs. */
    private fun <T> Call.asOwner(userId: Any?, block: Call.() -> T): T {
        val owner = state.find("users", "UserID", userId) ?: throw GqlError("User not found", "NOT_FOUND")
        val login = state.startLoginSession(owner)
        try {
            return Call(state, login["SessionKey"] as String).block()
        } finally {
            state.list("loginSessions").remove(login)
        }
    }

    /** A single-entry group and a pass in it for the seeded event, when the seed has none. */
    fun seedPasses(state: BackendState) {
        if (state.list("groups").any { it["AllowMultiEntry"] == false }) return
        val event = state.list("events").firstOrNull() ?: return
        val group = state.add("groups", "OrganizationAccessGroupID", linkedMapOf("Name" to "General admission", "AllowMultiEntry" to false))
        state.add("eventPasses", "EventPassID", linkedMapOf("_userID" to state.list("users").first()["UserID"], "Code" to "JAZZ-0002",
            "QRCode" to "JAZZ-0002", "_eventID" to event["EventID"], "_groupID" to group["OrganizationAccessGroupID"],
            "_siteIDs" to listOf(event["SiteID"]), "HasCheckInHistory" to false))
    }
}
