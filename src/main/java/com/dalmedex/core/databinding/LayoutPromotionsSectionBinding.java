/*
 * Wraps the view tree of the layout_promotions_section layout so callers can reach its thirteen
 * named descendant views through typed final fields instead of repeated lookups. Both inflate
 * overloads inflate the layout and pass the root to bind. bind resolves each child by ID, stops at
 * the first one it cannot find, and calls the private constructor only when all are present. The
 * resulting object only holds references; it keeps no other state and does no work after
 * construction.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class LayoutPromotionsSectionBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addPromotion;

  @NonNull
  public final TextView appliedPromotion;

  @NonNull
  public final LinearLayout appliedPromotionInformation;

  @NonNull
  public final LinearLayout appliedPromotionWrapper;

  @NonNull
  public final EditText enterPromotionCode;

  @NonNull
  public final LinearLayout enterPromotionWrapper;

  @NonNull
  public final TextView promotionCode;

  @NonNull
  public final ImageView promotionTag;

  @NonNull
  public final TextView promotionValue;

  @NonNull
  public final TextView promotions;

  /**
   * This is a descendant ConstraintLayout, not the root, because bind finds it by searching below
   * rootView.
   */
  @NonNull
  public final ConstraintLayout promotionsPicker;

  @NonNull
  public final ImageView removePromotion;

  @NonNull
  public final TextView selectPreSavedPromotion;

  private LayoutPromotionsSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button addPromotion, @NonNull TextView appliedPromotion,
      @NonNull LinearLayout appliedPromotionInformation,
      @NonNull LinearLayout appliedPromotionWrapper, @NonNull EditText enterPromotionCode,
      @NonNull LinearLayout enterPromotionWrapper, @NonNull TextView promotionCode,
      @NonNull ImageView promotionTag, @NonNull TextView promotionValue,
      @NonNull TextView promotions, @NonNull ConstraintLayout promotionsPicker,
      @NonNull ImageView removePromotion, @NonNull TextView selectPreSavedPromotion) {
    this.rootView = rootView;
    this.addPromotion = addPromotion;
    this.appliedPromotion = appliedPromotion;
    this.appliedPromotionInformation = appliedPromotionInformation;
    this.appliedPromotionWrapper = appliedPromotionWrapper;
    this.enterPromotionCode = enterPromotionCode;
    this.enterPromotionWrapper = enterPromotionWrapper;
    this.promotionCode = promotionCode;
    this.promotionTag = promotionTag;
    this.promotionValue = promotionValue;
    this.promotions = promotions;
    this.promotionsPicker = promotionsPicker;
    this.removePromotion = removePromotion;
    this.selectPreSavedPromotion = selectPreSavedPromotion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container, and the caller
   * must attach it.
   */
  @NonNull
  public static LayoutPromotionsSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPromotionsSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that inflate returns the inflated root rather than the
    // parent. The parent still supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.layout_promotions_section, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPromotionsSectionBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID of the lookup
    // that failed.
    int id;
    // Each step stores id first and breaks out on null. The checks run in field order, so only the
    // first missing view is reported. For example, if promotionTag is absent, the seven earlier
    // lookups pass, id stays at R.id.promotionTag, and control jumps to the throw below.
    missingId: {
      id = R.id.addPromotion;
      // findChildViewById searches only views beneath rootView, so the root itself never satisfies
      // a lookup.
      Button addPromotion = ViewBindings.findChildViewById(rootView, id);
      if (addPromotion == null) {
        break missingId;
      }

      id = R.id.appliedPromotion;
      TextView appliedPromotion = ViewBindings.findChildViewById(rootView, id);
      if (appliedPromotion == null) {
        break missingId;
      }

      id = R.id.appliedPromotionInformation;
      LinearLayout appliedPromotionInformation = ViewBindings.findChildViewById(rootView, id);
      if (appliedPromotionInformation == null) {
        break missingId;
      }

      id = R.id.appliedPromotionWrapper;
      LinearLayout appliedPromotionWrapper = ViewBindings.findChildViewById(rootView, id);
      if (appliedPromotionWrapper == null) {
        break missingId;
      }

      id = R.id.enterPromotionCode;
      EditText enterPromotionCode = ViewBindings.findChildViewById(rootView, id);
      if (enterPromotionCode == null) {
        break missingId;
      }

      id = R.id.enterPromotionWrapper;
      LinearLayout enterPromotionWrapper = ViewBindings.findChildViewById(rootView, id);
      if (enterPromotionWrapper == null) {
        break missingId;
      }

      id = R.id.promotionCode;
      TextView promotionCode = ViewBindings.findChildViewById(rootView, id);
      if (promotionCode == null) {
        break missingId;
      }

      id = R.id.promotionTag;
      ImageView promotionTag = ViewBindings.findChildViewById(rootView, id);
      if (promotionTag == null) {
        break missingId;
      }

      id = R.id.promotionValue;
      TextView promotionValue = ViewBindings.findChildViewById(rootView, id);
      if (promotionValue == null) {
        break missingId;
      }

      id = R.id.promotions;
      TextView promotions = ViewBindings.findChildViewById(rootView, id);
      if (promotions == null) {
        break missingId;
      }

      id = R.id.promotionsPicker;
      ConstraintLayout promotionsPicker = ViewBindings.findChildViewById(rootView, id);
      if (promotionsPicker == null) {
        break missingId;
      }

      id = R.id.removePromotion;
      ImageView removePromotion = ViewBindings.findChildViewById(rootView, id);
      if (removePromotion == null) {
        break missingId;
      }

      id = R.id.selectPreSavedPromotion;
      TextView selectPreSavedPromotion = ViewBindings.findChildViewById(rootView, id);
      if (selectPreSavedPromotion == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. The cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new LayoutPromotionsSectionBinding((ConstraintLayout) rootView, addPromotion,
          appliedPromotion, appliedPromotionInformation, appliedPromotionWrapper,
          enterPromotionCode, enterPromotionWrapper, promotionCode, promotionTag, promotionValue,
          promotions, promotionsPicker, removePromotion, selectPreSavedPromotion);
    }
    // getResourceName turns the numeric ID into the package:id/name form, so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view is reported as a NullPointerException; nothing here
    // catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
