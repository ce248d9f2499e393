/*
 * Holds typed references to the views of the activity_payment_methods layout, so callers look each
 * view up only once. Both inflate overloads build the view tree and then call bind, and a caller
 * that already has an inflated root can call bind directly. bind finds each required child in a
 * fixed order and wraps the included toolbar in its own ToolbarBinding. Only then does it build
 * the instance through the private constructor. If any lookup fails it throws rather than
 * returning a partial binding, and all fields are final, so an instance refers to the views of one
 * inflated tree.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

public final class ActivityPaymentMethodsBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot; it is the same view object that was passed to bind, cast
   * to CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView managePaymentMethodsTitle;

  @NonNull
  public final TextView noPaymentOptionsMessage;

  @NonNull
  public final TextView noticeText;

  @NonNull
  public final LinearLayout outstandingPaymentsList;

  @NonNull
  public final ConstraintLayout paymentMethodsLayout;

  @NonNull
  public final LinearLayout paymentOptions;

  /**
   * Holds the nested binding that ToolbarBinding.bind built from the included view, not the raw
   * included view itself.
   */
  @NonNull
  public final ToolbarBinding toolbarLayout;

  private ActivityPaymentMethodsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button actionButton, @NonNull MaterialCardView card,
      @NonNull TextView managePaymentMethodsTitle, @NonNull TextView noPaymentOptionsMessage,
      @NonNull TextView noticeText, @NonNull LinearLayout outstandingPaymentsList,
      @NonNull ConstraintLayout paymentMethodsLayout, @NonNull LinearLayout paymentOptions,
      @NonNull ToolbarBinding toolbarLayout) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.card = card;
    this.managePaymentMethodsTitle = managePaymentMethodsTitle;
    this.noPaymentOptionsMessage = noPaymentOptionsMessage;
    this.noticeText = noticeText;
    this.outstandingPaymentsList = outstandingPaymentsList;
    this.paymentMethodsLayout = paymentMethodsLayout;
    this.paymentOptions = paymentOptions;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout params from a parent and is not attached to
   * anything.
   */
  @NonNull
  public static ActivityPaymentMethodsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentMethodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so parent only supplies layout params,
    // and the addView below does the attaching. attachToParent true therefore requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_payment_methods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentMethodsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each failed lookup breaks out of this labeled block past the return to the throw below, and
    // id still holds the id being looked up. For example, if actionButton and card are found but
    // manage_payment_methods_title is not, id equals R.id.manage_payment_methods_title when the
    // block exits.
    missingId: {
      id = R.id.actionButton;
      // findChildViewById searches the views below the root, not the root itself. A view found
      // under this id with an incompatible type fails with ClassCastException at this assignment.
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.manage_payment_methods_title;
      TextView managePaymentMethodsTitle = ViewBindings.findChildViewById(rootView, id);
      if (managePaymentMethodsTitle == null) {
        break missingId;
      }

      id = R.id.no_payment_options_message;
      TextView noPaymentOptionsMessage = ViewBindings.findChildViewById(rootView, id);
      if (noPaymentOptionsMessage == null) {
        break missingId;
      }

      id = R.id.notice_text;
      TextView noticeText = ViewBindings.findChildViewById(rootView, id);
      if (noticeText == null) {
        break missingId;
      }

      id = R.id.outstanding_payments_list;
      LinearLayout outstandingPaymentsList = ViewBindings.findChildViewById(rootView, id);
      if (outstandingPaymentsList == null) {
        break missingId;
      }

      id = R.id.payment_methods_layout;
      ConstraintLayout paymentMethodsLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodsLayout == null) {
        break missingId;
      }

      id = R.id.payment_options;
      LinearLayout paymentOptions = ViewBindings.findChildViewById(rootView, id);
      if (paymentOptions == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The include is wrapped only after it is known to exist, and the nested binding, not the
      // raw view, is what gets stored.
      ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

      // The cast requires the layout's root to be a CoordinatorLayout; any other root type fails
      // here even when every child was found.
      return new ActivityPaymentMethodsBinding((CoordinatorLayout) rootView, actionButton, card,
          managePaymentMethodsTitle, noPaymentOptionsMessage, noticeText, outstandingPaymentsList,
          paymentMethodsLayout, paymentOptions, binding_toolbarLayout);
    }
    // This is reached only through a break. getResourceName turns the numeric id into a name of
    // the form package:id/entry, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
