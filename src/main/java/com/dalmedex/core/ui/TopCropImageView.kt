package com.dalmedex.core.ui

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The card art of the credit card layout: an image view that scales its drawable to fill the view
 * and keeps the drawable's top edge, cropping only the bottom (or both sides evenly).
 */
class TopCropImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val changed = super.setFrame(l, t, r, b)
        val drawable = drawable ?: return changed
        val viewWidth = (r - l - paddingLeft - paddingRight).toFloat()
        val viewHeight = (b - t - paddingTop - paddingBottom).toFloat()
        val drawableWidth = drawable.intrinsicWidth.toFloat()
        val drawableHeight = drawable.intrinsicHeight.toFloat()
        if (drawableWidth <= 0f || drawableHeight <= 0f) return changed

        // The larger of the two ratios fills the view; the image is then centred horizontally and
        // pinned to the top.
        val scale = maxOf(viewWidth / drawableWidth, viewHeight / drawableHeight)
        imageMatrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate((viewWidth - drawableWidth * scale) / 2f, 0f)
        }
        return changed
    }
}
