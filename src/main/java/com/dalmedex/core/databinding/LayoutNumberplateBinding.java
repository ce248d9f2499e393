/*
 * Resolves a number plate layout into typed fields: a ConstraintLayout root with a nested
 * ConstraintLayout wrapper, two image views, two text views and a platform EditText. inflate
 * builds the tree and passes it to bind, which finds the six children in declaration order and
 * fails on the first one missing. The fields are final and set only through the private
 * constructor called by bind.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

/**
 * A view binding to layout_numberplate.xml.
 */
public final class LayoutNumberplateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView camera;

  @NonNull
  public final ImageView more;

  @NonNull
  public final TextView numberplate;

  /**
   * This is the platform EditText, not the com.dalmedex.core.ui EditText used in the login binding.
   */
  @NonNull
  public final EditText numberplateEditText;

  /**
   * A descendant ConstraintLayout, separate from the root; it is found by ID, whereas the root is
   * only cast.
   */
  @NonNull
  public final ConstraintLayout plateWrapper;

  @NonNull
  public final TextView state;

  /**
   * Argument order must match the call in bind; several parameters share a type, so a swap there
   * would still compile.
   */
  private LayoutNumberplateBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView camera,
      @NonNull ImageView more, @NonNull TextView numberplate,
      @NonNull EditText numberplateEditText, @NonNull ConstraintLayout plateWrapper,
      @NonNull TextView state) {
    this.rootView = rootView;
    this.camera = camera;
    this.more = more;
    this.numberplate = numberplate;
    this.numberplateEditText = numberplateEditText;
    this.plateWrapper = plateWrapper;
    this.state = state;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNumberplateBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root's layout attributes from the XML are not applied
    // and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNumberplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is the addView below, which throws if
    // parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.layout_numberplate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNumberplateBinding bind(@NonNull View rootView) {
    // id is set before every lookup, so after a break it holds the ID that was not found.
    int id;
    missingId: {
      id = R.id.camera;
      ImageView camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.more;
      ImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.numberplate;
      TextView numberplate = ViewBindings.findChildViewById(rootView, id);
      if (numberplate == null) {
        break missingId;
      }

      id = R.id.numberplateEditText;
      // The view under this ID must be an android.widget.EditText or a subclass, or the generic
      // assignment throws ClassCastException.
      EditText numberplateEditText = ViewBindings.findChildViewById(rootView, id);
      if (numberplateEditText == null) {
        break missingId;
      }

      id = R.id.plateWrapper;
      ConstraintLayout plateWrapper = ViewBindings.findChildViewById(rootView, id);
      if (plateWrapper == null) {
        break missingId;
      }

      id = R.id.state;
      TextView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast requires the layout's top element to
      // be a ConstraintLayout.
      return new LayoutNumberplateBinding((ConstraintLayout) rootView, camera, more, numberplate,
          numberplateEditText, plateWrapper, state);
    }
    // Example: if state is the only absent view, the first five lookups succeed, id equals
    // R.id.state, and the message names that resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
