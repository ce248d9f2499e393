/*
 * Wraps layout_parking_rate_details_range, a LinearLayout root with one required TextView,
 * rangeValue. bind can also wrap a tree inflated elsewhere, as long as its root is a LinearLayout
 * containing a range_value TextView.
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

public final class LayoutParkingRateDetailsRangeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView rangeValue;

  private LayoutParkingRateDetailsRangeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView rangeValue) {
    this.rootView = rootView;
    this.rangeValue = rangeValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutParkingRateDetailsRangeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false means the root is inflated with no parent for layout params and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutParkingRateDetailsRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_parking_rate_details_range, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutParkingRateDetailsRangeBinding bind(@NonNull View rootView) {
    int id;
    // Only range_value is checked; if absent, the break leads to a NullPointerException naming it
    // through getResourceName.
    missingId: {
      id = R.id.range_value;
      TextView rangeValue = ViewBindings.findChildViewById(rootView, id);
      if (rangeValue == null) {
        break missingId;
      }

      // The root is cast here, after the child check, so a missing child is reported before a
      // wrong root type would be.
      return new LayoutParkingRateDetailsRangeBinding((LinearLayout) rootView, rangeValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
