/*
 * Gives typed access to the views of the activity_enforcement layout, whose root is a
 * CoordinatorLayout. Both inflate overloads build the view tree and pass it to bind. bind resolves
 * eight required children in a fixed order and turns the included numberplate layout into its own
 * LayoutNumberplateBinding. Only then does it call the private constructor, so a returned instance
 * never holds a null field.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

public final class ActivityEnforcementBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView activeSessionCount;

  @NonNull
  public final View endLine;

  @NonNull
  public final LinearLayout enforceableListLayout;

  /**
   * Holds the binding of the include, not its root view, and the include's child views are reached
   * through it.
   */
  @NonNull
  public final LayoutNumberplateBinding layoutNumberplate;

  @NonNull
  public final MaterialButton loadMore;

  @NonNull
  public final MaterialCardView selectedSite;

  @NonNull
  public final ConstraintLayout siteFilter;

  @NonNull
  public final TextView siteName;

  private ActivityEnforcementBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView activeSessionCount, @NonNull View endLine,
      @NonNull LinearLayout enforceableListLayout,
      @NonNull LayoutNumberplateBinding layoutNumberplate, @NonNull MaterialButton loadMore,
      @NonNull MaterialCardView selectedSite, @NonNull ConstraintLayout siteFilter,
      @NonNull TextView siteName) {
    this.rootView = rootView;
    this.activeSessionCount = activeSessionCount;
    this.endLine = endLine;
    this.enforceableListLayout = enforceableListLayout;
    this.layoutNumberplate = layoutNumberplate;
    this.loadMore = loadMore;
    this.selectedSite = selectedSite;
    this.siteFilter = siteFilter;
    this.siteName = siteName;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEnforcementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEnforcementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params sized for that
    // container. The manual addView that follows requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_enforcement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEnforcementBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.activeSessionCount;
      TextView activeSessionCount = ViewBindings.findChildViewById(rootView, id);
      if (activeSessionCount == null) {
        break missingId;
      }

      id = R.id.endLine;
      // Any View type is accepted here, so only the id's presence is checked and no subclass is
      // required.
      View endLine = ViewBindings.findChildViewById(rootView, id);
      if (endLine == null) {
        break missingId;
      }

      id = R.id.enforceableListLayout;
      LinearLayout enforceableListLayout = ViewBindings.findChildViewById(rootView, id);
      if (enforceableListLayout == null) {
        break missingId;
      }

      id = R.id.layoutNumberplate;
      // The include's root is looked up by its id in this layout, as a plain View, before it is
      // bound.
      View layoutNumberplate = ViewBindings.findChildViewById(rootView, id);
      if (layoutNumberplate == null) {
        break missingId;
      }
      // LayoutNumberplateBinding.bind can throw for views missing inside the include, even after
      // this lookup has succeeded. The remaining views of this layout are then never looked up.
      LayoutNumberplateBinding binding_layoutNumberplate = LayoutNumberplateBinding.bind(layoutNumberplate);

      id = R.id.loadMore;
      MaterialButton loadMore = ViewBindings.findChildViewById(rootView, id);
      if (loadMore == null) {
        break missingId;
      }

      id = R.id.selectedSite;
      MaterialCardView selectedSite = ViewBindings.findChildViewById(rootView, id);
      if (selectedSite == null) {
        break missingId;
      }

      id = R.id.siteFilter;
      ConstraintLayout siteFilter = ViewBindings.findChildViewById(rootView, id);
      if (siteFilter == null) {
        break missingId;
      }

      id = R.id.siteName;
      TextView siteName = ViewBindings.findChildViewById(rootView, id);
      if (siteName == null) {
        break missingId;
      }

      // The root is cast without a check, so a non-CoordinatorLayout root throws
      // ClassCastException here, after all eight lookups have passed.
      return new ActivityEnforcementBinding((CoordinatorLayout) rootView, activeSessionCount,
          endLine, enforceableListLayout, binding_layoutNumberplate, loadMore, selectedSite,
          siteFilter, siteName);
    }
    // id holds whichever id was assigned last before the break. For example, if loadMore is
    // absent, the message names the loadMore id, and selectedSite, siteFilter and siteName are
    // never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
