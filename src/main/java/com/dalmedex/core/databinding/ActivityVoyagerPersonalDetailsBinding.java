/*
 * Collects the twenty-two views of the activity_voyager_personal_details layout into one object.
 * These are TextInputLayout containers bound alongside their edit texts or AutoCompleteTextView
 * fields, a CountryCodePicker, a SwitchMaterial with a label, error text views, a save button,
 * linear containers, a card and the included toolbar. inflate builds the tree and defers to bind,
 * which walks the ids in a fixed order and stops with a NullPointerException at the first that is
 * missing. Only the toolbar is an include, so it alone is wrapped in a nested binding. All fields
 * are final and assigned once by the private constructor.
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

public final class ActivityVoyagerPersonalDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchMaterial agreeToTerms;

  @NonNull
  public final TextView agreeToTermsText;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextInputLayout countryFilterContainer;

  @NonNull
  public final AutoCompleteTextView countryFilterSpinner;

  /**
   * Each TextInputEditText here has a TextInputLayout field bound alongside it as a separate
   * reference; bind requires both ids, so removing either from the layout makes bind throw.
   */
  @NonNull
  public final TextInputEditText emailEditText;

  @NonNull
  public final TextInputLayout emailInputLayout;

  @NonNull
  public final TextView errorHeader;

  @NonNull
  public final TextInputEditText firstNameEditText;

  @NonNull
  public final TextInputLayout firstNameInputLayout;

  @NonNull
  public final TextInputEditText lastNameEditText;

  @NonNull
  public final TextInputLayout lastNameInputLayout;

  @NonNull
  public final CountryCodePicker phoneCountryCodePicker;

  @NonNull
  public final TextInputEditText phoneEditText;

  @NonNull
  public final TextView phoneErrorText;

  @NonNull
  public final TextInputLayout phoneInputLayout;

  @NonNull
  public final Button saveChanges;

  @NonNull
  public final LinearLayout stateContainer;

  @NonNull
  public final TextInputLayout stateFilterContainer;

  @NonNull
  public final AutoCompleteTextView stateFilterSpinner;

  /**
   * A nested binding rather than a view, built from the include's root inside bind.
   */
  @NonNull
  public final ToolbarBinding toolbarInclude;

  @NonNull
  public final LinearLayout viewStack;

  /**
   * Parameter order matches the field assignments and the argument list in bind; many parameters
   * share a type such as TextInputLayout or TextInputEditText, so reordering one list without the
   * others would swap views without any compile error.
   */
  private ActivityVoyagerPersonalDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchMaterial agreeToTerms, @NonNull TextView agreeToTermsText,
      @NonNull MaterialCardView card, @NonNull TextInputLayout countryFilterContainer,
      @NonNull AutoCompleteTextView countryFilterSpinner, @NonNull TextInputEditText emailEditText,
      @NonNull TextInputLayout emailInputLayout, @NonNull TextView errorHeader,
      @NonNull TextInputEditText firstNameEditText,
      @NonNull TextInputLayout firstNameInputLayout, @NonNull TextInputEditText lastNameEditText,
      @NonNull TextInputLayout lastNameInputLayout, @NonNull CountryCodePicker phoneCountryCodePicker,
      @NonNull TextInputEditText phoneEditText, @NonNull TextView phoneErrorText,
      @NonNull TextInputLayout phoneInputLayout, @NonNull Button saveChanges,
      @NonNull LinearLayout stateContainer, @NonNull TextInputLayout stateFilterContainer,
      @NonNull AutoCompleteTextView stateFilterSpinner, @NonNull ToolbarBinding toolbarInclude,
      @NonNull LinearLayout viewStack) {
    this.rootView = rootView;
    this.agreeToTerms = agreeToTerms;
    this.agreeToTermsText = agreeToTermsText;
    this.card = card;
    this.countryFilterContainer = countryFilterContainer;
    this.countryFilterSpinner = countryFilterSpinner;
    this.emailEditText = emailEditText;
    this.emailInputLayout = emailInputLayout;
    this.errorHeader = errorHeader;
    this.firstNameEditText = firstNameEditText;
    this.firstNameInputLayout = firstNameInputLayout;
    this.lastNameEditText = lastNameEditText;
    this.lastNameInputLayout = lastNameInputLayout;
    this.phoneCountryCodePicker = phoneCountryCodePicker;
    this.phoneEditText = phoneEditText;
    this.phoneErrorText = phoneErrorText;
    this.phoneInputLayout = phoneInputLayout;
    this.saveChanges = saveChanges;
    this.stateContainer = stateContainer;
    this.stateFilterContainer = stateFilterContainer;
    this.stateFilterSpinner = stateFilterSpinner;
    this.toolbarInclude = toolbarInclude;
    this.viewStack = viewStack;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoyagerPersonalDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root is returned detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoyagerPersonalDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout params; attaching happens below, which needs parent to be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_voyager_personal_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoyagerPersonalDetailsBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.agree_to_terms;
      // findChildViewById is generic, so the assignment casts the found view; a view with this id
      // but of another type throws ClassCastException instead of being reported as missing.
      SwitchMaterial agreeToTerms = ViewBindings.findChildViewById(rootView, id);
      if (agreeToTerms == null) {
        break missingId;
      }

      id = R.id.agree_to_terms_text;
      TextView agreeToTermsText = ViewBindings.findChildViewById(rootView, id);
      if (agreeToTermsText == null) {
        break missingId;
      }

      // The lookup searches the subtrees beneath the root, not only its direct children, so moving
      // a view deeper in the layout does not break bind.
      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.countryFilterContainer;
      TextInputLayout countryFilterContainer = ViewBindings.findChildViewById(rootView, id);
      if (countryFilterContainer == null) {
        break missingId;
      }

      id = R.id.countryFilterSpinner;
      AutoCompleteTextView countryFilterSpinner = ViewBindings.findChildViewById(rootView, id);
      if (countryFilterSpinner == null) {
        break missingId;
      }

      id = R.id.emailEditText;
      TextInputEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.emailInputLayout;
      TextInputLayout emailInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailInputLayout == null) {
        break missingId;
      }

      id = R.id.error_header;
      TextView errorHeader = ViewBindings.findChildViewById(rootView, id);
      if (errorHeader == null) {
        break missingId;
      }

      id = R.id.firstNameEditText;
      TextInputEditText firstNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (firstNameEditText == null) {
        break missingId;
      }

      id = R.id.firstNameInputLayout;
      TextInputLayout firstNameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstNameInputLayout == null) {
        break missingId;
      }

      id = R.id.lastNameEditText;
      TextInputEditText lastNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (lastNameEditText == null) {
        break missingId;
      }

      id = R.id.lastNameInputLayout;
      TextInputLayout lastNameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastNameInputLayout == null) {
        break missingId;
      }

      id = R.id.phoneCountryCodePicker;
      CountryCodePicker phoneCountryCodePicker = ViewBindings.findChildViewById(rootView, id);
      if (phoneCountryCodePicker == null) {
        break missingId;
      }

      id = R.id.phoneEditText;
      TextInputEditText phoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneEditText == null) {
        break missingId;
      }

      id = R.id.phone_error_text;
      TextView phoneErrorText = ViewBindings.findChildViewById(rootView, id);
      if (phoneErrorText == null) {
        break missingId;
      }

      id = R.id.phoneInputLayout;
      TextInputLayout phoneInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputLayout == null) {
        break missingId;
      }

      id = R.id.save_changes;
      Button saveChanges = ViewBindings.findChildViewById(rootView, id);
      if (saveChanges == null) {
        break missingId;
      }

      id = R.id.state_container;
      LinearLayout stateContainer = ViewBindings.findChildViewById(rootView, id);
      if (stateContainer == null) {
        break missingId;
      }

      id = R.id.stateFilterContainer;
      TextInputLayout stateFilterContainer = ViewBindings.findChildViewById(rootView, id);
      if (stateFilterContainer == null) {
        break missingId;
      }

      id = R.id.stateFilterSpinner;
      AutoCompleteTextView stateFilterSpinner = ViewBindings.findChildViewById(rootView, id);
      if (stateFilterSpinner == null) {
        break missingId;
      }

      // The toolbar include is bound in the middle of the sequence, so its nested bind runs before
      // view_stack is checked.
      id = R.id.toolbarInclude;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      ToolbarBinding toolbarIncludeBinding = ToolbarBinding.bind(toolbarInclude);

      // Checked last; if both agree_to_terms and view_stack are missing, the message names
      // agree_to_terms, the first id in the sequence.
      id = R.id.view_stack;
      LinearLayout viewStack = ViewBindings.findChildViewById(rootView, id);
      if (viewStack == null) {
        break missingId;
      }

      // Reached only after all twenty-two lookups succeed; the cast requires the inflated root to
      // be a ConstraintLayout.
      return new ActivityVoyagerPersonalDetailsBinding((ConstraintLayout) rootView, agreeToTerms,
          agreeToTermsText, card, countryFilterContainer, countryFilterSpinner, emailEditText,
          emailInputLayout, errorHeader, firstNameEditText, firstNameInputLayout, lastNameEditText,
          lastNameInputLayout, phoneCountryCodePicker, phoneEditText, phoneErrorText,
          phoneInputLayout, saveChanges, stateContainer, stateFilterContainer, stateFilterSpinner,
          toolbarIncludeBinding, viewStack);
    }
    // The id variable still holds the failing lookup here, and getResourceName renders it in
    // package:type/entry form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
