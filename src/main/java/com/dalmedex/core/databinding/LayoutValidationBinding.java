/*
 * Binds the validation layout, which has a ConstraintLayout root, to its two text views. inflate
 * creates the view and passes it to bind. bind looks up validated and then validationTitle, and
 * builds the binding only if both exist; otherwise it throws a NullPointerException whose message
 * names the missing id.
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

public final class LayoutValidationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView validated;

  @NonNull
  public final TextView validationTitle;

  /**
   * Private, so instances come only from bind, after every child was found.
   */
  private LayoutValidationBinding(@NonNull ConstraintLayout rootView, @NonNull TextView validated,
      @NonNull TextView validationTitle) {
    this.rootView = rootView;
    this.validated = validated;
    this.validationTitle = validationTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutValidationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutValidationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_validation, parent, false);
    // The view is added only after inflating without attaching, which needs a non-null parent
    // whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutValidationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.validated;
      TextView validated = ViewBindings.findChildViewById(rootView, id);
      if (validated == null) {
        break missingId;
      }

      // Reached only when validated was found, so a layout missing both views reports validated.
      id = R.id.validationTitle;
      TextView validationTitle = ViewBindings.findChildViewById(rootView, id);
      if (validationTitle == null) {
        break missingId;
      }

      return new LayoutValidationBinding((ConstraintLayout) rootView, validated, validationTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than returning null, which keeps the @NonNull return
    // type true.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
