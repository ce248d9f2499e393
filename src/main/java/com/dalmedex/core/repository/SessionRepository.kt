/*
 * Wraps the session GraphQL queries and mutations in suspend functions that can be called from any
 * coroutine. Each public method forwards its arguments unchanged to a matching request function
 * and runs that call on Dispatchers.IO. It then returns the typed Apollo Response. Every method
 * except payForLPRSessionAfterExit passes that response through withAuth before returning it. The
 * object declares no fields, so its methods share no state and need no call order.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Response
import com.dalmedex.core.graphql.mutations.AbortParkingSessionDueToBluetoothFailureMutation
import com.dalmedex.core.graphql.mutations.AddPromotionSessionMutation
import com.dalmedex.core.graphql.mutations.EndParkingSessionMutation
import com.dalmedex.core.graphql.mutations.PayForLPRSessionAfterExitMutation
import com.dalmedex.core.graphql.mutations.PaySessionOverstayChargeMutation
import com.dalmedex.core.graphql.mutations.RemovePromotionSessionMutation
import com.dalmedex.core.graphql.mutations.StartAndStopParkingSessionsMutation
import com.dalmedex.core.graphql.mutations.StartParkingSessionMutation
import com.dalmedex.core.graphql.mutations.UpdateAutoExpiryMutation
import com.dalmedex.core.graphql.mutations.UpdateSessionNumberplateMutation
import com.dalmedex.core.graphql.mutations.UpdateSessionVesselMutation
import com.dalmedex.core.graphql.mutations.ValidatedParkingSessionMutation
import com.dalmedex.core.graphql.queries.GetLatestParkingSessionQuery
import com.dalmedex.core.graphql.queries.GetParkingSessionQuery
import com.dalmedex.core.graphql.queries.GetParkingSessionRefundQuery
import com.dalmedex.core.graphql.queries.GetPartialSessionFeeQuery
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.graphql.type.StartParkingSessionInput
import com.dalmedex.core.helpers.extensions.withAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * As an object it is a single shared instance. Since it holds no fields, concurrent calls from
 * different coroutines exchange nothing through it.
 */
object SessionRepository {
    /**
     * Only siteId and zoneId lack defaults, so every caller must pass them, though zoneId may be
     * null. The rest default to null, and honestyMode defaults to false.
     */
    suspend fun startParkingSession(
        autoExpiry: Int? = null,
        numberplate: String? = null,
        siteId: Int,
        zoneId: Int?,
        nodeId: Int? = null,
        accessCode: String? = null,
        entryTimestamp: Int? = null,
        honestyMode: Boolean = false,
        misreadPlate: String? = null,
        numberplateId: Int? = null,
        vesselId: Int? = null
    ): Response<StartParkingSessionMutation.Data> {
        // The withContext block is evaluated as the argument, so the request finishes on the IO
        // pool before its Response is handed to withAuth. The caller suspends rather than blocks
        // meanwhile. Arguments go by name because seven of them are Int or Int?, and positional
        // passing could silently swap them.
        return withAuth(
            withContext(Dispatchers.IO) {
                (startParkingSessionRequest(
                    autoExpiry = autoExpiry,
                    numberplate = numberplate,
                    siteId = siteId,
                    zoneId = zoneId,
                    nodeId = nodeId,
                    accessCode = accessCode,
                    entryTimestamp = entryTimestamp,
                    honestyMode = honestyMode,
                    misreadPlate = misreadPlate,
                    numberplateId = numberplateId,
                    vesselId = vesselId
                ))
            }
        )
    }

    /**
     * Takes no input, so the request alone decides which session's status comes back.
     */
    suspend fun getSessionStatus(): Response<GetSessionStatusQuery.Data> {
        return withAuth(
            withContext(Dispatchers.IO) {
                getSessionStatusRequest()
            }
        )
    }

    suspend fun updateAutoExpiry(expiresAt: Int): Response<UpdateAutoExpiryMutation.Data> {
        return withAuth(
            withContext(Dispatchers.IO) {
                updateAutoExpiryRequest(expiresAt)
            }
        )
    }

    /**
     * Every parameter is optional. Here honestyMode defaults to null rather than false as in
     * startParkingSession, so an omitted value reaches the request as null.
     */
    suspend fun endParkingSession(
        accessCode: String? = null,
        latitude: Double? = null,
        longitude: Double? = null,
        nodeId: Int? = null,
        manualSessionId: Int? = null,
        manualEndTime: Int? = null,
        honestyMode: Boolean? = null
    ): Response<EndParkingSessionMutation.Data> {
        // Named forwarding guards the two Double? coordinates and the three Int? values against
        // being swapped.
        return withAuth(
            withContext(Dispatchers.IO) {
                (endParkingSessionRequest(
                    accessCode = accessCode,
                    latitude = latitude,
                    longitude = longitude,
                    nodeId = nodeId,
                    manualSessionId = manualSessionId,
                    manualEndTime = manualEndTime,
                    honestyMode = honestyMode
                ))
            }
        )
    }

