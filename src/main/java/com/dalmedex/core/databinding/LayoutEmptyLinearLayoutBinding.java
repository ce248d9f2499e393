/*
 * Wraps the layout_empty_linear_layout layout, whose ConstraintLayout root must contain a
 * LinearLayout under R.id.emptyLinearLayout. inflate creates the views and hands the root to bind.
 * bind looks that child up and either returns the binding or throws NullPointerException with the
 * resource name of the missing id.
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

public final class LayoutEmptyLinearLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout emptyLinearLayout;

  private LayoutEmptyLinearLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout emptyLinearLayout) {
    this.rootView = rootView;
    this.emptyLinearLayout = emptyLinearLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEmptyLinearLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEmptyLinearLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters. Attaching is done below, so the view passed
    // to bind is the layout root and not the parent.
    View root = inflater.inflate(R.layout.layout_empty_linear_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEmptyLinearLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.emptyLinearLayout;
      LinearLayout emptyLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLinearLayout == null) {
        break missingId;
      }

      // The root is cast only after the child is found, so a missing child is reported before a
      // root of the wrong class would be.
      return new LayoutEmptyLinearLayoutBinding((ConstraintLayout) rootView, emptyLinearLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
