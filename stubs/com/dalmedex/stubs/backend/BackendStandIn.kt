/*
 * A stand-in for the app's GraphQL backend, and for the Windcave and ADVAM card pages the app
 * posts to. The real backend also commands gates and barriers, so it is not rebuilt: this local
 * HTTP server (okhttp's MockWebServer) keeps in-memory state seeded from seed.json and answers the
 * operations that its modules register, so that what the app shows follows from what was put in.
 *
 * Start: BackendStandIn.start() returns the GraphQL URL and sets the system properties that the
 * app reads where it builds its URLs: dalmedex.graphql.url, dalmedex.windcave.url, dalmedex.advam.url.
 */
package com.dalmedex.stubs.backend

import java.util.UUID
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class BackendStandIn(val state: BackendState = BackendState.seeded()) {
    val schema = Schema().also { s -> MODULES.forEach { it(s) } }
    private val server = MockWebServer()

    fun start(port: Int = 0): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(state) { route(request) }
        }
        server.start(port)
        System.setProperty("dalmedex.graphql.url", server.url(GRAPHQL).toString())
        System.setProperty("dalmedex.windcave.url", server.url(WINDCAVE).toString())
        System.setProperty("dalmedex.advam.url", server.url(ADVAM).toString())
        return server.url(GRAPHQL).toString()
    }

    fun stop() = server.shutdown()

    private fun route(request: RecordedRequest): MockResponse {
        val path = request.requestUrl?.encodedPath
        val body = request.body.readUtf8()
        return when {
            path == GRAPHQL && request.method == "POST" ->
                json(200, graphql(body, request.getHeader("Authorization")))
            path == WINDCAVE && request.method == "POST" -> windcave(body)
            path == WINDCAVE && request.method == "GET" -> windcavePage(request.requestUrl?.queryParameter("SessionId"))
            path == "$WINDCAVE/result" -> MockResponse().setBody("OK")
            path == ADVAM && request.method == "POST" -> advam(body, request.getHeader("Authorization"))
            else -> MockResponse().setResponseCode(404)
        }
    }

    /** Answers one Apollo request body: {operationName, variables, query}. */
    @Suppress("UNCHECKED_CAST")
    fun graphql(body: String, sessionKey: String?): String {
        val call = Call(state, sessionKey?.takeIf { it.isNotEmpty() })
        return try {
            val request = BackendState.parseJson(body)
            val query = request["query"] as? String
                ?: throw GqlError("PersistedQueryNotSupported", "PERSISTED_QUERY_NOT_SUPPORTED")
            val vars = request["variables"] as? Map<String, Any?> ?: emptyMap()
            val data = Executor(DocumentParser(query).document(), vars, schema, call).run(request["operationName"] as? String)
            BackendState.toJson(mapOf("data" to data))
        } catch (e: GqlError) {
            error(e.message, e.code, e.extensions)
        } catch (e: Exception) {
            e.printStackTrace()
            error(e.toString(), "INTERNAL_SERVER_ERROR", emptyMap())
        }
    }

    private fun error(message: String?, code: String?, extensions: Map<String, Any?>) = BackendState.toJson(linkedMapOf(
        "errors" to listOf(linkedMapOf("message" to message, "extensions" to linkedMapOf<String, Any?>("code" to code) + extensions)),
        "data" to null))

    private fun json(status: Int, body: String) =
        MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json").setBody(body)

    /**
     * The hosted card page that createWindcaveTokenizationSession names (its Hpp): a form for the
     * card that posts to the card form below with the session id, for a session that was created.
     */
    private fun windcavePage(sessionId: String?): MockResponse {
        if (state.list("cardForms").none { it["_hosted"] == true && it["PXFusionSessionID"] == sessionId }) return MockResponse().setResponseCode(404)
        return MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("""
            <!DOCTYPE html><html><head><meta name="viewport" content="width=device-width"><title>Card details</title></head><body>
            <form method="post" action="$WINDCAVE"><input type="hidden" name="SessionId" value="$sessionId">
            <p><label>Card number <input name="CardNumber" inputmode="numeric" autocomplete="cc-number" required></label></p>
            <p><label>Expiry month <input name="ExpiryMonth" inputmode="numeric" maxlength="2" placeholder="MM" required></label>
            <label>Expiry year <input name="ExpiryYear" inputmode="numeric" maxlength="2" placeholder="YY" required></label></p>
            <p><button type="submit">Save card</button></p></form></body></html>""".trimIndent())
    }

    /**
     * The Windcave card form: records the card against the session it was posted for and
     * redirects to a result URL that carries the session id, as the app reads it.
     */
    private fun windcave(body: String): MockResponse {
        val form = body.split("&").associate {
            val (k, v) = (it.split("=", limit = 2) + "").take(2)
            java.net.URLDecoder.decode(k, "UTF-8") to java.net.URLDecoder.decode(v, "UTF-8")
        }
        val sessionId = form["SessionId"]?.takeIf { it.isNotEmpty() } ?: return MockResponse().setResponseCode(400)
        val number = form["CardNumber"].orEmpty()
        state.list("windcaveSessions") += linkedMapOf<String, Any?>(
            "SessionId" to sessionId, "CardNumberPreview" to number.takeLast(4), "CreditCardType" to cardType(number),
            "ExpiryMonth" to form["ExpiryMonth"], "ExpiryYear" to form["ExpiryYear"], "Approved" to luhn(number))
        return MockResponse().setResponseCode(302)
            .setHeader("Location", server.url("$WINDCAVE/result?sessionid=${java.net.URLEncoder.encode(sessionId, "UTF-8")}"))
    }

    /**
     * The ADVAM stored-token endpoint: a card, or a CVV for a token already stored, becomes a new
     * token; the app hands the JSON body on to the backend as advamResponse.
     */
    @Suppress("UNCHECKED_CAST")
    private fun advam(body: String, authorization: String?): MockResponse {
        val bearer = authorization?.removePrefix("Bearer ")
        if (bearer.isNullOrEmpty() || bearer == "null") return json(401, """{"message":"Unauthorized"}""")
        val request = BackendState.parseJson(body)
        val card = request["card"] as? Map<String, Any?> ?: return json(400, """{"message":"card is required"}""")
        val source = request["sourceTokenId"]?.let { id -> state.list("advamTokens").firstOrNull { it["tokenId"] == id } ?: return json(404, """{"message":"Unknown token"}""") }
        val number = (source?.get("_cardNumber") ?: card["cardNumber"])?.toString().orEmpty()
        if (!luhn(number)) return json(422, """{"message":"Invalid card number"}""")
        val stored = source?.get("card") as? Map<String, Any?>
        val token = linkedMapOf<String, Any?>(
            "tokenId" to UUID.randomUUID().toString(),
            "card" to linkedMapOf("cardType" to cardType(number), "maskedCardNumber" to "*".repeat(number.length - 4) + number.takeLast(4),
                "expiryMonth" to (stored?.get("expiryMonth") ?: card["expiryMonth"]), "expiryYear" to (stored?.get("expiryYear") ?: card["expiryYear"])),
            "cvvVerified" to (card["cardVerificationValue"]?.toString()?.matches(Regex("\\d{3,4}")) == true))
        state.list("advamTokens") += LinkedHashMap(token).also { it["_cardNumber"] = number }
        return json(200, BackendState.toJson(token))
    }

    companion object {
        const val GRAPHQL = "/graphql"
        const val WINDCAVE = "/pxmi3/pxfusionauth"
        const val ADVAM = "/stored-token/v1/webbank-tokens"

        /** The parts of the backend that answer operations; each registers its fields on the schema. */
        val MODULES = mutableListOf<(Schema) -> Unit>(StartPath::install, SessionPath::install, MapPath::install, AccountPath::install, BookingPath::install, PaymentPath::install,
            LprPath::install, VehiclePath::install, AttendantPath::install)

        /** The stand-in started last, so that a test can read or change its state. */
        var current: BackendStandIn? = null
            private set

        /** Starts a fresh stand-in from the seed (stopping the previous one) and returns its GraphQL URL. */
        fun start(state: BackendState = BackendState.seeded(), port: Int = 0): String {
            current?.stop()
            return BackendStandIn(state).also { current = it }.start(port)
        }

        fun cardType(number: String) = when {
            number.startsWith("4") -> "Visa"
            number.startsWith("34") || number.startsWith("37") -> "American Express"
            number.startsWith("5") || number.startsWith("2") -> "MasterCard"
            else -> "Unknown"
        }

        fun luhn(number: String) = number.length in 12..19 && number.all { it.isDigit() } &&
            number.reversed().mapIndexed { i, c -> (c - '0').let { d -> if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d } }.sum() % 10 == 0

        /** Runs the stand-in on its own: `java ... com.dalmedex.stubs.backend.BackendStandIn [port]`. */
        @JvmStatic
        fun main(args: Array<String>) {
            println(start(port = args.firstOrNull()?.toInt() ?: 0))
            Thread.currentThread().join()
        }
    }
}
