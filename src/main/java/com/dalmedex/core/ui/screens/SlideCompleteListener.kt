package com.dalmedex.core.ui.screens

import android.content.Context
import com.ncorti.slidetoact.SlideToActView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Bridges the slider to the end-session flow: nothing is ended until the user confirms the alert.
 */
class SlideCompleteListener(
    private val showEndAlert: (onConfirmClick: () -> Unit, onCancelClick: () -> Unit) -> Unit,
    private val endParkingSession: (
        onEndSessionSuccess: () -> Unit,
        onEndSessionFailure: () -> Unit
    ) -> Unit,
    private val slideToAct: SlideToActView,
    private val coroutineScope: CoroutineScope,
    private val context: Context
) : SlideToActView.OnSlideCompleteListener {
    override fun onSlideComplete(view: SlideToActView) {
        // Show the alert first, then only end the session if they confirm
        showEndAlert(
            { // onConfirmClick - only called if user confirms
                endParkingSession(
                    {
                        // On success the slider stays completed and its label changes.
                        slideToAct.setCompleted(true, true)
                        slideToAct.text = "Session Ended!"
                    },
                    {
                        // If the request fails, show an error and reset the slider after two seconds.
                        coroutineScope.launch {
                            showSomethingWentWrong(slideToAct, context)
                            delay(2000L)
                            // Un-completing the slider lets the user slide again to retry.
                            slideToAct.setCompleted(false, true)
                        }
                    }
                )
            },
            { // onCancelClick - reset the slider without ending the session
                // Cancel un-completes the slider so the user can slide again later.
                slideToAct.setCompleted(false, true)
            }
        )
    }
}
