/*
 * Gives typed, non-null access to the views of the activity_payment_method layout: an action
 * button, a card, a container for outstanding payments, a nested toolbar binding and four nested
 * menu-pill bindings. inflate builds the view tree and calls bind on its root. bind finds each
 * child by id in order, wraps each included layout in its own binding, and throws on the first id
 * it cannot find. The root must be a ConstraintLayout, and it also serves as paymentMethodLayout.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

public final class ActivityPaymentMethodBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final Button actionButton;

  public final MaterialCardView card;

  /**
   * cardDetails, deleteCard, editCard and makeDefault each include the same pill layout under a
   * different id, so each holds a separate LayoutVoyagerMenuPillBinding over its own subtree.
   */
  public final LayoutVoyagerMenuPillBinding cardDetails;

  public final LayoutVoyagerMenuPillBinding deleteCard;

  public final LayoutVoyagerMenuPillBinding editCard;

  public final LayoutVoyagerMenuPillBinding makeDefault;

  public final LinearLayout outstandingPayments;

  /**
   * The same object as rootView, filled by casting the root in bind.
   */
  public final ConstraintLayout paymentMethodLayout;

  public final ToolbarBinding toolbarInclude;

  private ActivityPaymentMethodBinding(ConstraintLayout rootView, Button actionButton,
      MaterialCardView card, LayoutVoyagerMenuPillBinding cardDetails,
      LayoutVoyagerMenuPillBinding deleteCard, LayoutVoyagerMenuPillBinding editCard,
      LayoutVoyagerMenuPillBinding makeDefault, LinearLayout outstandingPayments,
      ConstraintLayout paymentMethodLayout, ToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.card = card;
    this.cardDetails = cardDetails;
    this.deleteCard = deleteCard;
    this.editCard = editCard;
    this.makeDefault = makeDefault;
    this.outstandingPayments = outstandingPayments;
    this.paymentMethodLayout = paymentMethodLayout;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityPaymentMethodBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPaymentMethodBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater is told not to attach; when attachToParent is true, the view is added to parent
    // below, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.activity_payment_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityPaymentMethodBinding bind(View rootView) {
    int id;
    // id holds the id of the lookup in progress, so breaking out leaves it naming the first view
    // that was not found. For example, if edit_card is absent, the first three lookups succeed,
    // and id is R.id.edit_card when the exception is built.
    missingId: {
      id = R.id.actionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.card_details;
      // Taken as a plain View because it is an included layout's root. It is bound through
      // LayoutVoyagerMenuPillBinding only after the null check, and the three pills that follow
      // repeat this pattern.
      View cardDetails = ViewBindings.findChildViewById(rootView, id);
      if (cardDetails == null) {
        break missingId;
      }
      LayoutVoyagerMenuPillBinding binding_cardDetails = LayoutVoyagerMenuPillBinding.bind(cardDetails);

      id = R.id.delete_card;
      View deleteCard = ViewBindings.findChildViewById(rootView, id);
      if (deleteCard == null) {
        break missingId;
      }
      LayoutVoyagerMenuPillBinding binding_deleteCard = LayoutVoyagerMenuPillBinding.bind(deleteCard);

      id = R.id.edit_card;
      View editCard = ViewBindings.findChildViewById(rootView, id);
      if (editCard == null) {
        break missingId;
      }
      LayoutVoyagerMenuPillBinding binding_editCard = LayoutVoyagerMenuPillBinding.bind(editCard);

      id = R.id.make_default;
      View makeDefault = ViewBindings.findChildViewById(rootView, id);
      if (makeDefault == null) {
        break missingId;
      }
      LayoutVoyagerMenuPillBinding binding_makeDefault = LayoutVoyagerMenuPillBinding.bind(makeDefault);

      id = R.id.outstanding_payments;
      LinearLayout outstandingPayments = ViewBindings.findChildViewById(rootView, id);
      if (outstandingPayments == null) {
        break missingId;
      }

      // Obtained by casting the root, since the child lookup used here searches only under the
      // root and would not return it. A non-ConstraintLayout root throws ClassCastException here,
      // after six lookups have already succeeded.
      ConstraintLayout paymentMethodLayout = (ConstraintLayout) rootView;

      id = R.id.toolbarInclude;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // Wraps the included toolbar only after its root has been found and checked for null.
      ToolbarBinding binding_toolbarInclude = ToolbarBinding.bind(toolbarInclude);

      return new ActivityPaymentMethodBinding((ConstraintLayout) rootView, actionButton, card,
          binding_cardDetails, binding_deleteCard, binding_editCard, binding_makeDefault,
          outstandingPayments, paymentMethodLayout, binding_toolbarInclude);
    }
    // Translates the stored numeric id into its resource name so the exception message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
