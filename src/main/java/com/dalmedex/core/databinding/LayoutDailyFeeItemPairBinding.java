/*
 * Binds a row layout that holds a day label and a fee label. Inflate produces the root and hands
 * it to bind, which finds the two labels by ID. Bind also exposes the root itself as the
 * dailyRates field.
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

public final class LayoutDailyFeeItemPairBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object that getRoot returns, not a separate child view.
   */
  @NonNull
  public final LinearLayout dailyRates;

  @NonNull
  public final TextView dayLabel;

  @NonNull
  public final TextView feeLabel;

  private LayoutDailyFeeItemPairBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dailyRates, @NonNull TextView dayLabel, @NonNull TextView feeLabel) {
    this.rootView = rootView;
    this.dailyRates = dailyRates;
    this.dayLabel = dayLabel;
    this.feeLabel = feeLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDailyFeeItemPairBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDailyFeeItemPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_daily_fee_item_pair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDailyFeeItemPairBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported by name.
    int id;
    missingId: {
      // No ID lookup happens here: the root is cast directly. A root that is not a LinearLayout
      // therefore fails with ClassCastException before any label is searched for, not with the
      // missing-view message.
      LinearLayout dailyRates = (LinearLayout) rootView;

      // If both labels are missing, only dayLabel is reported, because it is checked first.
      id = R.id.dayLabel;
      TextView dayLabel = ViewBindings.findChildViewById(rootView, id);
      if (dayLabel == null) {
        break missingId;
      }

      id = R.id.feeLabel;
      TextView feeLabel = ViewBindings.findChildViewById(rootView, id);
      if (feeLabel == null) {
        break missingId;
      }

      // The root object is passed twice, once as the root and once as dailyRates.
      return new LayoutDailyFeeItemPairBinding((LinearLayout) rootView, dailyRates, dayLabel,
          feeLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
