/*
 * Binds the delete-account screen's body text and button, and exposes the ConstraintLayout root a
 * second time under its layout name. inflate builds the tree and delegates to bind. bind requires
 * both children by id and throws a NullPointerException naming the first one missing. The root
 * needs no lookup, so its id can never be the one reported.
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

/**
 * Binding for activity_delete_account. deleteAccountLayout is the root itself.
 */
public final class ActivityDeleteAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView deleteAccountBody;

  @NonNull
  public final Button deleteAccountBtn;

  /**
   * Refers to the same object as rootView. It exists so the root can be reached by its layout name
   * as well as through getRoot.
   */
  @NonNull
  public final ConstraintLayout deleteAccountLayout;

  private ActivityDeleteAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView deleteAccountBody, @NonNull Button deleteAccountBtn,
      @NonNull ConstraintLayout deleteAccountLayout) {
    this.rootView = rootView;
    this.deleteAccountBody = deleteAccountBody;
    this.deleteAccountBtn = deleteAccountBtn;
    this.deleteAccountLayout = deleteAccountLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned view is the layout root because attachToRoot is false, and bind casts that
    // root. Attaching to parent is a separate step, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeleteAccountBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.deleteAccountBody;
      TextView deleteAccountBody = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountBody == null) {
        break missingId;
      }

      id = R.id.deleteAccountBtn;
      Button deleteAccountBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountBtn == null) {
        break missingId;
      }

      // findChildViewById searches below the root, not the root itself, so the root's own id is
      // satisfied by this cast instead of a lookup. A root of another class throws
      // ClassCastException here, after both children were found.
      ConstraintLayout deleteAccountLayout = (ConstraintLayout) rootView;

      return new ActivityDeleteAccountBinding((ConstraintLayout) rootView, deleteAccountBody,
          deleteAccountBtn, deleteAccountLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
