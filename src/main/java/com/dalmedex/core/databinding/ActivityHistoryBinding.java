/*
 * Gives typed, non-null access to the views of the activity_history layout: a CoordinatorLayout
 * root, a ConstraintLayout, a message TextView, a load-more MaterialButton and a LinearLayout for
 * payable items. inflate builds the view tree and hands it straight to bind, and bind can also be
 * called alone on a tree inflated elsewhere. bind resolves each child by id and constructs the
 * object only after every lookup succeeds.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dalmedex.core.R;

public final class ActivityHistoryBinding implements ViewBinding {
  private final CoordinatorLayout rootView;

  public final ConstraintLayout historyLayout;

  public final TextView historyMessage;

  public final MaterialButton loadMore;

  public final LinearLayout payableItems;

  private ActivityHistoryBinding(CoordinatorLayout rootView, ConstraintLayout historyLayout,
      TextView historyMessage, MaterialButton loadMore, LinearLayout payableItems) {
    this.rootView = rootView;
    this.historyLayout = historyLayout;
    this.historyMessage = historyMessage;
    this.loadMore = loadMore;
    this.payableItems = payableItems;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivityHistoryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater is always told not to attach, and the root is added by hand afterwards; when
    // attachToParent is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityHistoryBinding bind(View rootView) {
    int id;
    // id is reassigned before each lookup, so a break out of this block leaves id naming the view
    // that was not found. For example, with no loadMore view the message ends in the resource name
    // of R.id.loadMore, in the package:id/entry form. Only the first missing id is reported.
    missingId: {
      id = R.id.history_layout;
      ConstraintLayout historyLayout = ViewBindings.findChildViewById(rootView, id);
      if (historyLayout == null) {
        break missingId;
      }

      id = R.id.historyMessage;
      TextView historyMessage = ViewBindings.findChildViewById(rootView, id);
      if (historyMessage == null) {
        break missingId;
      }

      id = R.id.loadMore;
      MaterialButton loadMore = ViewBindings.findChildViewById(rootView, id);
      if (loadMore == null) {
        break missingId;
      }

      id = R.id.payable_items;
      LinearLayout payableItems = ViewBindings.findChildViewById(rootView, id);
      if (payableItems == null) {
        break missingId;
      }

      // The cast runs only after all four lookups succeed, so a root that is not a
      // CoordinatorLayout fails here with ClassCastException instead of the missing-view message.
      return new ActivityHistoryBinding((CoordinatorLayout) rootView, historyLayout, historyMessage,
          loadMore, payableItems);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
