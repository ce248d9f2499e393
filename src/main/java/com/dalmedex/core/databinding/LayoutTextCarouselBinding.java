/*
 * Binds an inflated carousel layout whose root is a MotionLayout to typed fields for its three
 * cards and its Carousel helper. Both inflate overloads build the view from the layout resource
 * and hand it to bind. bind finds every required child, then either builds the binding or throws,
 * naming the first id it could not find. Fields are set only by the private constructor, so bind
 * is the only way to get an instance.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Carousel;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

public final class LayoutTextCarouselBinding implements ViewBinding {
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final MaterialCardView cardCenter;

  @NonNull
  public final MaterialCardView cardLeft1;

  @NonNull
  public final MaterialCardView cardRight1;

  @NonNull
  public final Carousel carousel;

  /**
   * bind does not find this by id; it sets it to the root itself, so it is the same view that
   * getRoot returns.
   */
  @NonNull
  public final MotionLayout motionLayout;

  private LayoutTextCarouselBinding(@NonNull MotionLayout rootView,
      @NonNull MaterialCardView cardCenter, @NonNull MaterialCardView cardLeft1,
      @NonNull MaterialCardView cardRight1, @NonNull Carousel carousel,
      @NonNull MotionLayout motionLayout) {
    this.rootView = rootView;
    this.cardCenter = cardCenter;
    this.cardLeft1 = cardLeft1;
    this.cardRight1 = cardRight1;
    this.carousel = carousel;
    this.motionLayout = motionLayout;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTextCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTextCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation; parent only supplies layout params. If
    // attachToParent is true the view is added afterward, so parent must then be non-null.
    View root = inflater.inflate(R.layout.layout_text_carousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTextCarouselBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      // Storing the id first means that after a break it names the view that failed. With
      // cardCenter found and cardLeft1 absent, the message names cardLeft1, and cardRight1 and
      // carousel are never searched.
      id = R.id.cardCenter;
      MaterialCardView cardCenter = ViewBindings.findChildViewById(rootView, id);
      if (cardCenter == null) {
        break missingId;
      }

      id = R.id.cardLeft1;
      MaterialCardView cardLeft1 = ViewBindings.findChildViewById(rootView, id);
      if (cardLeft1 == null) {
        break missingId;
      }

      id = R.id.cardRight1;
      MaterialCardView cardRight1 = ViewBindings.findChildViewById(rootView, id);
      if (cardRight1 == null) {
        break missingId;
      }

      id = R.id.carousel;
      Carousel carousel = ViewBindings.findChildViewById(rootView, id);
      if (carousel == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a MotionLayout.
      MotionLayout motionLayout = (MotionLayout) rootView;

      return new LayoutTextCarouselBinding((MotionLayout) rootView, cardCenter, cardLeft1,
          cardRight1, carousel, motionLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
