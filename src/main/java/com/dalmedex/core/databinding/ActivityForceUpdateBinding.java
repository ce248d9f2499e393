/*
 * Gives typed access to the two required views of the activity_force_update layout, whose root is
 * a ConstraintLayout. Both inflate overloads build the view tree and pass it to bind. bind looks
 * up the button and then the text and calls the private constructor only when both exist.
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

public final class ActivityForceUpdateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button goToPlayStoreButton;

  @NonNull
  public final TextView oopsUpdateYourAppText;

  private ActivityForceUpdateBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button goToPlayStoreButton, @NonNull TextView oopsUpdateYourAppText) {
    this.rootView = rootView;
    this.goToPlayStoreButton = goToPlayStoreButton;
    this.oopsUpdateYourAppText = oopsUpdateYourAppText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForceUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes a null parent, so the root is neither attached nor given a container's
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForceUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, and any attaching happens in the next step through addView.
    // That step requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_force_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForceUpdateBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      // The button is checked first, so if both views are missing, the error names
      // go_to_play_store_button.
      id = R.id.go_to_play_store_button;
      Button goToPlayStoreButton = ViewBindings.findChildViewById(rootView, id);
      if (goToPlayStoreButton == null) {
        break missingId;
      }

      id = R.id.oops_update_your_app_text;
      TextView oopsUpdateYourAppText = ViewBindings.findChildViewById(rootView, id);
      if (oopsUpdateYourAppText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout here, unlike the CoordinatorLayout roots of the other
      // screens. Otherwise the unchecked cast throws ClassCastException.
      return new ActivityForceUpdateBinding((ConstraintLayout) rootView, goToPlayStoreButton,
          oopsUpdateYourAppText);
    }
    // id is the id of whichever of the two lookups failed, turned into its package:id/name form
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
