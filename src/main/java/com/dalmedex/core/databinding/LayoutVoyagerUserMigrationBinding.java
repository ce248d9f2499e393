/*
 * Binds a migration prompt layout with a CoordinatorLayout root to its card, three text views and
 * two buttons. inflate creates the view from its resource and passes it to bind. bind searches six
 * ids in a set order and either builds the binding or throws a NullPointerException naming the
 * first one not found. All fields are assigned once in the private constructor from views that
 * bind found.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

public final class LayoutVoyagerUserMigrationBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView message;

  @NonNull
  public final MaterialCardView migrationCard;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button updatePassword;

  @NonNull
  public final Button updatePasswordNotNow;

  /**
   * Private, so the only route to an instance is bind, after every lookup has succeeded.
   */
  private LayoutVoyagerUserMigrationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView message, @NonNull MaterialCardView migrationCard,
      @NonNull TextView subTitle, @NonNull TextView title, @NonNull Button updatePassword,
      @NonNull Button updatePasswordNotNow) {
    this.rootView = rootView;
    this.message = message;
    this.migrationCard = migrationCard;
    this.subTitle = subTitle;
    this.title = title;
    this.updatePassword = updatePassword;
    this.updatePasswordNotNow = updatePasswordNotNow;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVoyagerUserMigrationBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVoyagerUserMigrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params. Attaching happens next, by hand, and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_voyager_user_migration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVoyagerUserMigrationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      // The search order is message, migration_card, sub_title, title, update_password,
      // update_password_not_now. If sub_title and title were both absent, the break happens at
      // sub_title and the message reports only that id.
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.migration_card;
      MaterialCardView migrationCard = ViewBindings.findChildViewById(rootView, id);
      if (migrationCard == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.update_password;
      Button updatePassword = ViewBindings.findChildViewById(rootView, id);
      if (updatePassword == null) {
        break missingId;
      }

      id = R.id.update_password_not_now;
      Button updatePasswordNotNow = ViewBindings.findChildViewById(rootView, id);
      if (updatePasswordNotNow == null) {
        break missingId;
      }

      // Throws ClassCastException here if the root is not a CoordinatorLayout, which can happen
      // only after all six lookups passed.
      return new LayoutVoyagerUserMigrationBinding((CoordinatorLayout) rootView, message,
          migrationCard, subTitle, title, updatePassword, updatePasswordNotNow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
