/*
 * Holds typed references to the nine text views of the booking fee layout, a LinearLayout. It
 * shows convenience and credit card fees with their titles, the parking charge, the validation
 * discount and its amount, the total fee and the payment due. inflate builds the layout and passes
 * its root to bind. bind can also be called alone on a root inflated elsewhere, including one
 * nested in another layout, as LayoutBookingSummaryChargeBinding does. bind looks each id up in
 * order and throws a NullPointerException naming the first id not found, so a returned binding has
 * all fields non-null.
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

public final class LayoutBookingFeeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView convenienceFee;

  @NonNull
  public final TextView convenienceFeeTitle;

  @NonNull
  public final TextView creditCardFee;

  @NonNull
  public final TextView creditCardFeeTitle;

  @NonNull
  public final TextView parkingCharge;

  @NonNull
  public final TextView paymentDue;

  @NonNull
  public final TextView totalFee;

  @NonNull
  public final TextView validationDiscount;

  @NonNull
  public final TextView validationDiscountFee;

  private LayoutBookingFeeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView convenienceFee, @NonNull TextView convenienceFeeTitle,
      @NonNull TextView creditCardFee, @NonNull TextView creditCardFeeTitle,
      @NonNull TextView parkingCharge, @NonNull TextView paymentDue, @NonNull TextView totalFee,
      @NonNull TextView validationDiscount, @NonNull TextView validationDiscountFee) {
    this.rootView = rootView;
    this.convenienceFee = convenienceFee;
    this.convenienceFeeTitle = convenienceFeeTitle;
    this.creditCardFee = creditCardFee;
    this.creditCardFeeTitle = creditCardFeeTitle;
    this.parkingCharge = parkingCharge;
    this.paymentDue = paymentDue;
    this.totalFee = totalFee;
    this.validationDiscount = validationDiscount;
    this.validationDiscountFee = validationDiscountFee;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBookingFeeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params from a container and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBookingFeeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only shapes the root's layout params here; adding it to the parent happens below
    // when asked.
    View root = inflater.inflate(R.layout.layout_booking_fee, parent, false);
    // Requires a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBookingFeeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Any null lookup breaks out with id still set to the failing id. Because convenience_fee is
    // checked first, a root lacking every fee view reports convenience_fee.
    missingId: {
      id = R.id.convenience_fee;
      // Searches the views under rootView for the id and returns null if none has it.
      TextView convenienceFee = ViewBindings.findChildViewById(rootView, id);
      if (convenienceFee == null) {
        break missingId;
      }

      id = R.id.convenience_fee_title;
      TextView convenienceFeeTitle = ViewBindings.findChildViewById(rootView, id);
      if (convenienceFeeTitle == null) {
        break missingId;
      }

      id = R.id.credit_card_fee;
      TextView creditCardFee = ViewBindings.findChildViewById(rootView, id);
      if (creditCardFee == null) {
        break missingId;
      }

      id = R.id.credit_card_fee_title;
      TextView creditCardFeeTitle = ViewBindings.findChildViewById(rootView, id);
      if (creditCardFeeTitle == null) {
        break missingId;
      }

      id = R.id.parking_charge;
      TextView parkingCharge = ViewBindings.findChildViewById(rootView, id);
      if (parkingCharge == null) {
        break missingId;
      }

      id = R.id.payment_due;
      TextView paymentDue = ViewBindings.findChildViewById(rootView, id);
      if (paymentDue == null) {
        break missingId;
      }

      id = R.id.total_fee;
      TextView totalFee = ViewBindings.findChildViewById(rootView, id);
      if (totalFee == null) {
        break missingId;
      }

      id = R.id.validationDiscount;
      TextView validationDiscount = ViewBindings.findChildViewById(rootView, id);
      if (validationDiscount == null) {
        break missingId;
      }

      id = R.id.validationDiscountFee;
      TextView validationDiscountFee = ViewBindings.findChildViewById(rootView, id);
      if (validationDiscountFee == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout. A root of another type passes every
      // lookup and then fails here with ClassCastException.
      return new LayoutBookingFeeBinding((LinearLayout) rootView, convenienceFee,
          convenienceFeeTitle, creditCardFee, creditCardFeeTitle, parkingCharge, paymentDue,
          totalFee, validationDiscount, validationDiscountFee);
    }
    // Converts the failing numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
