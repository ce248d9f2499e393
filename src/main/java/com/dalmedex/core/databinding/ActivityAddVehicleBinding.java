/*
 * Holds typed references to every view of the add-vehicle screen layout, so callers reach widgets
 * through fields instead of repeated lookups. An instance comes either from inflate, which builds
 * R.layout.activity_add_vehicle and hands its root to bind, or from calling bind on a root that is
 * already inflated. bind looks up each required id under that root and wraps each included
 * sub-layout in its own binding type. It constructs the object only after every lookup succeeds,
 * so each public field stays non-null for the object's lifetime.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.dalmedex.core.R;

/**
 * Instances exist only through bind, because the constructor is private; that is what backs the
 * non-null contract declared on each field.
 */
public final class ActivityAddVehicleBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, as the ViewBinding interface requires; it is
   * the same ConstraintLayout object that bind received.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView addVehicleCard;

  @NonNull
  public final SwitchMaterial anprSwitch;

  /**
   * This field and the others typed as a Binding class hold nested bindings for included
   * sub-layouts, not plain views; the widgets inside an include are reached through the nested
   * object's own fields.
   */
  @NonNull
  public final LayoutErrorTextBinding countryErrorText;

  @NonNull
  public final CountryCodePicker countryPicker;

  @NonNull
  public final Button createVehicle;

  @NonNull
  public final LayoutLabeledCardBinding engineCapacity;

  @NonNull
  public final TextView errorHeader;

  @NonNull
  public final LayoutLabeledCardBinding fuelType;

  @NonNull
  public final LayoutLabeledCardBinding makeAndModel;

  @NonNull
  public final LinearLayout nicknameContainer;

  @NonNull
  public final TextInputEditText nicknameTextField;

  @NonNull
  public final LayoutNumberplateBinding numberplateLayout;

  @NonNull
  public final LayoutErrorTextBinding plateErrorText;

  @NonNull
  public final LinearLayout primaryVehicleContainer;

  @NonNull
  public final SwitchMaterial primaryVehicleSwitch;

  @NonNull
  public final LinearLayout registrationDetails;

  @NonNull
  public final LayoutVehicleCardBinding sedanCard;

  @NonNull
  public final LinearLayout stack;

  @NonNull
  public final LinearLayout stateContainer;

  @NonNull
  public final LayoutErrorTextBinding stateErrorText;

  @NonNull
  public final TextInputLayout stateFilterContainer;

  @NonNull
  public final AutoCompleteTextView stateFilterSpinner;

  @NonNull
  public final ToolbarBinding toolbarInclude;

  @NonNull
  public final LayoutLabeledCardBinding vehicleColor;

  @NonNull
  public final LinearLayout vehicleOptionStack;

  @NonNull
  public final LinearLayout vehicleTypeContainer;

  @NonNull
  public final Button verifyPlate;

  @NonNull
  public final TextView voyagerHeader;

  /**
   * Only assigns and performs no checks, so it relies on bind to pass non-null views, which bind
   * does by calling it only after every lookup has succeeded.
   */
  private ActivityAddVehicleBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView addVehicleCard, @NonNull SwitchMaterial anprSwitch,
      @NonNull LayoutErrorTextBinding countryErrorText, @NonNull CountryCodePicker countryPicker,
      @NonNull Button createVehicle, @NonNull LayoutLabeledCardBinding engineCapacity,
      @NonNull TextView errorHeader, @NonNull LayoutLabeledCardBinding fuelType,
      @NonNull LayoutLabeledCardBinding makeAndModel, @NonNull LinearLayout nicknameContainer,
      @NonNull TextInputEditText nicknameTextField,
      @NonNull LayoutNumberplateBinding numberplateLayout,
      @NonNull LayoutErrorTextBinding plateErrorText,
      @NonNull LinearLayout primaryVehicleContainer,
      @NonNull SwitchMaterial primaryVehicleSwitch, @NonNull LinearLayout registrationDetails,
      @NonNull LayoutVehicleCardBinding sedanCard, @NonNull LinearLayout stack,
      @NonNull LinearLayout stateContainer, @NonNull LayoutErrorTextBinding stateErrorText,
      @NonNull TextInputLayout stateFilterContainer,
      @NonNull AutoCompleteTextView stateFilterSpinner, @NonNull ToolbarBinding toolbarInclude,
      @NonNull LayoutLabeledCardBinding vehicleColor, @NonNull LinearLayout vehicleOptionStack,
      @NonNull LinearLayout vehicleTypeContainer, @NonNull Button verifyPlate,
      @NonNull TextView voyagerHeader) {
    this.rootView = rootView;
    this.addVehicleCard = addVehicleCard;
    this.anprSwitch = anprSwitch;
    this.countryErrorText = countryErrorText;
    this.countryPicker = countryPicker;
    this.createVehicle = createVehicle;
    this.engineCapacity = engineCapacity;
    this.errorHeader = errorHeader;
    this.fuelType = fuelType;
    this.makeAndModel = makeAndModel;
    this.nicknameContainer = nicknameContainer;
    this.nicknameTextField = nicknameTextField;
    this.numberplateLayout = numberplateLayout;
    this.plateErrorText = plateErrorText;
    this.primaryVehicleContainer = primaryVehicleContainer;
    this.primaryVehicleSwitch = primaryVehicleSwitch;
    this.registrationDetails = registrationDetails;
    this.sedanCard = sedanCard;
    this.stack = stack;
    this.stateContainer = stateContainer;
    this.stateErrorText = stateErrorText;
    this.stateFilterContainer = stateFilterContainer;
    this.stateFilterSpinner = stateFilterSpinner;
    this.toolbarInclude = toolbarInclude;
    this.vehicleColor = vehicleColor;
    this.vehicleOptionStack = vehicleOptionStack;
    this.vehicleTypeContainer = vehicleTypeContainer;
    this.verifyPlate = verifyPlate;
    this.voyagerHeader = voyagerHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent: the root's layout attributes are not turned into layout parameters
   * until the view is added to some container.
   */
  @NonNull
  public static ActivityAddVehicleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddVehicleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching is requested, so LayoutInflater returns the
    // layout's own root rather than the parent; passing parent still lets it build layout
    // parameters for that root from the parent's type.
    View root = inflater.inflate(R.layout.activity_add_vehicle, parent, false);
    // Attaching is done by hand after inflation; with attachToParent true, parent must be non-null
    // or this addView call throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view is reported only after the root has already
    // been added to the parent.
    return bind(root);
  }

  /**
   * Works on any view inflated from this layout, not only on ones made by inflate, but the root
   * must be a ConstraintLayout; that cast happens only at the final constructor call, so a wrong
   * root type throws ClassCastException after all child lookups have passed.
   */
  @NonNull
  public static ActivityAddVehicleBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block; its id is reported below.
    int id;
    // Labeled block used as a single exit: each lookup sets id first, so when a result is null,
    // break leaves id holding that exact id for the message below. Checks run in this fixed order,
    // so if several views are missing only the first in this sequence is reported. Example: if
    // anpr_switch is absent, the break fires with id equal to R.id.anpr_switch and the message
    // names that entry.
    missingId: {
      id = R.id.addVehicleCard;
      // findChildViewById searches the root's descendants, not the root itself; its result type
      // comes from this assignment, so a view with the right id but a different class fails with
      // ClassCastException instead of taking the null break.
      MaterialCardView addVehicleCard = ViewBindings.findChildViewById(rootView, id);
      if (addVehicleCard == null) {
        break missingId;
      }

      id = R.id.anpr_switch;
      SwitchMaterial anprSwitch = ViewBindings.findChildViewById(rootView, id);
      if (anprSwitch == null) {
        break missingId;
      }

      id = R.id.country_error_text;
      View countryErrorText = ViewBindings.findChildViewById(rootView, id);
      if (countryErrorText == null) {
        break missingId;
      }
      // The include's root view goes to its own binding's bind, which resolves that sub-layout's
      // inner ids; any exception it throws propagates before the later lookups here run.
      LayoutErrorTextBinding binding_countryErrorText = LayoutErrorTextBinding.bind(countryErrorText);

      id = R.id.country_picker;
      CountryCodePicker countryPicker = ViewBindings.findChildViewById(rootView, id);
      if (countryPicker == null) {
        break missingId;
      }

      id = R.id.createVehicle;
      Button createVehicle = ViewBindings.findChildViewById(rootView, id);
      if (createVehicle == null) {
        break missingId;
      }

      id = R.id.engineCapacity;
      View engineCapacity = ViewBindings.findChildViewById(rootView, id);
      if (engineCapacity == null) {
        break missingId;
      }
      LayoutLabeledCardBinding binding_engineCapacity = LayoutLabeledCardBinding.bind(engineCapacity);

      id = R.id.error_header;
      TextView errorHeader = ViewBindings.findChildViewById(rootView, id);
      if (errorHeader == null) {
        break missingId;
      }

      id = R.id.fuelType;
      View fuelType = ViewBindings.findChildViewById(rootView, id);
      if (fuelType == null) {
        break missingId;
      }
      LayoutLabeledCardBinding binding_fuelType = LayoutLabeledCardBinding.bind(fuelType);

      id = R.id.makeAndModel;
      View makeAndModel = ViewBindings.findChildViewById(rootView, id);
      if (makeAndModel == null) {
        break missingId;
      }
      LayoutLabeledCardBinding binding_makeAndModel = LayoutLabeledCardBinding.bind(makeAndModel);

      id = R.id.nicknameContainer;
      LinearLayout nicknameContainer = ViewBindings.findChildViewById(rootView, id);
      if (nicknameContainer == null) {
        break missingId;
      }

      id = R.id.nicknameTextField;
      TextInputEditText nicknameTextField = ViewBindings.findChildViewById(rootView, id);
      if (nicknameTextField == null) {
        break missingId;
      }

      id = R.id.numberplateLayout;
      View numberplateLayout = ViewBindings.findChildViewById(rootView, id);
      if (numberplateLayout == null) {
        break missingId;
      }
      // Same include pattern: numberplateLayout is looked up as a plain View, and only the nested
      // binding is kept in the field.
      LayoutNumberplateBinding binding_numberplateLayout = LayoutNumberplateBinding.bind(numberplateLayout);

      id = R.id.plate_error_text;
      View plateErrorText = ViewBindings.findChildViewById(rootView, id);
      if (plateErrorText == null) {
        break missingId;
      }
      LayoutErrorTextBinding binding_plateErrorText = LayoutErrorTextBinding.bind(plateErrorText);

      id = R.id.primaryVehicleContainer;
      LinearLayout primaryVehicleContainer = ViewBindings.findChildViewById(rootView, id);
      if (primaryVehicleContainer == null) {
        break missingId;
      }

      id = R.id.primaryVehicleSwitch;
      SwitchMaterial primaryVehicleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (primaryVehicleSwitch == null) {
        break missingId;
      }

      id = R.id.registrationDetails;
      LinearLayout registrationDetails = ViewBindings.findChildViewById(rootView, id);
      if (registrationDetails == null) {
        break missingId;
      }

      id = R.id.sedanCard;
      View sedanCard = ViewBindings.findChildViewById(rootView, id);
      if (sedanCard == null) {
        break missingId;
      }
      LayoutVehicleCardBinding binding_sedanCard = LayoutVehicleCardBinding.bind(sedanCard);

      id = R.id.stack;
      LinearLayout stack = ViewBindings.findChildViewById(rootView, id);
      if (stack == null) {
        break missingId;
      }

      id = R.id.state_container;
      LinearLayout stateContainer = ViewBindings.findChildViewById(rootView, id);
      if (stateContainer == null) {
        break missingId;
      }

      id = R.id.state_error_text;
      View stateErrorText = ViewBindings.findChildViewById(rootView, id);
      if (stateErrorText == null) {
        break missingId;
      }
      LayoutErrorTextBinding binding_stateErrorText = LayoutErrorTextBinding.bind(stateErrorText);

      id = R.id.state_filter_container;
      TextInputLayout stateFilterContainer = ViewBindings.findChildViewById(rootView, id);
      if (stateFilterContainer == null) {
        break missingId;
      }

      id = R.id.state_filter_spinner;
      AutoCompleteTextView stateFilterSpinner = ViewBindings.findChildViewById(rootView, id);
      if (stateFilterSpinner == null) {
        break missingId;
      }

      id = R.id.toolbarInclude;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // The toolbar include is also wrapped in its own binding, so the toolbar's inner widgets are
      // reached through toolbarInclude rather than through fields of this class.
      ToolbarBinding binding_toolbarInclude = ToolbarBinding.bind(toolbarInclude);

      id = R.id.vehicleColor;
      View vehicleColor = ViewBindings.findChildViewById(rootView, id);
      if (vehicleColor == null) {
        break missingId;
      }
      LayoutLabeledCardBinding binding_vehicleColor = LayoutLabeledCardBinding.bind(vehicleColor);

      id = R.id.vehicleOptionStack;
      LinearLayout vehicleOptionStack = ViewBindings.findChildViewById(rootView, id);
      if (vehicleOptionStack == null) {
        break missingId;
      }

      id = R.id.vehicleTypeContainer;
      LinearLayout vehicleTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (vehicleTypeContainer == null) {
        break missingId;
      }

      id = R.id.verifyPlate;
      Button verifyPlate = ViewBindings.findChildViewById(rootView, id);
      if (verifyPlate == null) {
        break missingId;
      }

      id = R.id.voyagerHeader;
      TextView voyagerHeader = ViewBindings.findChildViewById(rootView, id);
      if (voyagerHeader == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null; the root is cast to
      // ConstraintLayout here, and the nested bindings are passed in place of the raw include
      // views.
      return new ActivityAddVehicleBinding((ConstraintLayout) rootView, addVehicleCard, anprSwitch,
          binding_countryErrorText, countryPicker, createVehicle, binding_engineCapacity,
          errorHeader, binding_fuelType, binding_makeAndModel, nicknameContainer, nicknameTextField,
          binding_numberplateLayout, binding_plateErrorText, primaryVehicleContainer,
          primaryVehicleSwitch, registrationDetails, binding_sedanCard, stack, stateContainer,
          binding_stateErrorText, stateFilterContainer, stateFilterSpinner, binding_toolbarInclude,
          binding_vehicleColor, vehicleOptionStack, vehicleTypeContainer, verifyPlate, voyagerHeader);
    }
    // getResourceName turns the numeric id back into its full package:type/entry name, so the
    // message names the view rather than a raw integer; it throws Resources.NotFoundException if
    // these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is signalled as a NullPointerException that carries that name; this method does
    // not catch it, so it reaches the caller of bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
