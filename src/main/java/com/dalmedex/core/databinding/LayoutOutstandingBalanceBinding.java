/*
 * Binds layout_outstanding_balance, a LinearLayout root holding the inPayment and unpaidAmount
 * text views. The balanceLayout field is the root itself, so balanceLayout and getRoot return the
 * same object. Creation follows the same path as the sibling bindings: inflate detached, attach if
 * asked, then verify children by id.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class LayoutOutstandingBalanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same instance as rootView; no separate child is searched for to fill it.
   */
  @NonNull
  public final LinearLayout balanceLayout;

  @NonNull
  public final TextView inPayment;

  @NonNull
  public final TextView unpaidAmount;

  private LayoutOutstandingBalanceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout balanceLayout, @NonNull TextView inPayment,
      @NonNull TextView unpaidAmount) {
    this.rootView = rootView;
    this.balanceLayout = balanceLayout;
    this.inPayment = inPayment;
    this.unpaidAmount = unpaidAmount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOutstandingBalanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOutstandingBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_outstanding_balance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOutstandingBalanceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself becomes balanceLayout, cast rather than looked up; a root of another type
      // throws ClassCastException here, before any child lookup runs.
      LinearLayout balanceLayout = (LinearLayout) rootView;

      id = R.id.inPayment;
      TextView inPayment = ViewBindings.findChildViewById(rootView, id);
      if (inPayment == null) {
        break missingId;
      }

      id = R.id.unpaidAmount;
      TextView unpaidAmount = ViewBindings.findChildViewById(rootView, id);
      if (unpaidAmount == null) {
        break missingId;
      }

      return new LayoutOutstandingBalanceBinding((LinearLayout) rootView, balanceLayout, inPayment,
          unpaidAmount);
    }
    // Reached only through a break, when inPayment or unpaidAmount is missing; getResourceName
    // turns the stored id into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
