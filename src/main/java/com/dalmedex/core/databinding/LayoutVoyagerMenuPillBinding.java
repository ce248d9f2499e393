/*
 * Binds a menu pill layout whose root is a MaterialCardView to its end arrow, icon and title.
 * inflate builds the view and passes it to bind. bind looks up three children in order and either
 * builds the binding or throws, naming the first missing id. personalDetails is the root view
 * itself.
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

public final class LayoutVoyagerMenuPillBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView endArrow;

  @NonNull
  public final ImageView menuPillIcon;

  @NonNull
  public final TextView menuPillTitle;

  /**
   * Holds the same view as getRoot; bind assigns it from the cast root, not from a lookup.
   */
  @NonNull
  public final MaterialCardView personalDetails;

  private LayoutVoyagerMenuPillBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView endArrow, @NonNull ImageView menuPillIcon, @NonNull TextView menuPillTitle,
      @NonNull MaterialCardView personalDetails) {
    this.rootView = rootView;
    this.endArrow = endArrow;
    this.menuPillIcon = menuPillIcon;
    this.menuPillTitle = menuPillTitle;
    this.personalDetails = personalDetails;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVoyagerMenuPillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVoyagerMenuPillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated root as the return value. Attaching is done by the addView below,
    // which needs parent to be non-null.
    View root = inflater.inflate(R.layout.layout_voyager_menu_pill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVoyagerMenuPillBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      // These ids use underscores, unlike the field names. A missing end_arrow is reported before
      // menu_pill_icon or menu_pill_title are searched.
      id = R.id.end_arrow;
      ImageView endArrow = ViewBindings.findChildViewById(rootView, id);
      if (endArrow == null) {
        break missingId;
      }

      id = R.id.menu_pill_icon;
      ImageView menuPillIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuPillIcon == null) {
        break missingId;
      }

      id = R.id.menu_pill_title;
      TextView menuPillTitle = ViewBindings.findChildViewById(rootView, id);
      if (menuPillTitle == null) {
        break missingId;
      }

      // The cast happens after all lookups succeed; a root that is not a MaterialCardView throws
      // ClassCastException here.
      MaterialCardView personalDetails = (MaterialCardView) rootView;

      return new LayoutVoyagerMenuPillBinding((MaterialCardView) rootView, endArrow, menuPillIcon,
          menuPillTitle, personalDetails);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
