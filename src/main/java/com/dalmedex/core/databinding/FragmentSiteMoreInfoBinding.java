/*
 * Binds the site details page. Its body is made of five included sections (contact, description,
 * instructions, opening hours, terms and conditions) plus a ConstraintLayout and a
 * NestedScrollView found by id. bind checks ids in a fixed order and wraps each section's view in
 * that section's own binding, so callers reach section views through fields such as layoutContact.
 * inflate builds fragment_site_more_info and delegates to bind. The first missing id stops binding
 * with a NullPointerException naming it, so a returned object always has every field set.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class FragmentSiteMoreInfoBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  /**
   * This and the next four fields hold nested bindings, not Views; each was built from the view
   * found under the matching layout_ id.
   */
  @NonNull
  public final LayoutContactSectionBinding layoutContact;

  @NonNull
  public final LayoutDescriptionSectionBinding layoutDescription;

  @NonNull
  public final LayoutInstructionSectionBinding layoutInstructions;

  @NonNull
  public final LayoutOpeningHoursSectionBinding layoutOpeningHours;

  @NonNull
  public final LayoutTermsAndConditionsSectionBinding layoutTermsAndConditions;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * Private and reached only from bind, with the five section bindings passed in the same order as
   * the fields are declared.
   */
  private FragmentSiteMoreInfoBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout constraintLayout2,
      @NonNull LayoutContactSectionBinding layoutContact,
      @NonNull LayoutDescriptionSectionBinding layoutDescription,
      @NonNull LayoutInstructionSectionBinding layoutInstructions,
      @NonNull LayoutOpeningHoursSectionBinding layoutOpeningHours,
      @NonNull LayoutTermsAndConditionsSectionBinding layoutTermsAndConditions,
      @NonNull NestedScrollView nestedScrollView) {
    this.rootView = rootView;
    this.constraintLayout2 = constraintLayout2;
    this.layoutContact = layoutContact;
    this.layoutDescription = layoutDescription;
    this.layoutInstructions = layoutInstructions;
    this.layoutOpeningHours = layoutOpeningHours;
    this.layoutTermsAndConditions = layoutTermsAndConditions;
    this.nestedScrollView = nestedScrollView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSiteMoreInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSiteMoreInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true and parent is null, addView throws NullPointerException after
    // inflation has finished.
    View root = inflater.inflate(R.layout.fragment_site_more_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSiteMoreInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.constraintLayout2;
      ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      // For each section the lookup, null check and nested bind happen together before the next id
      // is tried, so a failure inside layout_contact's bind surfaces before layout_description is
      // even looked up.
      id = R.id.layout_contact;
      View layoutContact = ViewBindings.findChildViewById(rootView, id);
      if (layoutContact == null) {
        break missingId;
      }
      LayoutContactSectionBinding binding_layoutContact = LayoutContactSectionBinding.bind(layoutContact);

      id = R.id.layout_description;
      View layoutDescription = ViewBindings.findChildViewById(rootView, id);
      if (layoutDescription == null) {
        break missingId;
      }
      LayoutDescriptionSectionBinding binding_layoutDescription = LayoutDescriptionSectionBinding.bind(layoutDescription);

      id = R.id.layout_instructions;
      View layoutInstructions = ViewBindings.findChildViewById(rootView, id);
      if (layoutInstructions == null) {
        break missingId;
      }
      LayoutInstructionSectionBinding binding_layoutInstructions = LayoutInstructionSectionBinding.bind(layoutInstructions);

      id = R.id.layout_opening_hours;
      View layoutOpeningHours = ViewBindings.findChildViewById(rootView, id);
      if (layoutOpeningHours == null) {
        break missingId;
      }
      LayoutOpeningHoursSectionBinding binding_layoutOpeningHours = LayoutOpeningHoursSectionBinding.bind(layoutOpeningHours);

      id = R.id.layout_terms_and_conditions;
      View layoutTermsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (layoutTermsAndConditions == null) {
        break missingId;
      }
      LayoutTermsAndConditionsSectionBinding binding_layoutTermsAndConditions = LayoutTermsAndConditionsSectionBinding.bind(layoutTermsAndConditions);

      // Checked after all five nested binds, so a missing nestedScrollView is reported only once
      // every section has bound without error.
      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      // Requires a CoordinatorLayout root; any other type throws ClassCastException here.
      return new FragmentSiteMoreInfoBinding((CoordinatorLayout) rootView, constraintLayout2,
          binding_layoutContact, binding_layoutDescription, binding_layoutInstructions,
          binding_layoutOpeningHours, binding_layoutTermsAndConditions, nestedScrollView);
    }
    // If layout_terms_and_conditions is the first absent id, the message ends in
    // id/layout_terms_and_conditions.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
