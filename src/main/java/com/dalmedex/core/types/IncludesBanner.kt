/*
 * Lets a class hold the views of one banner layout as reassignable properties, named like the
 * parts MaterialBannerBuilder fills: icon, message and action card.
 */
package com.dalmedex.core.types

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.card.MaterialCardView

interface IncludesBanner {
  var banner: View
  var bannerAction: MaterialCardView
  var bannerActionText: TextView
  var bannerContent: TextView
  var bannerIcon: ImageView
}
