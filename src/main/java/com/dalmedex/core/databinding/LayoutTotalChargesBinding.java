/*
 * Binds the total-charges layout, which has a ConstraintLayout root, to typed fields for the
 * charges container, the two fee rows with their text views, and the total text view. inflate
 * builds the view from its layout resource and passes it to bind. bind searches for six ids in a
 * fixed order and either builds the binding or throws, naming the first id not found. A binding
 * holds only references set once in the private constructor, so reading a field never repeats the
 * search.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class LayoutTotalChargesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout charges;

  @NonNull
  public final TextView convenienceFee;

  @NonNull
  public final TableRow convenienceFeeRow;

  @NonNull
  public final TextView creditCardFee;

  @NonNull
  public final TableRow creditCardFeeRow;

  @NonNull
  public final TextView totalCharge;

  private LayoutTotalChargesBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout charges, @NonNull TextView convenienceFee,
      @NonNull TableRow convenienceFeeRow, @NonNull TextView creditCardFee,
      @NonNull TableRow creditCardFeeRow, @NonNull TextView totalCharge) {
    this.rootView = rootView;
    this.charges = charges;
    this.convenienceFee = convenienceFee;
    this.convenienceFeeRow = convenienceFeeRow;
    this.creditCardFee = creditCardFee;
    this.creditCardFeeRow = creditCardFeeRow;
    this.totalCharge = totalCharge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTotalChargesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the inflated root carries no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTotalChargesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that inflate returns the layout root rather than the
    // parent; attaching is done by hand below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_total_charges, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTotalChargesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      // The order decides the message: if both convenienceFeeRow and totalCharge were missing, the
      // lookup breaks at convenienceFeeRow and only that id is reported.
      id = R.id.charges;
      LinearLayout charges = ViewBindings.findChildViewById(rootView, id);
      if (charges == null) {
        break missingId;
      }

      id = R.id.convenienceFee;
      TextView convenienceFee = ViewBindings.findChildViewById(rootView, id);
      if (convenienceFee == null) {
        break missingId;
      }

      id = R.id.convenienceFeeRow;
      TableRow convenienceFeeRow = ViewBindings.findChildViewById(rootView, id);
      if (convenienceFeeRow == null) {
        break missingId;
      }

      id = R.id.creditCardFee;
      TextView creditCardFee = ViewBindings.findChildViewById(rootView, id);
      if (creditCardFee == null) {
        break missingId;
      }

      id = R.id.creditCardFeeRow;
      TableRow creditCardFeeRow = ViewBindings.findChildViewById(rootView, id);
      if (creditCardFeeRow == null) {
        break missingId;
      }

      id = R.id.totalCharge;
      TextView totalCharge = ViewBindings.findChildViewById(rootView, id);
      if (totalCharge == null) {
        break missingId;
      }

      // The cast to ConstraintLayout is checked only at run time and throws ClassCastException for
      // any other root type.
      return new LayoutTotalChargesBinding((ConstraintLayout) rootView, charges, convenienceFee,
          convenienceFeeRow, creditCardFee, creditCardFeeRow, totalCharge);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
