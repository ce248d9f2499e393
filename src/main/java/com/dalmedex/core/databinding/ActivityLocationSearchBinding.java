/*
 * Gives typed, non-null access to the views of the activity_location_search layout: a search
 * EditText, two RecyclerViews with their titles and result messages, a NestedScrollView, a
 * ConstraintLayout and a nested toolbar binding. inflate creates the view tree and calls bind on
 * its root. bind looks up each child by id in a fixed order and stops at the first one absent,
 * throwing with that view's resource name. Otherwise it builds an immutable holder whose root must
 * be a CoordinatorLayout.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class ActivityLocationSearchBinding implements ViewBinding {
  private final CoordinatorLayout rootView;

  /**
   * One of two separate RecyclerViews in the layout; recyclerView is the other, and each is paired
   * with its own results message TextView.
   */
  public final RecyclerView carParkRecyclerView;

  public final TextView carParksTitle;

  public final ConstraintLayout locationSearchResults;

  public final EditText materialSearchView;

  public final NestedScrollView nestedScrollView;

  public final RecyclerView recyclerView;

  public final TextView resultsMessage;

  public final TextView resultsMessageCarparks;

  public final ToolbarBinding toolbar;

  private ActivityLocationSearchBinding(CoordinatorLayout rootView,
      RecyclerView carParkRecyclerView, TextView carParksTitle,
      ConstraintLayout locationSearchResults, EditText materialSearchView,
      NestedScrollView nestedScrollView, RecyclerView recyclerView, TextView resultsMessage,
      TextView resultsMessageCarparks, ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.carParkRecyclerView = carParkRecyclerView;
    this.carParksTitle = carParksTitle;
    this.locationSearchResults = locationSearchResults;
    this.materialSearchView = materialSearchView;
    this.nestedScrollView = nestedScrollView;
    this.recyclerView = recyclerView;
    this.resultsMessage = resultsMessage;
    this.resultsMessageCarparks = resultsMessageCarparks;
    this.toolbar = toolbar;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivityLocationSearchBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityLocationSearchBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater use the parent only for layout
    // parameters. Attaching happens on the next lines, and needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_location_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityLocationSearchBinding bind(View rootView) {
    int id;
    // id is set before each search and left unchanged on break, so the code after this block
    // always knows which view was missing. For example, if results_message_carparks is absent, the
    // seven earlier lookups succeed, id is R.id.results_message_carparks, and the toolbar lookup
    // never runs.
    missingId: {
      id = R.id.carParkRecyclerView;
      RecyclerView carParkRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (carParkRecyclerView == null) {
        break missingId;
      }

      id = R.id.carParksTitle;
      TextView carParksTitle = ViewBindings.findChildViewById(rootView, id);
      if (carParksTitle == null) {
        break missingId;
      }

      id = R.id.location_search_results;
      ConstraintLayout locationSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (locationSearchResults == null) {
        break missingId;
      }

      id = R.id.material_search_view;
      EditText materialSearchView = ViewBindings.findChildViewById(rootView, id);
      if (materialSearchView == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.results_message;
      TextView resultsMessage = ViewBindings.findChildViewById(rootView, id);
      if (resultsMessage == null) {
        break missingId;
      }

      id = R.id.results_message_carparks;
      TextView resultsMessageCarparks = ViewBindings.findChildViewById(rootView, id);
      if (resultsMessageCarparks == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is the root of an included layout, so it is found as a plain View and only
      // then, once known to be non-null, wrapped by ToolbarBinding.bind.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The CoordinatorLayout cast happens only after every lookup has succeeded, so a root of
      // another type fails with ClassCastException, not with the missing-view message.
      return new ActivityLocationSearchBinding((CoordinatorLayout) rootView, carParkRecyclerView,
          carParksTitle, locationSearchResults, materialSearchView, nestedScrollView, recyclerView,
          resultsMessage, resultsMessageCarparks, binding_toolbar);
    }
    // Converts the stored id into its readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
