/*
 * Binds the location search screen, rooted at a CoordinatorLayout, to typed fields for a search
 * text box, two result lists, a title, two message texts, a results container and the included
 * toolbar's binding. Both inflate overloads hand the inflated root to bind. bind looks up all
 * eight views in a fixed order, wraps the toolbar include in its own binding and constructs the
 * instance. If any lookup returns nothing, it throws an exception naming that id.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class ActivityVoyagerLocationSearchBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView carParkRecyclerView;

  @NonNull
  public final TextView carparkTitle;

  @NonNull
  public final ConstraintLayout locationSearchResults;

  /**
   * Typed as EditText, so the view under this id must be an EditText or a subclass, or the
   * lookup's cast fails.
   */
  @NonNull
  public final EditText materialSearchView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView resultsMessage;

  @NonNull
  public final TextView resultsMessageCarparks;

  /**
   * Uses the same ToolbarBinding type as the other screens, but this layout's include is found
   * under the toolbarLayout id rather than toolbarInclude.
   */
  @NonNull
  public final ToolbarBinding toolbarLayout;

  /**
   * Private, so bind is the only way to get an instance, and only after all eight lookups succeed.
   */
  private ActivityVoyagerLocationSearchBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView carParkRecyclerView, @NonNull TextView carparkTitle,
      @NonNull ConstraintLayout locationSearchResults, @NonNull EditText materialSearchView,
      @NonNull RecyclerView recyclerView, @NonNull TextView resultsMessage,
      @NonNull TextView resultsMessageCarparks, @NonNull ToolbarBinding toolbarLayout) {
    this.rootView = rootView;
    this.carParkRecyclerView = carParkRecyclerView;
    this.carparkTitle = carparkTitle;
    this.locationSearchResults = locationSearchResults;
    this.materialSearchView = materialSearchView;
    this.recyclerView = recyclerView;
    this.resultsMessage = resultsMessage;
    this.resultsMessageCarparks = resultsMessageCarparks;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoyagerLocationSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoyagerLocationSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the root itself; attaching is done below, and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_voyager_location_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoyagerLocationSearchBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Any failed lookup breaks out of this block with id still set, skipping construction and
    // reaching the throw below.
    missingId: {
      id = R.id.carParkRecyclerView;
      RecyclerView carParkRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (carParkRecyclerView == null) {
        break missingId;
      }

      id = R.id.carparkTitle;
      TextView carparkTitle = ViewBindings.findChildViewById(rootView, id);
      if (carparkTitle == null) {
        break missingId;
      }

      id = R.id.location_search_results;
      // A nested ConstraintLayout found like any other descendant; only the root is cast rather
      // than looked up.
      ConstraintLayout locationSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (locationSearchResults == null) {
        break missingId;
      }

      id = R.id.material_search_view;
      EditText materialSearchView = ViewBindings.findChildViewById(rootView, id);
      if (materialSearchView == null) {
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

      id = R.id.toolbarLayout;
      // The include is found as a plain View and turned into ToolbarBinding before construction.
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

      // The root must be a CoordinatorLayout, or this cast throws ClassCastException.
      return new ActivityVoyagerLocationSearchBinding((CoordinatorLayout) rootView,
          carParkRecyclerView, carparkTitle, locationSearchResults, materialSearchView, recyclerView,
          resultsMessage, resultsMessageCarparks, binding_toolbarLayout);
    }
    // For example, if the first four views are found but recyclerView is not, id holds
    // R.id.recyclerView, and its resource name is put into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
