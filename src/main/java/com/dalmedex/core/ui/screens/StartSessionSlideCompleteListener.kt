/*
 * Handles a finished slide on the start-session slider. It first reports whether the current user
 * has no default payment option. It then sends the user to the add-or-select step, to adding a
 * payment method, or starts the parking session. The start call gets two callbacks: one marks the
 * slider started, the other shows an error and later resets the slider.
 */
package com.dalmedex.core.ui.screens

import android.content.Context
import androidx.core.content.ContextCompat
import com.dalmedex.core.R
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.helpers.extensions.isGated
import com.dalmedex.core.repository.CacheRepository
import com.ncorti.slidetoact.SlideToActView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StartSessionSlideCompleteListener(
        private val setIsMissingPaymentMethod: (Boolean) -> Unit,
        private val site: SiteInfo,
        private val slideToAct: SlideToActView,
        private val context: Context,
        private val goToAddOrSelect: (() -> Unit)?,
        private val goToAddPaymentMethod: () -> Unit,
        private val startParkingSession: (() -> Unit, () -> Unit) -> Unit,
        private val coroutineScope: CoroutineScope
) : SlideToActView.OnSlideCompleteListener {

    override fun onSlideComplete(view: SlideToActView) {

        val missingPaymentMethod = CacheRepository.APP.CURRENT_USER?.defaultPaymentOption == null

        setIsMissingPaymentMethod(missingPaymentMethod)

        // Gated sites keep the slider's current text and icon colour.
        if (!site.isGated()) {
            slideToAct.text = "Starting..."
            slideToAct.setIconColor(ContextCompat.getColor(context, R.color.colorDefault))
        }

        // A given add-or-select route wins even when a payment method exists.
        if (goToAddOrSelect != null) {
            slideToAct.setCompleted(completed = true, withAnimation = true)
            goToAddOrSelect()
        } else {

            if (missingPaymentMethod) {
                slideToAct.setCompleted(completed = true, withAnimation = true)
                goToAddPaymentMethod()
            } else {

                // The first lambda handles success and the second failure. Which one runs is up to
                // startParkingSession.
                startParkingSession(
                        {
                            slideToAct.setCompleted(completed = true, withAnimation = true)
                            slideToAct.text = "Session Started!"
                        }, {
                            // Show the error, then reset the slider after two seconds
                            coroutineScope.launch {
                                showSomethingWentWrong(slideToAct, context)
                                delay(2000L)
                                // Setting completed back to false lets the user slide again.
                                slideToAct.setCompleted(completed = false, withAnimation = true)
                            }
                        }
                )
            }
        }
    }
}
