/*
 * Binds the calendar legend layout, whose root LinearLayout is itself the legend list. bind looks
 * up no children, so the only failures are a null root or a root that is not a LinearLayout.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmedex.core.R;

public final class LayoutCalendarDayLegendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout legendList;

  private LayoutCalendarDayLegendBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout legendList) {
    this.rootView = rootView;
    this.legendList = legendList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCalendarDayLegendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCalendarDayLegendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_calendar_day_legend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCalendarDayLegendBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so this check gives a named NullPointerException for a
    // null root before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout legendList = (LinearLayout) rootView;

    return new LayoutCalendarDayLegendBinding((LinearLayout) rootView, legendList);
  }
}
