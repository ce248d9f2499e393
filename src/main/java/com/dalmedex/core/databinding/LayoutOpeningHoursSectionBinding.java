/*
 * Wraps layout_opening_hours_section, a ConstraintLayout tree, exposing its hours container, a
 * plain View named line and the openingHoursTitle text. inflate inflates detached, optionally adds
 * the root to a parent, and hands it to bind, which checks the three children in a fixed order
 * before constructing the holder.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class LayoutOpeningHoursSectionBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout hours;

  /**
   * Typed as plain View, so the lookup accepts any widget class carrying the line id.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView openingHoursTitle;

  private LayoutOpeningHoursSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout hours, @NonNull View line, @NonNull TextView openingHoursTitle) {
    this.rootView = rootView;
    this.hours = hours;
    this.line = line;
    this.openingHoursTitle = openingHoursTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOpeningHoursSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOpeningHoursSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_opening_hours_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOpeningHoursSectionBinding bind(@NonNull View rootView) {
    int id;
    // If hours is present but line is not, the block exits with id equal to R.id.line and the
    // thrown NullPointerException names that resource rather than a later one.
    missingId: {
      id = R.id.hours;
      LinearLayout hours = ViewBindings.findChildViewById(rootView, id);
      if (hours == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.openingHoursTitle;
      TextView openingHoursTitle = ViewBindings.findChildViewById(rootView, id);
      if (openingHoursTitle == null) {
        break missingId;
      }

      return new LayoutOpeningHoursSectionBinding((ConstraintLayout) rootView, hours, line,
          openingHoursTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
