/*
 * Sends card and payment-session requests to two gateways and to a GraphQL backend.
 * createWindcaveSession asks BillingRepository for a tokenization session and opens its hosted
 * page in a Custom Tab. windcave.submitForm posts card fields as a form and passes the session id
 * found in the final URL to a callback. advam posts card or CVV JSON with a bearer token and
 * passes the raw response body to a callback. Every call blocks its thread, through runBlocking or
 * OkHttp's execute, so callers must run these off the main thread; non-2xx gateway responses
 * surface as IOException.
 */
package com.dalmedex.core.services.billing

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.browser.customtabs.CustomTabsIntent
import com.apollographql.apollo.api.Error
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.dalmedex.core.graphql.mutations.CreateWindcaveTokenizationSessionMutation
import com.dalmedex.core.graphql.type.CreateWindcaveTokenizationSessionInput
import com.dalmedex.core.repository.BillingRepository
import com.stripe.android.model.CardParams
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.IOException

object BillingService {

    /**
     * Returns the GraphQL errors when the response has any, and null in every other case: a thrown
     * request, a launched tab, or missing data.
     */
    fun createWindcaveSession(context: Context, paymentOptionId: Int?  = null): List<Error>? {
        return runBlocking {
            var response: Response<CreateWindcaveTokenizationSessionMutation.Data>
            try {
                val createWindcaveTokenizationSessionInput = CreateWindcaveTokenizationSessionInput(paymentOptionId = Input.optional(paymentOptionId))
                response = BillingRepository.createWindcaveTokenizationSession(createWindcaveTokenizationSessionInput)

            } catch (ex: Exception) {
                Log.d("TEMP_TAG", "Failed to get windcave tokenization session", ex)
                return@runBlocking null
            }

            try {
                // Each error message is logged before the list is returned to the caller.
                if (response.hasErrors()) {
                    response.errors?.forEach { Log.d("TEMP_TAG", it.message) }
                    return@runBlocking response.errors
                }

                // The session's hpp value is parsed as a URI and launched in a Custom Tab; if data
                // or the session is null, nothing opens.
                response.data?.createWindcaveTokenizationSession?.let {
                    CustomTabsIntent.Builder()
                        .build()
                        .also { value -> value.launchUrl(context, Uri.parse(it.hpp)) }
                }
                // Null here means no errors, matching the failure paths, so callers cannot tell
                // success from a caught exception.
                null
            } catch(ex: Exception)  {
                // Catches exceptions raised while reading the response or launching the tab.
                Log.d("TEMP_TAG", "Failed to get windcave tokenization session", ex)
                return@runBlocking null
            }
        }
    }
    object windcave {
        private const val TAG = "Windcave"

        /**
         * Lookup applied to the card number just before posting; a number with no entry is sent
         * unchanged.
         */
        private val stripePxCardMap = mapOf(
            "4242424242424242" to "4111111111111111",
            "5555555555554444" to "5431111111111111",
            "378282246310005" to "377400111111115",
            "4000000000000002" to "4999999999999202",
            "4000000000000341" to "5431111111111228",
            "4000000000000069" to "4999999999999996",
            "4000000000000127" to "5431111111111301",
            "4242424242424241" to "4111111111111119"
        )

