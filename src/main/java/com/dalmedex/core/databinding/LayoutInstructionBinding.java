/*
 * Binds the instruction card layout, whose root is a MaterialCardView that also holds a
 * description, an icon and a name. bind exposes the root twice: as the private rootView returned
 * by getRoot and as the public card field. It finds the three other views by ID. inflate loads
 * R.layout.layout_instruction and relies on bind to either fill every field or throw.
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

public final class LayoutInstructionBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Holds the same object as rootView, so changes made through card and through getRoot affect one
   * view.
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  private LayoutInstructionBinding(@NonNull MaterialCardView rootView,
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
  public static LayoutInstructionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_instruction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutInstructionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root view itself is the card.
      MaterialCardView card = (MaterialCardView) rootView;

      // The cast above runs before any lookup, so a root that is not a MaterialCardView fails with
      // ClassCastException even if every child exists. From here on, the first absent ID is the
      // one reported; with description missing, the message names description.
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

      return new LayoutInstructionBinding((MaterialCardView) rootView, card, description, icon,
          name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
