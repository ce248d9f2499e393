/*
 * Binds the rate section layout, a ConstraintLayout whose only referenced child is the
 * bookingRateTitle text view, with inflate delegating to bind.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class LayoutBookingRateSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bookingRateTitle;

  private LayoutBookingRateSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bookingRateTitle) {
    this.rootView = rootView;
    this.bookingRateTitle = bookingRateTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBookingRateSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBookingRateSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; addView below runs only when attachToParent is true
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_booking_rate_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBookingRateSectionBinding bind(@NonNull View rootView) {
    // With a single view there is no labelled block: a failed lookup goes straight to an exception
    // naming bookingRateTitle.
    int id = R.id.bookingRateTitle;
    TextView bookingRateTitle = ViewBindings.findChildViewById(rootView, id);
    if (bookingRateTitle == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The ConstraintLayout cast comes after the lookup, so a root of another type that holds the
    // title still fails here with ClassCastException.
    return new LayoutBookingRateSectionBinding((ConstraintLayout) rootView, bookingRateTitle);
  }
}
