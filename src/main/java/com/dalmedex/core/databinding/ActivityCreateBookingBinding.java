/*
 * Binds the booking screen: the book button, two LinearLayouts, a card, and two included layouts
 * that are wrapped in their own binding classes so their children become nested fields. Both
 * inflate overloads create the tree and hand its root to bind. bind checks the six ids in
 * declaration order and stops at the first absent one with a NullPointerException that carries its
 * resource name. The final cast requires the layout root to be a CoordinatorLayout.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

/**
 * Binding for activity_create_booking. Every field is required, and the root must be a
 * CoordinatorLayout.
 */
public final class ActivityCreateBookingBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button book;

  @NonNull
  public final LinearLayout bookingRates;

  @NonNull
  public final MaterialCardView card;

  /**
   * Wraps the include found under R.id.layoutNumberplate, so callers reach that include's children
   * through this field instead of through a raw View.
   */
  @NonNull
  public final LayoutNumberplateSectionBinding layoutNumberplate;

  /**
   * Found under the id vehicle_card, but it holds the binding of an included layout rather than a
   * card widget.
   */
  @NonNull
  public final LayoutVoyagerMenuPillBinding vehicleCard;

  @NonNull
  public final LinearLayout vehicleContainer;

  private ActivityCreateBookingBinding(@NonNull CoordinatorLayout rootView, @NonNull Button book,
      @NonNull LinearLayout bookingRates, @NonNull MaterialCardView card,
      @NonNull LayoutNumberplateSectionBinding layoutNumberplate,
      @NonNull LayoutVoyagerMenuPillBinding vehicleCard, @NonNull LinearLayout vehicleContainer) {
    this.rootView = rootView;
    this.book = book;
    this.bookingRates = bookingRates;
    this.card = card;
    this.layoutNumberplate = layoutNumberplate;
    this.vehicleCard = vehicleCard;
    this.vehicleContainer = vehicleContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateBookingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself while letting parent shape
    // its layout params. The manual addView below then attaches it, which needs parent to be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_create_booking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateBookingBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.book;
      Button book = ViewBindings.findChildViewById(rootView, id);
      if (book == null) {
        break missingId;
      }

      id = R.id.booking_rates;
      LinearLayout bookingRates = ViewBindings.findChildViewById(rootView, id);
      if (bookingRates == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.layoutNumberplate;
      // An include is fetched as a plain View, because its type is given by its binding class and
      // not by a widget class. The wrap happens only after the null check, so
      // LayoutNumberplateSectionBinding.bind is never handed null.
      View layoutNumberplate = ViewBindings.findChildViewById(rootView, id);
      if (layoutNumberplate == null) {
        break missingId;
      }
      LayoutNumberplateSectionBinding binding_layoutNumberplate = LayoutNumberplateSectionBinding.bind(layoutNumberplate);

      id = R.id.vehicle_card;
      View vehicleCard = ViewBindings.findChildViewById(rootView, id);
      if (vehicleCard == null) {
        break missingId;
      }
      LayoutVoyagerMenuPillBinding binding_vehicleCard = LayoutVoyagerMenuPillBinding.bind(vehicleCard);

      id = R.id.vehicleContainer;
      LinearLayout vehicleContainer = ViewBindings.findChildViewById(rootView, id);
      if (vehicleContainer == null) {
        break missingId;
      }

      // Reaching this line means all six lookups found a view. The root cast is unchecked until
      // this point, so a root that is not a CoordinatorLayout fails only after every child has
      // been found.
      return new ActivityCreateBookingBinding((CoordinatorLayout) rootView, book, bookingRates,
          card, binding_layoutNumberplate, binding_vehicleCard, vehicleContainer);
    }
    // For example, if vehicle_card is absent, id still holds R.id.vehicle_card at the break, so
    // the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
