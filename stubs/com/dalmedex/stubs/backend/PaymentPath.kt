/*
 * Part of a stand-in for the app's GraphQL backend (the real backend also takes payments, so it is
 * not rebuilt). This module answers payment methods, outstanding payments, promotions, gift cards,
 * the payment history with its details and receipts, and the latest session. A card comes from
 * what the Windcave or ADVAM stand-in recorded for the form or hosted-page session it was posted
 * to; a card marked "_declines" refuses payments. Receipts sent are recorded in "receiptMails",
 * geofence entries in "geofenceEntries"; refunds are read from "refunds" (RefundRequestID, Type,
 * _itemID, Amount, _userID, Timestamp).
 */
package com.dalmedex.stubs.backend

import com.dalmedex.stubs.backend.BackendState.Companion.cents
import com.dalmedex.stubs.backend.BackendState.Companion.same
import java.util.UUID

/**
 * Resolves the payment operations against BackendState collections scoped to the calling user:
 * cards in "paymentOptions", card sessions in "cardForms", and the user's sessions, leases,
 * refunds and promotions. Cards come in by two routes. createPaymentOptionV2 and
 * updatePaymentOptionV2 turn a Windcave session or ADVAM token answer into card fields through
 * card(). A hosted-page session is only recorded, and settleHosted turns it into a card when
 * User.PaymentOptions or DefaultPaymentOption is next read. Charging moves no money here: it only
 * refuses a card flagged "_declines", and markPaid then sets the flag that fits the item's kind.
 * The history from payableItems pages by a "Type:ID" cursor, and an unknown cursor starts again
 * from the newest item.
 */
object PaymentPath {
    /** How many cards a user may hold. */
    const val MAX_CARDS = 5

