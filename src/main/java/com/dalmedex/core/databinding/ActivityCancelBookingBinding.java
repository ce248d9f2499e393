/*
 * Binds the activity_cancel_booking layout: typed references to its required children, six nested
 * bindings for included layouts, and the root itself exposed under two names. inflate creates the
 * tree from the layout and passes it to bind, and bind can also be called on an existing tree.
 * bind walks the ids in a fixed order, binding each included layout as soon as its view is found.
 * It throws a NullPointerException naming the first missing id, so a returned object has every
 * field set.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

/**
 * Built only by bind through the private constructor; every public field is final, so the
 * references stay fixed for the life of the object.
 */
public final class ActivityCancelBookingBinding implements ViewBinding {
  /**
   * Same object as cancelBookingLayout: bind passes the root under both names.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bookingDate;

  @NonNull
  public final Button cancelBookingButton;

  /**
   * Not looked up by id; bind casts the root view itself to ConstraintLayout, so this field and
   * getRoot return the same instance.
   */
  @NonNull
  public final ConstraintLayout cancelBookingLayout;

  @NonNull
  public final NestedScrollView cancelScrollView;

  @NonNull
  public final MaterialCardView cancellationFeeContainer;

  /**
   * Nested binding for an included layout, created in bind from the view with the cvv_card id.
   */
  @NonNull
  public final LayoutCvvInputBinding cvvCard;

  @NonNull
  public final TextView endTime;

  @NonNull
  public final TextView endTimeDate;

  @NonNull
  public final TextView enterAfter;

  @NonNull
  public final LinearLayout entry;

  @NonNull
  public final TextView exitAfter;

  /**
   * Four fields share the LayoutSecureBookingFeeBinding type: this one plus giftcardRefundAmount,
   * refundAmount and surchargeAmount, each bound separately in bind from its own included view.
   */
  @NonNull
  public final LayoutSecureBookingFeeBinding feeAmount;

  @NonNull
  public final LayoutSecureBookingFeeBinding giftcardRefundAmount;

  @NonNull
  public final MaterialCardView giftcardRefundContainer;

  @NonNull
  public final TextView header;

  @NonNull
  public final MaterialCardView parkingIcon;

  /**
   * Nested binding of type LayoutVoyagerMenuPillBinding, built from the view under the
   * payment_card id.
   */
  @NonNull
  public final LayoutVoyagerMenuPillBinding paymentCard;

  @NonNull
  public final LayoutSecureBookingFeeBinding refundAmount;

  @NonNull
  public final MaterialCardView refundContainer;

  @NonNull
  public final TextView siteAddress;

  @NonNull
  public final MaterialCardView siteCard;

  @NonNull
  public final TextView siteName;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final TextView startTimeDate;

  @NonNull
  public final LayoutSecureBookingFeeBinding surchargeAmount;

  @NonNull
  public final MaterialCardView surchargeFeeContainer;

