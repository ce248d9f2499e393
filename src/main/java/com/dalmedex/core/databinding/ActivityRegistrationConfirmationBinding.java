/*
 * Ties the registration confirmation screen's inflated layout to typed references for its consent
 * switches, consent texts, image, confirmation button and containers. Callers get an instance in
 * one of two ways: inflate builds the layout from resources and then delegates to bind, or they
 * call bind on a tree that is already inflated. Both paths end in the private constructor, so each
 * field is set once and is never null afterwards. bind throws if any of the twelve required
 * children is absent, naming the first one missing.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class ActivityRegistrationConfirmationBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed only through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView ageConsentText;

  @NonNull
  public final LinearLayout ageConsentWrapper;

  @NonNull
  public final SwitchCompat agreeAgeSwitch;

  @NonNull
  public final SwitchCompat agreeMarketingSwitch;

  @NonNull
  public final TextView agreeMarketingText;

  @NonNull
  public final LinearLayout agreeMarketingWrapper;

  @NonNull
  public final TextView consentDescription;

  @NonNull
  public final TextView consentHeader;

  @NonNull
  public final ImageView contractImg;

  @NonNull
  public final Button registrationConfirmationBtn;

  @NonNull
  public final ConstraintLayout registrationConfirmationForm;

  @NonNull
  public final LinearLayout supportLayout;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so the non-null annotations
   * hold for all fields.
   */
  private ActivityRegistrationConfirmationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView ageConsentText, @NonNull LinearLayout ageConsentWrapper,
      @NonNull SwitchCompat agreeAgeSwitch, @NonNull SwitchCompat agreeMarketingSwitch,
      @NonNull TextView agreeMarketingText, @NonNull LinearLayout agreeMarketingWrapper,
      @NonNull TextView consentDescription, @NonNull TextView consentHeader,
      @NonNull ImageView contractImg, @NonNull Button registrationConfirmationBtn,
      @NonNull ConstraintLayout registrationConfirmationForm, @NonNull LinearLayout supportLayout) {
    this.rootView = rootView;
    this.ageConsentText = ageConsentText;
    this.ageConsentWrapper = ageConsentWrapper;
    this.agreeAgeSwitch = agreeAgeSwitch;
    this.agreeMarketingSwitch = agreeMarketingSwitch;
    this.agreeMarketingText = agreeMarketingText;
    this.agreeMarketingWrapper = agreeMarketingWrapper;
    this.consentDescription = consentDescription;
    this.consentHeader = consentHeader;
    this.contractImg = contractImg;
    this.registrationConfirmationBtn = registrationConfirmationBtn;
    this.registrationConfirmationForm = registrationConfirmationForm;
    this.supportLayout = supportLayout;
  }

  /**
   * Returns the same view bind received, narrowed to CoordinatorLayout by the cast in bind.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityRegistrationConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, because addView is called on it directly.
   */
  @NonNull
  public static ActivityRegistrationConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so inflate returns the layout's own root rather
    // than the parent, which is what bind must receive. A given parent still supplies the layout
    // params.
    View root = inflater.inflate(R.layout.activity_registration_confirmation, parent, false);
    // Attaching by hand after inflating keeps root pointing at the inflated layout.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegistrationConfirmationBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    // Each lookup stores its ID in id before searching. A break therefore leaves id naming exactly
    // the view that was missing, and every later lookup is skipped.
    missingId: {
      id = R.id.ageConsentText;
      // The generic result is assigned to a typed local. A view with this ID but of another class
      // fails here with ClassCastException, not with the missing-ID error.
      TextView ageConsentText = ViewBindings.findChildViewById(rootView, id);
      if (ageConsentText == null) {
        break missingId;
      }

      id = R.id.ageConsentWrapper;
      LinearLayout ageConsentWrapper = ViewBindings.findChildViewById(rootView, id);
      if (ageConsentWrapper == null) {
        break missingId;
      }

      id = R.id.agreeAgeSwitch;
      SwitchCompat agreeAgeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (agreeAgeSwitch == null) {
        break missingId;
      }

      id = R.id.agreeMarketingSwitch;
      SwitchCompat agreeMarketingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (agreeMarketingSwitch == null) {
        break missingId;
      }

      id = R.id.agreeMarketingText;
      TextView agreeMarketingText = ViewBindings.findChildViewById(rootView, id);
      if (agreeMarketingText == null) {
        break missingId;
      }

      id = R.id.agreeMarketingWrapper;
      LinearLayout agreeMarketingWrapper = ViewBindings.findChildViewById(rootView, id);
      if (agreeMarketingWrapper == null) {
        break missingId;
      }

      id = R.id.consentDescription;
      TextView consentDescription = ViewBindings.findChildViewById(rootView, id);
      if (consentDescription == null) {
        break missingId;
      }

      id = R.id.consentHeader;
      TextView consentHeader = ViewBindings.findChildViewById(rootView, id);
      if (consentHeader == null) {
        break missingId;
      }

      id = R.id.contractImg;
      ImageView contractImg = ViewBindings.findChildViewById(rootView, id);
      if (contractImg == null) {
        break missingId;
      }

      id = R.id.registrationConfirmationBtn;
      Button registrationConfirmationBtn = ViewBindings.findChildViewById(rootView, id);
      if (registrationConfirmationBtn == null) {
        break missingId;
      }

      id = R.id.registrationConfirmationForm;
      ConstraintLayout registrationConfirmationForm = ViewBindings.findChildViewById(rootView, id);
      if (registrationConfirmationForm == null) {
        break missingId;
      }

      id = R.id.supportLayout;
      LinearLayout supportLayout = ViewBindings.findChildViewById(rootView, id);
      if (supportLayout == null) {
        break missingId;
      }

      // The root itself is cast, so a layout whose root is not a CoordinatorLayout throws
      // ClassCastException even after every child has been found.
      return new ActivityRegistrationConfirmationBinding((CoordinatorLayout) rootView,
          ageConsentText, ageConsentWrapper, agreeAgeSwitch, agreeMarketingSwitch,
          agreeMarketingText, agreeMarketingWrapper, consentDescription, consentHeader,
          contractImg, registrationConfirmationBtn, registrationConfirmationForm, supportLayout);
    }
    // getResourceName turns the int ID into the full package:type/entry form. If agreeAgeSwitch
    // were absent, the name would end in id/agreeAgeSwitch.
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name is appended to the message, so the exception states which view the layout
    // lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
