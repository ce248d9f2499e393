/*
 * Holds references to the booking summary charge layout. This is a LinearLayout with a nested fee
 * section, a payments list container, and a cancellation fee block with base, convenience, credit
 * card and total fee texts plus titles. inflate builds the layout and hands the root to bind. bind
 * first finds the bookingFees view and binds it through LayoutBookingFeeBinding.bind, so nested
 * fee texts are reached as bookingFees.totalFee and the like. It then looks up the remaining views
 * in order. A missing id anywhere stops binding with a NullPointerException naming it.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class LayoutBookingSummaryChargeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutBookingFeeBinding bookingFees;

  @NonNull
  public final LinearLayout bookingPaymentsList;

  @NonNull
  public final TextView cancellationBaseFee;

  @NonNull
  public final TextView cancellationConvenienceFee;

  @NonNull
  public final TextView cancellationConvenienceFeeTitle;

  @NonNull
  public final TextView cancellationCreditCardFee;

  @NonNull
  public final TextView cancellationCreditCardFeeTitle;

  @NonNull
  public final LinearLayout cancellationFeeLayout;

  @NonNull
  public final TextView cancellationFeeTitle;

  @NonNull
  public final TextView cancellationTotalFee;

  private LayoutBookingSummaryChargeBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutBookingFeeBinding bookingFees, @NonNull LinearLayout bookingPaymentsList,
      @NonNull TextView cancellationBaseFee, @NonNull TextView cancellationConvenienceFee,
      @NonNull TextView cancellationConvenienceFeeTitle,
      @NonNull TextView cancellationCreditCardFee,
      @NonNull TextView cancellationCreditCardFeeTitle,
      @NonNull LinearLayout cancellationFeeLayout, @NonNull TextView cancellationFeeTitle,
      @NonNull TextView cancellationTotalFee) {
    this.rootView = rootView;
    this.bookingFees = bookingFees;
    this.bookingPaymentsList = bookingPaymentsList;
    this.cancellationBaseFee = cancellationBaseFee;
    this.cancellationConvenienceFee = cancellationConvenienceFee;
    this.cancellationConvenienceFeeTitle = cancellationConvenienceFeeTitle;
    this.cancellationCreditCardFee = cancellationCreditCardFee;
    this.cancellationCreditCardFeeTitle = cancellationCreditCardFeeTitle;
    this.cancellationFeeLayout = cancellationFeeLayout;
    this.cancellationFeeTitle = cancellationFeeTitle;
    this.cancellationTotalFee = cancellationTotalFee;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBookingSummaryChargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBookingSummaryChargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; when attachToParent is true the root is added below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_booking_summary_charge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBookingSummaryChargeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // A null lookup breaks out with id still holding the failing id, which the code after the
    // block reports.
    missingId: {
      id = R.id.bookingFees;
      // Looked up as a plain View because only the nested bind needs it; that bind's LinearLayout
      // cast decides whether its type fits.
      View bookingFees = ViewBindings.findChildViewById(rootView, id);
      if (bookingFees == null) {
        break missingId;
      }
      // This runs before the lookups below, so a fee view missing inside the nested section throws
      // with that fee's id, such as total_fee, even if cancellation views are also absent. The
      // nested bind searches only under bookingFees, not the whole summary root.
      LayoutBookingFeeBinding bindingBookingFees = LayoutBookingFeeBinding.bind(bookingFees);

      id = R.id.booking_payments_list;
      LinearLayout bookingPaymentsList = ViewBindings.findChildViewById(rootView, id);
      if (bookingPaymentsList == null) {
        break missingId;
      }

      id = R.id.cancellation_base_fee;
      TextView cancellationBaseFee = ViewBindings.findChildViewById(rootView, id);
      if (cancellationBaseFee == null) {
        break missingId;
      }

      id = R.id.cancellation_convenience_fee;
      TextView cancellationConvenienceFee = ViewBindings.findChildViewById(rootView, id);
      if (cancellationConvenienceFee == null) {
        break missingId;
      }

      id = R.id.cancellation_convenience_fee_title;
      TextView cancellationConvenienceFeeTitle = ViewBindings.findChildViewById(rootView, id);
      if (cancellationConvenienceFeeTitle == null) {
        break missingId;
      }

      id = R.id.cancellation_credit_card_fee;
      TextView cancellationCreditCardFee = ViewBindings.findChildViewById(rootView, id);
      if (cancellationCreditCardFee == null) {
        break missingId;
      }

      id = R.id.cancellation_credit_card_fee_title;
      TextView cancellationCreditCardFeeTitle = ViewBindings.findChildViewById(rootView, id);
      if (cancellationCreditCardFeeTitle == null) {
        break missingId;
      }

      id = R.id.cancellation_fee_layout;
      LinearLayout cancellationFeeLayout = ViewBindings.findChildViewById(rootView, id);
      if (cancellationFeeLayout == null) {
        break missingId;
      }

      id = R.id.cancellation_fee_title;
      TextView cancellationFeeTitle = ViewBindings.findChildViewById(rootView, id);
      if (cancellationFeeTitle == null) {
        break missingId;
      }

      id = R.id.cancellation_total_fee;
      TextView cancellationTotalFee = ViewBindings.findChildViewById(rootView, id);
      if (cancellationTotalFee == null) {
        break missingId;
      }

      // The LinearLayout cast comes after all lookups, so a root of another type fails here with
      // ClassCastException.
      return new LayoutBookingSummaryChargeBinding((LinearLayout) rootView, bindingBookingFees,
          bookingPaymentsList, cancellationBaseFee, cancellationConvenienceFee,
          cancellationConvenienceFeeTitle, cancellationCreditCardFee, cancellationCreditCardFeeTitle,
          cancellationFeeLayout, cancellationFeeTitle, cancellationTotalFee);
    }
    // Turns the failing id into its resource name; ids from inside the fee section are reported by
    // the nested bind instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
