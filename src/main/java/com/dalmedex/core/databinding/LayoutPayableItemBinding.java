/*
 * Wraps the inflated layout_payable_item view tree and exposes six of its descendant views as
 * typed fields. Callers either use an inflate overload, which builds the tree and always ends in
 * bind, or pass an already inflated root straight to bind. bind looks up each child by id in a
 * fixed order. It either builds a binding that holds every reference or throws, naming the first
 * id it could not find, so a returned binding never holds a null field.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

/**
 * The constructor is private, so bind is the only way to get an instance, and each field is set
 * once there.
 */
@SuppressWarnings("unused")
public final class LayoutPayableItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView fee;

  /**
   * This view is found by id beneath the root, so it is a separate object from the
   * ConstraintLayout that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout payableItemLayout;

  @NonNull
  public final TextView siteName;

  @NonNull
  public final MaterialCardView status;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView timestamp;

  private LayoutPayableItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView fee,
      @NonNull ConstraintLayout payableItemLayout, @NonNull TextView siteName,
      @NonNull MaterialCardView status, @NonNull TextView statusText, @NonNull TextView timestamp) {
    this.rootView = rootView;
    this.fee = fee;
    this.payableItemLayout = payableItemLayout;
    this.siteName = siteName;
    this.status = status;
    this.statusText = statusText;
    this.timestamp = timestamp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPayableItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPayableItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflated root reaches bind rather than the parent; the
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.layout_payable_item, parent, false);
    if (attachToParent) {
      // If attachToParent is true, the parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPayableItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // id always holds the id being searched, so after a break it names the missing view. For
    // example, if statusText and timestamp are both absent, the search stops at statusText and
    // only that id is reported.
    missingId: {
      id = R.id.fee;
      TextView fee = ViewBindings.findChildViewById(rootView, id);
      if (fee == null) {
        break missingId;
      }

      id = R.id.payable_item_layout;
      ConstraintLayout payableItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (payableItemLayout == null) {
        break missingId;
      }

      id = R.id.siteName;
      TextView siteName = ViewBindings.findChildViewById(rootView, id);
      if (siteName == null) {
        break missingId;
      }

      id = R.id.status;
      MaterialCardView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a ConstraintLayout; the check comes
      // only after all six children are found.
      return new LayoutPayableItemBinding((ConstraintLayout) rootView, fee, payableItemLayout,
          siteName, status, statusText, timestamp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
