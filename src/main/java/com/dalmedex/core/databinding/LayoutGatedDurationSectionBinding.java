/*
 * Binds the layout_gated_duration_section layout: a ConstraintLayout root with a LinearLayout
 * under R.id.duration and TextViews under R.id.durationText and R.id.durationTitle. Callers get it
 * from inflate, which inflates and optionally attaches the layout before calling bind, or from
 * bind on a view they already hold. bind resolves the three children in that order and throws
 * NullPointerException naming the first absent one.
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

public final class LayoutGatedDurationSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Held as a LinearLayout, so a view of another class under R.id.duration makes bind throw
   * ClassCastException at that lookup.
   */
  @NonNull
  public final LinearLayout duration;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView durationTitle;

  private LayoutGatedDurationSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout duration, @NonNull TextView durationText,
      @NonNull TextView durationTitle) {
    this.rootView = rootView;
    this.duration = duration;
    this.durationText = durationText;
    this.durationTitle = durationTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGatedDurationSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout comes back detached and its root layout parameters are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGatedDurationSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_gated_duration_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGatedDurationSectionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.duration;
      LinearLayout duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.durationText;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.durationTitle;
      TextView durationTitle = ViewBindings.findChildViewById(rootView, id);
      if (durationTitle == null) {
        break missingId;
      }

      return new LayoutGatedDurationSectionBinding((ConstraintLayout) rootView, duration,
          durationText, durationTitle);
    }
    // id holds the lookup that failed. With durationText and durationTitle both missing, the
    // message reports durationText because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
