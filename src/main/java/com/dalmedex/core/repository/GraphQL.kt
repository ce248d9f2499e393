/*
 * Builds the Apollo GraphQL client and holds one shared instance in client, created the first time
 * the object is touched, with no authorization key. Every request passes through an OkHttp
 * interceptor that sets identifying headers before forwarding it: user agent, client code and
 * group, platform, a feature flag and an optional locale. Errors keeps server error code strings
 * and maps a few of them to user-facing text through getErrorMessage.
 */
package com.dalmedex.core.repository

import android.os.Build
import com.apollographql.apollo.ApolloClient
import com.dalmedex.core.helpers.ClientProfile
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.types.AppFeature
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

object GraphQL {
    /**
     * The repository objects read this at each call, so a replacement takes effect on their next
     * query.
     */
    var client: ApolloClient

    /**
     * The interceptor reads this on every request, not when the client is built, so setting it
     * also affects clients that already exist.
     */
    var locale: String? = null

    init {
        // Built without a key, so requests carry an empty Authorization header until client is
        // replaced.
        client = getClient(null)
    }

    /**
     * The interceptor captures key, so a different key needs a fresh client from this method. A
     * null key sends an empty Authorization header rather than leaving it out.
     */
    fun getClient(key: String?): ApolloClient {
        val okHttpClient = OkHttpClient.Builder().addInterceptor(object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {

                val original = chain.request()

                // header() replaces any value of the same name, and method(original.method,
                // original.body) keeps the method and body, so only headers change. The User-Agent
                // ends with the operation name that Apollo put in X-APOLLO-OPERATION-NAME. The
                // voyager header is the text of a nullable Boolean: "true" or "false" from the
                // client's profile, or "null" when PROFILE has no entry for clientCode.
                val requestBuilder = original.newBuilder()
                    .header(
                        "User-Agent",
                        "(android/${Build.VERSION.SDK_INT}/com.example.client.production/1.7.1/107010) ${original.header("X-APOLLO-OPERATION-NAME")}"
                    )
                    .header("Authorization", key ?: "")
                    .header("x-client-code", Constants.CLIENTS.clientCode)
                    .header("x-integration-voyager", (Constants.CLIENTS.PROFILE[Constants.CLIENTS.clientCode] as ClientProfile?)?.hasFeature(
                        AppFeature.VOYAGER_INTEGRATION).toString())
                    .header("x-device-platform", "android")
                    .header("x-client-group", Constants.CLIENTS.clientGroup.toString())
                    .method(original.method, original.body)

                // A null locale adds nothing here, and a set value is taken at the moment this
                // request passes.
                locale?.let { requestBuilder.header("x-device-locale", it) }

                return chain.proceed(requestBuilder.build())
            }
        })

        // Connect, write and read each allow 5 minutes, so a stalled call can hold its IO thread
        // that long before it fails with an IOException.
        okHttpClient.connectTimeout(5, TimeUnit.MINUTES)
        okHttpClient.writeTimeout(5, TimeUnit.MINUTES)
        okHttpClient.readTimeout(5, TimeUnit.MINUTES)

