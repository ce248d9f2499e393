package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

/**
 * A view binding class for the layout: R.layout.layout_secure_booking_fee_bold.
 */
public final class LayoutSecureBookingFeeBoldBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView bookingFeeTitle;

  public final TextView bookingFeeValue;

  private LayoutSecureBookingFeeBoldBinding(LinearLayout rootView, TextView bookingFeeTitle,
      TextView bookingFeeValue) {
    this.rootView = rootView;
    this.bookingFeeTitle = bookingFeeTitle;
    this.bookingFeeValue = bookingFeeValue;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout and returns a binding to it.
   */
  public static LayoutSecureBookingFeeBoldBinding inflate(LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML are not applied, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and returns a binding to it.
   */
  public static LayoutSecureBookingFeeBoldBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params, then attached by hand below.
    // A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.layout_secure_booking_fee_bold, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds a view to it and returns a binding to it.
   */
  public static LayoutSecureBookingFeeBoldBinding bind(View rootView) {
    // A missing child breaks out of the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.booking_fee_title;
      // The lookup searches only beneath rootView. The first missing id in this order is the one
      // reported.
      TextView bookingFeeTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookingFeeTitle == null) {
        break missingId;
      }

      id = R.id.booking_fee_value;
      TextView bookingFeeValue = ViewBindings.findChildViewById(rootView, id);
      if (bookingFeeValue == null) {
        break missingId;
      }

      // The root view must be a LinearLayout, or this cast throws ClassCastException.
      return new LayoutSecureBookingFeeBoldBinding((LinearLayout) rootView, bookingFeeTitle,
          bookingFeeValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
