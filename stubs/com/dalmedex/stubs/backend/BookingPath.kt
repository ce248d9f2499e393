/*
 * Part of a stand-in for the app's GraphQL backend (the real backend also commands gates and
 * barriers, so it is not rebuilt). This module answers the bookings operations: the lease rates of
 * a site and their free spaces, pricing and creating classic, event and Secure bookings, a
 * booking's details, its plate, receipt and cancellation, and the events a site holds.
 */
package com.dalmedex.stubs.backend

import com.dalmedex.stubs.backend.BackendState.Companion.cents
import com.dalmedex.stubs.backend.BackendState.Companion.same
import java.time.Instant
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Base64
import kotlin.math.ceil

object BookingPath {
    private val dateTime = DateTimeFormatter.ofPattern("yyyyMMddHHmm")
    private const val BOOKING_FEE = 1.5
    private const val SECURE_CANCELLATION_FEE = 2.0

    /**
     * The lease rates a site offers: each AvailableLeaseRates entry of the site, completed where the
     * seed leaves a field out (a daily rate of 20.00 with ten spaces), plus one per-event rate for
     * each event series that the site holds.
     */
    @Suppress("UNCHECKED_CAST")
    fun Call.leaseRates(site: Map<String, Any?>): List<Obj> {
        val rates = (site["AvailableLeaseRates"] as List<Obj>?).orEmpty().onEach {
            it.putIfAbsent("__typename", "UserLeasePreview")
            for ((k, v) in linkedMapOf("Name" to site["Name"], "LeaseParkID" to 1L, "LeaseRateName" to "Daily", "DurationType" to "Days",
                "FeePerTerm" to 20.0, "MinimumDuration" to 1L, "MaximumDuration" to 14L, "BookInAdvanceDuration" to 30L,
                "BookInAdvanceUnitType" to "Days", "NonConsecutiveBooking" to false, "_spaces" to 10L)) it.putIfAbsent(k, v)
        }
        val series = state.list("events").filter { same(it["SiteID"], site["SiteID"]) }
            .mapNotNull { it["EventSeries"] as Map<String, Any?>? }.distinctBy { it["EventSeriesID"] }
        return rates + series.map {
            val id = (it["EventSeriesID"] as Number).toLong()
            state.find("leaseRates", "LeaseRateID", 100 + id) ?: linkedMapOf<String, Any?>(
                "__typename" to "UserLeasePreview", "LeaseRateID" to 100 + id, "Name" to site["Name"], "LeaseParkID" to 1L,
                "LeaseRateName" to "${it["Name"]} parking", "DurationType" to "Event", "FeePerTerm" to 15.0,
                "MinimumDuration" to 1L, "MaximumDuration" to 10L, "NonConsecutiveBooking" to false, "EventSeriesID" to id,
                "_spaces" to 10L).also { r -> state.list("leaseRates") += r }
        }
    }

    private fun Call.time(v: Any?, site: Map<String, Any?>): Long? = when (v) {
        null -> null
        is Number -> v.toLong()
        else -> runCatching { LocalDateTime.parse(v.toString(), dateTime).atZone(state.zone(site)).toEpochSecond() }.getOrNull()
            ?: throw GqlError("Invalid date $v", "BAD_USER_INPUT")
    }

    /** What the rate charges from start to end: each started term (day, hour, month or event) at FeePerTerm. */
    private fun price(rate: Map<String, Any?>, start: Long, end: Long): Double {
        val fee = (rate["FeePerTerm"] as Number?)?.toDouble() ?: 0.0
        val seconds = (end - start + 60).coerceAtLeast(1)
        val terms = when (rate["DurationType"]) {
            "Hours" -> ceil(seconds / 3600.0)
            "Months" -> ceil(seconds / (30 * 86_400.0))
            "Event" -> 1.0
            else -> ceil(seconds / 86_400.0)
        }
        return cents(terms * fee)
    }

