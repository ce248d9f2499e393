/*
 * Gives typed access to the layout_amex_card layout: a LinearLayout of actions, delete and edit
 * images, a TextView for the last four digits, and three ConstraintLayouts, one of which is the
 * root itself. inflate creates the tree and calls bind. bind looks up six children by id in field
 * order and fails fast with the resource name of the first missing one. rootView and card point at
 * the same root view, so changes made through either field affect one object.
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

public final class LayoutAmexCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout actions;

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

  private LayoutAmexCardBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout actions,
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
  public static LayoutAmexCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAmexCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_amex_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAmexCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.actions;
      LinearLayout actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      // card is the root view, not a child, so it is cast instead of looked up; findChildViewById
      // searches only the children of rootView and would not find it. A root of another type
      // throws ClassCastException here.
      ConstraintLayout card = (ConstraintLayout) rootView;

      id = R.id.cardWrapper;
      ConstraintLayout cardWrapper = ViewBindings.findChildViewById(rootView, id);
      if (cardWrapper == null) {
        break missingId;
      }

      id = R.id.constraintLayout4;
      // findChildViewById returns whatever type the variable asks for. If the layout changes this
      // view to something other than a ConstraintLayout, the assignment throws ClassCastException
      // rather than yielding null.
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

      id = R.id.last4digits;
      TextView last4digits = ViewBindings.findChildViewById(rootView, id);
      if (last4digits == null) {
        break missingId;
      }

      // rootView appears twice in this call: once as the private root and once, through the
      // earlier cast, as card.
      return new LayoutAmexCardBinding((ConstraintLayout) rootView, actions, card, cardWrapper,
          constraintLayout4, delete, edit, last4digits);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
