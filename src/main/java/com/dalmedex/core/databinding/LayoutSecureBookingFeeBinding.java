/*
 * Binds the layout_secure_booking_fee layout, a LinearLayout root with two TextViews: a booking
 * fee title and a booking fee value. inflate inflates the layout and passes the root to bind. bind
 * looks up both children in order, constructs the object when both are found, and otherwise throws
 * with the missing ID.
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

public final class LayoutSecureBookingFeeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bookingFeeTitle;

  @NonNull
  public final TextView bookingFeeValue;

  private LayoutSecureBookingFeeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bookingFeeTitle, @NonNull TextView bookingFeeValue) {
    this.rootView = rootView;
    this.bookingFeeTitle = bookingFeeTitle;
    this.bookingFeeValue = bookingFeeValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSecureBookingFeeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSecureBookingFeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot set to false, inflate returns the root. Any attaching happens below, and
    // it requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_secure_booking_fee, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSecureBookingFeeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The resource IDs are snake case while the fields are camel case, so renaming either side
      // must keep this mapping in step.
      id = R.id.booking_fee_title;
      TextView bookingFeeTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookingFeeTitle == null) {
        break missingId;
      }

      // This lookup runs only if the title was found, so a missing title hides whether the value
      // view exists.
      id = R.id.booking_fee_value;
      TextView bookingFeeValue = ViewBindings.findChildViewById(rootView, id);
      if (bookingFeeValue == null) {
        break missingId;
      }

      // Both views exist at this point; the root must be a LinearLayout or the cast throws
      // ClassCastException.
      return new LayoutSecureBookingFeeBinding((LinearLayout) rootView, bookingFeeTitle,
          bookingFeeValue);
    }
    // The message shows the resource name, for example ending in booking_fee_value, rather than
    // the numeric ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
