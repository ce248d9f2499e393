/*
 * Binds the info-for-nerds layout, a ConstraintLayout root holding one LinearLayout named
 * treeLayout. inflate loads R.layout.layout_info_for_nerds and passes the view to bind, which
 * either finds treeLayout or throws a NullPointerException naming its resource.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class LayoutInfoForNerdsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout treeLayout;

  private LayoutInfoForNerdsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout treeLayout) {
    this.rootView = rootView;
    this.treeLayout = treeLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutInfoForNerdsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutInfoForNerdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false returns the layout's own root rather than parent.
    // That root is the view bind later casts to ConstraintLayout.
    View root = inflater.inflate(R.layout.layout_info_for_nerds, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutInfoForNerdsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single lookup, id can only be treeLayout when the block breaks, so the exception
      // message always names that ID.
      id = R.id.treeLayout;
      LinearLayout treeLayout = ViewBindings.findChildViewById(rootView, id);
      if (treeLayout == null) {
        break missingId;
      }

      return new LayoutInfoForNerdsBinding((ConstraintLayout) rootView, treeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
