/*
 * Gives typed references to the views of the activity_select_state layout, including a nested
 * toolbar binding. The inflate overloads inflate the layout and then call bind. bind checks six
 * required children in a fixed order and throws, naming the first one that is missing, before it
 * builds an instance whose fields are all non-null.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

/**
 * Immutable, and created only by bind through the private constructor. The root must be a
 * CoordinatorLayout, because bind casts it.
 */
public final class ActivitySelectStateBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button addPlate;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final EditText materialSearchView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout stateSearchResults;

  /**
   * A nested binding built by ToolbarBinding.bind from the child with this id, so the toolbar's
   * own views are reached through it.
   */
  @NonNull
  public final ToolbarBinding toolbarLayout;

  private ActivitySelectStateBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button addPlate, @NonNull MaterialCardView card,
      @NonNull EditText materialSearchView, @NonNull RecyclerView recyclerView,
      @NonNull ConstraintLayout stateSearchResults, @NonNull ToolbarBinding toolbarLayout) {
    this.rootView = rootView;
    this.addPlate = addPlate;
    this.card = card;
    this.materialSearchView = materialSearchView;
    this.recyclerView = recyclerView;
    this.stateSearchResults = stateSearchResults;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated view as the layout's root, which bind then casts.
    // attachToParent set to true requires a non-null parent for the manual addView.
    View root = inflater.inflate(R.layout.activity_select_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectStateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is assigned before each lookup, so after a break it names the failed view. For example,
    // if addPlate is found but card is not, the message names R.id.card. Only the first missing
    // view is reported.
    missingId: {
      id = R.id.addPlate;
      Button addPlate = ViewBindings.findChildViewById(rootView, id);
      if (addPlate == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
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

      id = R.id.state_search_results;
      ConstraintLayout stateSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (stateSearchResults == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      // Looked up as a plain View because it only feeds the nested bind. That nested bind can
      // throw on its own missing views before this binding is built.
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

      return new ActivitySelectStateBinding((CoordinatorLayout) rootView, addPlate, card,
          materialSearchView, recyclerView, stateSearchResults, binding_toolbarLayout);
    }
    // getResourceName gives the readable package:type/entry name of the missing id for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
