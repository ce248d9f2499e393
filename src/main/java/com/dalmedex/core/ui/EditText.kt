package com.dalmedex.core.ui

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText

/**
 * The text input of the sign-up, login, phone and forgot-password forms. It wraps one edit input
 * and takes android:hint and android:inputType from its XML; a phone input also carries the
 * ISO country code that the number belongs to.
 */
class EditText @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  private val input = AppCompatEditText(context)

  /** The ISO country of a phone number, e.g. "AU". */
  var countryCode: String = ""
    @JvmName("changeCountryCode") set

  fun setCountryCode(countryCode: String) {
    this.countryCode = countryCode
  }

  /** The input's current text. */
  val text: String
    get() = input.text?.toString() ?: ""

  init {
    attrs?.let {
      val a = context.obtainStyledAttributes(it, intArrayOf(android.R.attr.hint, android.R.attr.inputType))
      input.hint = a.getText(0)
      val inputType = a.getInt(1, 0)
      if (inputType != 0) input.inputType = inputType
      a.recycle()
    }
    addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
  }

  fun setText(text: String) {
    input.setText(text)
  }

  /** Calls listener with the new text after every change. */
  fun setOnTextChangedListener(listener: (String) -> Unit) {
    input.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
      override fun afterTextChanged(s: Editable?) = listener(s?.toString() ?: "")
    })
  }

  /** Moves the focus into the input and opens the keyboard for it. */
  fun focus(activity: Activity) {
    input.requestFocus()
    val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
  }
}
