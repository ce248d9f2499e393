/*
 * Gives callers the gift-card-applied layout as typed fields: its ConstraintLayout root, two text
 * views and the remove button, with no repeated view lookups. Both inflate overloads load
 * R.layout.layout_gift_card_applied_voyager and pass the result to bind. bind resolves each child
 * by ID in a fixed order and is the only caller of the private constructor. A returned instance
 * therefore holds non-null views, and if any child is absent bind throws instead of returning a
 * partial binding.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class LayoutGiftCardAppliedVoyagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView giftCardAppliedName;

  @NonNull
  public final TextView giftCardAppliedRemaining;

  @NonNull
  public final Button giftCardRemove;

  private LayoutGiftCardAppliedVoyagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView giftCardAppliedName, @NonNull TextView giftCardAppliedRemaining,
      @NonNull Button giftCardRemove) {
    this.rootView = rootView;
    this.giftCardAppliedName = giftCardAppliedName;
    this.giftCardAppliedRemaining = giftCardAppliedRemaining;
    this.giftCardRemove = giftCardRemove;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGiftCardAppliedVoyagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGiftCardAppliedVoyagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it. attachToRoot
    // stays false and attaching is done explicitly below, so a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_gift_card_applied_voyager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGiftCardAppliedVoyagerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes id before searching, so on a break id names the first child not found.
    // For example, with giftCardAppliedRemaining absent the giftCardRemove search never runs, and
    // the message names giftCardAppliedRemaining.
    missingId: {
      id = R.id.giftCardAppliedName;
      TextView giftCardAppliedName = ViewBindings.findChildViewById(rootView, id);
      if (giftCardAppliedName == null) {
        break missingId;
      }

      id = R.id.giftCardAppliedRemaining;
      TextView giftCardAppliedRemaining = ViewBindings.findChildViewById(rootView, id);
      if (giftCardAppliedRemaining == null) {
        break missingId;
      }

      id = R.id.giftCardRemove;
      Button giftCardRemove = ViewBindings.findChildViewById(rootView, id);
      if (giftCardRemove == null) {
        break missingId;
      }

      return new LayoutGiftCardAppliedVoyagerBinding((ConstraintLayout) rootView,
          giftCardAppliedName, giftCardAppliedRemaining, giftCardRemove);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