    @Suppress("UNCHECKED_CAST")
    fun install(s: Schema) {
        s.field("getCreditCardFormData") { a ->
            val user = user()
            val form = state.add("cardForms", "CardFormID", linkedMapOf("_userID" to user["UserID"],
                "PXFusionSessionID" to UUID.randomUUID().toString(), "AdvamWebbankToken" to "webbank-${user["UserID"]}-${UUID.randomUUID()}",
                "CountryCode" to (a["countryCode"] ?: user["CountryCode"])))
            linkedMapOf("__typename" to "CreditCardFormData", "PXFusionSessionID" to form["PXFusionSessionID"], "AdvamWebbankToken" to form["AdvamWebbankToken"])
        }

        // The hosted page: the card posted there for this session id becomes (or replaces) a card
        // when the user's cards are next read.
        s.field("createWindcaveTokenizationSession") { a ->
            val user = user()
            val optionId = (a["input"] as Map<String, Any?>?)?.get("paymentOptionId")
            if (optionId == null && cards(user).size >= MAX_CARDS) throw GqlError("Maximum number of payment options reached", "MAX_PAYMENT_OPTION_LIMIT_REACHED")
            val sessionId = UUID.randomUUID().toString()
            state.list("cardForms") += linkedMapOf<String, Any?>("_userID" to user["UserID"], "PXFusionSessionID" to sessionId, "_hosted" to true, "_replaces" to optionId)
            val page = System.getProperty("dalmedex.windcave.url") ?: "http://localhost${BackendStandIn.WINDCAVE}"
            linkedMapOf("__typename" to "WindcaveTokenizationSession", "SessionID" to sessionId, "Hpp" to "$page?SessionId=$sessionId")
        }

        s.field("createPaymentOptionV2") { a ->
            val user = user()
            if (cards(user).size >= MAX_CARDS) throw GqlError("Maximum number of payment options reached", "MAX_PAYMENT_OPTION_LIMIT_REACHED")
            val card = card(user, a)
            val option = state.add("paymentOptions", "PaymentOptionID", linkedMapOf("_userID" to user["UserID"], "CanRemove" to true,
                "IsDefault" to cards(user).none { it["IsDefault"] == true }, "IsAdvamAUTokenized" to false, "IsAdvamNZTokenized" to false))
            option.putAll(card)
            (option["PaymentOptionID"] as Number).toInt()
        }

        s.field("updatePaymentOptionV2") { a ->
            val user = user()
            val option = option(user, a["paymentOptionId"])
            if (a["windcaveTransactionId"] != null || a["advamResponse"] != null || a["stripeToken"] != null) option.putAll(card(user, a))
            if (a["isDefault"] == true) {
                cards(user).forEach { it["IsDefault"] = false }
                option["IsDefault"] = true
            }
            true
        }

        s.field("removePaymentOptionV2") { a ->
            val user = user()
            val option = option(user, a["paymentOptionId"])
            val id = user["UserID"]
            if (state.openSession(id) != null) throw GqlError("A card can't be removed during a parking session", "CANNOT_DELETE_PAYMENT_OPTION_DURING_SESSION")
            if (state.unpaidItems(id).isNotEmpty()) throw GqlError("The user has outstanding payments", "OUTSTANDING_PAYMENTS")
            if (cards(user).size == 1 && state.owned("leases", id).any { l -> l["IsCancelled"] != true &&
                    (l["LeasePayments"] as List<*>?).orEmpty().any { (it as Map<*, *>)["IsPaid"] == false } }) {
                throw GqlError("Upcoming booking payments need a card", "CANNOT_DELETE_PAYMENT_OPTION_DUE_TO_UNPAID_LEASE_PAYMENTS")
            }
            state.list("paymentOptions").remove(option)
            if (option["IsDefault"] == true) cards(user).firstOrNull()?.set("IsDefault", true)
            true
        }

        s.field("retryOutstandingPayments") { a ->
            val user = user()
            charge(option(user, a["paymentOptionId"]))
            state.unpaidItems(user["UserID"]).forEach { markPaid(it.first) }
            true
        }

        s.field("retryPayment") { a ->
            val user = user()
            val item = item(user, a["type"], a["id"])
            charge(cards(user).firstOrNull { it["IsDefault"] == true } ?: throw GqlError("No default payment method", "CREDIT_CARD_INVALID"))
            markPaid(item)
            true
        }

        // Promotions: the codes a user saved, with how often the user used each.
        s.field("getPromotions") {
            val user = user()
            (user["_promotionIDs"] as List<*>?).orEmpty().mapNotNull { state.find("promotions", "PromotionID", it) }.map { p ->
                LinkedHashMap(p).apply {
                    put("UseCount", state.list("sessions").count { same(it["_userID"], user["UserID"]) && same(it["_promotionID"], p["PromotionID"]) })
                }
            }
        }

        s.field("savePromotion") { a ->
            val user = user()
            val promotion = promotion(a["promotionCode"]) ?: throw GqlError("Promotion code does not exist", "NOT_FOUND")
            val saved = (user["_promotionIDs"] as List<Any?>?).orEmpty()
            if (saved.any { same(it, promotion["PromotionID"]) }) throw GqlError("Promotion code exists for user", "BAD_USER_INPUT")
            user["_promotionIDs"] = saved + promotion["PromotionID"]
            true
        }

        s.field("getPromotionByUniquePromotionCode") { a ->
            promotion(a["promotionCode"])?.takeIf { p -> a["siteId"] == null || (p["_siteIDs"] as List<*>?).orEmpty().any { same(it, a["siteId"]) } }
        }

        s.field("getGiftCardsForUser") {
            state.owned("giftCards", user()["UserID"]).filter { (it["RemainingValue"] as Number? ?: 0).toDouble() > 0 }
        }

        s.field("cancelVoucherReservation") { a ->
            user()
            state.list("reservations").any { "BHR-${it["ReservationID"]}" == a["bookingHeaderReference"] }
        }

        s.field("cancelGiftCardReservations") { a ->
            user()
            state.list("reservations").any { "BHR-${it["ReservationID"]}" == a["bookingHeaderReference"] }
        }

        // The history: what the user's sessions, bookings and cancellations charged, and refunds, newest
        // first, each with its time as the list shows it.
        s.field("getPayableItems") { a ->
            val items = payableItems(user()).sortedByDescending { (it["_timestamp"] as Number?)?.toLong() ?: 0L }
            val from = (a["after"] as String?)?.let { c -> items.indexOfFirst { it["Cursor"] == c } + 1 } ?: 0
            val page = items.drop(from).take((a["pageSize"] as Number?)?.toInt() ?: 20)
            linkedMapOf("__typename" to "PayableItemPage", "Cursor" to page.lastOrNull()?.get("Cursor"), "HasMore" to (from + page.size < items.size),
                "PayableItems" to page)
        }

        s.field("getParkingSession") { a -> sessionView(item(user(), "ParkingSession", a["parkingSessionId"])) }
        s.field("getLeasePayment") { a -> leasePaymentView(user(), item(user(), "LeasePayment", a["leasePaymentId"])) }
        s.field("getUserLeaseCancellation") { a ->
            val lease = item(user(), "UserLeaseCancellation", a["userLeaseId"])
            LinkedHashMap(lease).apply {
                put("CancelBaseFee", lease["CancelFee"]); put("CancelledAdditionalOperatorFee", null); put("CancelledConsumerServiceFee", null)
                put("Site", state.find("sites", "SiteID", lease["SiteID"]))
            }
        }
        s.field("getParkingSessionRefund") { a -> refund(user(), "ParkingSessionRefund", a["refundRequestId"]) { mapOf("ParkingSession" to sessionView(it)) } }
        s.field("getLeasePaymentRefund") { a -> refund(user(), "LeasePaymentRefund", a["refundRequestId"]) { mapOf("LeasePayment" to leasePaymentView(user(), it)) } }
        s.field("getUserLeaseCancellationRefund") { a ->
            refund(user(), "UserLeaseCancellationRefund", a["refundRequestId"]) { mapOf("UserLease" to LinkedHashMap(it).apply { put("Site", state.find("sites", "SiteID", it["SiteID"])) }) }
        }

        s.field("resendReceipt") { a ->
            val user = user()
            item(user, a["type"], a["id"])
            state.list("receiptMails") += linkedMapOf<String, Any?>("Email" to user["Email"], "Type" to a["type"], "ID" to a["id"], "SentAt" to state.now())
            true
        }

        s.field("resendRefundReceipt") { a ->
            val user = user()
            refund(user, "${a["type"]}".removeSuffix("Refund") + "Refund", a["refundRequestId"]) { emptyMap() }
            state.list("receiptMails") += linkedMapOf<String, Any?>("Email" to user["Email"], "Type" to a["type"], "RefundRequestID" to a["refundRequestId"], "SentAt" to state.now())
            true
        }

        s.field("getLatestParkingSession") {
            val user = user()
            val open = state.openSession(user["UserID"])
            (open ?: state.owned("sessions", user["UserID"]).maxByOrNull { (it["ExitTimestamp"] as Number?)?.toLong() ?: 0L })?.let {
                LinkedHashMap(it).apply { put("IsActive", it["ExitTimestamp"] == null); put("Site", state.find("sites", "SiteID", it["SiteID"])) }
            }
        }

        s.field("enteredGeofenceForSite") { a ->
            state.list("geofenceEntries") += linkedMapOf<String, Any?>("UserID" to user()["UserID"], "SiteID" to a["siteId"], "At" to state.now())
            true
        }

        // Reading the user's cards first settles the hosted-page sessions whose card has been posted.
        s.computed("User", "PaymentOptions") { u, _ -> settleHosted(u); cards(u) }
        s.computed("User", "DefaultPaymentOption") { u, _ -> settleHosted(u); cards(u).firstOrNull { it["IsDefault"] == true } }
    }

