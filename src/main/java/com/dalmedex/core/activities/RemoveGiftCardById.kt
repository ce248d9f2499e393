/*
 * Cancels the booking's gift card reservations, then removes the matching applied card and reloads
 * the booking summary; response errors and exceptions go to handleErrorCode instead.
 */
package com.dalmedex.core.activities

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException
import com.apollographql.apollo.api.Input
import com.dalmedex.core.repository.PromotionRepository

internal suspend fun VoyagerConfirmBookingActivity.removeGiftCardById(
    giftCardIds: List<String>,
    giftCardId: String,
) {
    try {
        val response = PromotionRepository.cancelGiftCardReservations(
            giftCardIds,
            bookingHeaderReference ?: ""
        )

        if (response.hasErrors().not()) {
            appliedGiftCards.firstOrNull {
                // Applied card ids are held as Apollo Input values, so the plain id is wrapped
                // before comparing.
                it.giftCardId == Input.optional(giftCardId)
            }?.let { appliedGiftCards.remove(it) }
            loadVoyagerBookingSummary()
        } else handleErrorCode(
            response.errors?.get(0)?.message.orEmpty(),
            "Error removing reservation",
            false
        )
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation is not reported as a failed removal.
        throw e
    } catch (e: Exception) {
        Log.d(tag, "Failed to remove reservation", e)
        handleErrorCode(
            "CancelReservationFailed",
            "Error removing reservation",
            false
        )
    }
}
