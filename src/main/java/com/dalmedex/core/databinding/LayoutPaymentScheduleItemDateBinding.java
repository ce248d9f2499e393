/*
 * Wraps layout_payment_schedule_item_date, whose whole tree is a single TextView, so bind does no
 * child lookups. bind casts the root and stores it twice, so getRoot and dueDate return the same
 * view.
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
public final class LayoutPaymentScheduleItemDateBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView dueDate;

  private LayoutPaymentScheduleItemDateBinding(@NonNull TextView rootView,
      @NonNull TextView dueDate) {
    this.rootView = rootView;
    // Gets the same TextView as rootView, so text set through either reference changes one view.
    this.dueDate = dueDate;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPaymentScheduleItemDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPaymentScheduleItemDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the TextView, not the parent. A true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.layout_payment_schedule_item_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPaymentScheduleItemDateBinding bind(@NonNull View rootView) {
    // A cast of null succeeds in Java, so without this check a null root would give a binding
    // whose fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextView.
    return new LayoutPaymentScheduleItemDateBinding((TextView) rootView, (TextView) rootView);
  }
}
