/*
 * Wraps the views of the activity_voyager_payment_country layout, giving callers final fields for
 * one button, two SwitchMaterial toggles, two text views and the included toolbar. Callers either
 * inflate the layout through one of the two inflate overloads or pass an existing root to bind.
 * Both paths end in bind, which checks the six ids in order and throws on the first one that is
 * absent. The toolbar is the one include, so it is stored as a ToolbarBinding built from the
 * include's root view.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dalmedex.core.R;

public final class ActivityVoyagerPaymentCountryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addCardDetails;

  @NonNull
  public final SwitchMaterial australiaSwitch;

  @NonNull
  public final TextView managePaymentMethodsTitle;

  @NonNull
  public final TextView marketingText;

  @NonNull
  public final SwitchMaterial newZealandSwitch;

  /**
   * Stores the include's binding object, not the raw view; toolbar views are reached through its
   * fields.
   */
  @NonNull
  public final ToolbarBinding toolbarInclude;

  private ActivityVoyagerPaymentCountryBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button addCardDetails, @NonNull SwitchMaterial australiaSwitch,
      @NonNull TextView managePaymentMethodsTitle, @NonNull TextView marketingText,
      @NonNull SwitchMaterial newZealandSwitch, @NonNull ToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.addCardDetails = addCardDetails;
    this.australiaSwitch = australiaSwitch;
    this.managePaymentMethodsTitle = managePaymentMethodsTitle;
    this.marketingText = marketingText;
    this.newZealandSwitch = newZealandSwitch;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoyagerPaymentCountryBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoyagerPaymentCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only to build layout params; attaching is done separately, so a
    // caller asking for attachToParent must supply a non-null parent.
    View root = inflater.inflate(R.layout.activity_voyager_payment_country, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoyagerPaymentCountryBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.add_card_details;
      Button addCardDetails = ViewBindings.findChildViewById(rootView, id);
      if (addCardDetails == null) {
        break missingId;
      }

      id = R.id.australia_switch;
      SwitchMaterial australiaSwitch = ViewBindings.findChildViewById(rootView, id);
      if (australiaSwitch == null) {
        break missingId;
      }

      id = R.id.manage_payment_methods_title;
      TextView managePaymentMethodsTitle = ViewBindings.findChildViewById(rootView, id);
      if (managePaymentMethodsTitle == null) {
        break missingId;
      }

      id = R.id.marketing_text;
      TextView marketingText = ViewBindings.findChildViewById(rootView, id);
      if (marketingText == null) {
        break missingId;
      }

      id = R.id.new_zealand_switch;
      SwitchMaterial newZealandSwitch = ViewBindings.findChildViewById(rootView, id);
      if (newZealandSwitch == null) {
        break missingId;
      }

      // Checked last before construction, so a missing toolbar is reported only when the five
      // views above were all found.
      id = R.id.toolbarInclude;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      ToolbarBinding toolbarIncludeBinding = ToolbarBinding.bind(toolbarInclude);

      // The root is cast to ConstraintLayout here, so binding a tree whose root is another view
      // type fails with ClassCastException even when every id is present.
      return new ActivityVoyagerPaymentCountryBinding((ConstraintLayout) rootView, addCardDetails,
          australiaSwitch, managePaymentMethodsTitle, marketingText, newZealandSwitch,
          toolbarIncludeBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
