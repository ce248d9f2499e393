/*
 * Binds the layout_rate_card_day layout, a LinearLayout root holding two TextViews, availability
 * and name. inflate inflates the layout and calls bind, which looks up both children in order and
 * constructs the object only if both exist. Otherwise it throws with the first missing ID.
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

public final class LayoutRateCardDayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView availability;

  @NonNull
  public final TextView name;

  private LayoutRateCardDayBinding(@NonNull LinearLayout rootView, @NonNull TextView availability,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.availability = availability;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRateCardDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRateCardDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the LinearLayout root is returned. Attaching happens
    // below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_rate_card_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRateCardDayBinding bind(@NonNull View rootView) {
    int id;
    // Only the first missing view is reported. If availability is absent, name is never looked up.
    missingId: {
      id = R.id.availability;
      TextView availability = ViewBindings.findChildViewById(rootView, id);
      if (availability == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new LayoutRateCardDayBinding((LinearLayout) rootView, availability, name);
    }
    // id still holds the ID whose lookup returned null, and getResourceName renders it as
    // package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
