/*
 * Wraps a layout whose root is a single TextView and has no child views. Bind needs no ID lookups;
 * it only checks for null and casts the root.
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

public final class LayoutDropdownMenuItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * The TextView root is the only view held; getRoot returns it.
   */
  private LayoutDropdownMenuItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDropdownMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDropdownMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, supplies layout params; attachment happens only when the flag is true,
    // and then parent must be non-null.
    View root = inflater.inflate(R.layout.layout_dropdown_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDropdownMenuItemBinding bind(@NonNull View rootView) {
    // With no children to look up, this null check is the only validation; it names the argument
    // in the exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any non-TextView root throws ClassCastException here.
    return new LayoutDropdownMenuItemBinding((TextView) rootView);
  }
}
