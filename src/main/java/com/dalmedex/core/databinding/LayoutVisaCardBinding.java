/*
 * Binds a card layout with a ConstraintLayout root to fields for its action row, edit and delete
 * icons, wrapper layouts and last4digits text. inflate creates the view and hands it to bind. bind
 * searches six ids in order and either builds the binding or throws, naming the first id not
 * found. The card field is the root itself, not a searched child.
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

public final class LayoutVisaCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout actions;

  /**
   * Same object that getRoot returns; bind fills it by casting the root rather than by an id
   * lookup.
   */
  @NonNull
  public final ConstraintLayout card;

  @NonNull
  public final ConstraintLayout cardWrapper;

  @NonNull
  public final ConstraintLayout constraintLayout4;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final ImageView edit;

  @NonNull
  public final TextView last4digits;

  private LayoutVisaCardBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout actions,
      @NonNull ConstraintLayout card, @NonNull ConstraintLayout cardWrapper,
      @NonNull ConstraintLayout constraintLayout4, @NonNull ImageView delete,
      @NonNull ImageView edit, @NonNull TextView last4digits) {
    this.rootView = rootView;
    this.actions = actions;
    this.card = card;
    this.cardWrapper = cardWrapper;
    this.constraintLayout4 = constraintLayout4;
    this.delete = delete;
    this.edit = edit;
    this.last4digits = last4digits;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVisaCardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the root is returned detached, with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVisaCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the returned view is the layout root. When attachToParent is
    // true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.layout_visa_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVisaCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.actions;
      LinearLayout actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      // The card has no lookup, so it can never cause a break. A root of another type fails here
      // with ClassCastException before the remaining ids are checked.
      ConstraintLayout card = (ConstraintLayout) rootView;

      id = R.id.cardWrapper;
      ConstraintLayout cardWrapper = ViewBindings.findChildViewById(rootView, id);
      if (cardWrapper == null) {
        break missingId;
      }

      id = R.id.constraintLayout4;
      ConstraintLayout constraintLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout4 == null) {
        break missingId;
      }

      id = R.id.delete;
      ImageView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.edit;
      ImageView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      // last4digits is checked last, so a layout lacking both actions and last4digits reports
      // actions.
      id = R.id.last4digits;
      TextView last4digits = ViewBindings.findChildViewById(rootView, id);
      if (last4digits == null) {
        break missingId;
      }

      return new LayoutVisaCardBinding((ConstraintLayout) rootView, actions, card, cardWrapper,
          constraintLayout4, delete, edit, last4digits);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
