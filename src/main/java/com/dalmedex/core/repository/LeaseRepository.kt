/*
 * Wraps the server's lease and secure-booking GraphQL operations in suspend functions that return
 * raw Apollo responses. Every method follows the same path: it switches to Dispatchers.IO, builds
 * the generated query or mutation from its arguments, awaits the Apollo call, and then passes the
 * Response through withAuth on the caller's context. Optional arguments go through Input.optional,
 * so a null argument leaves that variable out of the request. The object keeps no state of its own
 * beyond reading the shared client.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.apollographql.apollo.fetcher.ApolloResponseFetchers
import com.dalmedex.core.graphql.mutations.CancelLeaseMutation
import com.dalmedex.core.graphql.mutations.CancelSecureBookingMutation
import com.dalmedex.core.graphql.mutations.CreateLeaseMutation
import com.dalmedex.core.graphql.mutations.CreateLeasesMutation
import com.dalmedex.core.graphql.mutations.ReleaseBookingReservationsMutation
import com.dalmedex.core.graphql.mutations.RetryPaymentMutation
import com.dalmedex.core.graphql.queries.GetAvailableLeasesQuery
import com.dalmedex.core.graphql.queries.GetLeasePaymentQuery
import com.dalmedex.core.graphql.queries.GetLeasePaymentReceiptQuery
import com.dalmedex.core.graphql.queries.GetLeasePaymentRefundQuery
import com.dalmedex.core.graphql.queries.GetSecureCarParkBookingOptionsQuery
import com.dalmedex.core.graphql.queries.GetUserLeaseCancellationQuery
import com.dalmedex.core.graphql.queries.GetUserLeaseCancellationRefundQuery
import com.dalmedex.core.graphql.queries.GetUserLeaseQuery
import com.dalmedex.core.graphql.queries.GetUserLeasesForQuickRebookQuery
import com.dalmedex.core.graphql.queries.GetUserLeasesQuery
import com.dalmedex.core.graphql.queries.UpdateNumberplateForLeaseMutation
import com.dalmedex.core.graphql.type.GiftCardDiscountInput
import com.dalmedex.core.graphql.type.GiftCardRequests
import com.dalmedex.core.graphql.type.LeaseFilter
import com.dalmedex.core.graphql.type.SecureBookingInput
import com.dalmedex.core.graphql.type.UserLeaseAllocationInput
import com.dalmedex.core.helpers.extensions.withAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A singleton, so every caller shares these methods and the client they reach through the getter
 * below.
 */
object LeaseRepository {
    /**
     * A getter rather than a stored value, so GraphQL.client is read again on every call and any
     * client set after this object loads is still picked up.
     */
    private val apolloClient get() = GraphQL.client

    /**
     * checkExactDateRange defaults to false rather than null, so a call that leaves it out still
     * sends false instead of omitting the variable.
     */
    suspend fun getAvailableLeases(
        siteId: Int,
        startDateTime: String? = null,
        endDateTime: String? = null,
        checkExactDateRange: Boolean? = false,
    ): Response<GetAvailableLeasesQuery.Data> =
        withContext(Dispatchers.IO) {
            // NETWORK_ONLY makes this the one call here that skips the client's default fetch
            // policy, so availability always comes from the server and never from a cached
            // response.
            apolloClient.query(
                GetAvailableLeasesQuery(
                    siteId = siteId,
                    startDateTime = Input.optional(startDateTime),
                    endDateTime = Input.optional(endDateTime),
                    checkExactDateRange = Input.optional(checkExactDateRange),
                ),
            ).responseFetcher(ApolloResponseFetchers.NETWORK_ONLY).await()
        }.withAuth()

