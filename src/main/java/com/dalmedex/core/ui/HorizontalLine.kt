/*
 * A ConstraintLayout that inflates its own line layout into itself and, when XML attributes are
 * present, sets the line's label text and text size from the CoreUIHorizontalLine styleable.
 */
package com.dalmedex.core.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.dalmedex.core.R
import com.dalmedex.core.databinding.UiHorizontalLineBinding

class HorizontalLine @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
  companion object {
    const val TAG = "core.ui.HorizontalLine"
  }

  init {
    val binding = UiHorizontalLineBinding.inflate(
      LayoutInflater.from(context), this, true)
    // When built from code without attrs, the label keeps the layout's defaults.
    attrs?.let {
      val a = context.obtainStyledAttributes(it, R.styleable.CoreUIHorizontalLine, 0, 0)
      // attribute 0 is the label text, attribute 1 its size
      val text = a.getString(0)
      // A missing size falls back to 18, which TextView.textSize reads as scaled pixels.
      val textSize = a.getFloat(1, 18F)
      binding.horizontalLineText.text = text
      binding.horizontalLineText.textSize = textSize
      // Recycle only after both reads; the TypedArray must not be touched afterwards.
      a.recycle()
    }
  }
}
