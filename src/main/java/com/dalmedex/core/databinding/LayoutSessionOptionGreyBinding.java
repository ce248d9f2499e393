/*
 * Wraps the grey session-option layout, whose LinearLayout root holds one included view with the
 * id option. bind finds that view, passes it to LayoutSessionOptionBaseBinding.bind and keeps the
 * returned binding. Callers therefore reach the option's children through the option field.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class LayoutSessionOptionGreyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutSessionOptionBaseBinding option;

  private LayoutSessionOptionGreyBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutSessionOptionBaseBinding option) {
    this.rootView = rootView;
    this.option = option;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSessionOptionGreyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSessionOptionGreyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated root, not the parent, reaches bind. A true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_session_option_grey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSessionOptionGreyBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.option;
      View option = ViewBindings.findChildViewById(rootView, id);
      if (option == null) {
        break missingId;
      }
      LayoutSessionOptionBaseBinding binding_option = LayoutSessionOptionBaseBinding.bind(option);

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here, after the lookup has already succeeded.
      return new LayoutSessionOptionGreyBinding((LinearLayout) rootView, binding_option);
    }
    // With only one lookup, id can only be R.id.option when this line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