    private fun Call.cards(user: Map<String, Any?>) = state.owned("paymentOptions", user["UserID"])

    private fun Call.option(user: Map<String, Any?>, id: Any?): Obj =
        cards(user).firstOrNull { same(it["PaymentOptionID"], id) } ?: throw GqlError("Payment option not found", "NOT_FOUND")

    /** The card fields that a gateway's answer stands for: a Windcave session the card was posted to, or an ADVAM token. */
    @Suppress("UNCHECKED_CAST")
    private fun Call.card(user: Map<String, Any?>, a: Map<String, Any?>): Obj {
        val country = (a["countryCode"] ?: user["CountryCode"])?.toString()
        (a["windcaveTransactionId"] as String?)?.let { id ->
            state.list("cardForms").firstOrNull { it["PXFusionSessionID"] == id && same(it["_userID"], user["UserID"]) }
                ?: throw GqlError("Unknown card session", "PAYMENT_OPTION_ERROR")
            val posted = state.list("windcaveSessions").lastOrNull { it["SessionId"] == id }
            if (posted?.get("Approved") != true) throw GqlError("The card was not accepted", "PAYMENT_OPTION_ERROR")
            return linkedMapOf("CardNumberPreview" to posted["CardNumberPreview"], "CreditCardType" to posted["CreditCardType"])
        }
        (a["advamResponse"] as String?)?.let { json ->
            val tokenId = runCatching { BackendState.parseJson(json)["tokenId"] }.getOrNull()
            val token = state.list("advamTokens").firstOrNull { it["tokenId"] == tokenId } ?: throw GqlError("Unknown card token", "PAYMENT_OPTION_ERROR")
            val card = token["card"] as Map<String, Any?>
            val nz = country == "NZ"
            return linkedMapOf("CardNumberPreview" to (card["maskedCardNumber"] as String).takeLast(4), "CreditCardType" to card["cardType"],
                "IsAdvamAUTokenized" to !nz, "IsAdvamNZTokenized" to nz, if (nz) "AdvamNZToken" to tokenId else "AdvamAUToken" to tokenId)
        }
        throw GqlError("No card was given", "PAYMENT_OPTION_ERROR")
    }

