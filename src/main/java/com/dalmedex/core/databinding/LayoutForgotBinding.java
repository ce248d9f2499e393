/*
 * Binds the layout_forgot layout, a ConstraintLayout form whose children are looked up in the
 * order back, emailEditText, orResetSAS, resetPasswordButton, resetSASPasswordButton. inflate
 * inflates the layout and defers to bind. bind collects those views into the private constructor
 * or throws NullPointerException naming the first missing id. Two of its view types, EditText and
 * HorizontalLine, come from com.dalmedex.core.ui rather than the platform.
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
import com.dalmedex.core.ui.HorizontalLine;

public final class LayoutForgotBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView back;

  @NonNull
  public final EditText emailEditText;

  /**
   * Always the same object as the root view, because bind assigns it from rootView instead of
   * looking it up.
   */
  @NonNull
  public final ConstraintLayout forgotFormLayout;

  /**
   * A custom HorizontalLine view. bind casts whatever sits under R.id.orResetSAS to this class.
   */
  @NonNull
  public final HorizontalLine orResetSAS;

  @NonNull
  public final Button resetPasswordButton;

  @NonNull
  public final Button resetSASPasswordButton;

  private LayoutForgotBinding(@NonNull ConstraintLayout rootView, @NonNull TextView back,
      @NonNull EditText emailEditText, @NonNull ConstraintLayout forgotFormLayout,
      @NonNull HorizontalLine orResetSAS, @NonNull Button resetPasswordButton,
      @NonNull Button resetSASPasswordButton) {
    this.rootView = rootView;
    this.back = back;
    this.emailEditText = emailEditText;
    this.forgotFormLayout = forgotFormLayout;
    this.orResetSAS = orResetSAS;
    this.resetPasswordButton = resetPasswordButton;
    this.resetSASPasswordButton = resetSASPasswordButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutForgotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutForgotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the return value is the layout root. Attaching, if asked for,
    // happens through addView below.
    View root = inflater.inflate(R.layout.layout_forgot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutForgotBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.back;
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      // This EditText is com.dalmedex.core.ui.EditText, not the platform widget. A view of another
      // class under this id fails with ClassCastException.
      id = R.id.emailEditText;
      EditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      // Assigned from rootView itself, not from findChildViewById, which searches only the
      // descendants of the view it is given, so no missing-id check applies here. This cast runs
      // before orResetSAS and the two buttons are checked. A root that is not a ConstraintLayout
      // therefore throws ClassCastException here, even if those children are also missing.
      ConstraintLayout forgotFormLayout = (ConstraintLayout) rootView;

      id = R.id.orResetSAS;
      HorizontalLine orResetSAS = ViewBindings.findChildViewById(rootView, id);
      if (orResetSAS == null) {
        break missingId;
      }

      id = R.id.resetPasswordButton;
      Button resetPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordButton == null) {
        break missingId;
      }

      id = R.id.resetSASPasswordButton;
      Button resetSASPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (resetSASPasswordButton == null) {
        break missingId;
      }

      return new LayoutForgotBinding((ConstraintLayout) rootView, back, emailEditText,
          forgotFormLayout, orResetSAS, resetPasswordButton, resetSASPasswordButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
