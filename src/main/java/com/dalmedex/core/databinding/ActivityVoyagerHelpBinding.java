/*
 * Binds the help screen layout to a build text, four entries that reuse one menu pill layout, and
 * the included toolbar. bind finds each pill by its own id and wraps it in a separate
 * LayoutVoyagerMenuPillBinding, so the four pill fields bind the same layout type over four
 * different views. Both inflate overloads inflate the layout and call bind. bind builds the
 * instance only when all six views exist; otherwise it throws naming the first missing id.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class ActivityVoyagerHelpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView build;

  /**
   * Each of the four pill fields is a separate binding over the include found under its own id, so
   * setting views through one leaves the others unchanged.
   */
  @NonNull
  public final LayoutVoyagerMenuPillBinding contact;

  @NonNull
  public final LayoutVoyagerMenuPillBinding faq;

  @NonNull
  public final LayoutVoyagerMenuPillBinding privacyPolicy;

  @NonNull
  public final LayoutVoyagerMenuPillBinding termsAndConditions;

  @NonNull
  public final ToolbarBinding toolbarInclude;

  /**
   * Private, so instances come only from bind after every lookup has passed.
   */
  private ActivityVoyagerHelpBinding(@NonNull ConstraintLayout rootView, @NonNull TextView build,
      @NonNull LayoutVoyagerMenuPillBinding contact, @NonNull LayoutVoyagerMenuPillBinding faq,
      @NonNull LayoutVoyagerMenuPillBinding privacyPolicy,
      @NonNull LayoutVoyagerMenuPillBinding termsAndConditions,
      @NonNull ToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.build = build;
    this.contact = contact;
    this.faq = faq;
    this.privacyPolicy = privacyPolicy;
    this.termsAndConditions = termsAndConditions;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoyagerHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the caller must add the root to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoyagerHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the root itself; the parent only supplies layout
    // parameters, and it must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_voyager_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoyagerHelpBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in the order build, contact, faq, privacyPolicy, termsAndConditions,
    // toolbarInclude, and that order decides which id is reported when several are missing.
    missingId: {
      id = R.id.build;
      TextView build = ViewBindings.findChildViewById(rootView, id);
      if (build == null) {
        break missingId;
      }

      id = R.id.contact;
      View contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }
      // The pill include is wrapped right after it is found, before the next lookup runs.
      LayoutVoyagerMenuPillBinding binding_contact = LayoutVoyagerMenuPillBinding.bind(contact);

      id = R.id.faq;
      View faq = ViewBindings.findChildViewById(rootView, id);
      if (faq == null) {
        break missingId;
      }
      LayoutVoyagerMenuPillBinding binding_faq = LayoutVoyagerMenuPillBinding.bind(faq);

      id = R.id.privacyPolicy;
      View privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }
      LayoutVoyagerMenuPillBinding binding_privacyPolicy = LayoutVoyagerMenuPillBinding.bind(privacyPolicy);

      id = R.id.termsAndConditions;
      View termsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditions == null) {
        break missingId;
      }
      LayoutVoyagerMenuPillBinding binding_termsAndConditions = LayoutVoyagerMenuPillBinding.bind(termsAndConditions);

      id = R.id.toolbarInclude;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarInclude = ToolbarBinding.bind(toolbarInclude);

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityVoyagerHelpBinding((ConstraintLayout) rootView, build, binding_contact,
          binding_faq, binding_privacyPolicy, binding_termsAndConditions, binding_toolbarInclude);
    }
    // For example, if build and contact are found but faq is not, id holds R.id.faq, and that
    // resource name ends up in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
