/*
 * Binds the convenience fee table layout: twelve TextViews, fee1 to fee6 and range1 to range6,
 * under a ConstraintLayout root. inflate builds R.layout.layout_convenience_fees and passes the
 * root to bind. bind looks up each child by id and builds the binding only if all twelve exist;
 * otherwise it throws with the first absent id.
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

public final class LayoutConvenienceFeesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The six fee views and six range views are separate fields and not arrays, so code that fills
   * them reads and writes each one by name.
   */
  @NonNull
  public final TextView fee1;

  @NonNull
  public final TextView fee2;

  @NonNull
  public final TextView fee3;

  @NonNull
  public final TextView fee4;

  @NonNull
  public final TextView fee5;

  @NonNull
  public final TextView fee6;

  @NonNull
  public final TextView range1;

  @NonNull
  public final TextView range2;

  @NonNull
  public final TextView range3;

  @NonNull
  public final TextView range4;

  @NonNull
  public final TextView range5;

  @NonNull
  public final TextView range6;

  private LayoutConvenienceFeesBinding(@NonNull ConstraintLayout rootView, @NonNull TextView fee1,
      @NonNull TextView fee2, @NonNull TextView fee3, @NonNull TextView fee4, @NonNull TextView fee5,
      @NonNull TextView fee6, @NonNull TextView range1, @NonNull TextView range2,
      @NonNull TextView range3, @NonNull TextView range4, @NonNull TextView range5,
      @NonNull TextView range6) {
    this.rootView = rootView;
    this.fee1 = fee1;
    this.fee2 = fee2;
    this.fee3 = fee3;
    this.fee4 = fee4;
    this.fee5 = fee5;
    this.fee6 = fee6;
    this.range1 = range1;
    this.range2 = range2;
    this.range3 = range3;
    this.range4 = range4;
    this.range5 = range5;
    this.range6 = range6;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutConvenienceFeesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutConvenienceFeesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when non-null, supplies only layout params here; attaching is left to the check
    // below so that the inflated root and not the parent reaches bind.
    View root = inflater.inflate(R.layout.layout_convenience_fees, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutConvenienceFeesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // All six fee ids are checked before any range id. For example, if both fee2 and range1 are
      // missing, only fee2 is reported.
      id = R.id.fee1;
      TextView fee1 = ViewBindings.findChildViewById(rootView, id);
      if (fee1 == null) {
        break missingId;
      }

      id = R.id.fee2;
      TextView fee2 = ViewBindings.findChildViewById(rootView, id);
      if (fee2 == null) {
        break missingId;
      }

      id = R.id.fee3;
      TextView fee3 = ViewBindings.findChildViewById(rootView, id);
      if (fee3 == null) {
        break missingId;
      }

      id = R.id.fee4;
      TextView fee4 = ViewBindings.findChildViewById(rootView, id);
      if (fee4 == null) {
        break missingId;
      }

      id = R.id.fee5;
      TextView fee5 = ViewBindings.findChildViewById(rootView, id);
      if (fee5 == null) {
        break missingId;
      }

      id = R.id.fee6;
      TextView fee6 = ViewBindings.findChildViewById(rootView, id);
      if (fee6 == null) {
        break missingId;
      }

      id = R.id.range1;
      TextView range1 = ViewBindings.findChildViewById(rootView, id);
      if (range1 == null) {
        break missingId;
      }

      id = R.id.range2;
      TextView range2 = ViewBindings.findChildViewById(rootView, id);
      if (range2 == null) {
        break missingId;
      }

      id = R.id.range3;
      TextView range3 = ViewBindings.findChildViewById(rootView, id);
      if (range3 == null) {
        break missingId;
      }

      id = R.id.range4;
      TextView range4 = ViewBindings.findChildViewById(rootView, id);
      if (range4 == null) {
        break missingId;
      }

      id = R.id.range5;
      TextView range5 = ViewBindings.findChildViewById(rootView, id);
      if (range5 == null) {
        break missingId;
      }

      id = R.id.range6;
      TextView range6 = ViewBindings.findChildViewById(rootView, id);
      if (range6 == null) {
        break missingId;
      }

      // All twelve arguments are TextViews, so the compiler cannot catch a swapped pair; the order
      // must match the constructor exactly, fees 1 to 6 and then ranges 1 to 6.
      return new LayoutConvenienceFeesBinding((ConstraintLayout) rootView, fee1, fee2, fee3, fee4,
          fee5, fee6, range1, range2, range3, range4, range5, range6);
    }
    // id still holds the last lookup attempted. If range6 is the only missing view, eleven lookups
    // succeed first and the message names range6.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
