/*
 * Binds the home overlay action button layout, exposing its LinearLayout root, the image, the text
 * and the card view as fields. inflate loads R.layout.layout_home_overlay_action_button and hands
 * the result to bind, which searches for the three children in order and builds the instance only
 * once all are found. Because the constructor is private, every instance a caller holds came
 * through bind and has every field set.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

public final class LayoutHomeOverlayActionButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView actionButtonImage;

  @NonNull
  public final TextView actionButtonText;

  @NonNull
  public final MaterialCardView homeOverlayCardPark;

  private LayoutHomeOverlayActionButtonBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView actionButtonImage, @NonNull TextView actionButtonText,
      @NonNull MaterialCardView homeOverlayCardPark) {
    this.rootView = rootView;
    this.actionButtonImage = actionButtonImage;
    this.actionButtonText = actionButtonText;
    this.homeOverlayCardPark = homeOverlayCardPark;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHomeOverlayActionButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // This form inflates without a parent, so the root gets no parent-derived layout params and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHomeOverlayActionButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_home_overlay_action_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHomeOverlayActionButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action_button_image;
      ImageView actionButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonImage == null) {
        break missingId;
      }

      id = R.id.action_button_text;
      TextView actionButtonText = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonText == null) {
        break missingId;
      }

      id = R.id.home_overlay_card_park;
      MaterialCardView homeOverlayCardPark = ViewBindings.findChildViewById(rootView, id);
      if (homeOverlayCardPark == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three lookups succeed. A root of another
      // type fails here with ClassCastException rather than with the missing-ID exception.
      return new LayoutHomeOverlayActionButtonBinding((LinearLayout) rootView, actionButtonImage,
          actionButtonText, homeOverlayCardPark);
    }
    // getResourceName gives the full package:id/entry name of the ID searched last. For example,
    // it is action_button_text if the image was found but the text was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
