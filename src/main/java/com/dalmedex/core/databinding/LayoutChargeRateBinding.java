/*
 * Binds a single table row layout that holds two TextViews, fee and name. inflate builds
 * R.layout.layout_charge_rate and passes the row to bind. bind requires both children to be
 * present under a TableRow root before it builds the binding.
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

public final class LayoutChargeRateBinding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final TextView fee;

  @NonNull
  public final TextView name;

  private LayoutChargeRateBinding(@NonNull TableRow rootView, @NonNull TextView fee,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.fee = fee;
    this.name = name;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChargeRateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChargeRateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the returned view is the row itself. A non-null parent still
    // supplies its layout params, and the caller's flag decides whether to add the row afterwards.
    View root = inflater.inflate(R.layout.layout_charge_rate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChargeRateBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.fee;
      TextView fee = ViewBindings.findChildViewById(rootView, id);
      if (fee == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The root must be a TableRow; any other root type throws ClassCastException at this cast.
      return new LayoutChargeRateBinding((TableRow) rootView, fee, name);
    }
    // id holds the lookup that broke out. If fee is found but name is missing, the message names
    // name; if both are missing, fee is reported because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
