/*
 * Holds typed references to the day TextView and hours LinearLayout of layout_opening_hours, whose
 * root is a LinearLayout. Both inflate overloads end in bind, which resolves the two children by
 * id and throws if either is absent.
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

public final class LayoutOpeningHoursBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView day;

  @NonNull
  public final LinearLayout hours;

  private LayoutOpeningHoursBinding(@NonNull LinearLayout rootView, @NonNull TextView day,
      @NonNull LinearLayout hours) {
    this.rootView = rootView;
    this.day = day;
    this.hours = hours;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOpeningHoursBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOpeningHoursBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so this call returns the inflated root itself; the optional addView
    // below then attaches it, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_opening_hours, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOpeningHoursBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run day then hours; the first null breaks out with id still holding that view's id,
    // which is turned into its resource name for the exception message.
    missingId: {
      id = R.id.day;
      TextView day = ViewBindings.findChildViewById(rootView, id);
      if (day == null) {
        break missingId;
      }

      id = R.id.hours;
      LinearLayout hours = ViewBindings.findChildViewById(rootView, id);
      if (hours == null) {
        break missingId;
      }

      return new LayoutOpeningHoursBinding((LinearLayout) rootView, day, hours);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
