/*
 * Wraps layout_parking_rate, a ConstraintLayout tree with an arrow image, from, fromValue and name
 * texts, a plain View named line and a productRates container. Callers create it through inflate
 * or bind; bind requires all six children, checked in the order arrow, from, from_value, line,
 * name, product_rates, and the first one missing decides the error. The finished object only holds
 * references; it sets no text or listeners on the views.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class LayoutParkingRateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final TextView from;

  @NonNull
  public final TextView fromValue;

  @NonNull
  public final View line;

  @NonNull
  public final TextView name;

  /**
   * This binding only exposes the container; it adds no children to it.
   */
  @NonNull
  public final LinearLayout productRates;

  private LayoutParkingRateBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrow,
      @NonNull TextView from, @NonNull TextView fromValue, @NonNull View line,
      @NonNull TextView name, @NonNull LinearLayout productRates) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.from = from;
    this.fromValue = fromValue;
    this.line = line;
    this.name = name;
    this.productRates = productRates;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutParkingRateBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: the returned root has no parent and no parent-derived layout params
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutParkingRateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_parking_rate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutParkingRateBinding bind(@NonNull View rootView) {
    int id;
    // Example: with arrow and from found but from_value missing, the third check breaks out, id
    // holds R.id.from_value, and the exception names that id even if line or name are also absent.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.from;
      TextView from = ViewBindings.findChildViewById(rootView, id);
      if (from == null) {
        break missingId;
      }

      id = R.id.from_value;
      TextView fromValue = ViewBindings.findChildViewById(rootView, id);
      if (fromValue == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.product_rates;
      LinearLayout productRates = ViewBindings.findChildViewById(rootView, id);
      if (productRates == null) {
        break missingId;
      }

      // Only reached when all six lookups succeed, so every field of the result is non-null.
      return new LayoutParkingRateBinding((ConstraintLayout) rootView, arrow, from, fromValue, line,
          name, productRates);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