    /**
     * Only siteId, leaseParkId and leaseRateId are sent as required variables; the remaining
     * fields travel as optional inputs.
     */
    suspend fun createLease(
        siteId: Int,
        leaseParkId: Int,
        leaseRateId: Int,
        numberplate: String,
        startDateTime: String,
        endDateTime: String,
        preview: Boolean,
        categories: List<String>? = null,
        bookingHeaderId: String? = null,
        bookingDetailId: String? = null,
        voucherCode: String? = null,
        giftCardRequests: List<GiftCardRequests>? = null,
        giftCardDiscounts: List<GiftCardDiscountInput>? = null,
        bookingHeaderReference: String? = null,
        bookingDetailReference: String? = null,
        paymentOptionId: Int? = null,
        categoryGroup: String? = null,
        numberplateId: Int? = null,
        advamResponse: String? = null,
    ): Response<CreateLeaseMutation.Data> =
        withContext(Dispatchers.IO) {
            // The booking, voucher, gift card and payment-response fields are nested inside one
            // SecureBookingInput. That object is built on every call, even when all its fields are
            // null, so the request always carries it. paymentOptionId and numberplateId stay at
            // the top level.
            apolloClient.mutate(
                CreateLeaseMutation(
                    siteId = siteId,
                    leaseParkId = leaseParkId,
                    leaseRateId = leaseRateId,
                    numberplate = Input.optional(numberplate),
                    startDateTime = Input.optional(startDateTime),
                    endDateTime = Input.optional(endDateTime),
                    preview = Input.optional(preview),
                    paymentOptionId = Input.optional(paymentOptionId),
                    secureBookingInput = Input.optional(SecureBookingInput(
                    categories = Input.optional(categories),
                    bookingHeaderId = Input.optional(bookingHeaderId),
                    bookingDetailId = Input.optional(bookingDetailId),
                    voucherCode = Input.optional(voucherCode),
                    giftCardRequests = Input.optional(giftCardRequests),
                    giftCardDiscounts = Input.optional(giftCardDiscounts),
                    bookingHeaderReference = Input.optional(bookingHeaderReference),
                    bookingDetailReference = Input.optional(bookingDetailReference),
                    categoryGroup = Input.optional(categoryGroup),
                    advamResponse = Input.optional(advamResponse))),
                    numberplateId = Input.optional(numberplateId),
                ),
            ).await()
        }.withAuth()

    /**
     * Takes a list of allocations in place of a single start and end time, and has none of the
     * secure-booking fields that createLease accepts.
     */
    suspend fun createLeases(
        siteId: Int,
        leaseParkId: Int,
        leaseRateId: Int,
        numberplate: String,
        allocations: List<UserLeaseAllocationInput>,
        paymentOptionId: Int? = null,
        preview: Boolean,
    ): Response<CreateLeasesMutation.Data> =
        withContext(Dispatchers.IO) {
            // allocations is non-null, so an empty list is still sent as a present, empty value
            // rather than being omitted.
            apolloClient.mutate(
                CreateLeasesMutation(
                    siteId = siteId,
                    leaseParkId = leaseParkId,
                    leaseRateId = leaseRateId,
                    numberplate = Input.optional(numberplate),
                    allocations = Input.optional(allocations),
                    paymentOptionId = Input.optional(paymentOptionId),
                    preview = Input.optional(preview),
                ),
            ).await()
        }.withAuth()

    /**
     * A null after (no cursor) asks for the first page. pageSize defaults to 5 and filter to
     * CURRENT.
     */
    suspend fun getUserLeases(
        pageSize: Int = 5,
        after: String?,
        filter: LeaseFilter? = LeaseFilter.CURRENT,
    ): Response<GetUserLeasesQuery.Data> =
        withContext(Dispatchers.IO) {
            // With the defaults, getUserLeases(after = null) sends pageSize 5 and filter CURRENT
            // and omits the after variable entirely.
            apolloClient.query(
                GetUserLeasesQuery(
                    pageSize = Input.optional(pageSize),
                    after = Input.optional(after),
                    filter = Input.optional(filter),
                ),
            ).await()
        }.withAuth()