        // The JVM system property dalmedex.graphql.url overrides the built-in default. Each call
        // to getClient builds a new OkHttpClient.
        return ApolloClient.builder()
            .serverUrl(System.getProperty("dalmedex.graphql.url", "https://api.backend.example/graphql"))
            .okHttpClient(okHttpClient.build())
            .build()
    }

    /**
     * Public codes let callers compare error strings, while the private ones are used only as keys
     * of codeToMessageMap.
     */
    object Errors {
        // parking session errors
        const val PARKING_SESSION_ALREADY_OPEN = "PARKING_SESSION_ALREADY_OPEN"    // "You already have an active parking session open."
        const val PARKING_SESSION_NOT_OPEN = "PARKING_SESSION_NOT_OPEN"
        const val PARKING_SESSION_NOT_FOUND = "PARKING_SESSION_NOT_FOUND"

        const val BEACON_NOT_FOUND = "BEACON_NOT_FOUND"
        const val BEACON_NOT_UNIQUE = "BEACON_NOT_UNIQUE"

        const val VESSEL_IN_USE_BY_PARKING_SESSION = "VESSEL_IN_USE_BY_PARKING_SESSION"

        const val PAYMENT_LOCK_IN_USE = "PAYMENT_LOCK_IN_USE"

        private const val NUMBERPLATE_REQUIRED =
            "NUMBERPLATE_REQUIRED"                                                                      // "Please add a plate in order to start parking."
        const val PLATE_NOT_FOUND = "PLATE_NOT_FOUND"
        const val INVALID_NUMBERPLATE =
            "INVALID_NUMBERPLATE"
        const val NUMBERPLATE_IN_USE_BY_PARKING_SESSION =
            "NUMBERPLATE_IN_USE_BY_PARKING_SESSION"
        const val NUMBERPLATE_IN_USE_BY_USER_LEASE =
            "NUMBERPLATE_IN_USE_BY_USER_LEASE"
        const val NUMBERPLATE_NOT_FOUND =
            "NUMBERPLATE_NOT_FOUND"

        const val ANPR_ALREADY_ENABLED_FOR_PLATE = "ANPR_ALREADY_ENABLED_FOR_PLATE"
        const val DUPLICATE_NUMBERPLATE = "DUPLICATE_NUMBERPLATE"
        const val MAX_ANPR_PLATES_FOR_USER = "MAX_ANPR_PLATES_FOR_USER"

        // Site errors
        const val SESSION_NOT_FOUND = "SESSION_NOT_FOUND"
        const val SITE_NOT_FOUND = "SITE_NOT_FOUND"

        /**
         * Unlike the others, this value is not in upper snake case, and map lookup is exact, so
         * only the string SiteNotOpen gets its message.
         */
        private const val SITE_NOT_OPEN = "SiteNotOpen"                                         // "This site is currently closed"
        private const val SITE_ACCESS_NOT_ALLOWED_OUTSTANDING_PAYMENTS =
            "SITE_ACCESS_NOT_ALLOWED_OUTSTANDING_PAYMENTS"
        const val SITE_ACCESS_NOT_ALLOWED_NO_CREDIT_CARD =
            "SITE_ACCESS_NOT_ALLOWED_NO_CREDIT_CARD"
        const val SITE_MISSING_BILLING_ACCOUNT = "SITE_MISSING_BILLING_ACCOUNT"
        const val SESSION_NOT_REQUIRED_ON_NON_GATED_SITES =
            "SESSION_NOT_REQUIRED_ON_NON_GATED_SITES"                   // Starting a parking session is not required when you have an active booking for this site

        // Payment option errors
        const val MAX_PAYMENT_OPTION_LIMIT_REACHED = "MAX_PAYMENT_OPTION_LIMIT_REACHED"
        const val INVALID_CUSTOMER_OBJECT = "INVALID_CUSTOMER_OBJECT"

        // Credit card errors
        const val CREDIT_CARD_DECLINED = "CREDIT_CARD_DECLINED"
        const val CREDIT_CARD_MISSING = "CREDIT_CARD_MISSING"
        const val CREDIT_CARD_INVALID_CVC = "CREDIT_CARD_INVALID_CVC"
        private const val CREDIT_CARD_AMEX_NOT_SUPPORTED =
            "CREDIT_CARD_AMEX_NOT_SUPPORTED"                              // This site does not support payments on an AMEX card

        const val CREDIT_CARD_EXPIRED_CARD = "CREDIT_CARD_EXPIRED_CARD"
        const val CREDIT_CARD_PROCESSING_ERROR = "CREDIT_CARD_PROCESSING_ERROR"
        const val CREDIT_CARD_INCORRECT_CVC = "CREDIT_CARD_INCORRECT_CVC"
        const val CREDIT_CARD_INCORRECT_NUMBER = "CREDIT_CARD_INCORRECT_NUMBER"
        const val CREDIT_CARD_INVALID_EXPIRY_MONTH = "CREDIT_CARD_INVALID_EXPIRY_MONTH"
        const val CREDIT_CARD_INVALID_EXPIRY_YEAR = "CREDIT_CARD_INVALID_EXPIRY_YEAR"
        const val CREDIT_CARD_INVALID_NUMBER = "CREDIT_CARD_INVALID_NUMBER"

        // Event pass errors
        const val EVENT_PASS_ALREADY_CHECKED_IN = "EVENT_PASS_ALREADY_CHECKED_IN"

        // Sundry errors
        const val NOT_FOUND = "NOT_FOUND"
        const val FORBIDDEN = "FORBIDDEN"

        // Voyager errors
        const val NODE_NOT_FOUND = "NODE_NOT_FOUND"
        const val NODE_2_IS_INSTALLED = "NODE_2_IS_INSTALLED"
        const val INSTALLATION_NOT_FOUND = "INSTALLATION_NOT_FOUND"
        const val UNAUTHENTICATED = "UNAUTHENTICATED"
        const val REQUEST_IGNORED = "REQUEST_IGNORED"

        const val REASON_IS_REQUIRED = "REASON_IS_REQUIRED"

        // Payment errors
        const val PAYMENT_INVALID_REQUEST = "PAYMENT_INVALID_REQUEST"
        const val PAYMENT_UNKNOWN_ERROR = "PAYMENT_UNKNOWN_ERROR"
        const val PAYMENT_OPTION_ERROR = "PAYMENT_OPTION_ERROR"
        const val PAYMENT_RATE_ERROR = "PAYMENT_RATE_ERROR"
        const val PAYMENT_API_ERROR = "PAYMENT_API_ERROR"
        const val PAYMENT_API_CONNECTION_ERROR = "PAYMENT_API_CONNECTION_ERROR"
        const val PAYMENT_AUTHENTICATION_ERROR = "PAYMENT_AUTHENTICATION_ERROR"

        // Payment Express options errors
        const val PAYMENT_EXPRESS_ERROR = "PAYMENT_EXPRESS_ERROR"
        const val PAYMENT_EXPRESS_INVALID_NUMBER = "PAYMENT_EXPRESS_INVALID_NUMBER"
        const val PAYMENT_EXPRESS_INVALID_EXPIRY = "PAYMENT_EXPRESS_INVALID_EXPIRY"
        const val PAYMENT_EXPRESS_LOGIN_ERROR = "PAYMENT_EXPRESS_LOGIN_ERROR"
        const val PAYMENT_EXPRESS_RESPONSE_ERROR = "PAYMENT_EXPRESS_RESPONSE_ERROR"
        const val PAYMENT_EXPRESS_DECLINED = "PAYMENT_EXPRESS_DECLINED"

        // Vessel errors
        const val INVALID_VESSEL = "INVALID_VESSEL"

        const val INVALID_EXPIRY = "INVALID_EXPIRY"

        const val DUPLICATE_ACCESS_TYPES = "DUPLICATE_ACCESS_TYPES"

        /**
         * Only eight codes have text, one of them the literal LeaseAlreadyUsedForSite with no
         * constant. Every other code, such as CREDIT_CARD_DECLINED, has no entry.
         */
        private val codeToMessageMap = mapOf(
            PARKING_SESSION_ALREADY_OPEN to "You already have an active parking session open",
            NUMBERPLATE_REQUIRED to "Please add a plate in order to start parking",
            SITE_ACCESS_NOT_ALLOWED_OUTSTANDING_PAYMENTS to "Please pay your outstanding balance before starting a new parking session",
            SITE_ACCESS_NOT_ALLOWED_NO_CREDIT_CARD to "Please add a payment method in order to access paid parking",
            SITE_NOT_OPEN to "This site is currently closed",
            SESSION_NOT_REQUIRED_ON_NON_GATED_SITES to "Starting a parking session is not required when you have an active booking for this site",
            CREDIT_CARD_AMEX_NOT_SUPPORTED to "This site does not support payments on an AMEX card",
            "LeaseAlreadyUsedForSite" to "Your booking has already been used for this car park, please make a new booking to enter this car park"
        )

        /**
         * Returns null for a null code or any unmapped one. For example, PLATE_NOT_FOUND gives
         * null, while PARKING_SESSION_ALREADY_OPEN gives its sentence, so callers need their own
         * fallback text.
         */
        fun getErrorMessage(code: String?): String? {
            return codeToMessageMap[code]
        }
    }
}
