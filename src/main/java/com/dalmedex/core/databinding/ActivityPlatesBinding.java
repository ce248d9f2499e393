/*
 * Holds typed fields for the activity_plates layout: the add button, card, plate list container,
 * message text and inner constraint layout. One field, plateContainer, is the root view itself
 * rather than a child found by id, so it and getRoot return the same object. Both inflate
 * overloads build the tree and delegate to bind, which throws naming the first id it cannot find.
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

public final class ActivityPlatesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button addPlate;

  @NonNull
  public final MaterialCardView card;

  /**
   * Same object as rootView; bind takes it from the root instead of looking it up.
   */
  @NonNull
  public final CoordinatorLayout plateContainer;

  @NonNull
  public final LinearLayout plates;

  @NonNull
  public final ConstraintLayout platesLayout;

  @NonNull
  public final TextView platesMessage;

  private ActivityPlatesBinding(@NonNull CoordinatorLayout rootView, @NonNull Button addPlate,
      @NonNull MaterialCardView card, @NonNull CoordinatorLayout plateContainer,
      @NonNull LinearLayout plates, @NonNull ConstraintLayout platesLayout,
      @NonNull TextView platesMessage) {
    this.rootView = rootView;
    this.addPlate = addPlate;
    this.card = card;
    this.plateContainer = plateContainer;
    this.plates = plates;
    this.platesLayout = platesLayout;
    this.platesMessage = platesMessage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlatesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params without
    // attaching; addView below attaches only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.activity_plates, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlatesBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // If the card lookup returns null, for example, id is still R.id.card when the block exits,
    // and the thrown message names the card.
    missingId: {
      id = R.id.addPlate;
      Button addPlate = ViewBindings.findChildViewById(rootView, id);
      if (addPlate == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      // findChildViewById only searches below the root, so the root's own id can never be matched;
      // the root is cast and used directly, with no null check and no change to id.
      CoordinatorLayout plateContainer = (CoordinatorLayout) rootView;

      id = R.id.plates;
      // The requested type is inferred from this declaration, so the layout must place a
      // LinearLayout or subclass under this id.
      LinearLayout plates = ViewBindings.findChildViewById(rootView, id);
      if (plates == null) {
        break missingId;
      }

      id = R.id.plates_layout;
      ConstraintLayout platesLayout = ViewBindings.findChildViewById(rootView, id);
      if (platesLayout == null) {
        break missingId;
      }

      id = R.id.platesMessage;
      TextView platesMessage = ViewBindings.findChildViewById(rootView, id);
      if (platesMessage == null) {
        break missingId;
      }

      // rootView and plateContainer are passed as the same reference, so both fields refer to one
      // CoordinatorLayout.
      return new ActivityPlatesBinding((CoordinatorLayout) rootView, addPlate, card, plateContainer,
          plates, platesLayout, platesMessage);
    }
    // Reached only through a break out of the labeled block, never after a successful return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
