/*
 * Binds a table row layout with three TextViews: duration, fee and rate. inflate builds
 * R.layout.layout_current_charge and passes the row to bind. bind requires all three children
 * under a TableRow root and throws with the first missing id otherwise.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class LayoutCurrentChargeBinding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final TextView duration;

  @NonNull
  public final TextView fee;

  @NonNull
  public final TextView rate;

  private LayoutCurrentChargeBinding(@NonNull TableRow rootView, @NonNull TextView duration,
      @NonNull TextView fee, @NonNull TextView rate) {
    this.rootView = rootView;
    this.duration = duration;
    this.fee = fee;
    this.rate = rate;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCurrentChargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCurrentChargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the row itself, with the parent, if any, only
    // supplying layout params; adding the row happens below when requested.
    View root = inflater.inflate(R.layout.layout_current_charge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCurrentChargeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // The lookup order is duration, then fee, then rate. If fee and rate are both missing, fee
      // is the one reported.
      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.fee;
      TextView fee = ViewBindings.findChildViewById(rootView, id);
      if (fee == null) {
        break missingId;
      }

      id = R.id.rate;
      TextView rate = ViewBindings.findChildViewById(rootView, id);
      if (rate == null) {
        break missingId;
      }

      // The three TextView arguments must follow the constructor order duration, fee, rate, since
      // a reordering would still compile; the root must be a TableRow or the cast throws.
      return new LayoutCurrentChargeBinding((TableRow) rootView, duration, fee, rate);
    }
    // Example: with duration present and fee absent, id holds R.id.fee when the break fires, and
    // the message names fee.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
