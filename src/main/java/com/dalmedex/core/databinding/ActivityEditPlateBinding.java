/*
 * Gives typed access to the views of the activity_edit_plate layout, whose root is a
 * CoordinatorLayout. Both inflate overloads build the view tree and pass it to bind. bind looks up
 * each required child by id, wraps the included toolbar in a ToolbarBinding and calls the private
 * constructor, so every instance comes from bind.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class ActivityEditPlateBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView anpr;

  @NonNull
  public final CoordinatorLayout editPlateLayout;

  @NonNull
  public final ConstraintLayout platesLayout;

  @NonNull
  public final TextView remove;

  @NonNull
  public final ToolbarBinding toolbarEditPlate;

  private ActivityEditPlateBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView anpr,
      @NonNull CoordinatorLayout editPlateLayout, @NonNull ConstraintLayout platesLayout,
      @NonNull TextView remove, @NonNull ToolbarBinding toolbarEditPlate) {
    this.rootView = rootView;
    this.anpr = anpr;
    this.editPlateLayout = editPlateLayout;
    this.platesLayout = platesLayout;
    this.remove = remove;
    this.toolbarEditPlate = toolbarEditPlate;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditPlateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditPlateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here and the root is added by hand afterwards. Passing parent
    // still lets the root's layout params be built for that container. attachToParent true needs a
    // non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_edit_plate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditPlateBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.anpr;
      TextView anpr = ViewBindings.findChildViewById(rootView, id);
      if (anpr == null) {
        break missingId;
      }

      // No lookup is made because the layout's own container is the root. So editPlateLayout and
      // getRoot() are the same object, and a root that is not a CoordinatorLayout fails with a
      // ClassCastException.
      CoordinatorLayout editPlateLayout = (CoordinatorLayout) rootView;

      id = R.id.plates_layout;
      ConstraintLayout platesLayout = ViewBindings.findChildViewById(rootView, id);
      if (platesLayout == null) {
        break missingId;
      }

      id = R.id.remove;
      TextView remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      id = R.id.toolbarEditPlate;
      View toolbarEditPlate = ViewBindings.findChildViewById(rootView, id);
      if (toolbarEditPlate == null) {
        break missingId;
      }
      // The include is found as a plain View and then bound on its own, and ToolbarBinding.bind
      // runs its own required-view checks on that subtree.
      ToolbarBinding binding_toolbarEditPlate = ToolbarBinding.bind(toolbarEditPlate);

      return new ActivityEditPlateBinding((CoordinatorLayout) rootView, anpr,
          editPlateLayout, platesLayout, remove, binding_toolbarEditPlate);
    }
    // id still holds the id that failed, so a missing remove view gives a message ending in its
    // package:id/remove name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