    private fun Call.settleHosted(user: Map<String, Any?>) {
        for (form in state.list("cardForms").filter { it["_hosted"] == true && it["_settled"] != true && same(it["_userID"], user["UserID"]) }) {
            val posted = state.list("windcaveSessions").lastOrNull { it["SessionId"] == form["PXFusionSessionID"] } ?: continue
            form["_settled"] = true
            if (posted["Approved"] != true) continue
            val card = linkedMapOf<String, Any?>("CardNumberPreview" to posted["CardNumberPreview"], "CreditCardType" to posted["CreditCardType"])
            val replaced = form["_replaces"]?.let { id -> cards(user).firstOrNull { same(it["PaymentOptionID"], id) } }
            replaced?.putAll(card) ?: state.add("paymentOptions", "PaymentOptionID", linkedMapOf<String, Any?>("_userID" to user["UserID"], "CanRemove" to true,
                "IsDefault" to cards(user).none { it["IsDefault"] == true }, "IsAdvamAUTokenized" to false, "IsAdvamNZTokenized" to false).apply { putAll(card) })
        }
    }

    private fun charge(card: Map<String, Any?>) {
        if (card["_declines"] == true) throw GqlError("PAYMENT_DECLINED: PaymentExpressError", "INTERNAL_SERVER_ERROR")
    }

    /** Marks a session, lease payment or cancelled lease (its cancellation fee) as paid. */
    private fun markPaid(item: Obj) {
        when {
            item["ParkingSessionID"] != null -> item["_paid"] = true
            item["LeasePaymentID"] != null -> item["IsPaid"] = true
            else -> item["_cancelFeePaid"] = true
        }
    }

    private fun Call.promotion(code: Any?) =
        state.list("promotions").firstOrNull { (it["PromotionCode"] as String).equals(code?.toString()?.trim(), ignoreCase = true) }

    /** The user's lease payments, each with its lease. */
    private fun Call.leasePayments(user: Map<String, Any?>) = state.owned("leases", user["UserID"]).flatMap { l ->
        (l["LeasePayments"] as List<*>?).orEmpty().filterIsInstance<Obj>().map { it to l }
    }

    /** A payable item of the user by its type and id: the session, lease payment or cancelled lease. */
    private fun Call.item(user: Map<String, Any?>, type: Any?, id: Any?): Obj = when (type) {
        "ParkingSession" -> state.owned("sessions", user["UserID"]).firstOrNull { same(it["ParkingSessionID"], id) }
        "LeasePayment" -> leasePayments(user).firstOrNull { same(it.first["LeasePaymentID"], id) }?.first
        "UserLeaseCancellation" -> state.owned("leases", user["UserID"]).firstOrNull { same(it["UserLeaseID"], id) && it["IsCancelled"] == true }
        else -> null
    } ?: throw GqlError("$type $id not found", "NOT_FOUND")

    private fun Call.refund(user: Map<String, Any?>, type: String, id: Any?, parent: (Obj) -> Map<String, Any?>): Obj {
        val refund = state.list("refunds").firstOrNull { it["Type"] == type && same(it["RefundRequestID"], id) && same(it["_userID"], user["UserID"]) }
            ?: throw GqlError("Refund $id not found", "NOT_FOUND")
        return LinkedHashMap(refund).apply { putAll(parent(item(user, type.removeSuffix("Refund"), refund["_itemID"]))) }
    }

