/*
 * Wraps layout_parking_rate_details_pre_book, whose LinearLayout root contains one required
 * TextView, preBookValue. The one-argument inflate leaves the root detached; the three-argument
 * form can attach it; both end in bind, which checks the single child and returns a holder with
 * final fields.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class LayoutParkingRateDetailsPreBookBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Non-null once constructed, because bind only constructs after the lookup has returned a view.
   */
  @NonNull
  public final TextView preBookValue;

  private LayoutParkingRateDetailsPreBookBinding(@NonNull LinearLayout rootView,
      @NonNull TextView preBookValue) {
    this.rootView = rootView;
    this.preBookValue = preBookValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutParkingRateDetailsPreBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutParkingRateDetailsPreBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_parking_rate_details_pre_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutParkingRateDetailsPreBookBinding bind(@NonNull View rootView) {
    int id;
    // A missing pre_book_value is the only failure path, so id never holds anything else when the
    // block exits.
    missingId: {
      id = R.id.pre_book_value;
      TextView preBookValue = ViewBindings.findChildViewById(rootView, id);
      if (preBookValue == null) {
        break missingId;
      }

      return new LayoutParkingRateDetailsPreBookBinding((LinearLayout) rootView, preBookValue);
    }
    // Resources resolve the id to its package:type/entry name, which is concatenated into the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
