/*
 * Binds the calendar day legend item layout to typed fields. inflate builds the view tree from
 * R.layout.layout_calendar_day_legend_item and passes its root to bind. bind finds the
 * dailyFeeLabel and dayLabel TextViews under a LinearLayout root and stores them in final fields.
 * bind can also be called directly on a view inflated elsewhere; on that path it still throws a
 * NullPointerException naming the first required child that is absent.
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

public final class LayoutCalendarDayLegendItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dailyFeeLabel;

  @NonNull
  public final TextView dayLabel;

  private LayoutCalendarDayLegendItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dailyFeeLabel, @NonNull TextView dayLabel) {
    this.rootView = rootView;
    this.dailyFeeLabel = dailyFeeLabel;
    this.dayLabel = dayLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCalendarDayLegendItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCalendarDayLegendItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply layout params, and it
    // returns the inflated root rather than the parent, so bind gets the right view. The optional
    // addView below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_calendar_day_legend_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCalendarDayLegendItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.dailyFeeLabel;
      TextView dailyFeeLabel = ViewBindings.findChildViewById(rootView, id);
      if (dailyFeeLabel == null) {
        break missingId;
      }

      id = R.id.dayLabel;
      TextView dayLabel = ViewBindings.findChildViewById(rootView, id);
      if (dayLabel == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException, and that happens
      // only after both children were found.
      return new LayoutCalendarDayLegendItemBinding((LinearLayout) rootView, dailyFeeLabel,
          dayLabel);
    }
    // Reached only through a break, with id still holding the failed lookup. For example, if
    // dayLabel is absent, the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