    private fun Call.payableItems(user: Map<String, Any?>): List<Obj> {
        val out = ArrayList<Obj>()
        fun add(type: String, id: Any?, paid: Boolean, fee: Double, at: Any?, siteId: Any?, scheduled: Boolean = false) {
            val site = state.find("sites", "SiteID", siteId)
            out += linkedMapOf("__typename" to "PayableItem", "Cursor" to "$type:$id", "Type" to type, "ID" to id, "IsPaid" to paid,
                "HasRefunds" to state.list("refunds").any { it["Type"] == "${type}Refund" && same(it["_itemID"], id) },
                "IsScheduled" to scheduled, "WasBillable" to (fee > 0), "_timestamp" to at, "Timestamp" to state.displayTime(site, at), "Fee" to fee,
                "SiteName" to site?.get("Name"), "SiteCountry" to site?.get("Country"), "Site" to site)
        }
        for (s in state.owned("sessions", user["UserID"]).filter { it["ExitTimestamp"] != null }) {
            val fee = (s["FinalFee"] as Number?)?.toDouble() ?: 0.0
            add("ParkingSession", s["ParkingSessionID"], s["_paid"] == true || fee <= 0, fee, s["ExitTimestamp"], s["SiteID"])
        }
        for ((p, l) in leasePayments(user)) {
            val due = (p["DueDateTimestamp"] as Number?)?.toLong()
            add("LeasePayment", p["LeasePaymentID"], p["IsPaid"] != false, (p["Fee"] as Number?)?.toDouble() ?: 0.0,
                due ?: l["_created"] ?: l["_start"], l["SiteID"], p["IsPaid"] == false && due != null && due > state.now())
        }
        for (l in state.owned("leases", user["UserID"]).filter { it["IsCancelled"] == true && ((it["CancelFee"] as Number?)?.toDouble() ?: 0.0) > 0 }) {
            add("UserLeaseCancellation", l["UserLeaseID"], l["_cancelFeePaid"] == true, (l["CancelFee"] as Number).toDouble(), l["CancelledOn"], l["SiteID"])
        }
        for (r in state.list("refunds").filter { same(it["_userID"], user["UserID"]) }) {
            val parent = runCatching { item(user, (r["Type"] as String).removeSuffix("Refund"), r["_itemID"]) }.getOrNull()
            add(r["Type"] as String, r["RefundRequestID"], true, (r["Amount"] as Number).toDouble(), r["Timestamp"],
                parent?.get("SiteID") ?: leasePayments(user).firstOrNull { it.first === parent }?.second?.get("SiteID"))
        }
        return out
    }

    /** A finished or open session as GetParkingSession reads it, with what it charged. */
    private fun Call.sessionView(session: Obj): Obj {
        val site = state.find("sites", "SiteID", session["SiteID"]) ?: emptyMap()
        val entry = (session["EntryTimestamp"] as Number).toLong()
        val exit = (session["ExitTimestamp"] as Number?)?.toLong()
        val fees = state.feeData(site, entry, exit ?: state.now())
        val final = (session["FinalFee"] as Number?)?.toDouble() ?: (fees["FinalFee"] as Number).toDouble()
        val promotion = session["_promotionID"]?.let { state.find("promotions", "PromotionID", it) }
        fees["PromotionDiscount"] = cents(((fees["FinalFee"] as Number).toDouble() - final).coerceAtLeast(0.0))
        fees["AppliedPromotion"] = promotion?.let { linkedMapOf("__typename" to "ParkingSessionPromotion", "ParkingSessionPromotionID" to session["ParkingSessionID"],
            "PromotionCode" to it["PromotionCode"], "PromotionType" to it["PromotionType"], "PromotionValue" to it["PromotionValue"]) }
        fees["FinalFee"] = final
        return LinkedHashMap(session).apply {
            put("IsPaid", session["_paid"] == true || final <= 0); put("WasBillable", final > 0); put("WasVoided", false)
            put("FinalFee", final); put("EntryTimestampValue", entry); put("ExitTimestampValue", exit)
            put("ExpiresAtValue", session["ExpiresAt"]); put("FinalDuration", exit?.let { it - entry })
            // The text fields are shown as they come; the *Value fields carry the seconds.
            put("EntryTimestamp", state.displayTime(site, entry)); put("ExitTimestamp", state.displayTime(site, exit))
            put("ExpiresAt", state.displayTime(site, session["ExpiresAt"]))
            put("NumberplateValue", session["Numberplate"]); put("Site", site); put("Fees", fees); put("Groups", emptyList<Any>())
            put("Vessel", session["VesselID"]?.let { id -> state.list("vessels").firstOrNull { same(it["VesselID"], id) } })
        }
    }

    private fun Call.leasePaymentView(user: Map<String, Any?>, payment: Obj): Obj {
        val lease = leasePayments(user).first { it.first === payment }.second
        return LinkedHashMap(payment).apply {
            put("DueDateTimestamp", payment["DueDateTimestamp"] ?: lease["_created"] ?: lease["_start"])
            put("Site", state.find("sites", "SiteID", lease["SiteID"]))
        }
    }
}
