package com.dalmedex.core.models.models

import com.dalmedex.core.graphql.type.ExternalAuthService

/**
 * The details of a user who signs in through another service (Google, Azure AD), kept until the
 * sign-up with the backend is confirmed.
 */
data class ThirdPartyDetails(
    val email: String,
    val firstName: String,
    val lastName: String,
    val phone: String?,
    val country: String?,
    val state: String?,
    val token: String,
    val id: String,
    val service: ExternalAuthService,
)
