/*
 * Holds final, typed references to the activity_permissions layout's confirm button, consent
 * header, support container and included toolbar. Both inflate overloads end in bind, which
 * returns a complete instance or throws naming the first id it could not find.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class ActivityPermissionsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button confirmPermissionsButton;

  @NonNull
  public final TextView consentHeader;

  @NonNull
  public final LinearLayout supportLayout;

  /**
   * Nested binding built from the included toolbar view; callers reach the toolbar's views through
   * this object rather than through a raw View.
   */
  @NonNull
  public final ToolbarBinding toolbarInclude;

  private ActivityPermissionsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button confirmPermissionsButton, @NonNull TextView consentHeader,
      @NonNull LinearLayout supportLayout, @NonNull ToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.confirmPermissionsButton = confirmPermissionsButton;
    this.consentHeader = consentHeader;
    this.supportLayout = supportLayout;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params; attaching happens through
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPermissionsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Lookups run in the order confirm button, header, support layout, toolbar include, and the
    // first null breaks to the throw with id set to that lookup's id. For example, if only
    // supportLayout is missing, the message names supportLayout, and toolbarInclude is never
    // looked up.
    missingId: {
      id = R.id.confirm_permissions_button;
      Button confirmPermissionsButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmPermissionsButton == null) {
        break missingId;
      }

      id = R.id.consentHeader;
      TextView consentHeader = ViewBindings.findChildViewById(rootView, id);
      if (consentHeader == null) {
        break missingId;
      }

      id = R.id.supportLayout;
      LinearLayout supportLayout = ViewBindings.findChildViewById(rootView, id);
      if (supportLayout == null) {
        break missingId;
      }

      id = R.id.toolbarInclude;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // Runs only after the include is found; the constructor receives the resulting binding in
      // place of the raw view.
      ToolbarBinding binding_toolbarInclude = ToolbarBinding.bind(toolbarInclude);

      // The root must be a CoordinatorLayout, or this cast throws ClassCastException.
      return new ActivityPermissionsBinding((CoordinatorLayout) rootView,
          confirmPermissionsButton, consentHeader, supportLayout, binding_toolbarInclude);
    }
    // id holds the last id tried, so the exception names exactly the view whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
