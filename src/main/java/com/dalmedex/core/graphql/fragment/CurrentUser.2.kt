package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.GraphqlFragment

/**
 * Apollo GraphqlFragment whose __typename holds the GraphQL type name. Nullable members may be
 * null in a response, but numberplates is non-null and can only be empty. As a data class,
 * equality compares every field, nested lists included.
 */
data class CurrentUser(
  val __typename: String,
  val userID: Int,
  val email: String,
  val firstName: String,
  val lastName: String,
  val phone: String?,
  val countryCode: String?,
  val lastUsedAppVersion: String?,
  val isAdmin: Boolean,
  val isCSAdmin: Boolean,
  val adminDashboardEnabled: Boolean,
  val featuresPreview: Boolean,
  val debugEnabled: Boolean,
  val marketingEmailConsent: Boolean?,
  val allowEntryNotifications: Boolean?,
  val singleUseEntryCode: String?,
  val hasEnforcementAccess: Boolean?,
  val hasAttendantAccess: Boolean?,
  val hasAzureADAccount: Boolean?,
  val usageDisclaimerAcceptedOn: Int?,
  val preferences: Preferences?,
  val vehicles: List<Vehicle>?,
  val numberplates: List<Numberplate1>,
  val unpaidPaymentSummary: UnpaidPaymentSummary?,
  val unpaidPaymentSummaryV2: List<UnpaidPaymentSummaryV2>?,
  val defaultPaymentOption: DefaultPaymentOption?,
  val paymentOptions: List<PaymentOption>?,
  val eventPasses: List<EventPass>?,
  val country: String?,
  val state: String?,
  val preferredContactMethod: String?,
  val agreedToTC: Boolean?,
  val mailingLists: List<MailingList>?,
  val canMigrate: Boolean?,
  val phonePrefix: String?,
  val remoteAccess: List<RemoteAccess>?
) : GraphqlFragment
