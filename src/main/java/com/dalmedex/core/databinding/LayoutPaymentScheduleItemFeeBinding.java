/*
 * Wraps layout_payment_schedule_item_fee, a layout that is only one TextView. bind uses that root
 * for both getRoot and scheduledFee, so there is no id search and no missing-view error.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmedex.core.R;

@SuppressWarnings("unused")
public final class LayoutPaymentScheduleItemFeeBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView scheduledFee;

  private LayoutPaymentScheduleItemFeeBinding(@NonNull TextView rootView,
      @NonNull TextView scheduledFee) {
    this.rootView = rootView;
    // This field and rootView always refer to the same TextView.
    this.scheduledFee = scheduledFee;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPaymentScheduleItemFeeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPaymentScheduleItemFeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the TextView as the returned view. Attaching is done below
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_payment_schedule_item_fee, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPaymentScheduleItemFeeBinding bind(@NonNull View rootView) {
    // Needed because casting null would not fail; the exception message is just the parameter
    // name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    return new LayoutPaymentScheduleItemFeeBinding((TextView) rootView, (TextView) rootView);
  }
}
