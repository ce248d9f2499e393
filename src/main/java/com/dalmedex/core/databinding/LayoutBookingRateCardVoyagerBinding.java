/*
 * Wraps the voyager variant of the rate card, a MaterialCardView root holding a description text,
 * an icon image and a name text. inflate creates the card and hands it to bind. bind finds the
 * three children by id in order, and if one is absent it throws a NullPointerException naming the
 * first missing one.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

public final class LayoutBookingRateCardVoyagerBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  private LayoutBookingRateCardVoyagerBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView card, @NonNull TextView description, @NonNull ImageView icon,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.card = card;
    this.description = description;
    this.icon = icon;
    this.name = name;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBookingRateCardVoyagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBookingRateCardVoyagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below when attachToParent is
    // true, and then the parent must be non-null.
    View root = inflater.inflate(R.layout.layout_booking_rate_card_voyager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBookingRateCardVoyagerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // A null lookup breaks out with id holding the failing id. If icon and name are both absent,
    // icon is named because it is checked before name.
    missingId: {
      // Cast before the lookups, so a root that is not a MaterialCardView throws
      // ClassCastException before any id is checked.
      MaterialCardView card = (MaterialCardView) rootView;

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new LayoutBookingRateCardVoyagerBinding((MaterialCardView) rootView, card, description,
          icon, name);
    }
    // Turns the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
