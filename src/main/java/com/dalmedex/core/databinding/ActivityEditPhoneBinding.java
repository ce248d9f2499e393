/*
 * Binds the edit-phone screen: a phone field of the app's EditText class, an update button, and
 * the ConstraintLayout root, also exposed as editPhoneLayout. The inflate overloads produce the
 * view tree and call bind. bind casts the root and then looks up each child, stopping at the first
 * missing id with a NullPointerException that names it.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.ui.EditText;
import com.dalmedex.core.R;

/**
 * Binding for activity_edit_phone. editPhoneLayout is the root itself.
 */
public final class ActivityEditPhoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout editPhoneLayout;

  /**
   * The layout must declare this id with the app's EditText class, or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final EditText phoneEditText;

  @NonNull
  public final Button update;

  private ActivityEditPhoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout editPhoneLayout, @NonNull EditText phoneEditText,
      @NonNull Button update) {
    this.rootView = rootView;
    this.editPhoneLayout = editPhoneLayout;
    this.phoneEditText = phoneEditText;
    this.update = update;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the root view that bind expects. parent contributes
    // only layout params until addView, which needs it to be non-null.
    View root = inflater.inflate(R.layout.activity_edit_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditPhoneBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      // The root is taken by cast before any lookup, because findChildViewById does not match the
      // root itself. The wrong root class fails here first.
      ConstraintLayout editPhoneLayout = (ConstraintLayout) rootView;

      id = R.id.phoneEditText;
      EditText phoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneEditText == null) {
        break missingId;
      }

      id = R.id.update;
      Button update = ViewBindings.findChildViewById(rootView, id);
      if (update == null) {
        break missingId;
      }

      return new ActivityEditPhoneBinding((ConstraintLayout) rootView, editPhoneLayout,
          phoneEditText, update);
    }
    // Both lookups set id before their null check, so whichever check breaks decides the name in
    // the message. A missing phoneEditText is reported ahead of a missing update.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
