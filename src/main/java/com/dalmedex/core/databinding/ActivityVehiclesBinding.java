/*
 * Binds the vehicle list screen layout to typed fields: an add button, a card, the empty-list and
 * title texts, two row containers and the included toolbar's binding. Both inflate overloads
 * inflate the layout and end in bind. bind looks up all seven views in a fixed order and
 * constructs the instance only after every one is found; otherwise it throws, naming the first
 * missing id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

public final class ActivityVehiclesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addVehicle;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView noVehicles;

  @NonNull
  public final LinearLayout stack;

  @NonNull
  public final TextView title;

  /**
   * Binding for the included toolbar layout, not the include's root view.
   */
  @NonNull
  public final ToolbarBinding toolbarInclude;

  @NonNull
  public final LinearLayout vehicleStack;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private ActivityVehiclesBinding(@NonNull ConstraintLayout rootView, @NonNull Button addVehicle,
      @NonNull MaterialCardView card, @NonNull TextView noVehicles, @NonNull LinearLayout stack,
      @NonNull TextView title, @NonNull ToolbarBinding toolbarInclude,
      @NonNull LinearLayout vehicleStack) {
    this.rootView = rootView;
    this.addVehicle = addVehicle;
    this.card = card;
    this.noVehicles = noVehicles;
    this.stack = stack;
    this.title = title;
    this.toolbarInclude = toolbarInclude;
    this.vehicleStack = vehicleStack;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVehiclesBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVehiclesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the root itself is returned even when a parent is given.
    // Attaching happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_vehicles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVehiclesBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.addVehicle;
      // findChildViewById is generic, so its result is cast to the declared type. A view with this
      // id but of another class makes this assignment throw ClassCastException.
      Button addVehicle = ViewBindings.findChildViewById(rootView, id);
      if (addVehicle == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.no_vehicles;
      TextView noVehicles = ViewBindings.findChildViewById(rootView, id);
      if (noVehicles == null) {
        break missingId;
      }

      id = R.id.stack;
      LinearLayout stack = ViewBindings.findChildViewById(rootView, id);
      if (stack == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbarInclude;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarInclude = ToolbarBinding.bind(toolbarInclude);

      id = R.id.vehicleStack;
      LinearLayout vehicleStack = ViewBindings.findChildViewById(rootView, id);
      if (vehicleStack == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityVehiclesBinding((ConstraintLayout) rootView, addVehicle, card, noVehicles,
          stack, title, binding_toolbarInclude, vehicleStack);
    }
    // Reached only through a break, so id holds the first lookup that failed. If addVehicle and
    // card exist but no_vehicles does not, the message names no_vehicles.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
