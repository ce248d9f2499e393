/*
 * Part of a stand-in for the app's GraphQL backend (the real backend also commands gates and
 * barriers, so it is not rebuilt). This file holds its in-memory state, seeded from seed.json, and
 * the rules that several answers share: opening hours, fees, open sessions, unpaid items.
 */
package com.dalmedex.stubs.backend

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.roundToLong

typealias Obj = MutableMap<String, Any?>

class BackendState(seed: Map<String, Any?>) {
    /** Collections of the seed, each object tagged with its GraphQL type. Fields starting with _ are the stand-in's own. */
    val data: MutableMap<String, Any?> = LinkedHashMap(seed)

    /** Seconds since the epoch; a test may move the clock. */
    var clock: () -> Long = { System.currentTimeMillis() / 1000 }
    fun now() = clock()

    init {
        // Seeded times are given relative to the hour the state is loaded in: "_startInMinutes"
        // becomes "_start" in epoch seconds, and "_minutes" the "_end" that many minutes later.
        val hour = now() / 3600 * 3600
        for ((name, type) in TYPES) {
            for (o in list(name)) {
                o.putIfAbsent("__typename", type)
                for (k in o.keys.filter { it.endsWith("InMinutes") }) o[k.removeSuffix("InMinutes")] = hour + (o.remove(k) as Number).toLong() * 60
                (o.remove("_minutes") as? Number)?.let { o["_end"] = (o["_start"] as Long) + it.toLong() * 60 }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun list(name: String): MutableList<Obj> = data.getOrPut(name) { ArrayList<Obj>() } as MutableList<Obj>

    fun find(name: String, idKey: String, id: Any?): Obj? = list(name).firstOrNull { same(it[idKey], id) }

    /** Adds an object with the next free id of its collection. */
    fun add(name: String, idKey: String, obj: Obj): Obj {
        val next = (list(name).maxOfOrNull { it[idKey]?.toString()?.toDoubleOrNull()?.toLong() ?: 0L } ?: 0L) + 1
        obj[idKey] = if (list(name).any { it[idKey] is String }) next.toString() else next
        TYPES[name]?.let { obj.putIfAbsent("__typename", it) }
        list(name) += obj
        return obj
    }

    fun owned(name: String, userId: Any?) = list(name).filter { same(it["_userID"], userId) && it["_deleted"] != true }

    fun userForSessionKey(key: String?): Obj? {
        if (key.isNullOrEmpty()) return null
        val login = list("loginSessions").firstOrNull { it["SessionKey"] == key && it["_loggedOut"] != true } ?: return null
        return find("users", "UserID", login["UserID"])
    }

    fun startLoginSession(user: Obj): Obj = add("loginSessions", "LoginSessionID", linkedMapOf(
        "UserID" to user["UserID"], "SessionKey" to UUID.randomUUID().toString().replace("-", "")))

    fun zone(site: Map<String, Any?>): ZoneId = ZoneId.of(site["Timezone"] as? String ?: "UTC")

    /** A time as the app shows a display field as it comes: date and time in the site's zone, e.g. "14 Mar 2027 03:15 PM". */
    fun displayTime(site: Map<String, Any?>?, at: Any?): String? = (at as? Number)?.let {
        Instant.ofEpochSecond(it.toLong()).atZone(site?.let(::zone) ?: ZoneId.of("UTC")).format(DISPLAY_TIME)
    }

    // Opening hours: OpeningHours holds seven lists of blocks, Monday first; SpecialOpeningHours
    // holds blocks for a CustomDate (yyyyMMdd) that replace that weekday; times are HHmm.
    @Suppress("UNCHECKED_CAST")
    private fun blocks(site: Map<String, Any?>, date: LocalDate): List<Map<String, Any?>> {
        val day = date.format(DateTimeFormatter.BASIC_ISO_DATE)
        val special = (site["SpecialOpeningHours"] as? List<List<Map<String, Any?>>>).orEmpty().flatten().filter { it["CustomDate"] == day }
        if (special.isNotEmpty()) return special.filter { it["IsHidden"] != true }
        val week = site["OpeningHours"] as? List<List<Map<String, Any?>>> ?: return emptyList()
        return week.getOrNull(date.dayOfWeek.value - 1).orEmpty().filter { it["IsHidden"] != true }
    }

    private fun minutes(hhmm: Any?) = (hhmm as String).let { it.take(2).toInt() * 60 + it.drop(2).toInt() }

    /** The block open at the given time, or null when the site is closed then. */
    private fun openBlock(site: Map<String, Any?>, at: Long): Map<String, Any?>? {
        val t = Instant.ofEpochSecond(at).atZone(zone(site))
        val m = t.hour * 60 + t.minute
        return blocks(site, t.toLocalDate()).firstOrNull {
            val to = minutes(it["ToTime"])
            m >= minutes(it["FromTime"]) && (m < to || to == 23 * 60 + 59)
        }
    }

    fun isOpen(site: Map<String, Any?>, at: Long = now()) = openBlock(site, at) != null

    /** When the site next closes, or null when it is closed now or open for the whole coming week. */
    fun nextClosingTime(site: Map<String, Any?>, at: Long = now()): Long? {
        var t = at
        repeat(8) {
            val block = openBlock(site, t) ?: return if (t == at) null else t
            val date = Instant.ofEpochSecond(t).atZone(zone(site)).toLocalDate()
            val end = minutes(block["ToTime"])
            val close = date.atStartOfDay(zone(site)).toEpochSecond() + end * 60L + if (end == 23 * 60 + 59) 60 else 0
            t = close
        }
        return null
    }

    /**
     * What parking at the site from `from` to `to` costs, by its first Normal or Daytime rate:
     * every started unit (Unit times Scale) at FeePerUnit, capped at MaxFee, plus the convenience
     * fee of the block the charge falls in. Shaped as the app's FeeData.
     */
    @Suppress("UNCHECKED_CAST")
    fun feeData(site: Map<String, Any?>, from: Long, to: Long): Obj {
        val rate = (site["Rates"] as? List<Obj>).orEmpty().firstOrNull { it["RateClass"] == "Normal" || it["RateClass"] == "Daytime" }
        val seconds = (to - from).coerceAtLeast(0)
        var units = 0L
        var base = 0.0
        if (rate != null) {
            val unit = when (rate["Unit"]) { "Minute" -> 60L; "Day" -> 86_400L; else -> 3_600L } * ((rate["Scale"] as? Number)?.toLong() ?: 1L)
            units = maxOf(1L, ceil(seconds / unit.toDouble()).toLong())
            base = cents(min(units * ((rate["FeePerUnit"] as? Number)?.toDouble() ?: 0.0), (rate["MaxFee"] as? Number)?.toDouble() ?: Double.MAX_VALUE))
        }
        val blocks = ((site["BillingDetails"] as? Map<String, Any?>)?.get("ConvenienceFeeBlocks") as? List<Map<String, Any?>>).orEmpty()
        val convenience = if (base <= 0) 0.0 else blocks.firstOrNull { base >= (it["Min"] as Number).toDouble() && base <= (it["Max"] as Number).toDouble() }
            ?.let { (it["Fee"] as Number).toDouble() } ?: 0.0
        val charges = if (rate == null) emptyList() else listOf(linkedMapOf<String, Any?>(
            "Rate" to rate, "StartTimestamp" to from, "EndTimestamp" to to, "Duration" to seconds,
            "Fee" to base, "Units" to units, "InProgress" to (to >= now())))
        return linkedMapOf(
            "__typename" to "FeeData", "Charges" to charges, "ChargedRates" to listOfNotNull(rate),
            "BaseChargeTotal" to base, "HasConvenienceFee" to (convenience > 0), "ConvenienceFee" to convenience,
            "HasAdditionalOperatorFee" to false, "AdditionalOperatorFee" to 0.0, "Currency" to site["Currency"],
            "FinalFee" to cents(base + convenience), "IsBillable" to (base + convenience > 0),
            "ValidationDiscount" to 0.0, "AppliedValidations" to emptyList<Any>(), "PromotionDiscount" to 0.0, "AppliedPromotion" to null)
    }

    /** The user's parking session that has not ended; one that has run past ExpiresAt ends there. */
    fun openSession(userId: Any?): Obj? {
        val session = owned("sessions", userId).firstOrNull { it["ExitTimestamp"] == null } ?: return null
        val expires = (session["ExpiresAt"] as? Number)?.toLong()
        if (expires != null && expires <= now()) {
            closeSession(session, expires)
            session["WasExpired"] = true
            return null
        }
        return session
    }

    /** Ends a session at `at` and fixes what it costs; its fee stays unpaid until a payment marks _paid. */
    fun closeSession(session: Obj, at: Long = now()) {
        val site = find("sites", "SiteID", session["SiteID"]) ?: return
        session["ExitTimestamp"] = at
        session["FinalFee"] = feeData(site, (session["EntryTimestamp"] as Number).toLong(), at)["FinalFee"]
    }

    /** Unpaid parking sessions, lease payments and cancellation fees of a user, with the currency and country of their site. */
    fun unpaidItems(userId: Any?): List<Triple<Obj, Double, Map<String, Any?>?>> {
        val items = ArrayList<Triple<Obj, Double, Map<String, Any?>?>>()
        for (s in owned("sessions", userId)) {
            val fee = (s["FinalFee"] as? Number)?.toDouble() ?: 0.0
            if (s["ExitTimestamp"] != null && s["_paid"] != true && fee > 0) items += Triple(s, fee, find("sites", "SiteID", s["SiteID"]))
        }
        for (l in owned("leases", userId)) {
            val site = find("sites", "SiteID", l["SiteID"])
            for (p in (l["LeasePayments"] as? List<*>).orEmpty().filterIsInstance<Obj>()) {
                if (p["IsPaid"] == false && ((p["DueDateTimestamp"] as? Number)?.toLong() ?: Long.MAX_VALUE) <= now()) {
                    items += Triple(p, (p["Fee"] as? Number)?.toDouble() ?: 0.0, site)
                }
            }
            val cancelFee = (l["CancelFee"] as? Number)?.toDouble() ?: 0.0
            if (l["IsCancelled"] == true && l["_cancelFeePaid"] != true && cancelFee > 0) items += Triple(l, cancelFee, site)
        }
        return items
    }

    companion object {
        /** The GraphQL type of each collection's objects. */
        val TYPES = linkedMapOf(
            "users" to "User", "loginSessions" to "LoginSession", "sites" to "Site", "zones" to "Zone",
            "numberplates" to "Numberplate", "vehicles" to "Vehicle", "paymentOptions" to "PaymentOption",
            "leases" to "UserLease", "events" to "Event", "eventPasses" to "EventPass", "promotions" to "Promotion",
            "groups" to "OrganizationAccessGroup", "sessions" to "ParkingSession", "gateCommands" to "GateCommand")

        private val DISPLAY_TIME = DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a", Locale.ENGLISH)

        private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).serializeNulls().create()

        fun toJson(value: Any?): String = gson.toJson(value)

        fun parseJson(json: String): MutableMap<String, Any?> =
            gson.fromJson(json, object : TypeToken<MutableMap<String, Any?>>() {}.type) ?: LinkedHashMap()

        /**
         * The seed data: the file named by the system property dalmedex.backend.seed, else
         * seed.json beside this class on the class path, else stubs/.../seed.json under the
         * working directory.
         */
        fun seeded(): BackendState {
            val text = System.getProperty("dalmedex.backend.seed")?.let { File(it).readText() }
                ?: BackendState::class.java.getResourceAsStream("seed.json")?.use { it.reader().readText() }
                ?: File("stubs/com/dalmedex/stubs/backend/seed.json").readText()
            return BackendState(parseJson(text))
        }

        fun same(a: Any?, b: Any?) = a == b || (a is Number && b is Number && a.toDouble() == b.toDouble()) ||
            (a != null && b != null && a.toString() == b.toString())

        fun cents(v: Double) = (v * 100).roundToLong() / 100.0
    }
}