    /**
     * Takes no arguments, so the query depends only on whatever withAuth and the shared client
     * supply.
     */
    suspend fun getUserLeasesForQuickRebook(): Response<GetUserLeasesForQuickRebookQuery.Data> =
        withContext(Dispatchers.IO) {
            apolloClient.query(
                GetUserLeasesForQuickRebookQuery(),
            ).await()
        }.withAuth()

    /**
     * Both ids are plain required variables, so neither is wrapped in Input.
     */
    suspend fun updateNumberplateForLease(
        userLeaseId: Int,
        numberplateId: Int,
    ): Response<UpdateNumberplateForLeaseMutation.Data> =
        withContext(Dispatchers.IO) {
            apolloClient.mutate(
                UpdateNumberplateForLeaseMutation(
                    userLeaseId = userLeaseId,
                    numberplateId = numberplateId,
                ),
            )
                .await()
        }.withAuth()

    /**
     * Returns the CancelSecureBookingMutation result; bookingId is wrapped as optional even though
     * the parameter itself is non-null.
     */
    suspend fun cancelVoyagerBooking(
        bookingId: String,
        preview: Boolean,
        paymentOptionId: Int? = null,
        advamResponse: String? = null,
    ): Response<CancelSecureBookingMutation.Data> =
        withContext(Dispatchers.IO) {
            // paymentOptionId and advamResponse are dropped from the request when they are null,
            // leaving bookingId and preview as the only variables sent.
            apolloClient.mutate(
                CancelSecureBookingMutation(
                    bookingId = Input.optional(bookingId),
                    preview = Input.optional(preview),
                    paymentOptionId = Input.optional(paymentOptionId),
                    advamResponse = Input.optional(advamResponse),
                ),
            )
                .await()
        }.withAuth()

    /**
     * preview defaults to true here, whereas preview has no default in the other methods of this
     * object, so leaving it out still sends true.
     */
    suspend fun cancelLease(
        userLeaseId: Int,
        preview: Boolean = true,
    ): Response<CancelLeaseMutation.Data> =
        withContext(Dispatchers.IO) {
            apolloClient.mutate(
                CancelLeaseMutation(
                    userLeaseId = userLeaseId,
                    preview = Input.optional(preview),
                ),
            )
                .await()
        }.withAuth()

    /**
     * Used together with retryUserLeasePayment below, both through the same mutation.
     */
    suspend fun retryLeasePayment(leasePaymentId: Int): Response<RetryPaymentMutation.Data> =
        withContext(Dispatchers.IO) {
            // The second argument names the kind of record the id refers to. Here the id is
            // treated as a lease payment id.
            apolloClient.mutate(RetryPaymentMutation(leasePaymentId, "LeasePayment"))
                .await()
        }.withAuth()

    /**
     * Takes a user lease id but sends it through the same RetryPaymentMutation used by
     * retryLeasePayment.
     */
    suspend fun retryUserLeasePayment(userLeaseId: Int): Response<RetryPaymentMutation.Data> =
        withContext(Dispatchers.IO) {
            // The type string differs from retryLeasePayment's, and it is the only thing that
            // tells the server this id belongs to a user lease cancellation.
            apolloClient.mutate(RetryPaymentMutation(userLeaseId, "UserLeaseCancellation"))
                .await()
        }.withAuth()

    /**
     * A single required id is passed positionally to the generated query, and the client's default
     * fetch policy applies.
     */
    suspend fun getLeasePayment(leasePaymentId: Int): Response<GetLeasePaymentQuery.Data> =
        withContext(Dispatchers.IO) {
            apolloClient.query(GetLeasePaymentQuery(leasePaymentId))
                .await()
        }.withAuth()

