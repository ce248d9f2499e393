/*
 * Resolves a menu item layout whose root is a MaterialCardView holding an icon, a text label and a
 * ConstraintLayout badge. inflate creates the tree and passes it to bind, which resolves the three
 * children in order and throws a NullPointerException naming the first ID not found.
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

/**
 * A view binding to layout_menu_item.xml.
 */
public final class LayoutMenuItemBinding implements ViewBinding {
  /**
   * Here the root is the card itself, so getRoot returns MaterialCardView and callers can set card
   * properties without a cast.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * A ConstraintLayout found by ID inside the card, distinct from the root.
   */
  @NonNull
  public final ConstraintLayout indicationBadge;

  @NonNull
  public final ImageView menuIcon;

  @NonNull
  public final TextView menuText;

  private LayoutMenuItemBinding(@NonNull MaterialCardView rootView,
      @NonNull ConstraintLayout indicationBadge, @NonNull ImageView menuIcon,
      @NonNull TextView menuText) {
    this.rootView = rootView;
    this.indicationBadge = indicationBadge;
    this.menuIcon = menuIcon;
    this.menuText = menuText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; a later addView attaches only when requested, which then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMenuItemBinding bind(@NonNull View rootView) {
    int id;
    // id holds whichever ID was last tried, so after a break it identifies the missing view.
    missingId: {
      id = R.id.indication_badge;
      ConstraintLayout indicationBadge = ViewBindings.findChildViewById(rootView, id);
      if (indicationBadge == null) {
        break missingId;
      }

      id = R.id.menu_icon;
      ImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.menu_text;
      TextView menuText = ViewBindings.findChildViewById(rootView, id);
      if (menuText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top element is not a MaterialCardView.
      return new LayoutMenuItemBinding((MaterialCardView) rootView, indicationBadge, menuIcon,
          menuText);
    }
    // Example: with menu_icon absent, indication_badge resolves, the block breaks with id equal to
    // R.id.menu_icon, menu_text is never looked up, and the message names menu_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