        /**
         * Blocks on the network call; next runs on the calling thread only when a session id is
         * extracted, and is skipped when none is found.
         */
        fun submitForm(sessionId: String, cardParams: CardParams, next: (transactionId: String?) -> Unit) {
            val client = OkHttpClient()

            // Unchecked casts: a missing card map or non-Int expiry fields throw before any
            // request is sent.
            val cardMap = cardParams.toParamMap()["card"] as Map<String, Any>
            val cardNumber = cardMap["number"].toString()
            val month = cardMap["exp_month"] as Int
            val year = cardMap["exp_year"] as Int
            val cvc = cardMap["cvc"].toString()

            val stripeCardNumber = stripePxCardMap[cardNumber] ?: cardNumber

            // Month 3 is sent as "03" and year 2027 as "27"; slice(2..3) needs a year of at least
            // four characters.
            val body = FormBody.Builder()
                .add("SessionId", sessionId)
                .add("Action", "Add")
                .add("Object", "DpsPxPay")
                .add("CardNumber", stripeCardNumber)
                .add("ExpiryMonth", String.format("%02d", month))
                .add("ExpiryYear", year.toString().slice(2..3))
                .add("Cvc2", cvc)
                .build()

            // A dalmedex.windcave.url system property, when set, replaces the default endpoint.
            val request = Request.Builder()
                .url(System.getProperty("dalmedex.windcave.url", "https://sec.windcave.com/pxmi3/pxfusionauth"))
                .post(body)
                .build()

            // use closes the response on every path, including the IOException thrown for a
            // non-2xx status.
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful)
                    throw IOException("Unexpected code $response")
                // OkHttp follows redirects, so response.request is the final request; for example
                // ...?sessionid=ab12&x=1 matches ?sessionid=ab12, and stripping the prefix leaves
                // ab12.
                Regex("[?&]sessionid(=([^&#]*)|&|#|\$)") // Extract the transaction ID from the url
                    .find(response.request.url.toString())?.value?.replace(Regex("^[?&]sessionid="), "")
                .let {
                    if (it == null) {
                        Log.d(TAG, "Failed to create a transaction ID")
                    } else next(it)
                }
            }
        }
    }

    /**
     * Both public entry points build the same authorized JSON POST and share executeRequest,
     * differing only in the body.
     */
    object advam {
        private fun createOkHttpClient(): OkHttpClient {
            return OkHttpClient()
        }

        /**
         * The endpoint can be replaced through the dalmedex.advam.url system property, and the
         * token is sent as a Bearer header.
         */
        private fun createRequest(headerToken: String?, jsonBody: String): Request {
            val mediaType = "application/json; charset=utf-8".toMediaType()
            return Request.Builder()
                .url(System.getProperty("dalmedex.advam.url", "https://gateway.api.advam.com/stored-token/v1/webbank-tokens"))
                .header("Authorization", "Bearer $headerToken")
                .post(jsonBody.toRequestBody(mediaType))
                .build()
        }

        /**
         * Passes the raw body string to next on success; a non-2xx status throws before next runs,
         * and the response is closed either way.
         */
        private fun executeRequest(client: OkHttpClient, request: Request, next: (paymentId: String?) -> Unit) {
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("Unexpected code $response")
                next(response.body?.string())
            }
        }

        /**
         * Unlike the windcave variant, a non-Map card value raises IllegalArgumentException;
         * exp_year 2027 becomes "27" and exp_month 3 becomes "03".
         */
        fun submitForm(headerToken: String?, cardParams: CardParams, next: (paymentId: String?) -> Unit) {
            val cardMap = cardParams.toParamMap()["card"] as? Map<String, Any> ?: throw IllegalArgumentException("Expected a Map for key 'card'")
            val cardNumber = cardMap["number"].toString()
            val month = String.format("%02d", cardMap["exp_month"] as Int)
            val year = cardMap["exp_year"].toString().takeLast(2) // Assuming year is always 4 digits
            val cvc = cardMap["cvc"].toString()

            val cardJsonObject = JSONObject().apply {
                put("cardNumber", cardNumber)
                put("expiryMonth", month)
                put("expiryYear", year)
                put("cardVerificationValue", cvc)
            }
            val jsonForm = JSONObject()
            jsonForm.put("card", cardJsonObject)

            val jsonBody = jsonForm.toString()

            executeRequest(createOkHttpClient(), createRequest(headerToken, jsonBody), next)
        }

        /**
         * Sends {"card":{"cardVerificationValue":cvv},"sourceTokenId":tokenId} to the same
         * endpoint and with the same header as submitForm.
         */
        fun submitCvv(headerToken: String?, cvv: String, tokenId: String, next: (paymentId: String?) -> Unit) {
            val jsonBody = JSONObject().put("cardVerificationValue", cvv).let { cvvJsonObject -> JSONObject().apply {
                put("card", cvvJsonObject)
                put("sourceTokenId", tokenId)
            }}.toString()

            executeRequest(createOkHttpClient(), createRequest(headerToken, jsonBody), next)
        }
    }
}