    private fun Call.spacesLeft(rate: Map<String, Any?>, site: Map<String, Any?>, start: Long, end: Long) =
        ((rate["_spaces"] as Number?)?.toLong() ?: 0L) - state.list("leases").count {
            same(it["SiteID"], site["SiteID"]) && same((it["LeaseRate"] as Map<*, *>?)?.get("LeaseRateID"), rate["LeaseRateID"]) &&
                it["IsCancelled"] != true && (it["_start"] as Long) < end && (it["_end"] as Long) > start
        }

    /** The rule checks of a classic or event booking, in the order the server reports them. */
    private fun Call.check(rate: Map<String, Any?>, site: Map<String, Any?>, start: Long, end: Long) {
        val today = Instant.ofEpochSecond(state.now()).atZone(state.zone(site)).toLocalDate()
        val first = Instant.ofEpochSecond(start).atZone(state.zone(site)).toLocalDate()
        if (end <= state.now() || first.isBefore(today)) throw GqlError("The booking starts in the past", "StartDateInPast")
        val advance = (rate["BookInAdvanceDuration"] as Number?)?.toLong()
        if (advance != null && first.isAfter(today.plusDays(advance))) throw GqlError("The booking starts too far ahead", "BookInAdvanceDurationExceeded")
        if (spacesLeft(rate, site, start, end) <= 0) throw GqlError("No spaces are available to lease", "NoSpacesAvailableToLease")
    }

    private fun Call.paymentOption(user: Map<String, Any?>, id: Any?) =
        state.owned("paymentOptions", user["UserID"]).firstOrNull { if (id == null) it["IsDefault"] == true else same(it["PaymentOptionID"], id) }

    private fun nextPaymentId(state: BackendState) =
        state.list("leases").flatMap { (it["LeasePayments"] as List<*>?).orEmpty() }.maxOfOrNull { ((it as Map<*, *>)["LeasePaymentID"] as Number).toLong() }?.plus(1) ?: 1L

    /** Prices one classic or event lease and, unless previewing, stores it paid with the user's card. */
    private fun Call.lease(a: Map<String, Any?>, start: Long, end: Long, eventId: Any?, preview: Boolean): Obj {
        val user = user()
        val site = state.find("sites", "SiteID", a["siteId"]) ?: throw GqlError("Site not found", "SITE_NOT_FOUND")
        val rate = leaseRates(site).firstOrNull { same(it["LeaseRateID"], a["leaseRateId"]) } ?: throw GqlError("Lease rate not found", "LEASE_RATE_NOT_FOUND")
        check(rate, site, start, end)
        val fee = price(rate, start, end)
        val payment = linkedMapOf<String, Any?>("__typename" to "LeasePaymentPreview", "UserLeaseID" to null, "Fee" to fee, "ValidationDiscount" to 0.0,
            "BaseFee" to fee, "AdditionalOperatorFee" to 0.0, "ConsumerServiceFee" to 0.0, "DueDateTimestamp" to start)
        if (!preview) {
            if (fee > 0 && paymentOption(user, a["paymentOptionId"]) == null) throw GqlError("A payment method is required", "CreditCardMissing")
            val lease = state.add("leases", "UserLeaseID", linkedMapOf("_userID" to user["UserID"], "SiteID" to site["SiteID"],
                "_start" to start, "_end" to end, "_created" to state.now(), "CachedDurationType" to rate["DurationType"],
                "Numberplate" to a["numberplate"], "CancelFee" to 0.0, "IsCancelled" to false, "CancelledOn" to null,
                "LeaseRate" to linkedMapOf("LeaseRateID" to rate["LeaseRateID"]), "_groupIDs" to ArrayList<Any?>(), "_eventID" to eventId,
                "_fee" to fee, "LeasePayments" to listOf(linkedMapOf("LeasePaymentID" to nextPaymentId(state), "LeaseParkID" to rate["LeaseParkID"],
                    "LeaseRateID" to rate["LeaseRateID"], "DueDateTimestamp" to start, "Fee" to fee, "BaseFee" to fee,
                    "ConsumerServiceFee" to 0.0, "AdditionalOperatorFee" to 0.0, "IsPaid" to true)), "SecureBooking" to null))
            payment["UserLeaseID"] = lease["UserLeaseID"]
        }
        return linkedMapOf("__typename" to "LeasePreviewSummary", "LeasePayments" to listOf(payment),
            "LeaseRate" to linkedMapOf("LeaseRateID" to rate["LeaseRateID"], "DailyFeesUsed" to emptyList<Any>()),
            "OverlappingCurrentUserLeaseCount" to false, "OverlappingUserLeasesNP" to false, "OwnConcurrentLeaseCount" to false,
            "Sites" to listOf(site), "LeasePreviewError" to null, "SecurePreviewSummary" to null)
    }

