/*
 * Binds the views of the current-charges layout: two fee rows, a total row, the table around them
 * and two divider views. Callers either inflate the layout through inflate, which ends in bind, or
 * call bind on a view they already have. Bind looks up every child by ID and builds the holder
 * only when all nine are found. The holder then gives direct typed fields, with no further
 * lookups.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

/**
 * Holds one typed reference per child view and the root. All of them are final and set once in the
 * constructor, so a binding always matches the single view tree it was built from.
 */
public final class LayoutCurrentChargesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView convenienceFee;

  @NonNull
  public final TableRow convenienceFeeRow;

  @NonNull
  public final TextView creditCardFee;

  @NonNull
  public final TableRow creditCardFeeRow;

  @NonNull
  public final View lineAfterHeading;

  @NonNull
  public final View lineBeforeTotal;

  @NonNull
  public final TableLayout table;

  @NonNull
  public final TextView totalFee;

  @NonNull
  public final TableRow totalFeeRow;

  /**
   * Private, so instances come only from bind, after every reference has been checked as non-null.
   */
  private LayoutCurrentChargesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView convenienceFee, @NonNull TableRow convenienceFeeRow,
      @NonNull TextView creditCardFee, @NonNull TableRow creditCardFeeRow,
      @NonNull View lineAfterHeading, @NonNull View lineBeforeTotal, @NonNull TableLayout table,
      @NonNull TextView totalFee, @NonNull TableRow totalFeeRow) {
    this.rootView = rootView;
    this.convenienceFee = convenienceFee;
    this.convenienceFeeRow = convenienceFeeRow;
    this.creditCardFee = creditCardFee;
    this.creditCardFeeRow = creditCardFeeRow;
    this.lineAfterHeading = lineAfterHeading;
    this.lineBeforeTotal = lineBeforeTotal;
    this.table = table;
    this.totalFee = totalFee;
    this.totalFeeRow = totalFeeRow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCurrentChargesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is detached and its layout params are not
    // derived from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCurrentChargesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater build layout params from the parent while
    // leaving attachment to the flag below.
    View root = inflater.inflate(R.layout.layout_current_charges, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCurrentChargesBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below. The lookups
    // run in a fixed order, so the first absent ID wins. For example, if both creditCardFee and
    // totalFee are missing, id still holds R.id.creditCardFee at the break, and that is the name
    // reported.
    missingId: {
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

      id = R.id.lineAfterHeading;
      View lineAfterHeading = ViewBindings.findChildViewById(rootView, id);
      if (lineAfterHeading == null) {
        break missingId;
      }

      id = R.id.lineBeforeTotal;
      View lineBeforeTotal = ViewBindings.findChildViewById(rootView, id);
      if (lineBeforeTotal == null) {
        break missingId;
      }

      id = R.id.table;
      TableLayout table = ViewBindings.findChildViewById(rootView, id);
      if (table == null) {
        break missingId;
      }

      id = R.id.totalFee;
      TextView totalFee = ViewBindings.findChildViewById(rootView, id);
      if (totalFee == null) {
        break missingId;
      }

      id = R.id.totalFeeRow;
      TableRow totalFeeRow = ViewBindings.findChildViewById(rootView, id);
      if (totalFeeRow == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, after all lookups have succeeded.
      return new LayoutCurrentChargesBinding((ConstraintLayout) rootView, convenienceFee,
          convenienceFeeRow, creditCardFee, creditCardFeeRow, lineAfterHeading, lineBeforeTotal,
          table, totalFee, totalFeeRow);
    }
    // Turns the numeric ID left in id into its full resource name, so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
