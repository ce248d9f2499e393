/*
 * Binds the vehicle card layout, which has a FrameLayout root, to typed fields for its
 * MaterialCardView, icon, detail stack and four text views. Callers either inflate it, optionally
 * into a parent, or bind an existing view; both paths end in bind. bind checks seven ids in order
 * and either returns the binding or throws, naming the first missing one. Each field is final and
 * holds a view that bind found, so callers can use them without null checks.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

public final class LayoutVehicleCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout detailsStack;

  @NonNull
  public final TextView header;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView numberplate;

  @NonNull
  public final TextView subHeader;

  private LayoutVehicleCardBinding(@NonNull FrameLayout rootView, @NonNull MaterialCardView card,
      @NonNull TextView description, @NonNull LinearLayout detailsStack, @NonNull TextView header,
      @NonNull ImageView icon, @NonNull TextView numberplate, @NonNull TextView subHeader) {
    this.rootView = rootView;
    this.card = card;
    this.description = description;
    this.detailsStack = detailsStack;
    this.header = header;
    this.icon = icon;
    this.numberplate = numberplate;
    this.subHeader = subHeader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVehicleCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVehicleCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for it. false keeps the root as the
    // return value, so bind receives the layout itself.
    View root = inflater.inflate(R.layout.layout_vehicle_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVehicleCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      // card is checked first and subHeader last. With card, description and detailsStack present
      // but header absent, the break leaves id at header, and icon, numberplate and subHeader are
      // never searched.
      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.detailsStack;
      LinearLayout detailsStack = ViewBindings.findChildViewById(rootView, id);
      if (detailsStack == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.numberplate;
      TextView numberplate = ViewBindings.findChildViewById(rootView, id);
      if (numberplate == null) {
        break missingId;
      }

      id = R.id.subHeader;
      TextView subHeader = ViewBindings.findChildViewById(rootView, id);
      if (subHeader == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast throws ClassCastException if the
      // root is not a FrameLayout.
      return new LayoutVehicleCardBinding((FrameLayout) rootView, card, description, detailsStack,
          header, icon, numberplate, subHeader);
    }
    // id here is the last one assigned, which is the failing one, because each successful lookup
    // moves on to the next assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
