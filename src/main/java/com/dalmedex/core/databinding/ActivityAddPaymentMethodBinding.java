/*
 * Inflates activity_add_payment_method and looks up its required child views once, so
 * AddPaymentMethodActivity can read the card fields, the submit button and the toolbar as plain
 * fields. inflate always inflates detached and adds the root to a parent only when asked. It then
 * hands the tree to bind, which finds each required view in turn and throws, naming the first
 * missing id.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

/**
 * Holds the views of activity_add_payment_method, the card form of AddPaymentMethodActivity.
 * addPaymentMethodLayout is the root view itself.
 */
public final class ActivityAddPaymentMethodBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ConstraintLayout addPaymentMethodLayout;

  @NonNull
  public final EditText cardNumber;

  @NonNull
  public final EditText cvc;

  @NonNull
  public final EditText expiryMonth;

  @NonNull
  public final EditText expiryYear;

  @NonNull
  public final ToolbarBinding toolbarInclude;

  private ActivityAddPaymentMethodBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button actionButton, @NonNull EditText cardNumber, @NonNull EditText cvc,
      @NonNull EditText expiryMonth, @NonNull EditText expiryYear,
      @NonNull ToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    // The layout root doubles as addPaymentMethodLayout, which the activity passes to startLoading
    // and stopLoading.
    this.addPaymentMethodLayout = rootView;
    this.cardNumber = cardNumber;
    this.cvc = cvc;
    this.expiryMonth = expiryMonth;
    this.expiryYear = expiryYear;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root comes back unattached, ready for setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false always returns the layout root itself, so bind receives
    // that root whether or not it is then added to parent.
    View root = inflater.inflate(R.layout.activity_add_payment_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddPaymentMethodBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block is left at the first missing view, and id then holds that view's id for
    // the message after the block.
    missingId: {
      id = R.id.actionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.card_number;
      EditText cardNumber = ViewBindings.findChildViewById(rootView, id);
      if (cardNumber == null) {
        break missingId;
      }

      id = R.id.cvc;
      EditText cvc = ViewBindings.findChildViewById(rootView, id);
      if (cvc == null) {
        break missingId;
      }

      id = R.id.expiry_month;
      EditText expiryMonth = ViewBindings.findChildViewById(rootView, id);
      if (expiryMonth == null) {
        break missingId;
      }

      id = R.id.expiry_year;
      EditText expiryYear = ViewBindings.findChildViewById(rootView, id);
      if (expiryYear == null) {
        break missingId;
      }

      id = R.id.toolbarInclude;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // The included toolbar is wrapped in its own binding over the view just found.
      ToolbarBinding toolbarIncludeBinding = ToolbarBinding.bind(toolbarInclude);

      // The root is cast to ConstraintLayout, so bind expects a view tree whose root has that
      // type.
      return new ActivityAddPaymentMethodBinding((ConstraintLayout) rootView, actionButton,
          cardNumber, cvc, expiryMonth, expiryYear, toolbarIncludeBinding);
    }
    // Only the first missing view is reported, by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
