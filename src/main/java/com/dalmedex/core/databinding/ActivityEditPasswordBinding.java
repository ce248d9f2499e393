/*
 * Binds the edit-password screen's password field, its update button, and the ConstraintLayout
 * root, which is also exposed as editPasswordLayout. inflate builds the tree and hands it to bind.
 * bind casts the root first, then requires both children by id, reporting the first one absent
 * through a NullPointerException. A binding that is returned holds no nulls.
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
 * Binding for activity_edit_password. editPasswordLayout is the root itself.
 */
public final class ActivityEditPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout editPasswordLayout;

  /**
   * Must be the app's EditText class in the layout. Any other view class under this id fails with
   * ClassCastException at the assignment in bind.
   */
  @NonNull
  public final EditText passwordEditText;

  @NonNull
  public final Button update;

  private ActivityEditPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout editPasswordLayout, @NonNull EditText passwordEditText,
      @NonNull Button update) {
    this.rootView = rootView;
    this.editPasswordLayout = editPasswordLayout;
    this.passwordEditText = passwordEditText;
    this.update = update;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root rather than parent because attachToRoot is false. The addView below
    // attaches it only on request, and then parent must not be null.
    View root = inflater.inflate(R.layout.activity_edit_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditPasswordBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      // This root cast precedes every lookup, so a wrong root class fails before passwordEditText
      // or update is checked.
      ConstraintLayout editPasswordLayout = (ConstraintLayout) rootView;

      id = R.id.passwordEditText;
      EditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.update;
      Button update = ViewBindings.findChildViewById(rootView, id);
      if (update == null) {
        break missingId;
      }

      return new ActivityEditPasswordBinding((ConstraintLayout) rootView, editPasswordLayout,
          passwordEditText, update);
    }
    // If passwordEditText is found but update is not, id is R.id.update at the break, and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
