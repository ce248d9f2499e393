/*
 * Sends the app's authentication GraphQL mutations (signup with login, login, logout, user
 * migration and password reset) through the shared GraphQL client. Each call switches to
 * Dispatchers.IO and suspends until the response arrives. Nullable arguments are wrapped in
 * Input.optional, while required ones are forced with !!. Signup and login also send whether the
 * cached app profile has the VOYAGER_INTEGRATION feature, and logout and migration hand their
 * completed response to withAuth.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.LoginMutation
import com.dalmedex.core.graphql.mutations.LogoutMutation
import com.dalmedex.core.graphql.mutations.MigrateUserMutation
import com.dalmedex.core.graphql.mutations.RequestPasswordResetMutation
import com.dalmedex.core.graphql.mutations.SignupAndLoginMutation
import com.dalmedex.core.graphql.type.ExternalAuthService
import com.dalmedex.core.helpers.extensions.withAuth
import com.dalmedex.core.types.AppFeature
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AuthRepository {
    /**
     * email, firstName, lastName, phone and countryCode must be non-null. A null one throws
     * NullPointerException at its !! before any request is sent. password is typed Any? and goes
     * into Input.optional unchanged.
     */
    suspend fun signupAndLogin(email: String?,
                      firstName: String?,
                      lastName: String?,
                      phone: String?,
                      countryCode: String?,
                      state: String? = null,
                      password: Any? = null,
                      passwordForLogin: String? = null,
                      token: String? = null,
                      facebookAccountId: String? = null,
                      googleAccountId: String? = null,
                      azureAdAccountId: String? = null,
                      marketingEmailConsent: Boolean? = null): Response<SignupAndLoginMutation.Data>
    = withContext(Dispatchers.IO)
    {
        // The last provided external account id decides the auth service
        var externalAuthService: ExternalAuthService? = null

        if (facebookAccountId != null) {
            externalAuthService = ExternalAuthService.FACEBOOK
        }
        if (googleAccountId != null) {
            externalAuthService = ExternalAuthService.GOOGLE
        }
        // For example, with both googleAccountId and azureAdAccountId set, GOOGLE is assigned
        // first and then replaced by AZUREAD. With no external id, the service stays null and is
        // passed as Input.optional(null).
        if (azureAdAccountId != null) {
            externalAuthService = ExternalAuthService.AZUREAD
        }

        GraphQL.client.mutate(SignupAndLoginMutation(email!!,
            firstName!!,
            lastName!!,
            phone!!,
            Input.optional(password),
            Input.optional(passwordForLogin),
            countryCode!!,
            Input.optional(state),
            Input.optional(token),
            Input.optional(facebookAccountId),
            Input.optional(googleAccountId),
            Input.optional(azureAdAccountId),
            Input.optional(marketingEmailConsent),
            Input.optional(externalAuthService),
            Input.optional(CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)))).await()
    }

    suspend fun login(email: String?,
             password: String?,
                      token: String? = null,
             service: ExternalAuthService? = null): Response<LoginMutation.Data> = withContext(Dispatchers.IO) {
        // Unlike signup, every argument here is optional, so a null email or password reaches the
        // server instead of failing locally.
        GraphQL.client.mutate(LoginMutation(Input.optional(email),
            Input.optional(password),
            Input.optional(token),
            Input.optional(service),
            Input.optional(CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)))).await()
    }

    /**
     * The withContext block runs the whole mutation first, and withAuth only receives the finished
     * response. A null sessionKey throws before any request.
     */
    suspend fun logout(sessionKey: String?): Response<LogoutMutation.Data> = withAuth(withContext(Dispatchers.IO) {
        GraphQL.client.mutate(LogoutMutation(sessionKey!!)).await()
    })

    /**
     * Wrapped the same way as logout, but all five inputs are optional, so nulls are sent rather
     * than rejected.
     */
    suspend fun migrateUser(token: String?, countryCode: String?, state: String?, phone: String?, service: ExternalAuthService?): Response<MigrateUserMutation.Data> = withAuth(withContext(Dispatchers.IO) {
        GraphQL.client.mutate(MigrateUserMutation(
            Input.optional(token),
            Input.optional(countryCode),
            Input.optional(state),
            Input.optional(phone),
            Input.optional(service)
        )).await()
    })

    /**
     * The return type is inferred as Response<RequestPasswordResetMutation.Data>. A null email
     * throws before the mutation is built.
     */
    suspend fun requestPasswordReset(email: String?) = withContext(Dispatchers.IO) {
        GraphQL.client.mutate(RequestPasswordResetMutation(email!!)).await()
    }
}
