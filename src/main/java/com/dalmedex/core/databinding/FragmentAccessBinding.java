/*
 * Gives typed access to a CoordinatorLayout-rooted layout with four plain child views and two
 * included layouts, each wrapped in its own nested binding. inflate creates the tree and defers to
 * bind, which looks up the children in a fixed order, stops at the first one missing, and reports
 * it by resource name. Nested bindings are created from the found include roots, so each child
 * binding's fields resolve against its own subtree. One field, bookingsLayout, is not a child at
 * all but the root itself.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class FragmentAccessBinding implements ViewBinding {
  @NonNull
  private final androidx.coordinatorlayout.widget.CoordinatorLayout rootView;

  @NonNull
  public final androidx.coordinatorlayout.widget.CoordinatorLayout bookingsLayout;

  /**
   * Nested binding over the included bottom sheet view, created in bind once that view is found.
   */
  @NonNull
  public final LayoutBottomAccessSheetBinding layoutBottomSheet;

  @NonNull
  public final TextView locationOutput;

  @NonNull
  public final LinearLayout noGatesFoundLayout;

  @NonNull
  public final TextView noGatesFoundMessage;

  @NonNull
  public final LinearLayout sitesList;

  /**
   * Nested binding over the included toolbar view, created the same way.
   */
  @NonNull
  public final ToolbarBinding toolbarLayout;

  private FragmentAccessBinding(@NonNull androidx.coordinatorlayout.widget.CoordinatorLayout rootView,
      @NonNull androidx.coordinatorlayout.widget.CoordinatorLayout bookingsLayout,
      @NonNull LayoutBottomAccessSheetBinding layoutBottomSheet,
      @NonNull TextView locationOutput, @NonNull LinearLayout noGatesFoundLayout,
      @NonNull TextView noGatesFoundMessage, @NonNull LinearLayout sitesList,
      @NonNull ToolbarBinding toolbarLayout) {
    this.rootView = rootView;
    this.bookingsLayout = bookingsLayout;
    this.layoutBottomSheet = layoutBottomSheet;
    this.locationOutput = locationOutput;
    this.noGatesFoundLayout = noGatesFoundLayout;
    this.noGatesFoundMessage = noGatesFoundMessage;
    this.sitesList = sitesList;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public androidx.coordinatorlayout.widget.CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and then calling addView gives the root its parent's
    // layout params while keeping the attach under this method's control; parent must be non-null
    // if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_access, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccessBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block and its resource name is reported.
    int id;
    missingId: {
      // No lookup is needed because the field is the root; the cast throws ClassCastException if
      // the root is another type, before any child is checked.
      androidx.coordinatorlayout.widget.CoordinatorLayout bookingsLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) rootView;

      // Each step sets id before searching, so at a break id holds the first view not found. For
      // example, with location_output absent the message is "Missing required view with ID: " plus
      // its name in package:id/location_output form, and later lookups never run.
      id = R.id.layoutBottomSheet;
      View layoutBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomSheet == null) {
        break missingId;
      }
      // The nested bind runs only after the include root is found, so an absent include is
      // reported under this class's id rather than inside the nested binding.
      LayoutBottomAccessSheetBinding binding_layoutBottomSheet = LayoutBottomAccessSheetBinding.bind(layoutBottomSheet);

      id = R.id.location_output;
      TextView locationOutput = ViewBindings.findChildViewById(rootView, id);
      if (locationOutput == null) {
        break missingId;
      }

      id = R.id.no_gates_found_layout;
      LinearLayout noGatesFoundLayout = ViewBindings.findChildViewById(rootView, id);
      if (noGatesFoundLayout == null) {
        break missingId;
      }

      id = R.id.no_gates_found_message;
      TextView noGatesFoundMessage = ViewBindings.findChildViewById(rootView, id);
      if (noGatesFoundMessage == null) {
        break missingId;
      }

      id = R.id.sites_list;
      LinearLayout sitesList = ViewBindings.findChildViewById(rootView, id);
      if (sitesList == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Same pattern as the bottom sheet: the toolbar binding is built only from a found view.
      ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

      return new FragmentAccessBinding((androidx.coordinatorlayout.widget.CoordinatorLayout) rootView,
          bookingsLayout, binding_layoutBottomSheet, locationOutput, noGatesFoundLayout,
          noGatesFoundMessage, sitesList, binding_toolbarLayout);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
