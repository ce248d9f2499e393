/*
 * Binds the home page item layout, whose ConstraintLayout root holds eleven child views: seven
 * TextView, two ConstraintLayout and two MaterialCardView. inflate loads
 * R.layout.layout_home_page_item and calls bind, which looks up the children in a fixed order.
 * bind either returns a fully populated instance or throws on the first absent ID. Callers read
 * the public final fields directly and need no further view searches once bind has returned.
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

public final class LayoutHomePageItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView day;

  /**
   * A nested ConstraintLayout found by ID under the root. It is distinct from rootView, which
   * stays private and is reached through getRoot.
   */
  @NonNull
  public final ConstraintLayout earlyBirdContainer;

  @NonNull
  public final MaterialCardView endButton;

  @NonNull
  public final ConstraintLayout endObjects;

  @NonNull
  public final TextView enter;

  @NonNull
  public final TextView entryTime;

  @NonNull
  public final TextView exitTime;

  @NonNull
  public final MaterialCardView itemParkingIcon;

  @NonNull
  public final TextView leaseSiteName;

  @NonNull
  public final TextView leaseTime;

  /**
   * Declared and looked up as a TextView, so only TextView methods are available through this
   * field without a cast.
   */
  @NonNull
  public final TextView rebookButton;

  private LayoutHomePageItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView day,
      @NonNull ConstraintLayout earlyBirdContainer, @NonNull MaterialCardView endButton,
      @NonNull ConstraintLayout endObjects, @NonNull TextView enter, @NonNull TextView entryTime,
      @NonNull TextView exitTime, @NonNull MaterialCardView itemParkingIcon,
      @NonNull TextView leaseSiteName, @NonNull TextView leaseTime, @NonNull TextView rebookButton) {
    this.rootView = rootView;
    this.day = day;
    this.earlyBirdContainer = earlyBirdContainer;
    this.endButton = endButton;
    this.endObjects = endObjects;
    this.enter = enter;
    this.entryTime = entryTime;
    this.exitTime = exitTime;
    this.itemParkingIcon = itemParkingIcon;
    this.leaseSiteName = leaseSiteName;
    this.leaseTime = leaseTime;
    this.rebookButton = rebookButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHomePageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHomePageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, and the root is then added by hand.
    // Inflating this way keeps parent-derived layout params while returning the item's own root
    // rather than parent, which is the view bind must receive.
    View root = inflater.inflate(R.layout.layout_home_page_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHomePageItemBinding bind(@NonNull View rootView) {
    int id;
    // The eleven lookups run in field order and the search stops at the first null. When several
    // IDs are absent only the earliest is reported; for example, with both entry_time and
    // lease_time absent the message names entry_time.
    missingId: {
      id = R.id.day;
      TextView day = ViewBindings.findChildViewById(rootView, id);
      if (day == null) {
        break missingId;
      }

      id = R.id.early_bird_container;
      ConstraintLayout earlyBirdContainer = ViewBindings.findChildViewById(rootView, id);
      if (earlyBirdContainer == null) {
        break missingId;
      }

      id = R.id.end_button;
      MaterialCardView endButton = ViewBindings.findChildViewById(rootView, id);
      if (endButton == null) {
        break missingId;
      }

      id = R.id.end_objects;
      ConstraintLayout endObjects = ViewBindings.findChildViewById(rootView, id);
      if (endObjects == null) {
        break missingId;
      }

      id = R.id.enter;
      TextView enter = ViewBindings.findChildViewById(rootView, id);
      if (enter == null) {
        break missingId;
      }

      id = R.id.entry_time;
      TextView entryTime = ViewBindings.findChildViewById(rootView, id);
      if (entryTime == null) {
        break missingId;
      }

      id = R.id.exit_time;
      TextView exitTime = ViewBindings.findChildViewById(rootView, id);
      if (exitTime == null) {
        break missingId;
      }

      id = R.id.item_parking_icon;
      MaterialCardView itemParkingIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemParkingIcon == null) {
        break missingId;
      }

      id = R.id.lease_site_name;
      TextView leaseSiteName = ViewBindings.findChildViewById(rootView, id);
      if (leaseSiteName == null) {
        break missingId;
      }

      id = R.id.lease_time;
      TextView leaseTime = ViewBindings.findChildViewById(rootView, id);
      if (leaseTime == null) {
        break missingId;
      }

      id = R.id.rebook_button;
      TextView rebookButton = ViewBindings.findChildViewById(rootView, id);
      if (rebookButton == null) {
        break missingId;
      }

      // Reached only when all eleven children were found. The cast requires the layout's root to
      // be a ConstraintLayout.
      return new LayoutHomePageItemBinding((ConstraintLayout) rootView, day, earlyBirdContainer,
          endButton, endObjects, enter, entryTime, exitTime, itemParkingIcon, leaseSiteName,
          leaseTime, rebookButton);
    }
    // Runs only after a break, when id still holds the ID of the failed lookup; getResourceName
    // turns it into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