    /**
     * Looks up a refund by its refund request id, not by the lease payment id.
     */
    suspend fun getLeasePaymentRefund(refundRequestId: Int): Response<GetLeasePaymentRefundQuery.Data> =
        withContext(Dispatchers.IO) {
            apolloClient.query(GetLeasePaymentRefundQuery(refundRequestId))
                .await()
        }.withAuth()

    /**
     * Keyed by user lease id, like getUserLeaseCancellationRefund below.
     */
    suspend fun getUserLeaseCancellation(userLeaseId: Int): Response<GetUserLeaseCancellationQuery.Data> =
        withContext(Dispatchers.IO) {
            apolloClient.query(GetUserLeaseCancellationQuery(userLeaseId))
                .await()
        }.withAuth()

    suspend fun getUserLeaseCancellationRefund(userLeaseId: Int): Response<GetUserLeaseCancellationRefundQuery.Data> =
        withContext(Dispatchers.IO) {
            apolloClient.query(GetUserLeaseCancellationRefundQuery(userLeaseId))
                .await()
        }.withAuth()

    /**
     * All three lookups are nullable, so a caller can identify the lease by userLeaseId or by
     * booking ids. If every one is null, the query is sent with no variables.
     */
    suspend fun getUserLease(
        userLeaseId: Int?,
        bookingId: String? = null,
        bookingDetailId: String? = null,
    ): Response<GetUserLeaseQuery.Data> =
        withContext(Dispatchers.IO) {
            // The arguments are positional, so this order must match the generated constructor:
            // userLeaseId, then bookingId, then bookingDetailId.
            apolloClient.query(
                GetUserLeaseQuery(
                    Input.optional(userLeaseId),
                    Input.optional(bookingId),
                    Input.optional(bookingDetailId),
                ),
            )
                .await()
        }.withAuth()

    /**
     * paymentId is a String here, while the other payment lookups take an Int id.
     */
    suspend fun getLeasePaymentReceipt(paymentId: String): Response<GetLeasePaymentReceiptQuery.Data> =
        withContext(Dispatchers.IO) {
            apolloClient.query(GetLeasePaymentReceiptQuery(Input.optional(paymentId)))
                .await()
        }.withAuth()

    /**
     * categories, startDateTime, endDateTime and categoryGroup have no defaults, so callers must
     * pass them explicitly, even as null. leaveNextDay and mergeOptions default to false and are
     * therefore sent as false.
     */
    suspend fun getSecureCarParkBookingOptions(
        siteId: Int,
        categories: List<String>?,
        startDateTime: String?,
        endDateTime: String?,
        leaveNextDay: Boolean? = false,
        categoryGroup: String?,
        mergeOptions: Boolean? = false,
    ): Response<GetSecureCarParkBookingOptionsQuery.Data> =
        withContext(Dispatchers.IO) {
            // Nullable arguments that are null are left out of the request, while the two Boolean
            // flags are included whenever they are non-null.
            apolloClient.query(
                GetSecureCarParkBookingOptionsQuery(
                    siteId = siteId,
                    categories = Input.optional(categories),
                    startDateTime = Input.optional(startDateTime),
                    endDateTime = Input.optional(endDateTime),
                    leaveNextDay = Input.optional(leaveNextDay),
                    categoryGroup = Input.optional(categoryGroup),
                    mergeOptions = Input.optional(mergeOptions),
                ),
            ).await()
        }.withAuth()

    /**
     * Takes the same header and detail references that createLease can place inside
     * SecureBookingInput.
     */
    suspend fun releaseBookingReservations(
        bookingHeaderReference: String,
        bookingDetailReference: String,
    ): Response<ReleaseBookingReservationsMutation.Data> =
        withContext(Dispatchers.IO) {
            // Both references are required variables and are passed as they are, without Input
            // wrapping.
            apolloClient.mutate(
                ReleaseBookingReservationsMutation(
                    bookingHeaderReference = bookingHeaderReference,
                    bookingDetailReference = bookingDetailReference,
                )
            ).await()
        }.withAuth()
}