    /**
     * numberplate is required and non-null, while numberplateId may be left out. Both go to the
     * request positionally, in this order.
     */
    suspend fun updateSessionNumberplate(
        numberplate: String,
        numberplateId: Int? = null
    ): Response<UpdateSessionNumberplateMutation.Data> {
        return withAuth(
            withContext(Dispatchers.IO) {
                updateSessionNumberplateRequest(numberplate, numberplateId)
            }
        )
    }

    /**
     * With no argument, vesselId is null and that null is forwarded to the request as is.
     */
    suspend fun updateSessionVessel(vesselId: Int? = null): Response<UpdateSessionVesselMutation.Data> {
        return withAuth(
            withContext(Dispatchers.IO) {
                updateSessionVesselRequest(vesselId)
            }
        )
    }

    suspend fun abortParkingSessionDueToBluetoothFailure(abortParkingSessionHash: String): Response<AbortParkingSessionDueToBluetoothFailureMutation.Data> {
        return withAuth(
            withContext(Dispatchers.IO) {
                abortParkingSessionDueToBluetoothFailureRequest(abortParkingSessionHash)
            }
        )
    }

    suspend fun getParkingSession(parkingSessionId: Int): Response<GetParkingSessionQuery.Data> {
        return withAuth(
            withContext(Dispatchers.IO) {
                getParkingSessionRequest(parkingSessionId)
            },
        )
    }

    suspend fun getParkingSessionRefund(refundRequestId: Int): Response<GetParkingSessionRefundQuery.Data> {
        return withAuth(
            withContext(Dispatchers.IO) {
                getParkingSessionRefundRequest(refundRequestId)
            },
        )
    }

    suspend fun getLatestParkingSession(): Response<GetLatestParkingSessionQuery.Data> {
        return withAuth(
            withContext(Dispatchers.IO) {
                getLatestParkingSessionRequest()
            }
        )
    }

    /**
     * All three values are required and passed positionally. latitude and longitude share the type
     * Double, so exchanging them would still compile.
     */
    suspend fun validateParkingSession(beaconDeviceId: String, latitude: Double, longitude: Double): Response<ValidatedParkingSessionMutation.Data> {
        return withAuth(
            withContext(Dispatchers.IO) {
                validateParkingSessionRequest(beaconDeviceId, latitude, longitude)
            }
        )
    }

    suspend fun addPromotionSession(promotionCode: String): Response<AddPromotionSessionMutation.Data> {
        return withAuth(
            withContext(Dispatchers.IO) {
                addPromotionSessionRequest(promotionCode)
            }
        )
    }

    suspend fun removePromotionSession(): Response<RemovePromotionSessionMutation.Data> {
        return withAuth(
            withContext(Dispatchers.IO) {
                removePromotionSessionRequest()
            }
        )
    }

    /**
     * Like the other wrappers, it returns only after the IO work completes and withAuth has
     * received the response.
     */
    suspend fun paySessionOverstayCharge(paymentOptionId: Int): Response<PaySessionOverstayChargeMutation.Data> {
        return withAuth(
            withContext(Dispatchers.IO) {
                paySessionOverstayChargeRequest(paymentOptionId)
            }
        )
    }

    // Unlike the other calls, the result is returned without the auth check.
    suspend fun payForLPRSessionAfterExit(paymentOptionId: Int, sessionId: Int): Response<PayForLPRSessionAfterExitMutation.Data> {
        // The IO block's Response is this function's return value, exactly as the request produced
        // it.
        return withContext(Dispatchers.IO) {
            payForLPRSessionAfterExitRequest(paymentOptionId, sessionId)
        }
    }

    /**
     * The whole list goes to a single request. An empty list is forwarded unchanged, because
     * nothing here checks its size.
     */
    suspend fun startAndStopParkingSessions(startParkingSessionInput: List<StartParkingSessionInput>): Response<StartAndStopParkingSessionsMutation.Data> {
        return withAuth(
            withContext(Dispatchers.IO) {
                startAndStopParkingSessionsRequest(startParkingSessionInput)
            }
        )
    }

    /**
     * Both parameters are Int and forwarded positionally with exitTimestamp first. A call that
     * swaps them, such as getPartialSessionFee(sessionId, exitTimestamp), compiles without error.
     */
    suspend fun getPartialSessionFee(exitTimestamp: Int, sessionId: Int): Response<GetPartialSessionFeeQuery.Data> {
        return withAuth(
            withContext(Dispatchers.IO) {
                getPartialSessionFeeRequest(exitTimestamp, sessionId)
            }
        )
    }
}
