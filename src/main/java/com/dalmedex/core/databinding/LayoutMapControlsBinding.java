/*
 * Holds typed references to thirteen views under a CoordinatorLayout root: linear containers, text
 * views, image buttons, material cards and two floating action buttons. Both inflate overloads
 * produce a root view and delegate to bind, which resolves the children in declaration order,
 * stopping at the first absent one with a NullPointerException naming it. Unlike the
 * ConstraintLayout-rooted bindings, getRoot returns CoordinatorLayout and bind casts the root to
 * that type.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dalmedex.core.R;

/**
 * A view binding to layout_map_controls.xml.
 */
public final class LayoutMapControlsBinding implements ViewBinding {
  /**
   * getRoot returns this as CoordinatorLayout, so callers can use CoordinatorLayout methods on the
   * root without a cast.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout bannerContainer;

  @NonNull
  public final TextView clearFilters;

  /**
   * compass and search share the FloatingActionButton type and are told apart only by their IDs.
   */
  @NonNull
  public final FloatingActionButton compass;

  @NonNull
  public final ImageButton filterOptionsToggle;

  @NonNull
  public final LinearLayout filterOptionsWrapper;

  @NonNull
  public final MaterialCardView loadingControl;

  @NonNull
  public final FloatingActionButton search;

  @NonNull
  public final MaterialCardView searchBar;

  @NonNull
  public final TextView searchCategory;

  @NonNull
  public final TextView searchDate;

  @NonNull
  public final TextView searchField;

  @NonNull
  public final ImageButton searchIconButton;

  @NonNull
  public final LinearLayout searchVariables;

  /**
   * Parameter order matches the single call in bind, so adding a view means extending the field
   * list, this constructor and that call together.
   */
  private LayoutMapControlsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout bannerContainer, @NonNull TextView clearFilters,
      @NonNull FloatingActionButton compass, @NonNull ImageButton filterOptionsToggle,
      @NonNull LinearLayout filterOptionsWrapper, @NonNull MaterialCardView loadingControl,
      @NonNull FloatingActionButton search, @NonNull MaterialCardView searchBar,
      @NonNull TextView searchCategory, @NonNull TextView searchDate,
      @NonNull TextView searchField, @NonNull ImageButton searchIconButton,
      @NonNull LinearLayout searchVariables) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.clearFilters = clearFilters;
    this.compass = compass;
    this.filterOptionsToggle = filterOptionsToggle;
    this.filterOptionsWrapper = filterOptionsWrapper;
    this.loadingControl = loadingControl;
    this.search = search;
    this.searchBar = searchBar;
    this.searchCategory = searchCategory;
    this.searchDate = searchDate;
    this.searchField = searchField;
    this.searchIconButton = searchIconButton;
    this.searchVariables = searchVariables;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMapControlsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no parent-derived layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMapControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; the explicit addView below attaches, and it needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_map_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMapControlsBinding bind(@NonNull View rootView) {
    // id outlives the labeled block so the error path can report which lookup broke out.
    int id;
    missingId: {
      id = R.id.bannerContainer;
      // findChildViewById searches the root's descendants by ID; null means the layout has no such
      // view and control leaves the block.
      LinearLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.clearFilters;
      TextView clearFilters = ViewBindings.findChildViewById(rootView, id);
      if (clearFilters == null) {
        break missingId;
      }

      id = R.id.compass;
      FloatingActionButton compass = ViewBindings.findChildViewById(rootView, id);
      if (compass == null) {
        break missingId;
      }

      id = R.id.filterOptionsToggle;
      ImageButton filterOptionsToggle = ViewBindings.findChildViewById(rootView, id);
      if (filterOptionsToggle == null) {
        break missingId;
      }

      id = R.id.filterOptionsWrapper;
      LinearLayout filterOptionsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (filterOptionsWrapper == null) {
        break missingId;
      }

      id = R.id.loadingControl;
      MaterialCardView loadingControl = ViewBindings.findChildViewById(rootView, id);
      if (loadingControl == null) {
        break missingId;
      }

      id = R.id.search;
      FloatingActionButton search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.searchBar;
      MaterialCardView searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.searchCategory;
      TextView searchCategory = ViewBindings.findChildViewById(rootView, id);
      if (searchCategory == null) {
        break missingId;
      }

      id = R.id.searchDate;
      TextView searchDate = ViewBindings.findChildViewById(rootView, id);
      if (searchDate == null) {
        break missingId;
      }

      id = R.id.searchField;
      TextView searchField = ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      id = R.id.searchIconButton;
      ImageButton searchIconButton = ViewBindings.findChildViewById(rootView, id);
      if (searchIconButton == null) {
        break missingId;
      }

      id = R.id.searchVariables;
      LinearLayout searchVariables = ViewBindings.findChildViewById(rootView, id);
      if (searchVariables == null) {
        break missingId;
      }

      // Runs only after all thirteen lookups succeed; the cast assumes the layout's top element is
      // a CoordinatorLayout.
      return new LayoutMapControlsBinding((CoordinatorLayout) rootView, bannerContainer,
          clearFilters, compass, filterOptionsToggle, filterOptionsWrapper, loadingControl, search,
          searchBar, searchCategory, searchDate, searchField, searchIconButton, searchVariables);
    }
    // Example: if searchBar is missing, the first seven lookups succeed, id is R.id.searchBar when
    // the block breaks, and the message is the prefix followed by that ID's package-qualified
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
