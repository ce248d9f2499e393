/*
 * Binds one device entry: a name, an identifier text, a signal-strength text and four badge texts,
 * all under a ConstraintLayout root. Inflate creates the tree and passes it to bind. Bind checks
 * all seven children by ID in order and builds the holder only when every one is found.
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

public final class LayoutDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView badge1;

  @NonNull
  public final TextView badge2;

  @NonNull
  public final TextView badge3;

  @NonNull
  public final TextView badge4;

  @NonNull
  public final TextView bluetoothId;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView rssi;

  /**
   * Takes the seven texts in the same order as the field declarations. Bind must pass them in that
   * order, since adjacent parameters share the TextView type and a swap would still compile.
   */
  private LayoutDeviceBinding(@NonNull ConstraintLayout rootView, @NonNull TextView badge1,
      @NonNull TextView badge2, @NonNull TextView badge3, @NonNull TextView badge4,
      @NonNull TextView bluetoothId, @NonNull TextView name, @NonNull TextView rssi) {
    this.rootView = rootView;
    this.badge1 = badge1;
    this.badge2 = badge2;
    this.badge3 = badge3;
    this.badge4 = badge4;
    this.bluetoothId = bluetoothId;
    this.name = name;
    this.rssi = rssi;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported by name.
    int id;
    missingId: {
      // The resource IDs use underscores (badge_1 through badge_4), while the fields drop them
      // (badge1 through badge4). Renaming either side means keeping this mapping in step.
      id = R.id.badge_1;
      TextView badge1 = ViewBindings.findChildViewById(rootView, id);
      if (badge1 == null) {
        break missingId;
      }

      id = R.id.badge_2;
      TextView badge2 = ViewBindings.findChildViewById(rootView, id);
      if (badge2 == null) {
        break missingId;
      }

      id = R.id.badge_3;
      TextView badge3 = ViewBindings.findChildViewById(rootView, id);
      if (badge3 == null) {
        break missingId;
      }

      id = R.id.badge_4;
      TextView badge4 = ViewBindings.findChildViewById(rootView, id);
      if (badge4 == null) {
        break missingId;
      }

      // Reached only when all four badges were found, so a missing badge is reported ahead of a
      // missing bluetoothId.
      id = R.id.bluetoothId;
      TextView bluetoothId = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothId == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.rssi;
      TextView rssi = ViewBindings.findChildViewById(rootView, id);
      if (rssi == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root, or this cast throws ClassCastException.
      return new LayoutDeviceBinding((ConstraintLayout) rootView, badge1, badge2, badge3, badge4,
          bluetoothId, name, rssi);
    }
    // For example, if only rssi is missing, id holds R.id.rssi here and the message ends with that
    // ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
