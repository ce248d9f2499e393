/*
 * Gives typed access to the activity_voyager_profile layout's two MaterialCardView children and
 * its included toolbar. inflate creates the view tree and passes it to bind. bind looks up the
 * three ids in order and either returns a binding holding them or throws a NullPointerException
 * naming the first absent id.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

public final class ActivityVoyagerProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Both cards are bound as MaterialCardView, so a view with this id but of another type fails at
   * the assignment in bind with ClassCastException.
   */
  @NonNull
  public final MaterialCardView deleteAccount;

  @NonNull
  public final MaterialCardView personalDetails;

  @NonNull
  public final ToolbarBinding toolbarInclude;

  private ActivityVoyagerProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView deleteAccount, @NonNull MaterialCardView personalDetails,
      @NonNull ToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.deleteAccount = deleteAccount;
    this.personalDetails = personalDetails;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoyagerProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoyagerProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_voyager_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoyagerProfileBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.delete_account;
      MaterialCardView deleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccount == null) {
        break missingId;
      }

      id = R.id.personal_details;
      MaterialCardView personalDetails = ViewBindings.findChildViewById(rootView, id);
      if (personalDetails == null) {
        break missingId;
      }

      id = R.id.toolbarInclude;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      ToolbarBinding toolbarIncludeBinding = ToolbarBinding.bind(toolbarInclude);

      // Built only when all three lookups succeed; the root must be a ConstraintLayout for the
      // cast to pass.
      return new ActivityVoyagerProfileBinding((ConstraintLayout) rootView, deleteAccount,
          personalDetails, toolbarIncludeBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
