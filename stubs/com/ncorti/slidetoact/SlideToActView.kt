/*
 * Stand-in for slidetoact's SlideToActView (only 0.9.0 is served, and it lacks setCompleted(..,..)
 * and OnSlideLoadingStartedListener): a bar whose knob the user drags from the start to the end.
 * Reaching the end starts loading when an OnSlideLoadingStartedListener is set (the app then ends
 * it with setCompleted), otherwise completes at once. Completing calls the complete listener and
 * going back to the start the reset listener. A locked, completed or loading slider does not move.
 * The text, colours and icon are drawn plainly; bumpVibration, animateCompletion and rotateIcon
 * are kept but there is no animation or vibration.
 */
package com.ncorti.slidetoact

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat

class SlideToActView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    interface OnSlideCompleteListener {
        fun onSlideComplete(view: SlideToActView)
    }

    interface OnSlideResetListener {
        fun onSlideReset(view: SlideToActView)
    }

    interface OnSlideLoadingStartedListener {
        fun onSlideLoadingStarted(view: SlideToActView)
    }

    private enum class State { IDLE, LOADING, COMPLETED }

    // Each of these is set both as a property and through its Java-style setter in the app.
    var text: CharSequence = ""
        @JvmName("changeText") set(value) { field = value; invalidate() }
    var textColor = Color.WHITE
        @JvmName("changeTextColor") set(value) { field = value; invalidate() }
    var outerColor = Color.DKGRAY
        @JvmName("changeOuterColor") set(value) { field = value; invalidate() }
    var iconColor = Color.DKGRAY
        @JvmName("changeIconColor") set(value) { field = value; invalidate() }
    var sliderIcon = 0
        @JvmName("changeSliderIcon") set(value) { field = value; invalidate() }

    fun setText(text: CharSequence) { this.text = text }
    fun setTextColor(color: Int) { textColor = color }
    fun setOuterColor(color: Int) { outerColor = color }
    fun setIconColor(color: Int) { iconColor = color }
    fun setSliderIcon(icon: Int) { sliderIcon = icon }

    var innerColor = Color.WHITE
        set(value) { field = value; invalidate() }
    var bumpVibration = 0L
    var animateCompletion = true
    var rotateIcon = true
    var isLocked = false

    var onSlideCompleteListener: OnSlideCompleteListener? = null
    var onSlideResetListener: OnSlideResetListener? = null
    var onSlideLoadingStartedListener: OnSlideLoadingStartedListener? = null

    private var state = State.IDLE
    val isCompleted: Boolean get() = state == State.COMPLETED

    /** Left edge of the square knob, from 0 to [maxPosition]. */
    private var position = 0f
    private var grabOffset = 0f
    private val maxPosition get() = (width - height).coerceAtLeast(0).toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Completed: moves the knob to the end (completing a slide that is loading); otherwise back to the start. */
    fun setCompleted(completed: Boolean, withAnimation: Boolean) {
        if (completed) {
            if (state == State.COMPLETED) return
            state = State.COMPLETED
            position = maxPosition
            invalidate()
            onSlideCompleteListener?.onSlideComplete(this)
        } else {
            if (state == State.IDLE && position == 0f) return
            state = State.IDLE
            position = 0f
            invalidate()
            onSlideResetListener?.onSlideReset(this)
        }
    }

    fun resetSlider() = setCompleted(completed = false, withAnimation = animateCompletion)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = resolveSize((DEFAULT_HEIGHT_DP * resources.displayMetrics.density).toInt(), heightMeasureSpec)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || isLocked || state != State.IDLE) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (event.x < position || event.x > position + height) return false
                grabOffset = event.x - position
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                position = (event.x - grabOffset).coerceIn(0f, maxPosition)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                position = (event.x - grabOffset).coerceIn(0f, maxPosition)
                if (event.actionMasked == MotionEvent.ACTION_UP && maxPosition > 0f && position >= maxPosition) {
                    reachEnd()
                } else {
                    position = 0f
                    invalidate()
                }
            }
        }
        return true
    }

    private fun reachEnd() {
        val loading = onSlideLoadingStartedListener
        if (loading != null) {
            state = State.LOADING
            invalidate()
            loading.onSlideLoadingStarted(this)
        } else {
            setCompleted(completed = true, withAnimation = animateCompletion)
        }
    }

    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat()
        paint.color = outerColor
        canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), h), h / 2, h / 2, paint)
        paint.color = textColor
        paint.textSize = h / 4
        paint.textAlign = Paint.Align.CENTER
        canvas.drawText(text.toString(), width / 2f, h / 2 - (paint.descent() + paint.ascent()) / 2, paint)
        paint.color = innerColor
        canvas.drawCircle(position + h / 2, h / 2, h / 2 - h / 12, paint)
        if (sliderIcon != 0) {
            ContextCompat.getDrawable(context, sliderIcon)?.mutate()?.let { icon ->
                val inset = (h / 3).toInt()
                icon.setBounds(position.toInt() + inset, inset, (position + h).toInt() - inset, height - inset)
                icon.colorFilter = PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
                icon.draw(canvas)
            }
        }
    }

    private companion object {
        const val DEFAULT_HEIGHT_DP = 72
    }
}
