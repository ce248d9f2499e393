/*
 * Binds the layout_end_session layout: three TextViews under R.id.duration, R.id.title and
 * R.id.totalCharge below a ConstraintLayout root. Callers get the binding from inflate, which
 * inflates the layout and optionally adds it to a parent, or from bind on an existing view. Every
 * field is final and set once in the private constructor.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class LayoutEndSessionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView duration;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView totalCharge;

  private LayoutEndSessionBinding(@NonNull ConstraintLayout rootView, @NonNull TextView duration,
      @NonNull TextView title, @NonNull TextView totalCharge) {
    this.rootView = rootView;
    this.duration = duration;
    this.title = title;
    this.totalCharge = totalCharge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEndSessionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): there is no parent, so the view comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEndSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root the parent's layout
    // parameters, while the return value stays the layout root that bind expects.
    View root = inflater.inflate(R.layout.layout_end_session, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEndSessionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Lookups run in the order duration, title, totalCharge. If title and totalCharge are both
      // absent, the exception names title.
      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.totalCharge;
      TextView totalCharge = ViewBindings.findChildViewById(rootView, id);
      if (totalCharge == null) {
        break missingId;
      }

      return new LayoutEndSessionBinding((ConstraintLayout) rootView, duration, title, totalCharge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