  /**
   * Only stores the arguments; the null checks and the root cast are done by bind beforehand.
   */
  private ActivityCancelBookingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bookingDate, @NonNull Button cancelBookingButton,
      @NonNull ConstraintLayout cancelBookingLayout, @NonNull NestedScrollView cancelScrollView,
      @NonNull MaterialCardView cancellationFeeContainer, @NonNull LayoutCvvInputBinding cvvCard,
      @NonNull TextView endTime, @NonNull TextView endTimeDate, @NonNull TextView enterAfter,
      @NonNull LinearLayout entry, @NonNull TextView exitAfter,
      @NonNull LayoutSecureBookingFeeBinding feeAmount,
      @NonNull LayoutSecureBookingFeeBinding giftcardRefundAmount,
      @NonNull MaterialCardView giftcardRefundContainer, @NonNull TextView header,
      @NonNull MaterialCardView parkingIcon, @NonNull LayoutVoyagerMenuPillBinding paymentCard,
      @NonNull LayoutSecureBookingFeeBinding refundAmount,
      @NonNull MaterialCardView refundContainer, @NonNull TextView siteAddress,
      @NonNull MaterialCardView siteCard, @NonNull TextView siteName, @NonNull TextView startTime,
      @NonNull TextView startTimeDate, @NonNull LayoutSecureBookingFeeBinding surchargeAmount,
      @NonNull MaterialCardView surchargeFeeContainer) {
    this.rootView = rootView;
    this.bookingDate = bookingDate;
    this.cancelBookingButton = cancelBookingButton;
    this.cancelBookingLayout = cancelBookingLayout;
    this.cancelScrollView = cancelScrollView;
    this.cancellationFeeContainer = cancellationFeeContainer;
    this.cvvCard = cvvCard;
    this.endTime = endTime;
    this.endTimeDate = endTimeDate;
    this.enterAfter = enterAfter;
    this.entry = entry;
    this.exitAfter = exitAfter;
    this.feeAmount = feeAmount;
    this.giftcardRefundAmount = giftcardRefundAmount;
    this.giftcardRefundContainer = giftcardRefundContainer;
    this.header = header;
    this.parkingIcon = parkingIcon;
    this.paymentCard = paymentCard;
    this.refundAmount = refundAmount;
    this.refundContainer = refundContainer;
    this.siteAddress = siteAddress;
    this.siteCard = siteCard;
    this.siteName = siteName;
    this.startTime = startTime;
    this.startTimeDate = startTimeDate;
    this.surchargeAmount = surchargeAmount;
    this.surchargeFeeContainer = surchargeFeeContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: the root is created without a container's LayoutParams and
   * stays detached.
   */
  @NonNull
  public static ActivityCancelBookingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCancelBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when a parent is given, so the parent only supplies
    // LayoutParams; attaching is done explicitly below.
    View root = inflater.inflate(R.layout.activity_cancel_booking, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflated tree goes through the same checks as a caller-supplied one.
    return bind(root);
  }

  @NonNull
  public static ActivityCancelBookingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is updated before each lookup so that a break carries the failing id out of the block;
      // for example, if cancel_booking_button is absent, bookingDate has been found, id holds
      // R.id.cancel_booking_button, and that is the name reported.
      id = R.id.booking_date;
      TextView bookingDate = ViewBindings.findChildViewById(rootView, id);
      if (bookingDate == null) {
        break missingId;
      }

      id = R.id.cancel_booking_button;
      Button cancelBookingButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelBookingButton == null) {
        break missingId;
      }

      // The root needs no lookup, but this cast runs between the lookups: a root that is not a
      // ConstraintLayout throws ClassCastException here, before cancelScrollView and the later ids
      // are checked.
      ConstraintLayout cancelBookingLayout = (ConstraintLayout) rootView;

      id = R.id.cancelScrollView;
      NestedScrollView cancelScrollView = ViewBindings.findChildViewById(rootView, id);
      if (cancelScrollView == null) {
        break missingId;
      }

      id = R.id.cancellation_fee_container;
      MaterialCardView cancellationFeeContainer = ViewBindings.findChildViewById(rootView, id);
      if (cancellationFeeContainer == null) {
        break missingId;
      }

      id = R.id.cvv_card;
      View cvvCard = ViewBindings.findChildViewById(rootView, id);
      if (cvvCard == null) {
        break missingId;
      }
      // The nested bind runs immediately after the include's view is found, so any exception it
      // raises comes before end_time and the later ids are looked up.
      LayoutCvvInputBinding binding_cvvCard = LayoutCvvInputBinding.bind(cvvCard);

      id = R.id.end_time;
      TextView endTime = ViewBindings.findChildViewById(rootView, id);
      if (endTime == null) {
        break missingId;
      }

      id = R.id.end_time_date;
      TextView endTimeDate = ViewBindings.findChildViewById(rootView, id);
      if (endTimeDate == null) {
        break missingId;
      }

      id = R.id.enter_after;
      TextView enterAfter = ViewBindings.findChildViewById(rootView, id);
      if (enterAfter == null) {
        break missingId;
      }

      id = R.id.entry;
      LinearLayout entry = ViewBindings.findChildViewById(rootView, id);
      if (entry == null) {
        break missingId;
      }

      id = R.id.exit_after;
      TextView exitAfter = ViewBindings.findChildViewById(rootView, id);
      if (exitAfter == null) {
        break missingId;
      }

      id = R.id.fee_amount;
      View feeAmount = ViewBindings.findChildViewById(rootView, id);
      if (feeAmount == null) {
        break missingId;
      }
      // Same as for cvv_card; the fee amount include is bound before giftcard_refund_amount is
      // looked up.
      LayoutSecureBookingFeeBinding binding_feeAmount = LayoutSecureBookingFeeBinding.bind(feeAmount);

      id = R.id.giftcard_refund_amount;
      View giftcardRefundAmount = ViewBindings.findChildViewById(rootView, id);
      if (giftcardRefundAmount == null) {
        break missingId;
      }
      // Second of the four LayoutSecureBookingFeeBinding instances, each created by its own bind
      // call on a different include view.
      LayoutSecureBookingFeeBinding binding_giftcardRefundAmount = LayoutSecureBookingFeeBinding.bind(giftcardRefundAmount);

      id = R.id.giftcard_refund_container;
      MaterialCardView giftcardRefundContainer = ViewBindings.findChildViewById(rootView, id);
      if (giftcardRefundContainer == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.parking_icon;
      MaterialCardView parkingIcon = ViewBindings.findChildViewById(rootView, id);
      if (parkingIcon == null) {
        break missingId;
      }

      id = R.id.payment_card;
      View paymentCard = ViewBindings.findChildViewById(rootView, id);
      if (paymentCard == null) {
        break missingId;
      }
      // Different include type from the fee rows, bound in place like the others.
      LayoutVoyagerMenuPillBinding binding_paymentCard = LayoutVoyagerMenuPillBinding.bind(paymentCard);

      id = R.id.refund_amount;
      View refundAmount = ViewBindings.findChildViewById(rootView, id);
      if (refundAmount == null) {
        break missingId;
      }
      LayoutSecureBookingFeeBinding binding_refundAmount = LayoutSecureBookingFeeBinding.bind(refundAmount);

      id = R.id.refund_container;
      MaterialCardView refundContainer = ViewBindings.findChildViewById(rootView, id);
      if (refundContainer == null) {
        break missingId;
      }

      id = R.id.site_address;
      TextView siteAddress = ViewBindings.findChildViewById(rootView, id);
      if (siteAddress == null) {
        break missingId;
      }

      id = R.id.site_card;
      MaterialCardView siteCard = ViewBindings.findChildViewById(rootView, id);
      if (siteCard == null) {
        break missingId;
      }

      id = R.id.site_name;
      TextView siteName = ViewBindings.findChildViewById(rootView, id);
      if (siteName == null) {
        break missingId;
      }

      id = R.id.start_time;
      TextView startTime = ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      id = R.id.start_time_date;
      TextView startTimeDate = ViewBindings.findChildViewById(rootView, id);
      if (startTimeDate == null) {
        break missingId;
      }

      id = R.id.surcharge_amount;
      View surchargeAmount = ViewBindings.findChildViewById(rootView, id);
      if (surchargeAmount == null) {
        break missingId;
      }
      // Last nested bind; only surcharge_fee_container is left to check after it.
      LayoutSecureBookingFeeBinding binding_surchargeAmount = LayoutSecureBookingFeeBinding.bind(surchargeAmount);

      id = R.id.surcharge_fee_container;
      MaterialCardView surchargeFeeContainer = ViewBindings.findChildViewById(rootView, id);
      if (surchargeFeeContainer == null) {
        break missingId;
      }

      // Reached only when all twenty-five lookups returned views. The root is cast a second time
      // for the rootView field; because the earlier cast for cancelBookingLayout already
      // succeeded, this one cannot fail.
      return new ActivityCancelBookingBinding((ConstraintLayout) rootView, bookingDate,
          cancelBookingButton, cancelBookingLayout, cancelScrollView, cancellationFeeContainer,
          binding_cvvCard, endTime, endTimeDate, enterAfter, entry, exitAfter, binding_feeAmount,
          binding_giftcardRefundAmount, giftcardRefundContainer, header, parkingIcon,
          binding_paymentCard, binding_refundAmount, refundContainer, siteAddress, siteCard, siteName,
          startTime, startTimeDate, binding_surchargeAmount, surchargeFeeContainer);
    }
    // Reached only by a break; getResourceName returns the package:type/entry form, so a missing
    // header view yields a message ending in ":id/header".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
