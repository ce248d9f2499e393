/*
 * Binds the edit-name screen: two name fields typed as the app's own EditText, the update button,
 * and the root ConstraintLayout under a second name. inflate builds the view tree and passes its
 * root to bind. bind looks up the three children in order and throws a NullPointerException naming
 * the first missing id. Every field of a returned binding is therefore non-null.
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
 * Binding for activity_edit_name. editNameLayout is the root itself.
 */
public final class ActivityEditNameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, reachable by the layout's own id name.
   */
  @NonNull
  public final ConstraintLayout editNameLayout;

  /**
   * Typed as com.dalmedex.core.ui.EditText, so the view under this id must be of that class. A
   * plain platform EditText would fail with ClassCastException when the lookup result is assigned.
   */
  @NonNull
  public final EditText firstNameEditText;

  @NonNull
  public final EditText lastNameEditText;

  @NonNull
  public final Button update;

  private ActivityEditNameBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout editNameLayout, @NonNull EditText firstNameEditText,
      @NonNull EditText lastNameEditText, @NonNull Button update) {
    this.rootView = rootView;
    this.editNameLayout = editNameLayout;
    this.firstNameEditText = firstNameEditText;
    this.lastNameEditText = lastNameEditText;
    this.update = update;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attachToRoot false so the root, not parent, is returned and bound. When attachToParent
    // is true, a null parent cannot be used.
    View root = inflater.inflate(R.layout.activity_edit_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditNameBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      // Unlike the lookups, this cast sits before any id is assigned. A root that is not a
      // ConstraintLayout therefore throws ClassCastException before any child is checked.
      ConstraintLayout editNameLayout = (ConstraintLayout) rootView;

      id = R.id.firstNameEditText;
      EditText firstNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (firstNameEditText == null) {
        break missingId;
      }

      id = R.id.lastNameEditText;
      EditText lastNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (lastNameEditText == null) {
        break missingId;
      }

      id = R.id.update;
      Button update = ViewBindings.findChildViewById(rootView, id);
      if (update == null) {
        break missingId;
      }

      return new ActivityEditNameBinding((ConstraintLayout) rootView, editNameLayout,
          firstNameEditText, lastNameEditText, update);
    }
    // For example, if only lastNameEditText is absent, the first lookup passes, id becomes
    // R.id.lastNameEditText, and the break sends that id's resource name into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
