/*
 * Gives typed access to the one required child, a LinearLayout, of the activity_enforceable_sites
 * layout, whose root is a CoordinatorLayout. Both inflate overloads build the view tree and pass
 * it to bind, which checks for that child and calls the private constructor, so instances come
 * only from bind.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class ActivityEnforceableSitesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout enforceableSites;

  private ActivityEnforceableSitesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout enforceableSites) {
    this.rootView = rootView;
    this.enforceableSites = enforceableSites;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEnforceableSitesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEnforceableSitesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater itself and is only added to parent when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_enforceable_sites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEnforceableSitesBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.enforceableSites;
      LinearLayout enforceableSites = ViewBindings.findChildViewById(rootView, id);
      if (enforceableSites == null) {
        break missingId;
      }

      // The root is cast without a check, so bind called on a view that is not a CoordinatorLayout
      // throws ClassCastException rather than the missing-view error.
      return new ActivityEnforceableSitesBinding((CoordinatorLayout) rootView, enforceableSites);
    }
    // With a single lookup, reaching here always means enforceableSites was not found under
    // rootView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
