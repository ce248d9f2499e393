package com.dalmedex.core.ui.screens

import android.content.Context
import com.ncorti.slidetoact.SlideToActView

class SlideResetListener(
    private val slideToAct: SlideToActView,
    private val context: Context,
    private val isMooring: Boolean
) : SlideToActView.OnSlideResetListener {
    /**
     * Restores the slider's default look whenever it is reset to the start.
     * Each reset rebuilds the slider with the mooring flag fixed at construction.
     */
    override fun onSlideReset(view: SlideToActView) {
        setUpSlider(slideToAct, context, isMooring)
    }
}
