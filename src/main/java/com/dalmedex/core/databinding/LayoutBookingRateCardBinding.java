/*
 * Wraps a rate card layout whose root is a MaterialCardView holding fee, name and spaces text
 * views. inflate creates the card and delegates to bind. bind checks the three text views by id
 * and throws a NullPointerException naming the first one absent.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

public final class LayoutBookingRateCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView fee;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView spaces;

  private LayoutBookingRateCardBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView card, @NonNull TextView fee, @NonNull TextView name,
      @NonNull TextView spaces) {
    this.rootView = rootView;
    this.card = card;
    this.fee = fee;
    this.name = name;
    this.spaces = spaces;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBookingRateCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBookingRateCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, shapes the card's layout params; it is added to the parent only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_booking_rate_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBookingRateCardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // A null lookup breaks out with id holding the failing id; with fee and spaces both missing,
    // fee is reported because it is checked first.
    missingId: {
      // The root is cast before any lookup, so a root of the wrong type fails with
      // ClassCastException even when all children exist.
      MaterialCardView card = (MaterialCardView) rootView;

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

      id = R.id.spaces;
      TextView spaces = ViewBindings.findChildViewById(rootView, id);
      if (spaces == null) {
        break missingId;
      }

      return new LayoutBookingRateCardBinding((MaterialCardView) rootView, card, fee, name, spaces);
    }
    // Maps the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
