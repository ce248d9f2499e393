/*
 * Builds a banner and shows it inside a given ViewGroup. The setters record type, message, action
 * and timing, and each returns the builder for chaining. The suspending attachTo then inflates the
 * banner layout, styles it for the type, fills in text and action, and inserts it as the group's
 * first child. With a positive duration, attachTo waits that long, then removeSelf posts the
 * removal to the UI thread and reports to onRemove. attachTo reads the fields once, so setters
 * must run before it.
 */
package com.dalmedex.core.ui

import android.app.Activity
import android.content.Context
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat

import com.dalmedex.core.R
import com.dalmedex.core.databinding.LayoutBannerBinding
import com.dalmedex.core.types.BannerType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class MaterialBannerBuilder(val context: Context) {
  private var banner: View? = null
  private var actionText: String? = null
  private var message: String? = null
  /**
   * Zero or negative means no timed removal.
   */
  private var milliseconds: Long = 0
  private var type: BannerType = BannerType.Info
  private var spannedMessage: Spanned? = null
  private lateinit var binding: LayoutBannerBinding
  private var onClick: (() -> Unit)? = null
  private var onRemove: ((Boolean) -> Unit)? = null
  @Suppress("unused")
  private var dismissible = false

  suspend fun attachTo(group: ViewGroup): MaterialBannerBuilder {
    // The view at index 0 is removed, not the found one, so an old banner is replaced only while
    // it is still first, where attachTo puts it.
    if(group.findViewById<CoordinatorLayout?>(R.id.banner) != null) {
      group.removeViewAt(0)
    }

    // Not attached on inflate, so it can be inserted at index 0 below.
    binding = LayoutBannerBinding.inflate(LayoutInflater.from(context), group, false)
    banner = binding.root

    // The type changes only the icon and the action card's background colour.
    when(type) {
      BannerType.Info -> {
        val bk = ContextCompat.getColor(context, R.color.colorInfo)
        binding.bannerIcon.setImageResource(R.drawable.ic_streamline_icon_information_circle_blue)
        binding.bannerAction.setCardBackgroundColor(bk)
      }
      BannerType.Error -> {
        val bk = ContextCompat.getColor(context, R.color.colorDanger)
        binding.bannerIcon.setImageResource(R.drawable.ic_streamline_icon_alert_circle_red)
        binding.bannerAction.setCardBackgroundColor(bk)
      }
    }

    binding.root.visibility = View.VISIBLE

    // If both overloads of setMessage were used, the String message wins over the Spanned one.
    binding.bannerContent.text = message ?: spannedMessage

    // Without setAction the action card is hidden and no click listener is set.
    if(this.actionText == null) {
      binding.bannerAction.visibility = View.GONE
    } else {
      binding.bannerAction.visibility = View.VISIBLE
      binding.bannerAction.setOnClickListener {
        this.onClick?.invoke()
      }
      binding.bannerActionText.text = this.actionText
    }

    group.addView(banner, 0)

    // With a duration, attachTo returns only after the wait and the removal request; for example,
    // duration(3000) keeps the caller suspended for about three seconds.
    if(milliseconds > 0) {
      // only wait on the IO dispatcher if there is something to wait for
      withContext(Dispatchers.IO) {
        delay(milliseconds)
      }
      // Uses the default dismissed = false, so onRemove receives false for a timed removal.
      removeSelf()
    }

    return this
  }

  /**
   * Requires an Activity context, or the cast throws. It removes the banner from its
   * parent. onRemove runs on the caller's thread, possibly before the posted removal.
   */
  private fun removeSelf(dismissed: Boolean = false) {
    (context as Activity).runOnUiThread {
      banner?.parent?.let {
        (it as ViewGroup).removeView(banner)
      }
    }
    onRemove?.invoke(dismissed)
  }

  /**
   * Milliseconds the banner stays before attachTo removes it.
   */
  fun duration(ms: Long): MaterialBannerBuilder {
    this.milliseconds = ms
    return this
  }

  /**
   * A call replaces any earlier label and handler; the handler runs on each tap of the action
   * card.
   */
  fun setAction(actionText: String, onClick: () -> Unit): MaterialBannerBuilder {
    this.actionText = actionText
    this.onClick = onClick
    return this
  }

  fun setDismissible(dismissible: Boolean): MaterialBannerBuilder {
    this.dismissible = dismissible
    return this
  }

  fun setMessage(message: Spanned): MaterialBannerBuilder {
    this.spannedMessage = message
    return this
  }

  fun setMessage(message: String): MaterialBannerBuilder {
    this.message = message
    return this
  }

  /**
   * Receives the dismissed flag that removeSelf passes on.
   */
  fun setOnRemoveCallback(onRemove: (Boolean) -> Unit): MaterialBannerBuilder {
    this.onRemove = onRemove
    return this
  }

  fun setType(type: BannerType): MaterialBannerBuilder {
    this.type = type
    return this
  }
}
