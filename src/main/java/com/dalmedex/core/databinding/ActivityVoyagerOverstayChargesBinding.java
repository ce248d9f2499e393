/*
 * Builds a typed holder for the views of the activity_voyager_overstay_charges layout, so callers
 * reach nine child views through final fields instead of repeated lookups. Either inflate overload
 * creates the view tree and hands it to bind. bind looks up each required id in a fixed order and
 * fails with a NullPointerException naming the first id it cannot find. Three of the ids are
 * included layouts, and their root views are wrapped in their own binding classes before being
 * stored. Every field is final and set once in the constructor.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class ActivityVoyagerOverstayChargesBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; typed as ConstraintLayout, so bind succeeds only when
   * the layout's root view is one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView additionalParkingTime;

  /**
   * Holds the binding object of an included layout rather than a view; the views inside that
   * include are reached through its own fields.
   */
  @NonNull
  public final LayoutBookingVoyagerBinding bookingCard;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmAndPayButton;

  @NonNull
  public final TextView header;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final LayoutVoyagerMenuPillBinding paymentCard;

  @NonNull
  public final ToolbarBinding toolbarInclude;

  @NonNull
  public final TextView totalCharge;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private ActivityVoyagerOverstayChargesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView additionalParkingTime, @NonNull LayoutBookingVoyagerBinding bookingCard,
      @NonNull Button cancelButton, @NonNull Button confirmAndPayButton, @NonNull TextView header,
      @NonNull NestedScrollView nestedScrollView, @NonNull LayoutVoyagerMenuPillBinding paymentCard,
      @NonNull ToolbarBinding toolbarInclude, @NonNull TextView totalCharge) {
    this.rootView = rootView;
    this.additionalParkingTime = additionalParkingTime;
    this.bookingCard = bookingCard;
    this.cancelButton = cancelButton;
    this.confirmAndPayButton = confirmAndPayButton;
    this.header = header;
    this.nestedScrollView = nestedScrollView;
    this.paymentCard = paymentCard;
    this.toolbarInclude = toolbarInclude;
    this.totalCharge = totalCharge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoyagerOverstayChargesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoyagerOverstayChargesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here lets the inflater build layout params suited to it, while false defers
    // attaching to the check below; a true attachToParent with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_voyager_overstay_charges, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoyagerOverstayChargesBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.additionalParkingTime;
      TextView additionalParkingTime = ViewBindings.findChildViewById(rootView, id);
      if (additionalParkingTime == null) {
        break missingId;
      }

      id = R.id.booking_card;
      View bookingCard = ViewBindings.findChildViewById(rootView, id);
      if (bookingCard == null) {
        break missingId;
      }
      // The nested binding is created as soon as the include's view is found, before the later ids
      // are checked.
      LayoutBookingVoyagerBinding bookingCardBinding = LayoutBookingVoyagerBinding.bind(bookingCard);

      // Ids are checked in this fixed order and the first missing one ends the search; for
      // example, if both cancel_button and header are absent, the error names cancel_button
      // because it is checked first.
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm_and_pay_button;
      Button confirmAndPayButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmAndPayButton == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.payment_card;
      View paymentCard = ViewBindings.findChildViewById(rootView, id);
      if (paymentCard == null) {
        break missingId;
      }
      LayoutVoyagerMenuPillBinding paymentCardBinding = LayoutVoyagerMenuPillBinding.bind(paymentCard);

      id = R.id.toolbarInclude;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      ToolbarBinding toolbarIncludeBinding = ToolbarBinding.bind(toolbarInclude);

      id = R.id.total_charge;
      TextView totalCharge = ViewBindings.findChildViewById(rootView, id);
      if (totalCharge == null) {
        break missingId;
      }

      // Reached only when all nine lookups found a view; the cast throws ClassCastException if the
      // root passed in is not a ConstraintLayout.
      return new ActivityVoyagerOverstayChargesBinding((ConstraintLayout) rootView,
          additionalParkingTime, bookingCardBinding, cancelButton, confirmAndPayButton, header,
          nestedScrollView, paymentCardBinding, toolbarIncludeBinding, totalCharge);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // a readable id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
