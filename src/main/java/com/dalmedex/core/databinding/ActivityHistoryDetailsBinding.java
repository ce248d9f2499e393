/*
 * Gives typed, non-null access to the views of the activity_history_details layout: cards, text
 * fields, three action buttons, a scroll view and two nested bindings for included layouts.
 * inflate creates the tree and passes its root to bind, which finds each child by id in a fixed
 * order. For an included layout, bind looks up the include's root view and hands it to that
 * layout's own binding class. The resulting object is immutable. Its historyDetails field is the
 * same view as the root.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

public final class ActivityHistoryDetailsBinding implements ViewBinding {
  private final CoordinatorLayout rootView;

  public final LinearLayout bannerContainer;

  public final MaterialCardView card;

  public final MaterialCardView charges;

  public final MaterialCardView details;

  public final TextView failedToLoadDetails;

  public final TextView fee;

  public final LinearLayout feeLayout;

  /**
   * Holds the same object as rootView, because bind fills it by casting the root instead of
   * searching for it.
   */
  public final CoordinatorLayout historyDetails;

  public final ConstraintLayout historyDetailsLayout;

  public final NestedScrollView historyDetailsScrollView;

  /**
   * Nested binding built by LayoutCurrentChargesBinding.bind from the view found under
   * R.id.layoutCurrentCharge; its inner views are reached through this object.
   */
  public final LayoutCurrentChargesBinding layoutCurrentCharge;

  public final LinearLayout payableItemDetails;

  public final Button reportProblem;

  public final Button resendReceipt;

  public final Button retryPayment;

  public final TextView siteName;

  public final MaterialCardView status;

  public final TextView statusText;

  /**
   * Nested binding built by ToolbarBinding.bind from the include root found under
   * R.id.toolbarHistory.
   */
  public final ToolbarBinding toolbarHistory;

  private ActivityHistoryDetailsBinding(CoordinatorLayout rootView, LinearLayout bannerContainer,
      MaterialCardView card, MaterialCardView charges, MaterialCardView details,
      TextView failedToLoadDetails, TextView fee, LinearLayout feeLayout,
      CoordinatorLayout historyDetails, ConstraintLayout historyDetailsLayout,
      NestedScrollView historyDetailsScrollView, LayoutCurrentChargesBinding layoutCurrentCharge,
      LinearLayout payableItemDetails, Button reportProblem, Button resendReceipt,
      Button retryPayment, TextView siteName, MaterialCardView status, TextView statusText,
      ToolbarBinding toolbarHistory) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.card = card;
    this.charges = charges;
    this.details = details;
    this.failedToLoadDetails = failedToLoadDetails;
    this.fee = fee;
    this.feeLayout = feeLayout;
    this.historyDetails = historyDetails;
    this.historyDetailsLayout = historyDetailsLayout;
    this.historyDetailsScrollView = historyDetailsScrollView;
    this.layoutCurrentCharge = layoutCurrentCharge;
    this.payableItemDetails = payableItemDetails;
    this.reportProblem = reportProblem;
    this.resendReceipt = resendReceipt;
    this.retryPayment = retryPayment;
    this.siteName = siteName;
    this.status = status;
    this.statusText = statusText;
    this.toolbarHistory = toolbarHistory;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivityHistoryDetailsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityHistoryDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches the view; attaching is done explicitly below, which requires a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_history_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityHistoryDetailsBinding bind(View rootView) {
    int id;
    // Each step stores the id in id before searching, so after a break id identifies the first
    // view that could not be found. Later lookups are skipped.
    missingId: {
      id = R.id.bannerContainer;
      LinearLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.charges;
      MaterialCardView charges = ViewBindings.findChildViewById(rootView, id);
      if (charges == null) {
        break missingId;
      }

      id = R.id.details;
      MaterialCardView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.failed_to_load_details;
      TextView failedToLoadDetails = ViewBindings.findChildViewById(rootView, id);
      if (failedToLoadDetails == null) {
        break missingId;
      }

      id = R.id.fee;
      TextView fee = ViewBindings.findChildViewById(rootView, id);
      if (fee == null) {
        break missingId;
      }

      id = R.id.feeLayout;
      LinearLayout feeLayout = ViewBindings.findChildViewById(rootView, id);
      if (feeLayout == null) {
        break missingId;
      }

      // The root is taken by a cast rather than a lookup, because ViewBindings.findChildViewById
      // searches the root's children and would not match the root itself. A root of another type
      // throws ClassCastException here, after the first seven lookups have already succeeded.
      CoordinatorLayout historyDetails = (CoordinatorLayout) rootView;

      id = R.id.history_details_layout;
      ConstraintLayout historyDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (historyDetailsLayout == null) {
        break missingId;
      }

      id = R.id.history_details_scroll_view;
      NestedScrollView historyDetailsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (historyDetailsScrollView == null) {
        break missingId;
      }

      id = R.id.layoutCurrentCharge;
      // Found as a plain View because it is the root of an included layout. It is wrapped in its
      // own binding on the next line, and only after the null check, so bind is never given null.
      View layoutCurrentCharge = ViewBindings.findChildViewById(rootView, id);
      if (layoutCurrentCharge == null) {
        break missingId;
      }
      LayoutCurrentChargesBinding binding_layoutCurrentCharge = LayoutCurrentChargesBinding.bind(layoutCurrentCharge);

      id = R.id.payable_item_details;
      LinearLayout payableItemDetails = ViewBindings.findChildViewById(rootView, id);
      if (payableItemDetails == null) {
        break missingId;
      }

      id = R.id.reportProblem;
      Button reportProblem = ViewBindings.findChildViewById(rootView, id);
      if (reportProblem == null) {
        break missingId;
      }

      id = R.id.resendReceipt;
      Button resendReceipt = ViewBindings.findChildViewById(rootView, id);
      if (resendReceipt == null) {
        break missingId;
      }

      id = R.id.retryPayment;
      Button retryPayment = ViewBindings.findChildViewById(rootView, id);
      if (retryPayment == null) {
        break missingId;
      }

      id = R.id.siteName;
      TextView siteName = ViewBindings.findChildViewById(rootView, id);
      if (siteName == null) {
        break missingId;
      }

      id = R.id.status;
      MaterialCardView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.toolbarHistory;
      View toolbarHistory = ViewBindings.findChildViewById(rootView, id);
      if (toolbarHistory == null) {
        break missingId;
      }
      // Same pattern as layoutCurrentCharge: the include root is found, checked for null, then
      // wrapped in ToolbarBinding.
      ToolbarBinding binding_toolbarHistory = ToolbarBinding.bind(toolbarHistory);

      // The root is cast a second time for the rootView field; it is the same instance already
      // passed as historyDetails.
      return new ActivityHistoryDetailsBinding((CoordinatorLayout) rootView, bannerContainer, card,
          charges, details, failedToLoadDetails, fee, feeLayout, historyDetails,
          historyDetailsLayout, historyDetailsScrollView, binding_layoutCurrentCharge,
          payableItemDetails, reportProblem, resendReceipt, retryPayment, siteName, status,
          statusText, binding_toolbarHistory);
    }
    // getResourceName turns the numeric id into its readable resource name, so the
    // NullPointerException message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
