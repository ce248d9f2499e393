/*
 * Binds the current charge section layout. inflate builds R.layout.layout_current_charge_section,
 * and bind then resolves a title, an offline message, a fee text inside a feeCard view group, a
 * handle image and a timePicker ConstraintLayout. Six lookups must all succeed under a
 * ConstraintLayout root before the binding exists; otherwise bind throws naming the first id not
 * found.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

public final class LayoutCurrentChargeSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView chargeTitle;

  @NonNull
  public final TextView connectToInternetMessage;

  @NonNull
  public final TextView fee;

  @NonNull
  public final MaterialCardView feeCard;

  @NonNull
  public final ImageView handle;

  @NonNull
  public final ConstraintLayout timePicker;

  private LayoutCurrentChargeSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView chargeTitle, @NonNull TextView connectToInternetMessage,
      @NonNull TextView fee, @NonNull MaterialCardView feeCard, @NonNull ImageView handle,
      @NonNull ConstraintLayout timePicker) {
    this.rootView = rootView;
    this.chargeTitle = chargeTitle;
    this.connectToInternetMessage = connectToInternetMessage;
    this.fee = fee;
    this.feeCard = feeCard;
    this.handle = handle;
    this.timePicker = timePicker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCurrentChargeSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCurrentChargeSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when non-null, only lends layout params during inflation; bind receives the
    // section root, and attaching happens separately.
    View root = inflater.inflate(R.layout.layout_current_charge_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCurrentChargeSectionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // Lookups run in the order chargeTitle, connectToInternetMessage, fee, feeCard, handle,
      // timePicker, which decides which id is reported when more than one is absent.
      id = R.id.chargeTitle;
      TextView chargeTitle = ViewBindings.findChildViewById(rootView, id);
      if (chargeTitle == null) {
        break missingId;
      }

      id = R.id.connectToInternetMessage;
      TextView connectToInternetMessage = ViewBindings.findChildViewById(rootView, id);
      if (connectToInternetMessage == null) {
        break missingId;
      }

      // R.id.fee is also looked up by the charge row bindings. The search here stays within this
      // rootView's tree, so views with that id in other layouts are not found.
      id = R.id.fee;
      TextView fee = ViewBindings.findChildViewById(rootView, id);
      if (fee == null) {
        break missingId;
      }

      id = R.id.feeCard;
      MaterialCardView feeCard = ViewBindings.findChildViewById(rootView, id);
      if (feeCard == null) {
        break missingId;
      }

      id = R.id.handle;
      ImageView handle = ViewBindings.findChildViewById(rootView, id);
      if (handle == null) {
        break missingId;
      }

      id = R.id.timePicker;
      // timePicker is a child ConstraintLayout found by id, distinct from the root, which is also
      // a ConstraintLayout.
      ConstraintLayout timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; the cast runs only after all six children were found.
      return new LayoutCurrentChargeSectionBinding((ConstraintLayout) rootView, chargeTitle,
          connectToInternetMessage, fee, feeCard, handle, timePicker);
    }
    // Example: if only handle is missing, the first four lookups succeed and the message names
    // handle, so timePicker is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
