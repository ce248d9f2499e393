/*
 * Binds a history card layout with a FrameLayout root to its date text, date stack,
 * MaterialCardView and street text. inflate builds the view and passes it to bind. bind looks up
 * four ids in order and either builds the binding or throws, naming the first id it could not
 * find.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

public final class LayoutVoyagerVehicleHistoryCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView dateDigit;

  @NonNull
  public final LinearLayout dateStack;

  @NonNull
  public final MaterialCardView sedanCard;

  @NonNull
  public final TextView streetName;

  private LayoutVoyagerVehicleHistoryCardBinding(@NonNull FrameLayout rootView,
      @NonNull TextView dateDigit, @NonNull LinearLayout dateStack,
      @NonNull MaterialCardView sedanCard, @NonNull TextView streetName) {
    this.rootView = rootView;
    this.dateDigit = dateDigit;
    this.dateStack = dateStack;
    this.sedanCard = sedanCard;
    this.streetName = streetName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVoyagerVehicleHistoryCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVoyagerVehicleHistoryCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind expects. A true
    // attachToParent requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.layout_voyager_vehicle_history_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVoyagerVehicleHistoryCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      // dateDigit is searched first. If only streetName is absent, the three earlier lookups
      // succeed and the break leaves id at streetName.
      id = R.id.dateDigit;
      TextView dateDigit = ViewBindings.findChildViewById(rootView, id);
      if (dateDigit == null) {
        break missingId;
      }

      id = R.id.dateStack;
      LinearLayout dateStack = ViewBindings.findChildViewById(rootView, id);
      if (dateStack == null) {
        break missingId;
      }

      id = R.id.sedanCard;
      MaterialCardView sedanCard = ViewBindings.findChildViewById(rootView, id);
      if (sedanCard == null) {
        break missingId;
      }

      id = R.id.streetName;
      TextView streetName = ViewBindings.findChildViewById(rootView, id);
      if (streetName == null) {
        break missingId;
      }

      // Built only once all four children are found; the cast needs the root to be a FrameLayout.
      return new LayoutVoyagerVehicleHistoryCardBinding((FrameLayout) rootView, dateDigit, dateStack,
          sedanCard, streetName);
    }
    // id still holds the value set just before the failing lookup, and getResourceName converts it
    // to a name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
