/*
 * Holds typed references to six named children of a location row and to its ConstraintLayout root.
 * The inflate overloads build the tree and route it through bind, which resolves the children in a
 * fixed order and stops at the first one it cannot find. All fields are final and set once in the
 * private constructor, and bind is the only code that calls that constructor.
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

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

/**
 * A view binding to layout_location_item_v2.xml.
 */
public final class LayoutLocationItemV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView itemParkingIcon;

  @NonNull
  public final MaterialCardView itemParkingIconBackground;

  @NonNull
  public final TextView locationCode;

  @NonNull
  public final LinearLayout locationCodeLayout;

  @NonNull
  public final TextView locationRegion;

  @NonNull
  public final TextView title;

  private LayoutLocationItemV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView itemParkingIcon, @NonNull MaterialCardView itemParkingIconBackground,
      @NonNull TextView locationCode, @NonNull LinearLayout locationCodeLayout,
      @NonNull TextView locationRegion, @NonNull TextView title) {
    this.rootView = rootView;
    this.itemParkingIcon = itemParkingIcon;
    this.itemParkingIconBackground = itemParkingIconBackground;
    this.locationCode = locationCode;
    this.locationCodeLayout = locationCodeLayout;
    this.locationRegion = locationRegion;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLocationItemV2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, so the root's
    // layout attributes are dropped and the view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLocationItemV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here only supplies layout params; addView below is the sole attach step, so
    // attachToParent with a null parent throws.
    View root = inflater.inflate(R.layout.layout_location_item_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLocationItemV2Binding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after a break, it still holds the ID whose
    // lookup failed, which the error path turns into a resource name.
    int id;
    missingId: {
      id = R.id.item_parking_icon;
      // findChildViewById returns null when no descendant has this ID; because its return type is
      // generic, a view of another class under this ID fails with ClassCastException at this
      // assignment instead of returning null.
      ImageView itemParkingIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemParkingIcon == null) {
        break missingId;
      }

      id = R.id.item_parking_icon_background;
      MaterialCardView itemParkingIconBackground = ViewBindings.findChildViewById(rootView, id);
      if (itemParkingIconBackground == null) {
        break missingId;
      }

      id = R.id.locationCode;
      TextView locationCode = ViewBindings.findChildViewById(rootView, id);
      if (locationCode == null) {
        break missingId;
      }

      id = R.id.locationCodeLayout;
      LinearLayout locationCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationCodeLayout == null) {
        break missingId;
      }

      id = R.id.locationRegion;
      TextView locationRegion = ViewBindings.findChildViewById(rootView, id);
      if (locationRegion == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast assumes the layout's top element is a
      // ConstraintLayout.
      return new LayoutLocationItemV2Binding((ConstraintLayout) rootView, itemParkingIcon,
          itemParkingIconBackground, locationCode, locationCodeLayout, locationRegion, title);
    }
    // Example: if item_parking_icon and item_parking_icon_background resolve but locationCode does
    // not, id still equals R.id.locationCode here, so the message names that entry and the later
    // three lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
