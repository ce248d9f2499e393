/*
 * Part of a stand-in for the app's GraphQL backend (the real backend also commands gates and
 * barriers, so it is not rebuilt). This module answers the operations of the map, search and site
 * screens: address and car-park searches, sites by id, the secure (bookable) car-park search and
 * its booking options. The address search stands in for a geocoder: the places it knows are the
 * addresses of the seeded sites (and a "locations" collection, if the seed has one).
 * A field another module already answers is left to that module.
 */
package com.dalmedex.stubs.backend

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

object MapPath {
    /** How many days ahead the booking options reach when no end date is asked for. */
    private const val OPTION_DAYS = 14L

    @Suppress("UNCHECKED_CAST")
    fun install(s: Schema) {
        fun field(name: String, resolver: Resolver) { if (name !in s.fields) s.field(name, resolver) }

        field("searchLocations") { a ->
            val text = (a["text"] as String).trim()
            val places = state.list("locations").filter { matches(it, text, "Name") } +
                state.list("sites").filter { matches(it, text, "Address", "Name") }.map { site ->
                    linkedMapOf<String, Any?>("__typename" to "Location", "LocationID" to "site-${site["SiteID"]}",
                        "Name" to site["Address"], "RegionCountry" to site["Country"], "Latitude" to site["Latitude"],
                        "Longitude" to site["Longitude"], "Timezone" to site["Timezone"])
                }
            nearestFirst(places.distinctBy { it["Name"] }, a["latitude"], a["longitude"])
                .take((a["limit"] as Number?)?.toInt() ?: Int.MAX_VALUE)
        }

        field("getSiteIdsBySearchFields") { a ->
            val token = (a["searchToken"] as String).trim()
            nearestFirst(state.list("sites").filter { matches(it, token, "Name", "Address") || code(it).equals(token, true) },
                a["latitude"], a["longitude"]).map { it["SiteID"] }
        }

        field("getSitesByIds") { a ->
            (a["siteIds"] as List<Any?>).mapNotNull { id -> state.find("sites", "SiteID", id) }
                .map { withDistance(it, a["latitude"], a["longitude"]) }
        }

        field("getSiteById") { a ->
            state.find("sites", "SiteID", a["siteId"])?.let { withDistance(it, a["latitude"], a["longitude"]) }
        }

        field("getSecureCarParkBySearchParameters") { a ->
            val categories = (a["categories"] as List<String?>?).orEmpty().filterNotNull()
            val statuses = (a["onlineStatuses"] as List<String?>?).orEmpty().filterNotNull().ifEmpty { listOf("AvailableToSearchAndBook") }
            val tokens = (a["searchTokens"] as String?)?.trim().orEmpty()
            val found = state.list("sites").filter { site ->
                val products = products(site).filter { it["OnlineStatus"] in statuses }
                products.isNotEmpty() &&
                    (categories.isEmpty() || products.any { it["Category"] in categories }) &&
                    (tokens.isEmpty() || matches(site, tokens, "Name", "Address")) &&
                    (a["latitude"] == null || a["longitude"] == null ||
                        StartPath.metres((a["latitude"] as Number).toDouble(), (a["longitude"] as Number).toDouble(),
                            site["Latitude"], site["Longitude"]) <= (a["maxDistance"] as Number).toDouble())
            }
            linkedMapOf("__typename" to "SecureSearchSites",
                "SiteIds" to nearestFirst(found, a["latitude"], a["longitude"]).map { it["SiteID"] })
        }

        // One option a day and product: the whole day, from the start date (else today, in the
        // site's zone) to the end date (else two weeks on).
        field("getSecureCarParkBookingOptions") { a ->
            val site = state.find("sites", "SiteID", a["siteId"]) ?: throw GqlError("Site not found", "SITE_NOT_FOUND")
            val categories = (a["categories"] as List<String?>?).orEmpty().filterNotNull()
            val today = Instant.ofEpochSecond(state.now()).atZone(state.zone(site)).toLocalDate()
            val first = date(a["startDateTime"]) ?: today
            val last = date(a["endDateTime"]) ?: first.plusDays(OPTION_DAYS - 1)
            val leaveNextDay = a["leaveNextDay"] == true
            val products = products(site).filter { it["OnlineStatus"] == "AvailableToSearchAndBook" }
                .filter { categories.isEmpty() || it["Category"] in categories }
            generateSequence(maxOf(first, today)) { it.plusDays(1) }.takeWhile { !it.isAfter(last) }.flatMap { day ->
                products.asSequence().map { product ->
                    val start = day.atStartOfDay()
                    val end = if (leaveNextDay) day.plusDays(1).atTime(23, 59, 59) else day.atTime(23, 59, 59)
                    linkedMapOf<String, Any?>("__typename" to "SecureBookingOption", "ProductCategory" to product["Category"],
                        "Date" to start.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME), "StartTime" to "00:00:00",
                        "EndTime" to "23:59:59", "StartNextDay" to false, "EndNextDay" to leaveNextDay,
                        "MultiDay" to (product["Category"] == "MultiDay"), "EntryTimeEnd" to null, "ExitTimeStart" to null,
                        "StartDateTime" to start.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME),
                        "EndDateTime" to end.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME),
                        "BookByDateTime" to day.atTime(23, 59, 59).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME))
                }
            }.toList()
        }

        // The days a rate applies on: a rate that names none applies all day, every day.
        for (day in listOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday")) {
            if (s.computed["Rate"]?.containsKey(day) != true) s.computed("Rate", day) { rate, _ ->
                rate[day] ?: linkedMapOf<String, Any?>("__typename" to "Day", "IsOpen" to true, "Start" to 0, "End" to 86_400)
            }
        }

        // The site screen asks for the leases with the site; the bookings module answers them in
        // full, this only lists none when that module is absent.
        field("getAvailableLeases") { emptyList<Any>() }
    }

    @Suppress("UNCHECKED_CAST")
    private fun products(site: Map<String, Any?>) =
        ((site["SecureCarPark"] as Map<String, Any?>?)?.get("Products") as List<Map<String, Any?>>?).orEmpty()

    private fun code(site: Map<String, Any?>) = (site["Configuration"] as Map<*, *>?)?.get("LocationCode")?.toString().orEmpty()

    /** Whether any of the given fields holds the text, whatever its case. */
    private fun matches(o: Map<String, Any?>, text: String, vararg keys: String) =
        text.isNotEmpty() && keys.any { (o[it] as String?)?.lowercase(Locale.ROOT)?.contains(text.lowercase(Locale.ROOT)) == true }

    private fun <T : Map<String, Any?>> nearestFirst(list: List<T>, lat: Any?, lng: Any?): List<T> =
        if (lat == null || lng == null) list
        else list.sortedBy { StartPath.metres((lat as Number).toDouble(), (lng as Number).toDouble(), it["Latitude"], it["Longitude"]) }

    private fun withDistance(site: Obj, lat: Any?, lng: Any?): Obj {
        if (lat == null || lng == null) return site
        val m = StartPath.metres((lat as Number).toDouble(), (lng as Number).toDouble(), site["Latitude"], site["Longitude"])
        return LinkedHashMap(site).apply {
            put("Distance", BackendState.cents(m / 1000))
            put("DistanceFormatted", if (m < 1000) "${m.toInt()} m" else String.format(Locale.ROOT, "%.1f km", m / 1000))
        }
    }

    /** A Timestamp argument as the app sends it: epoch seconds, an ISO date(-time) or yyyyMMddHHmm. */
    private fun date(v: Any?): LocalDate? = when (v) {
        null -> null
        is Number -> Instant.ofEpochSecond(v.toLong()).atZone(java.time.ZoneOffset.UTC).toLocalDate()
        else -> v.toString().let { t ->
            runCatching { LocalDateTime.parse(t, DateTimeFormatter.ofPattern("yyyyMMddHHmm")).toLocalDate() }.getOrNull()
                ?: runCatching { LocalDate.parse(t.take(10)) }.getOrNull()
        }
    }
}
