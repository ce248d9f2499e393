/*
 * Wraps the inflated layout_phone tree, a ConstraintLayout that holds a phone entry field, a
 * sign-up button and a terms text view. The inflate overloads build the tree and pass its root to
 * bind. bind resolves the children by id in a fixed order and either returns a binding that holds
 * all of them or throws NullPointerException naming the first id not found. The form layout field
 * is the root itself, not a child found by id.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;
import com.dalmedex.core.ui.EditText;

@SuppressWarnings("unused")
public final class LayoutPhoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as EditText from com.dalmedex.core.ui, not android.widget.EditText.
   */
  @NonNull
  public final EditText phoneEditText;

  /**
   * Holds the same object as the root, so this field and getRoot refer to one view.
   */
  @NonNull
  public final ConstraintLayout phoneFormLayout;

  @NonNull
  public final Button signUpButton;

  @NonNull
  public final TextView termsAndConditions;

  private LayoutPhoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText phoneEditText, @NonNull ConstraintLayout phoneFormLayout,
      @NonNull Button signUpButton, @NonNull TextView termsAndConditions) {
    this.rootView = rootView;
    this.phoneEditText = phoneEditText;
    this.phoneFormLayout = phoneFormLayout;
    this.signUpButton = signUpButton;
    this.termsAndConditions = termsAndConditions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflated root, not the parent, reaches bind. Attaching is
    // done below and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPhoneBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.phoneEditText;
      // The target type is com.dalmedex.core.ui.EditText. A view of another class under this id fails
      // the assignment with ClassCastException rather than reaching the null check.
      EditText phoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneEditText == null) {
        break missingId;
      }

      // Taken from the root by a cast, not by id search. A root that is not a ConstraintLayout
      // throws ClassCastException here, after phoneEditText has already been found.
      ConstraintLayout phoneFormLayout = (ConstraintLayout) rootView;

      // Searched after phoneEditText, so if both the field and the button are missing, the
      // exception names phoneEditText.
      id = R.id.signUpButton;
      Button signUpButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpButton == null) {
        break missingId;
      }

      id = R.id.termsAndConditions;
      TextView termsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditions == null) {
        break missingId;
      }

      return new LayoutPhoneBinding((ConstraintLayout) rootView, phoneEditText, phoneFormLayout,
          signUpButton, termsAndConditions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
