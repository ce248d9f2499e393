/*
 * Wraps the inflated layout_payment_schedule_item tree, a LinearLayout that holds a due date and a
 * scheduled fee text view. Either inflate overload builds the tree and passes its root to bind.
 * bind looks up both children by id and returns a binding only when both are present; otherwise it
 * throws NullPointerException naming the missing id.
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

@SuppressWarnings("unused")
public final class LayoutPaymentScheduleItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dueDate;

  @NonNull
  public final TextView scheduledFee;

  private LayoutPaymentScheduleItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dueDate, @NonNull TextView scheduledFee) {
    this.rootView = rootView;
    this.dueDate = dueDate;
    this.scheduledFee = scheduledFee;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPaymentScheduleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPaymentScheduleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the returned view stays the layout root, which bind casts; the
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.layout_payment_schedule_item, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPaymentScheduleItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // due_date is checked first, so it is the id reported when both children are missing.
      id = R.id.due_date;
      TextView dueDate = ViewBindings.findChildViewById(rootView, id);
      if (dueDate == null) {
        break missingId;
      }

      id = R.id.scheduled_fee;
      TextView scheduledFee = ViewBindings.findChildViewById(rootView, id);
      if (scheduledFee == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new LayoutPaymentScheduleItemBinding((LinearLayout) rootView, dueDate, scheduledFee);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
