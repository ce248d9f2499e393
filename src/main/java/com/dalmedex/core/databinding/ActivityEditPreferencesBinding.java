/*
 * Wraps the edit-preferences layout so callers get typed references to its two switches, its
 * update button and its root without doing their own view lookups. Both inflate overloads end in
 * bind, which resolves each child by id in a fixed order and builds the instance through the
 * private constructor; bind can also be called directly on a view that is already inflated. The
 * root must be a ConstraintLayout, because bind casts it, and that same root object also serves as
 * editPreferencesLayout.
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

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dalmedex.core.R;

public final class ActivityEditPreferencesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchMaterial agreedToEntryNotifications;

  @NonNull
  public final SwitchMaterial agreedToMarketing;

  /**
   * This is the same object as rootView: bind assigns the cast root here rather than looking it
   * up, so the outer layout itself carries this id.
   */
  @NonNull
  public final ConstraintLayout editPreferencesLayout;

  @NonNull
  public final Button updatePreferences;

  private ActivityEditPreferencesBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchMaterial agreedToEntryNotifications,
      @NonNull SwitchMaterial agreedToMarketing, @NonNull ConstraintLayout editPreferencesLayout,
      @NonNull Button updatePreferences) {
    this.rootView = rootView;
    this.agreedToEntryNotifications = agreedToEntryNotifications;
    this.agreedToMarketing = agreedToMarketing;
    this.editPreferencesLayout = editPreferencesLayout;
    this.updatePreferences = updatePreferences;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed only so the inflater can build layout params for the root. Attaching
   * happens afterwards through addView, so a true attachToParent needs a non-null parent.
   */
  @NonNull
  public static ActivityEditPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_edit_preferences, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditPreferencesBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.agreedToEntryNotifications;
      SwitchMaterial agreedToEntryNotifications = ViewBindings.findChildViewById(rootView, id);
      if (agreedToEntryNotifications == null) {
        break missingId;
      }

      id = R.id.agreedToMarketing;
      SwitchMaterial agreedToMarketing = ViewBindings.findChildViewById(rootView, id);
      if (agreedToMarketing == null) {
        break missingId;
      }

      ConstraintLayout editPreferencesLayout = (ConstraintLayout) rootView;

      id = R.id.updatePreferences;
      Button updatePreferences = ViewBindings.findChildViewById(rootView, id);
      if (updatePreferences == null) {
        break missingId;
      }

      return new ActivityEditPreferencesBinding((ConstraintLayout) rootView,
          agreedToEntryNotifications, agreedToMarketing, editPreferencesLayout, updatePreferences);
    }
    // After a break, id still holds the constant of the lookup that failed. For example, a missing
    // updatePreferences leaves R.id.updatePreferences, and its full resource name is appended to
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
