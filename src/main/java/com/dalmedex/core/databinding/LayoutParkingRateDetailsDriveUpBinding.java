/*
 * Wraps layout_parking_rate_details_drive_up, a LinearLayout root with one required TextView,
 * driveUpValue. Each inflate call creates a new view tree and a new binding, so repeated calls
 * give separate instances that share no views.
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

public final class LayoutParkingRateDetailsDriveUpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView driveUpValue;

  private LayoutParkingRateDetailsDriveUpBinding(@NonNull LinearLayout rootView,
      @NonNull TextView driveUpValue) {
    this.rootView = rootView;
    this.driveUpValue = driveUpValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutParkingRateDetailsDriveUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutParkingRateDetailsDriveUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then attaches through addView only when asked; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_parking_rate_details_drive_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutParkingRateDetailsDriveUpBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the only way to reach the throw below is a missing drive_up_value, so
    // the message always names that id.
    missingId: {
      id = R.id.drive_up_value;
      TextView driveUpValue = ViewBindings.findChildViewById(rootView, id);
      if (driveUpValue == null) {
        break missingId;
      }

      // rootView must be a LinearLayout or this cast throws ClassCastException.
      return new LayoutParkingRateDetailsDriveUpBinding((LinearLayout) rootView, driveUpValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
