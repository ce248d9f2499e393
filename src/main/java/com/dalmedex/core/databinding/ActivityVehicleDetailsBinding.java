/*
 * Binds the vehicle details screen layout to typed fields: two cards, a row container, two texts,
 * an icon and the bindings of two included layouts, so callers do not look views up by id. Both
 * inflate overloads build the view tree and pass its root to bind. bind looks up every required
 * view in a fixed order, wraps each include in its own binding class and only then constructs the
 * instance, so an instance exists only when all eight views were found. The first lookup that
 * finds nothing stops binding with an exception naming that view's resource.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

public final class ActivityVehicleDetailsBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; typed as ConstraintLayout because bind casts the
   * passed root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView editVehicleButton;

  /**
   * Holds the binding of the included number plate layout rather than its root view, so the
   * include's inner views are reached through this field.
   */
  @NonNull
  public final LayoutNumberplateBinding numberplateLayout;

  @NonNull
  public final MaterialCardView removeVehicleButton;

  @NonNull
  public final LinearLayout stack;

  @NonNull
  public final ToolbarBinding toolbarInclude;

  @NonNull
  public final TextView vehicleDescription;

  @NonNull
  public final TextView vehicleNickname;

  @NonNull
  public final ImageView vehicleTypeIcon;

  /**
   * Private so the only way to get an instance is bind, which has already checked every argument
   * against null.
   */
  private ActivityVehicleDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView editVehicleButton, @NonNull LayoutNumberplateBinding numberplateLayout,
      @NonNull MaterialCardView removeVehicleButton, @NonNull LinearLayout stack,
      @NonNull ToolbarBinding toolbarInclude, @NonNull TextView vehicleDescription,
      @NonNull TextView vehicleNickname, @NonNull ImageView vehicleTypeIcon) {
    this.rootView = rootView;
    this.editVehicleButton = editVehicleButton;
    this.numberplateLayout = numberplateLayout;
    this.removeVehicleButton = removeVehicleButton;
    this.stack = stack;
    this.toolbarInclude = toolbarInclude;
    this.vehicleDescription = vehicleDescription;
    this.vehicleNickname = vehicleNickname;
    this.vehicleTypeIcon = vehicleTypeIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVehicleDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout parameters from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVehicleDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent and attachToRoot false, the inflater can give the root layout parameters from
    // the parent while still returning the root itself rather than the parent. Attaching is done
    // by hand below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_vehicle_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVehicleDetailsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // A failed lookup breaks out of this labelled block and skips the constructor, leaving id set
    // to the failing resource. The label and the String of the same name below do not clash,
    // because Java keeps labels and variables in separate namespaces.
    missingId: {
      id = R.id.edit_vehicle_button;
      MaterialCardView editVehicleButton = ViewBindings.findChildViewById(rootView, id);
      if (editVehicleButton == null) {
        break missingId;
      }

      id = R.id.numberplateLayout;
      // An include is fetched as a plain View and then handed to its own binding class, so the
      // field holds that binding.
      View numberplateLayout = ViewBindings.findChildViewById(rootView, id);
      if (numberplateLayout == null) {
        break missingId;
      }
      LayoutNumberplateBinding binding_numberplateLayout = LayoutNumberplateBinding.bind(numberplateLayout);

      id = R.id.remove_vehicle_button;
      MaterialCardView removeVehicleButton = ViewBindings.findChildViewById(rootView, id);
      if (removeVehicleButton == null) {
        break missingId;
      }

      id = R.id.stack;
      LinearLayout stack = ViewBindings.findChildViewById(rootView, id);
      if (stack == null) {
        break missingId;
      }

      id = R.id.toolbarInclude;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarInclude = ToolbarBinding.bind(toolbarInclude);

      id = R.id.vehicleDescription;
      TextView vehicleDescription = ViewBindings.findChildViewById(rootView, id);
      if (vehicleDescription == null) {
        break missingId;
      }

      id = R.id.vehicleNickname;
      TextView vehicleNickname = ViewBindings.findChildViewById(rootView, id);
      if (vehicleNickname == null) {
        break missingId;
      }

      id = R.id.vehicleTypeIcon;
      ImageView vehicleTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (vehicleTypeIcon == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a ConstraintLayout.
      return new ActivityVehicleDetailsBinding((ConstraintLayout) rootView, editVehicleButton,
          binding_numberplateLayout, removeVehicleButton, stack, binding_toolbarInclude,
          vehicleDescription, vehicleNickname, vehicleTypeIcon);
    }
    // Reached only through a break. For example, if the edit button is found but the number plate
    // include is not, id still holds R.id.numberplateLayout, and that entry's resource name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