    /**
     * A Secure booking: each day at the site's product rate for the category, plus the booking
     * fee, less a voucher and gift cards. A preview holds a reservation; the final call needs a
     * card, books or amends the lease and returns its QR code and PIN.
     */
    @Suppress("UNCHECKED_CAST")
    private fun Call.secureLease(a: Map<String, Any?>, input: Map<String, Any?>, start: Long, end: Long, preview: Boolean): Obj {
        val user = user()
        val site = state.find("sites", "SiteID", a["siteId"]) ?: throw GqlError("Site not found", "SITE_NOT_FOUND")
        val secure = site["SecureCarPark"] as Map<String, Any?>? ?: throw GqlError("No Secure car park at this site", "NoBookingProducts")
        val categories = (input["categories"] as List<String?>?).orEmpty().filterNotNull()
        val product = (secure["Products"] as List<Map<String, Any?>>).firstOrNull { it["Category"] in categories || categories.isEmpty() }
            ?: throw GqlError("No booking products", "NoBookingProducts")
        val policy = secure["Policy"] as Map<String, Any?>?
        val minBooking = (policy?.get("MinBooking") as Number?)?.toLong() ?: 0L
        val amended = (input["bookingHeaderId"] as String?)?.let { id -> state.owned("leases", user["UserID"]).firstOrNull { (it["SecureBooking"] as Map<*, *>?)?.get("BookingID") == id } }
        if (end <= state.now()) throw GqlError("The booking starts in the past", "MinimumArrivalTimeNotMet")
        if (amended == null && end - start < minBooking * 60) throw GqlError("The booking is shorter than the minimum", "MinimumArrivalTimeNotMet")
        val days = ChronoUnit.DAYS.between(Instant.ofEpochSecond(start).atZone(state.zone(site)).toLocalDate(),
            Instant.ofEpochSecond(end).atZone(state.zone(site)).toLocalDate()) + 1
        val parking = cents(days * ((product["FromRate"] as Number?)?.toDouble() ?: 0.0))
        val original = parking + BOOKING_FEE
        val code = (input["voucherCode"] as String?)?.trim()
        val promotion = code?.takeIf { it.isNotEmpty() }?.let { c ->
            state.list("promotions").firstOrNull { (it["PromotionCode"] as String).equals(c, ignoreCase = true) }
                ?: throw GqlError("Voucher $c not found", "VoucherNotFound")
        }
        // A code is spent once it reaches its own limit of uses or the user's.
        if (promotion != null) {
            val used = state.owned("leases", user["UserID"]).count { l -> l !== amended &&
                ((l["SecureBooking"] as Map<*, *>?)?.get("VoucherDiscount") as Map<*, *>?)?.get("VoucherID") == promotion["PromotionID"].toString() }
            val limit = (promotion["UserLimit"] as Number?)?.toLong()
            val codeLimit = (promotion["CodeLimit"] as Number?)?.toLong()
            if ((limit != null && used >= limit) || (codeLimit != null && ((promotion["UseCount"] as Number?)?.toLong() ?: 0L) >= codeLimit)) {
                throw GqlError("Voucher ${promotion["PromotionCode"]} has reached its limit", "VoucherLimitsExceeded")
            }
        }
        val voucher = promotion?.let {
            val v = (it["PromotionValue"] as Number).toDouble()
            cents(if (it["PromotionType"] == "Percentage") original * v / 100 else minOf(v, original))
        } ?: 0.0
        var left = original - voucher
        // Each gift card pays what is asked of it, up to its balance and what is left to pay; an expired one pays nothing.
        val cards = (input["giftCardRequests"] as List<Map<String, Any?>>?).orEmpty().map { request ->
            val card = state.owned("giftCards", user["UserID"]).firstOrNull { same(it["GiftCardID"], request["giftCardId"]) }
                ?: throw GqlError("Gift card not found", "GiftCardNotFound")
            if ((card["_expires"] as Long?)?.let { it <= state.now() } == true) throw GqlError("Gift card ${card["Name"]} has expired", "GiftCardIsExpired")
            val asked = minOf((request["amount"] as Number?)?.toDouble() ?: 0.0, (card["RemainingValue"] as Number).toDouble())
            card to cents(minOf(asked, left)).also { x -> left -= x }
        }
        val giftCards = cards.map { (card, amount) ->
            linkedMapOf("__typename" to "SecureGiftCard", "GiftCardID" to card["GiftCardID"], "GiftCardReservationID" to "GCR-${card["GiftCardID"]}",
                "Amount" to amount, "Description" to card["Name"])
        }
        val total = cents(left)
        val old = (amended?.get("SecureBooking") as Map<String, Any?>?)?.get("TotalAmount") as Number?
        val zone = state.zone(site)
        // An amendment reports the booking's old total as the original amount.
        val summary = linkedMapOf<String, Any?>("__typename" to "SecurePreviewSummary", "OriginalAmount" to (old?.toDouble() ?: original),
            "TotalAmount" to total, "ProcessingFee" to BOOKING_FEE, "BaseFee" to parking,
            "RateCharges" to listOf(linkedMapOf("Currency" to site["Currency"], "Amount" to parking, "ProductCategory" to product["Category"])),
            "VoucherDiscount" to promotion?.let { linkedMapOf("VoucherID" to it["PromotionID"].toString(), "VoucherReservationID" to "VR-${it["PromotionID"]}",
                "Description" to it["Name"], "Amount" to voucher, "Currency" to site["Currency"]) },
            "VoucherResult" to promotion?.let { "Valid" },
            "AmendmentAmount" to old?.let { cents(total - it.toDouble()) }, "GiftCardDiscounts" to giftCards, "GiftCardReservations" to giftCards,
            "EntryDate" to Instant.ofEpochSecond(start).atZone(zone).toLocalDateTime().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME),
            "ExitDate" to Instant.ofEpochSecond(end).atZone(zone).toLocalDateTime().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME),
            "EntryStartTime" to null, "EntryEndTime" to null, "ExitStartTime" to null, "ExitEndTime" to null,
            "IsValid" to true, "Surcharge" to 0.0, "SurchargePercentage" to 0.0)
        if (preview) {
            val reservation = state.add("reservations", "ReservationID", linkedMapOf("_userID" to user["UserID"]))
            summary["BookingHeaderReference"] = "BHR-${reservation["ReservationID"]}"
            summary["BookingDetailReference"] = "BDR-${reservation["ReservationID"]}"
        } else {
            if (total > 0 && paymentOption(user, a["paymentOptionId"]) == null) throw GqlError("A payment method is required", "CreditCardMissing")
            val lease = amended ?: state.add("leases", "UserLeaseID", linkedMapOf("_userID" to user["UserID"], "SiteID" to site["SiteID"],
                "_created" to state.now(), "CachedDurationType" to "Day", "CancelFee" to 0.0, "IsCancelled" to false, "CancelledOn" to null,
                "LeaseRate" to null, "_groupIDs" to ArrayList<Any?>()))
            val id = lease["UserLeaseID"]
            lease["_start"] = start; lease["_end"] = end; lease["Numberplate"] = a["numberplate"]
            lease["LeasePayments"] = listOf(linkedMapOf("LeasePaymentID" to nextPaymentId(state), "DueDateTimestamp" to null, "Fee" to total,
                "BaseFee" to parking, "ConsumerServiceFee" to 0.0, "AdditionalOperatorFee" to 0.0, "IsPaid" to true))
            val pin = (1000 + (id.toString().hashCode() and 0x7fffffff) % 9000).toString()
            lease["SecureBooking"] = linkedMapOf("BookingID" to "SB-$id", "BookingDetailID" to "SBD-$id", "QRCode" to "SB-$id", "Pin" to pin,
                "Category" to product["Category"], "ParkingCost" to parking, "BookingFee" to BOOKING_FEE, "Surcharge" to 0.0,
                "VoucherDiscount" to summary["VoucherDiscount"], "GiftCardDiscounts" to giftCards, "TotalAmount" to total,
                "PaymentID" to "PAY-$id", "CarParkID" to site["SecureParkingExternalID"], "Status" to "Active", "UsageStatus" to "Unused")
            summary["QRCode"] = "SB-$id"; summary["Pin"] = pin
            promotion?.let { it["UseCount"] = ((it["UseCount"] as Number?)?.toLong() ?: 0L) + 1 }
            for ((card, amount) in cards) card["RemainingValue"] = cents((card["RemainingValue"] as Number).toDouble() - amount)
            input["bookingHeaderReference"]?.let { ref -> state.list("reservations").removeIf { "BHR-${it["ReservationID"]}" == ref } }
        }
        // The one payment the booking (or its new version) costs.
        val payment = linkedMapOf<String, Any?>("__typename" to "LeasePaymentPreview", "UserLeaseID" to null, "Fee" to total, "ValidationDiscount" to 0.0,
            "BaseFee" to parking, "AdditionalOperatorFee" to 0.0, "ConsumerServiceFee" to BOOKING_FEE, "DueDateTimestamp" to start)
        return linkedMapOf("__typename" to "LeasePreviewSummary", "LeasePayments" to listOf(payment), "Sites" to listOf(site),
            "SecurePreviewSummary" to summary, "AdvamWebbankToken" to "webbank-${user["UserID"]}")
    }

    /** What cancelling a classic booking costs now: one term once it has started or starts within a day. */
    private fun Call.cancelFee(lease: Map<String, Any?>): Double {
        val site = state.find("sites", "SiteID", lease["SiteID"]) ?: return 0.0
        val rate = leaseRates(site).firstOrNull { same(it["LeaseRateID"], (lease["LeaseRate"] as Map<*, *>?)?.get("LeaseRateID")) }
        return if ((lease["_start"] as Long) - state.now() < 86_400) (rate?.get("FeePerTerm") as Number?)?.toDouble() ?: 0.0 else 0.0
    }

    private fun Call.ownLease(a: Map<String, Any?>): Obj {
        val leases = state.owned("leases", user()["UserID"])
        return leases.firstOrNull { a["userLeaseId"] != null && same(it["UserLeaseID"], a["userLeaseId"]) }
            ?: leases.firstOrNull { a["bookingId"] != null && (it["SecureBooking"] as Map<*, *>?)?.get("BookingID") == a["bookingId"] }
            ?: leases.firstOrNull { a["bookingDetailId"] != null && (it["SecureBooking"] as Map<*, *>?)?.get("BookingDetailID") == a["bookingDetailId"] }
            ?: throw GqlError("Booking not found", "NOT_FOUND")
    }

    /** A receipt as a one-page PDF that lists what the payment was for. */
    private fun receipt(title: String, lines: List<String>): String {
        val text = (listOf(title) + lines).mapIndexed { i, l -> "BT /F1 12 Tf 50 ${780 - i * 20} Td (${l.replace("(", "[").replace(")", "]")}) Tj ET" }.joinToString("\n")
        val objects = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${text.length} >>\nstream\n$text\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return Base64.getEncoder().encodeToString(out.toString().toByteArray())
    }

    @Suppress("UNCHECKED_CAST")
    fun install(s: Schema) {
        s.computed("UserLease", "CancelFee") { l, _ ->
            if (l["IsCancelled"] == true || l["SecureBooking"] != null) l["CancelFee"] else cancelFee(l)
        }

        s.field("getAvailableLeases") { a ->
            val site = state.find("sites", "SiteID", a["siteId"]) ?: throw GqlError("Site not found", "SITE_NOT_FOUND")
            val start = time(a["startDateTime"], site)
            val end = time(a["endDateTime"], site)
            leaseRates(site).map { rate ->
                val spaces = if (start != null && end != null) spacesLeft(rate, site, start, end) else (rate["_spaces"] as Number?)?.toLong()
                LinkedHashMap(rate).apply {
                    put("AvailableSpaces", spaces)
                    put("IsAvailable", (spaces ?: 0L) > 0 && (start == null || end == null || runCatching { check(rate, site, start, end) }.isSuccess))
                    put("DailyVariedBaseFee", if (start != null && end != null) price(rate, start, end) else null)
                }
            }
        }

        s.field("createLease") { a ->
            val site = state.find("sites", "SiteID", a["siteId"]) ?: throw GqlError("Site not found", "SITE_NOT_FOUND")
            val start = time(a["startDateTime"], site) ?: throw GqlError("A start is required", "BAD_USER_INPUT")
            val end = time(a["endDateTime"], site) ?: throw GqlError("An end is required", "BAD_USER_INPUT")
            val preview = a["preview"] == true
            // The app sends a Secure input with every field null for a classic booking.
            val input = (a["secureBookingInput"] as Map<String, Any?>?)?.takeIf { it.values.any { v -> v != null } }
            if (input != null) secureLease(a, input, start, end, preview) else lease(a, start, end, null, preview)
        }

        s.field("createLeases") { a ->
            (a["allocations"] as List<Map<String, Any?>>?).orEmpty().map { allocation ->
                val event = allocation["eventId"]?.let { state.find("events", "EventID", it) }
                val start = (event?.get("_start") ?: allocation["startDateTime"]).toString().toDouble().toLong()
                val end = (event?.get("_end") ?: allocation["endDateTime"]).toString().toDouble().toLong()
                lease(a, start, end, event?.get("EventID"), a["preview"] == true)
            }
        }

        s.field("getUserLease") { a -> ownLease(a) }

        s.field("releaseBookingReservations") { a ->
            state.list("reservations").removeIf { "BHR-${it["ReservationID"]}" == a["bookingHeaderReference"] }
        }

        // A classic booking costs one term to cancel once it has started or starts within a day; a
        // Secure booking (by bookingId) costs a flat fee and refunds its total, and can't be
        // cancelled within its MinBookingAmend minutes before the start.
        s.field("cancelLease") { a ->
            val lease = ownLease(a)
            if (lease["IsCancelled"] == true) throw GqlError("The booking is already cancelled", "LeaseAlreadyCancelled")
            val site = state.find("sites", "SiteID", lease["SiteID"]) ?: emptyMap()
            val preview = a["preview"] != false
            if (a["bookingId"] != null) {
                val policy = (site["SecureCarPark"] as Map<String, Any?>?)?.get("Policy") as Map<String, Any?>?
                val minutes = (policy?.get("MinBookingAmend") as Number?)?.toLong() ?: 0L
                if ((lease["_start"] as Long) - state.now() < minutes * 60) {
                    throw GqlError("You are unable to cancel this booking within $minutes minutes of the booking start time", "MinimumArrivalTimeForAmendNotMet")
                }
                val total = ((lease["SecureBooking"] as Map<String, Any?>)["TotalAmount"] as Number).toDouble()
                if (!preview) { lease["IsCancelled"] = true; lease["CancelledOn"] = state.now(); lease["CancelFee"] = SECURE_CANCELLATION_FEE }
                return@field linkedMapOf("__typename" to "CancelLeaseResult", "SecureCancelLeasePreview" to linkedMapOf(
                    "CancellationAmount" to SECURE_CANCELLATION_FEE, "CancellationFee" to SECURE_CANCELLATION_FEE, "RefundAmount" to total,
                    "AdvamWebbankToken" to "webbank-${lease["_userID"]}", "Surcharge" to 0.0, "SurchargePercentage" to 0.0))
            }
            val fee = cancelFee(lease)
            if (!preview) { lease["IsCancelled"] = true; lease["CancelledOn"] = state.now(); lease["CancelFee"] = fee }
            linkedMapOf("__typename" to "CancelLeaseResult", "CancelledUserLease" to linkedMapOf("CancelFee" to fee),
                "UserLease" to lease, "IsCancelled" to !preview, "SpaceReleased" to !preview)
        }

        s.field("updateNumberplateForLeaseV2") { a ->
            val lease = ownLease(a)
            val plate = state.owned("numberplates", user()["UserID"]).firstOrNull { same(it["NumberplateID"], a["numberplateId"]) }
                ?: throw GqlError("Numberplate not found", "NOT_FOUND")
            val inUse = state.owned("leases", user()["UserID"]).any {
                it !== lease && it["IsCancelled"] != true && it["Numberplate"] == plate["Numberplate"] &&
                    (it["_start"] as Long) < (lease["_end"] as Long) && (it["_end"] as Long) > (lease["_start"] as Long)
            }
            if (inUse) throw GqlError("UserLeaseNumberplateAlreadyInUse", "UserLeaseNumberplateAlreadyInUse")
            lease["Numberplate"] = plate["Numberplate"]
            true
        }

        s.field("getLeasePaymentReceipt") { a ->
            val id = a["paymentId"]?.toString()
            val lease = state.owned("leases", user()["UserID"]).firstOrNull { l ->
                (l["SecureBooking"] as Map<*, *>?)?.get("PaymentID") == id ||
                    (l["LeasePayments"] as List<*>?).orEmpty().any { same((it as Map<*, *>)["LeasePaymentID"], id) }
            } ?: throw GqlError("Payment not found", "NOT_FOUND")
            val site = state.find("sites", "SiteID", lease["SiteID"]) ?: emptyMap()
            val fee = (lease["LeasePayments"] as List<Map<String, Any?>>?).orEmpty().sumOf { (it["Fee"] as Number?)?.toDouble() ?: 0.0 }
            linkedMapOf("__typename" to "Receipt", "FileName" to "receipt-$id.pdf", "MimeType" to "application/pdf",
                "Content" to receipt("Receipt $id", listOf("${site["Name"]}", "Booking ${lease["UserLeaseID"]}", "Plate ${lease["Numberplate"]}",
                    "Total ${site["Currency"]} ${"%.2f".format(fee)}")))
        }

        s.field("getEventsBySiteId") { a ->
            state.list("events").filter { same(it["SiteID"], a["siteId"]) }
                .filter { a["isActive"] != true || (state.now() in (it["_start"] as Long) until (it["_end"] as Long)) }
        }

        s.field("getSeriesById") { a ->
            val events = state.list("events").filter { same((it["EventSeries"] as Map<*, *>?)?.get("EventSeriesID"), a["seriesId"]) }
            events.firstOrNull()?.let { linkedMapOf("__typename" to "EventSeries", "EventSeriesID" to a["seriesId"].toString().toLong(),
                "Name" to (it["EventSeries"] as Map<*, *>)["Name"], "Events" to events) }
        }

        s.field("getEventByIdAndSiteId") { a ->
            state.find("events", "EventID", a["eventId"])?.takeIf { same(it["SiteID"], a["siteId"]) }?.let { event ->
                LinkedHashMap(event).apply {
                    put("EventSeries", (event["EventSeries"] as Map<String, Any?>?)?.let { LinkedHashMap(it).apply {
                        put("EventSeriesRates", state.find("sites", "SiteID", event["SiteID"])?.get("Rates")) } })
                }
            }
        }

        s.field("getCurrentRatesForEventIdAndSiteId") { a ->
            val site = state.find("sites", "SiteID", a["siteId"]) ?: throw GqlError("Site not found", "SITE_NOT_FOUND")
            (site["Rates"] as List<Map<String, Any?>>?).orEmpty().map { LinkedHashMap(it).apply { put("EventID", a["eventId"].toString().toLong()); put("SiteID", site["SiteID"]) } }
        }

        s.field("getFlexiParkForm") {
            linkedMapOf("__typename" to "FlexiParkForm", "FlexiVoucherForm" to "https://example.com/flexi-voucher",
                "MonthlySubscriptionForm" to "https://example.com/monthly-parking")
        }
    }
}
