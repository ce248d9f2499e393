/*
 * Wraps a set of GraphQL mutations about the current user as suspend functions. Each one builds a
 * mutation object, runs it with GraphQL.client.mutate on Dispatchers.IO and suspends on await
 * until the Response arrives. The update, payment-retry and receipt calls pass that Response
 * through withAuth before returning it. Account deletion, geofence entry and beacon redemption
 * return the raw Response. Nothing is cached, so calls are independent and may be made in any
 * order.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.DeleteAppUserMutation
import com.dalmedex.core.graphql.mutations.EnteredGeofenceForSiteMutation
import com.dalmedex.core.graphql.mutations.RedeemGroupAccessFromBeaconMutation
import com.dalmedex.core.graphql.mutations.ResendReceiptMutation
import com.dalmedex.core.graphql.mutations.ResendRefundReceiptMutation
import com.dalmedex.core.graphql.mutations.RetryOutstandingPaymentsMutation
import com.dalmedex.core.graphql.mutations.RetryPaymentMutation
import com.dalmedex.core.graphql.mutations.UpdateCurrentUserMutation
import com.dalmedex.core.graphql.type.SecurePreferences
import com.dalmedex.core.graphql.type.UserPreferenceInput
import com.dalmedex.core.helpers.extensions.withAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stateless singleton: every method delegates to the shared GraphQL.client and keeps no fields of
 * its own.
 */
object UserRepository {

    /**
     * Partial update: every argument defaults to null, and Apollo's Input.optional turns a null
     * into an absent input, leaving that variable out of the request. For example,
     * updateCurrentUser(phone = "x") sends only phone. A caller therefore cannot send an explicit
     * null through this method.
     */
    suspend fun updateCurrentUser(
        firstName: String? = null,
        lastName: String? = null,
        phone: String? = null,
        countryCode: String? = null,
        password: String? = null,
        fcmRegistrationId: String? = null,
        lastUsedAppVersion: String? = null,
        lastUsedAppPlatform: String? = null,
        marketingEmailConsent: Boolean? = null,
        allowEntryNotifications: Boolean? = null,
        email: String? = null,
        country: String? = null,
        state: String? = null,
        preferredContactMethod: String? = null,
        agreedToTC: Boolean? = null,
        securePreferences: List<SecurePreferences>? = null,
        disclaimerAcceptance: Boolean? = null,
        preferences: UserPreferenceInput? = null
    ): Response<UpdateCurrentUserMutation.Data> = withContext(Dispatchers.IO) {
        // The mutation runs on the IO dispatcher, and await suspends until the call finishes. The
        // Response that withContext returns is then passed to withAuth.
        GraphQL.client.mutate(
            UpdateCurrentUserMutation(
                firstName = Input.optional(firstName),
                lastName = Input.optional(lastName),
                phone = Input.optional(phone),
                countryCode = Input.optional(countryCode),
                password = Input.optional(password),
                fcmRegistrationId = Input.optional(fcmRegistrationId),
                lastUsedAppVersion = Input.optional(lastUsedAppVersion),
                lastUsedAppPlatform = Input.optional(lastUsedAppPlatform),
                marketingEmailConsent = Input.optional(marketingEmailConsent),
                allowEntryNotifications = Input.optional(allowEntryNotifications),
                email = Input.optional(email),
                country = Input.optional(country),
                state = Input.optional(state),
                preferredContactMethod = Input.optional(preferredContactMethod),
                agreedToTC = Input.optional(agreedToTC),
                securePreferences = Input.optional(securePreferences),
                disclaimerAcceptance = Input.optional(disclaimerAcceptance),
                preferences = Input.optional(preferences)
            )
        ).await()
    }.withAuth()

    /**
     * The type defaults to "ParkingSession" and is passed positionally after id, so the mutation
     * constructor's parameter order must match.
     */
    suspend fun retryPayment(
        id: Int,
        type: String = "ParkingSession"
    ): Response<RetryPaymentMutation.Data> = withContext(Dispatchers.IO) {
        GraphQL.client.mutate(RetryPaymentMutation(id, type)).await()
    }.withAuth()

    /**
     * Identified only by the payment option, with no id or type, unlike retryPayment.
     */
    suspend fun retryOutstandingPayments(
        paymentOptionId: Int,
    ): Response<RetryOutstandingPaymentsMutation.Data> = withContext(Dispatchers.IO) {
        GraphQL.client.mutate(RetryOutstandingPaymentsMutation(paymentOptionId)).await()
    }.withAuth()

    /**
     * Same shape as retryPayment: the receipt is selected by id plus the type string, which
     * defaults to "ParkingSession".
     */
    suspend fun resendReceipt(
        id: Int,
        type: String = "ParkingSession"
    ): Response<ResendReceiptMutation.Data> = withContext(Dispatchers.IO) {
        GraphQL.client.mutate(ResendReceiptMutation(id, type)).await()
    }.withAuth()

    /**
     * The refund request id is used here instead of the session id, with the same default type.
     */
    suspend fun resendRefundReceipt(
        refundRequestId: Int,
        type: String = "ParkingSession"
    ): Response<ResendRefundReceiptMutation.Data> = withContext(Dispatchers.IO) {
        GraphQL.client.mutate(ResendRefundReceiptMutation(refundRequestId, type)).await()
    }.withAuth()

    /**
     * The mutation takes no variables, and its Response is returned directly without withAuth.
     */
    suspend fun deleteAppUser(): Response<DeleteAppUserMutation.Data> = withContext(Dispatchers.IO) {
        GraphQL.client.mutate(DeleteAppUserMutation()).await()
    }

    /**
     * The site id is sent as the only variable, and the raw Response is returned without withAuth.
     */
    suspend fun enteredGeofenceForSite(siteId: Int): Response<EnteredGeofenceForSiteMutation.Data> = withContext(Dispatchers.IO) {
        GraphQL.client.mutate(EnteredGeofenceForSiteMutation(siteId)).await()
    }

    /**
     * Both code and beaconId are required and passed positionally, and the Response is returned
     * without withAuth.
     */
    suspend fun redeemGroupAccessFromBeacon(code: String, beaconId: Int): Response<RedeemGroupAccessFromBeaconMutation.Data> = withContext(Dispatchers.IO) {
        GraphQL.client.mutate(RedeemGroupAccessFromBeaconMutation(code, beaconId)).await()
    }
}
