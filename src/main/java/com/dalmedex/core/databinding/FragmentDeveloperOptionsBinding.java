/*
 * Gives typed access to a layout with a NestedScrollView root and twenty required children:
 * ConstraintLayout containers, TextViews, and three MaterialButtons. inflate creates the tree and
 * hands it to bind. bind looks the children up one at a time in field order, stops at the first
 * one missing, and reports it by resource name. Otherwise it passes every reference to the private
 * constructor, which stores them in final fields. Callers can use the public fields directly once
 * bind returns, because each one has been found.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dalmedex.core.R;

public final class FragmentDeveloperOptionsBinding implements ViewBinding {
  /**
   * The only root type bind accepts; the final cast throws ClassCastException for any other type.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ConstraintLayout accessCodes;

  @NonNull
  public final ConstraintLayout app;

  @NonNull
  public final ConstraintLayout appCenterBuildID;

  @NonNull
  public final TextView appCenterBuildIDValue;

  @NonNull
  public final TextView appValue;

  @NonNull
  public final ConstraintLayout appVersionCode;

  @NonNull
  public final TextView appVersionCodeValue;

  @NonNull
  public final ConstraintLayout appVersionName;

  @NonNull
  public final TextView appVersionNameValue;

  @NonNull
  public final MaterialButton clearButton;

  @NonNull
  public final ConstraintLayout clearData;

  @NonNull
  public final ConstraintLayout client;

  @NonNull
  public final TextView clientValue;

  @NonNull
  public final ConstraintLayout coreVersion;

  @NonNull
  public final TextView coreVersionValue;

  @NonNull
  public final ConstraintLayout crash;

  @NonNull
  public final ConstraintLayout displayDensity;

  @NonNull
  public final TextView displayDensityValue;

  @NonNull
  public final MaterialButton loadAccessCodes;

  @NonNull
  public final MaterialButton testCrash;

  /**
   * Private, so instances only come from bind, which guarantees every argument was found in the
   * tree; the parameter order is the contract bind must follow.
   */
  private FragmentDeveloperOptionsBinding(@NonNull NestedScrollView rootView,
      @NonNull ConstraintLayout accessCodes, @NonNull ConstraintLayout app,
      @NonNull ConstraintLayout appCenterBuildID, @NonNull TextView appCenterBuildIDValue,
      @NonNull TextView appValue, @NonNull ConstraintLayout appVersionCode,
      @NonNull TextView appVersionCodeValue, @NonNull ConstraintLayout appVersionName,
      @NonNull TextView appVersionNameValue, @NonNull MaterialButton clearButton,
      @NonNull ConstraintLayout clearData, @NonNull ConstraintLayout client,
      @NonNull TextView clientValue, @NonNull ConstraintLayout coreVersion,
      @NonNull TextView coreVersionValue, @NonNull ConstraintLayout crash,
      @NonNull ConstraintLayout displayDensity, @NonNull TextView displayDensityValue,
      @NonNull MaterialButton loadAccessCodes, @NonNull MaterialButton testCrash) {
    this.rootView = rootView;
    this.accessCodes = accessCodes;
    this.app = app;
    this.appCenterBuildID = appCenterBuildID;
    this.appCenterBuildIDValue = appCenterBuildIDValue;
    this.appValue = appValue;
    this.appVersionCode = appVersionCode;
    this.appVersionCodeValue = appVersionCodeValue;
    this.appVersionName = appVersionName;
    this.appVersionNameValue = appVersionNameValue;
    this.clearButton = clearButton;
    this.clearData = clearData;
    this.client = client;
    this.clientValue = clientValue;
    this.coreVersion = coreVersion;
    this.coreVersionValue = coreVersionValue;
    this.crash = crash;
    this.displayDensity = displayDensity;
    this.displayDensityValue = displayDensityValue;
    this.loadAccessCodes = loadAccessCodes;
    this.testCrash = testCrash;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeveloperOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeveloperOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params only; attaching happens explicitly below, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_developer_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeveloperOptionsBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block and its resource name is reported.
    int id;
    missingId: {
      // id is set before each search so that, at a break, it names the view that failed. For
      // example, if R.id.client is missing, the eleven lookups before it succeed, the twelfth
      // breaks, and the message ends with the client id's resource name.
      id = R.id.accessCodes;
      ConstraintLayout accessCodes = ViewBindings.findChildViewById(rootView, id);
      if (accessCodes == null) {
        break missingId;
      }

      id = R.id.app;
      ConstraintLayout app = ViewBindings.findChildViewById(rootView, id);
      if (app == null) {
        break missingId;
      }

      id = R.id.appCenterBuildID;
      ConstraintLayout appCenterBuildID = ViewBindings.findChildViewById(rootView, id);
      if (appCenterBuildID == null) {
        break missingId;
      }

      id = R.id.appCenterBuildIDValue;
      TextView appCenterBuildIDValue = ViewBindings.findChildViewById(rootView, id);
      if (appCenterBuildIDValue == null) {
        break missingId;
      }

      id = R.id.appValue;
      TextView appValue = ViewBindings.findChildViewById(rootView, id);
      if (appValue == null) {
        break missingId;
      }

      id = R.id.appVersionCode;
      ConstraintLayout appVersionCode = ViewBindings.findChildViewById(rootView, id);
      if (appVersionCode == null) {
        break missingId;
      }

      id = R.id.appVersionCodeValue;
      TextView appVersionCodeValue = ViewBindings.findChildViewById(rootView, id);
      if (appVersionCodeValue == null) {
        break missingId;
      }

      id = R.id.appVersionName;
      ConstraintLayout appVersionName = ViewBindings.findChildViewById(rootView, id);
      if (appVersionName == null) {
        break missingId;
      }

      id = R.id.appVersionNameValue;
      TextView appVersionNameValue = ViewBindings.findChildViewById(rootView, id);
      if (appVersionNameValue == null) {
        break missingId;
      }

      // The first of the three MaterialButton lookups; if clearButton and testCrash are both
      // missing, clearButton is reported because its search comes first.
      id = R.id.clearButton;
      MaterialButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.clearData;
      ConstraintLayout clearData = ViewBindings.findChildViewById(rootView, id);
      if (clearData == null) {
        break missingId;
      }

      id = R.id.client;
      ConstraintLayout client = ViewBindings.findChildViewById(rootView, id);
      if (client == null) {
        break missingId;
      }

      id = R.id.clientValue;
      TextView clientValue = ViewBindings.findChildViewById(rootView, id);
      if (clientValue == null) {
        break missingId;
      }

      id = R.id.coreVersion;
      ConstraintLayout coreVersion = ViewBindings.findChildViewById(rootView, id);
      if (coreVersion == null) {
        break missingId;
      }

      id = R.id.coreVersionValue;
      TextView coreVersionValue = ViewBindings.findChildViewById(rootView, id);
      if (coreVersionValue == null) {
        break missingId;
      }

      id = R.id.crash;
      ConstraintLayout crash = ViewBindings.findChildViewById(rootView, id);
      if (crash == null) {
        break missingId;
      }

      // These two ids use underscores while their fields are camelCase, so a search for the field
      // name in resources will not find display_density or display_density_value.
      id = R.id.display_density;
      ConstraintLayout displayDensity = ViewBindings.findChildViewById(rootView, id);
      if (displayDensity == null) {
        break missingId;
      }

      id = R.id.display_density_value;
      TextView displayDensityValue = ViewBindings.findChildViewById(rootView, id);
      if (displayDensityValue == null) {
        break missingId;
      }

      id = R.id.loadAccessCodes;
      MaterialButton loadAccessCodes = ViewBindings.findChildViewById(rootView, id);
      if (loadAccessCodes == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all twenty children were found.
      id = R.id.testCrash;
      MaterialButton testCrash = ViewBindings.findChildViewById(rootView, id);
      if (testCrash == null) {
        break missingId;
      }

      // Many adjacent parameters share a type (ConstraintLayout, TextView), so this argument list
      // must follow the constructor's order exactly; a swapped pair would compile and bind the
      // wrong views.
      return new FragmentDeveloperOptionsBinding((NestedScrollView) rootView, accessCodes, app,
          appCenterBuildID, appCenterBuildIDValue, appValue, appVersionCode, appVersionCodeValue,
          appVersionName, appVersionNameValue, clearButton, clearData, client, clientValue,
          coreVersion, coreVersionValue, crash, displayDensity, displayDensityValue,
          loadAccessCodes, testCrash);
    }
    // getResourceName converts the failing numeric id into a readable package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
