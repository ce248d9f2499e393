/*
 * Binds the layout_rate_card_varied layout, a LinearLayout root with two TextViews, cost and time.
 * Both inflate overloads inflate the layout and call bind. bind finds cost and then time, and
 * builds the object only when both exist. Otherwise it throws, naming the first absent ID.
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

public final class LayoutRateCardVariedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cost;

  @NonNull
  public final TextView time;

  private LayoutRateCardVariedBinding(@NonNull LinearLayout rootView, @NonNull TextView cost,
      @NonNull TextView time) {
    this.rootView = rootView;
    this.cost = cost;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRateCardVariedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRateCardVariedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the root instead of the parent. Attaching is done
    // explicitly below and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_rate_card_varied, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRateCardVariedBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first failure, so a layout missing both views reports only cost.
    missingId: {
      id = R.id.cost;
      TextView cost = ViewBindings.findChildViewById(rootView, id);
      if (cost == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // Reached only when both views exist. The cast throws ClassCastException for a
      // non-LinearLayout root.
      return new LayoutRateCardVariedBinding((LinearLayout) rootView, cost, time);
    }
    // Uses the ID left in id by the failed step, rendered as package:id/name, to build the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
