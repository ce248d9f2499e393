package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

/**
 * A view binding class for the layout: R.layout.layout_secure_category.
 */
public final class LayoutSecureCategoryBinding implements ViewBinding {
  private final MaterialCardView rootView;

  /**
   * The same object as the root view returned by getRoot().
   */
  public final MaterialCardView card;

  public final TextView description;

  public final ImageView icon;

  public final TextView name;

  private LayoutSecureCategoryBinding(MaterialCardView rootView, MaterialCardView card,
      TextView description, ImageView icon, TextView name) {
    this.rootView = rootView;
    this.card = card;
    this.description = description;
    this.icon = icon;
    this.name = name;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout and returns a binding to it.
   */
  public static LayoutSecureCategoryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and returns a binding to it.
   */
  public static LayoutSecureCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attaching by hand after inflating means a null parent is accepted only while attachToParent
    // is false.
    View root = inflater.inflate(R.layout.layout_secure_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds a view to it and returns a binding to it.
   */
  public static LayoutSecureCategoryBinding bind(View rootView) {
    // A missing child breaks out of the block with its id, which is reported below.
    int id;
    missingId: {
      // The card is the root itself and is not looked up, because findChildViewById never matches
      // rootView. A root of another type throws ClassCastException here, before any child is
      // checked.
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

      return new LayoutSecureCategoryBinding((MaterialCardView) rootView, card, description, icon,
          name);
    }
    // id still holds the lookup that failed, so the message names that child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
