/*
 * Binds the view tree of activity_add_plate to typed fields: the plate form's controls plus its
 * two included layouts. inflate always inflates without attaching and adds the root to parent only
 * when attachToParent is set. It then passes the root to bind, which looks up each view once. bind
 * returns the finished binding, or throws naming the first view it could not find.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.hbb20.CountryCodePicker;
import com.dalmedex.core.R;

/**
 * Binding for activity_add_plate. Every field is required; the plate entry and the toolbar are
 * included layouts and come wrapped in their own bindings.
 */
public final class ActivityAddPlateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView anprInfo;

  @NonNull
  public final CountryCodePicker countryPicker;

  @NonNull
  public final SwitchMaterial enableForCamera;

  @NonNull
  public final Button nextStep;

  @NonNull
  public final LayoutNumberplateBinding numberplateLayout;

  @NonNull
  public final ToolbarBinding toolbarInclude;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ActivityAddPlateBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView anprInfo,
      @NonNull CountryCodePicker countryPicker, @NonNull SwitchMaterial enableForCamera,
      @NonNull Button nextStep, @NonNull LayoutNumberplateBinding numberplateLayout,
      @NonNull ToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.anprInfo = anprInfo;
    this.countryPicker = countryPicker;
    this.enableForCamera = enableForCamera;
    this.nextStep = nextStep;
    this.numberplateLayout = numberplateLayout;
    this.toolbarInclude = toolbarInclude;
  }

  /**
   * Returns the same ConstraintLayout that bind received.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddPlateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent needs a non-null parent, since the root is then added to it directly.
   */
  @NonNull
  public static ActivityAddPlateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is always the layout root, which bind expects.
    View root = inflater.inflate(R.layout.activity_add_plate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddPlateBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.anprInfo;
      ImageView anprInfo = ViewBindings.findChildViewById(rootView, id);
      if (anprInfo == null) {
        break missingId;
      }

      id = R.id.country_picker;
      CountryCodePicker countryPicker = ViewBindings.findChildViewById(rootView, id);
      if (countryPicker == null) {
        break missingId;
      }

      id = R.id.enableForCamera;
      SwitchMaterial enableForCamera = ViewBindings.findChildViewById(rootView, id);
      if (enableForCamera == null) {
        break missingId;
      }

      id = R.id.nextStep;
      Button nextStep = ViewBindings.findChildViewById(rootView, id);
      if (nextStep == null) {
        break missingId;
      }

      id = R.id.numberplateLayout;
      View numberplateLayout = ViewBindings.findChildViewById(rootView, id);
      if (numberplateLayout == null) {
        break missingId;
      }
      // The included plate layout is wrapped in its own binding as soon as it is found, before the
      // toolbar is looked up.
      LayoutNumberplateBinding binding_numberplateLayout = LayoutNumberplateBinding.bind(numberplateLayout);

      id = R.id.toolbarInclude;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarInclude = ToolbarBinding.bind(toolbarInclude);

      // Reached only when all six lookups succeeded; the root is cast to ConstraintLayout here.
      return new ActivityAddPlateBinding((ConstraintLayout) rootView, anprInfo, countryPicker,
          enableForCamera, nextStep, binding_numberplateLayout, binding_toolbarInclude);
    }
    // id still holds the id of the failed lookup, so the message names that view's resource; if
    // the country picker was missing, its id is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
