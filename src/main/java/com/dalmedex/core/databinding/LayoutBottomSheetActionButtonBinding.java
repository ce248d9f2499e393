/*
 * Binds the bottom sheet action button layout, whose ConstraintLayout root holds a text view, an
 * image view and an image button. Both inflate overloads end in bind, which casts the root first
 * and then looks up the three children in order. It throws a NullPointerException naming the first
 * id that is not found. The root is available through getRoot and again as accessButton.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class LayoutBottomSheetActionButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout accessButton;

  @NonNull
  public final TextView accessButtonText;

  @NonNull
  public final ImageView accessIcon;

  @NonNull
  public final ImageButton accessImageButton;

  private LayoutBottomSheetActionButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout accessButton, @NonNull TextView accessButtonText,
      @NonNull ImageView accessIcon, @NonNull ImageButton accessImageButton) {
    this.rootView = rootView;
    this.accessButton = accessButton;
    this.accessButtonText = accessButtonText;
    this.accessIcon = accessIcon;
    this.accessImageButton = accessImageButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomSheetActionButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomSheetActionButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the inflated root. When attachToParent is
    // true, addView attaches it, and parent must then be non-null.
    View root = inflater.inflate(R.layout.layout_bottom_sheet_action_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomSheetActionButtonBinding bind(@NonNull View rootView) {
    // Each lookup that fails leaves the block with the id of the missing view.
    int id;
    // If both access_icon and access_image_button are missing, the checks stop at access_icon, so
    // only that id is reported.
    missingId: {
      ConstraintLayout accessButton = (ConstraintLayout) rootView;

      id = R.id.access_button_text;
      TextView accessButtonText = ViewBindings.findChildViewById(rootView, id);
      if (accessButtonText == null) {
        break missingId;
      }

      id = R.id.access_icon;
      ImageView accessIcon = ViewBindings.findChildViewById(rootView, id);
      if (accessIcon == null) {
        break missingId;
      }

      id = R.id.access_image_button;
      ImageButton accessImageButton = ViewBindings.findChildViewById(rootView, id);
      if (accessImageButton == null) {
        break missingId;
      }

      return new LayoutBottomSheetActionButtonBinding((ConstraintLayout) rootView, accessButton,
          accessButtonText, accessIcon, accessImageButton);
    }
    // Converts the leftover id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
