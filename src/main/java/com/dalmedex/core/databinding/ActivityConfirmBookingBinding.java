/*
 * Binds the confirm-booking screen's layout to typed, final view references so callers reach its
 * views without doing their own lookups. Both inflate overloads run the same path: the layout is
 * inflated without being attached, optionally added to the given parent, then handed to bind. bind
 * looks up every required child by id in a fixed order and wraps two included layouts in nested
 * LayoutVoyagerMenuPillBinding objects. Only when every lookup succeeds does it call the private
 * constructor; otherwise it throws, naming the first id that could not be found.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

public final class ActivityConfirmBookingBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as the CoordinatorLayout
   * that bind cast it to.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout actions;

  @NonNull
  public final LinearLayout chargesList;

  @NonNull
  public final TextView chargesTitle;

  @NonNull
  public final Button confirm;

  @NonNull
  public final MaterialCardView confirmBookingCard;

  @NonNull
  public final ConstraintLayout confirmBookingLayout;

  @NonNull
  public final LinearLayout dailyFeesList;

  @NonNull
  public final ConstraintLayout durationLayout;

  @NonNull
  public final TextView durationTextView;

  @NonNull
  public final TextView durationTitle;

  @NonNull
  public final ImageView editDuration;

  @NonNull
  public final LinearLayout editDurationLayout;

  @NonNull
  public final ImageView editPlate;

  @NonNull
  public final MaterialCardView feeCard;

  @NonNull
  public final TextView formattedDurationTextView;

  @NonNull
  public final TextView link;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * A nested binding rather than a View, because payment_card is an included layout; its inner
   * views are reached through this object, and its own root comes from its getRoot.
   */
  @NonNull
  public final LayoutVoyagerMenuPillBinding paymentCard;

  @NonNull
  public final TextView paymentMethodTitle;

  @NonNull
  public final LinearLayout plateContainer;

  @NonNull
  public final TextView plateHeaderText;

  @NonNull
  public final TextView plateTextView;

  @NonNull
  public final TextView rateFeeTextView;

  @NonNull
  public final TextView siteName;

  /**
   * The second instance of the same nested binding type, bound to the vehicle_ant_card include, so
   * the two cards share one set of inner view fields.
   */
  @NonNull
  public final LayoutVoyagerMenuPillBinding vehicleAntCard;

  @NonNull
  public final TextView warningMessage;

  /**
   * Private so that bind is the only way to build an instance, which means every argument has
   * already passed its null check. The arguments map to the fields by position, so adding a view
   * means changing this signature, the assignments and the call in bind together.
   */
  private ActivityConfirmBookingBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout actions, @NonNull LinearLayout chargesList,
      @NonNull TextView chargesTitle, @NonNull Button confirm,
      @NonNull MaterialCardView confirmBookingCard,
      @NonNull ConstraintLayout confirmBookingLayout, @NonNull LinearLayout dailyFeesList,
      @NonNull ConstraintLayout durationLayout, @NonNull TextView durationTextView,
      @NonNull TextView durationTitle, @NonNull ImageView editDuration,
      @NonNull LinearLayout editDurationLayout, @NonNull ImageView editPlate,
      @NonNull MaterialCardView feeCard, @NonNull TextView formattedDurationTextView,
      @NonNull TextView link, @NonNull NestedScrollView nestedScrollView,
      @NonNull LayoutVoyagerMenuPillBinding paymentCard, @NonNull TextView paymentMethodTitle,
      @NonNull LinearLayout plateContainer, @NonNull TextView plateHeaderText,
      @NonNull TextView plateTextView, @NonNull TextView rateFeeTextView, @NonNull TextView siteName,
      @NonNull LayoutVoyagerMenuPillBinding vehicleAntCard, @NonNull TextView warningMessage) {
    this.rootView = rootView;
    this.actions = actions;
    this.chargesList = chargesList;
    this.chargesTitle = chargesTitle;
    this.confirm = confirm;
    this.confirmBookingCard = confirmBookingCard;
    this.confirmBookingLayout = confirmBookingLayout;
    this.dailyFeesList = dailyFeesList;
    this.durationLayout = durationLayout;
    this.durationTextView = durationTextView;
    this.durationTitle = durationTitle;
    this.editDuration = editDuration;
    this.editDurationLayout = editDurationLayout;
    this.editPlate = editPlate;
    this.feeCard = feeCard;
    this.formattedDurationTextView = formattedDurationTextView;
    this.link = link;
    this.nestedScrollView = nestedScrollView;
    this.paymentCard = paymentCard;
    this.paymentMethodTitle = paymentMethodTitle;
    this.plateContainer = plateContainer;
    this.plateHeaderText = plateHeaderText;
    this.plateTextView = plateTextView;
    this.rateFeeTextView = rateFeeTextView;
    this.siteName = siteName;
    this.vehicleAntCard = vehicleAntCard;
    this.warningMessage = warningMessage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // The returned view is the inflated layout's own root, not the parent passed to inflate, even
    // when attachToParent was true.
    return rootView;
  }

  /**
   * Shortcut for a detached root: no parent is used for layout params and nothing is attached.
   */
  @NonNull
  public static ActivityConfirmBookingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfirmBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. With attach set to true, inflate would return the
    // parent instead of this layout's root, and bind would then search and cast the wrong view.
    // Passing parent still lets the inflater build layout params for the root.
    View root = inflater.inflate(R.layout.activity_confirm_booking, parent, false);
    if (attachToParent) {
      // Attaching happens only after inflation, and before bind, so a view is added to the parent
      // even if bind then throws for a missing id.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfirmBookingBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The id is stored before its lookup on purpose: after a break, the only record of which
      // view failed is the value id still holds.
      id = R.id.actions;
      // ViewBindings.findChildViewById searches below rootView rather than matching rootView
      // itself, so none of these ids can resolve to the root.
      LinearLayout actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.chargesList;
      LinearLayout chargesList = ViewBindings.findChildViewById(rootView, id);
      if (chargesList == null) {
        break missingId;
      }

      id = R.id.charges_title;
      TextView chargesTitle = ViewBindings.findChildViewById(rootView, id);
      if (chargesTitle == null) {
        break missingId;
      }

      id = R.id.confirm;
      Button confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.confirm_booking_card;
      MaterialCardView confirmBookingCard = ViewBindings.findChildViewById(rootView, id);
      if (confirmBookingCard == null) {
        break missingId;
      }

      id = R.id.confirm_booking_layout;
      ConstraintLayout confirmBookingLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmBookingLayout == null) {
        break missingId;
      }

      id = R.id.dailyFeesList;
      LinearLayout dailyFeesList = ViewBindings.findChildViewById(rootView, id);
      if (dailyFeesList == null) {
        break missingId;
      }

      id = R.id.duration_layout;
      ConstraintLayout durationLayout = ViewBindings.findChildViewById(rootView, id);
      if (durationLayout == null) {
        break missingId;
      }

      id = R.id.duration_text_view;
      TextView durationTextView = ViewBindings.findChildViewById(rootView, id);
      if (durationTextView == null) {
        break missingId;
      }

      id = R.id.duration_title;
      TextView durationTitle = ViewBindings.findChildViewById(rootView, id);
      if (durationTitle == null) {
        break missingId;
      }

      id = R.id.edit_duration;
      ImageView editDuration = ViewBindings.findChildViewById(rootView, id);
      if (editDuration == null) {
        break missingId;
      }

      id = R.id.edit_duration_layout;
      LinearLayout editDurationLayout = ViewBindings.findChildViewById(rootView, id);
      if (editDurationLayout == null) {
        break missingId;
      }

      id = R.id.edit_plate;
      ImageView editPlate = ViewBindings.findChildViewById(rootView, id);
      if (editPlate == null) {
        break missingId;
      }

      id = R.id.fee_card;
      MaterialCardView feeCard = ViewBindings.findChildViewById(rootView, id);
      if (feeCard == null) {
        break missingId;
      }

      id = R.id.formatted_duration_text_view;
      TextView formattedDurationTextView = ViewBindings.findChildViewById(rootView, id);
      if (formattedDurationTextView == null) {
        break missingId;
      }

      id = R.id.link;
      TextView link = ViewBindings.findChildViewById(rootView, id);
      if (link == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.payment_card;
      // Looked up as a plain View because only the include's root is known here. The typed inner
      // views are resolved by the nested bind below.
      View paymentCard = ViewBindings.findChildViewById(rootView, id);
      if (paymentCard == null) {
        break missingId;
      }
      // If the included layout lacks one of its own required views, the nested bind throws its own
      // exception, and this method's missing-id message is never reached.
      LayoutVoyagerMenuPillBinding binding_paymentCard = LayoutVoyagerMenuPillBinding.bind(paymentCard);

      id = R.id.payment_method_title;
      TextView paymentMethodTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodTitle == null) {
        break missingId;
      }

      id = R.id.plate_container;
      LinearLayout plateContainer = ViewBindings.findChildViewById(rootView, id);
      if (plateContainer == null) {
        break missingId;
      }

      id = R.id.plate_header_text;
      TextView plateHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (plateHeaderText == null) {
        break missingId;
      }

      id = R.id.plate_text_view;
      TextView plateTextView = ViewBindings.findChildViewById(rootView, id);
      if (plateTextView == null) {
        break missingId;
      }

      id = R.id.rate_fee_text_view;
      TextView rateFeeTextView = ViewBindings.findChildViewById(rootView, id);
      if (rateFeeTextView == null) {
        break missingId;
      }

      id = R.id.site_name;
      TextView siteName = ViewBindings.findChildViewById(rootView, id);
      if (siteName == null) {
        break missingId;
      }

      id = R.id.vehicle_ant_card;
      View vehicleAntCard = ViewBindings.findChildViewById(rootView, id);
      if (vehicleAntCard == null) {
        break missingId;
      }
      // Same two-step pattern as payment_card: find the include's root by id, then bind it, so a
      // failure inside the include is reported by the nested binding.
      LayoutVoyagerMenuPillBinding binding_vehicleAntCard = LayoutVoyagerMenuPillBinding.bind(vehicleAntCard);

      id = R.id.warning_message;
      TextView warningMessage = ViewBindings.findChildViewById(rootView, id);
      if (warningMessage == null) {
        break missingId;
      }

      // This is reached only when every lookup above returned non-null. The cast assumes the
      // layout's root element is a CoordinatorLayout; a different root type fails here with a
      // ClassCastException rather than with the missing-view message.
      return new ActivityConfirmBookingBinding((CoordinatorLayout) rootView, actions, chargesList,
          chargesTitle, confirm, confirmBookingCard, confirmBookingLayout, dailyFeesList,
          durationLayout, durationTextView, durationTitle, editDuration, editDurationLayout,
          editPlate, feeCard, formattedDurationTextView, link, nestedScrollView,
          binding_paymentCard, paymentMethodTitle, plateContainer, plateHeaderText, plateTextView,
          rateFeeTextView, siteName, binding_vehicleAntCard, warningMessage);
    }
    // Turns the numeric id left by the break into its resource name so the message identifies the
    // view in readable form. getResourceName throws Resources.NotFoundException if the id cannot
    // be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    // Every missing required view is reported as this NullPointerException, so callers cannot tell
    // it apart from other null failures by its type alone.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
