/*
 * Wraps the inflated layout_presaved_promotions tree and exposes ten views found beneath its
 * ConstraintLayout root: a button, three wrapper LinearLayouts and six text views. Callers use an
 * inflate overload, which creates the tree and passes its root to bind, or they call bind directly
 * on a root they already have. bind resolves the children one id at a time in a fixed order. It
 * either returns a binding with every field set or throws NullPointerException naming the first id
 * not found.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

@SuppressWarnings("unused")
public final class LayoutPresavedPromotionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addPromotion;

  @NonNull
  public final TextView discount;

  @NonNull
  public final TextView discountOff;

  @NonNull
  public final TextView expiryInformation;

  /**
   * If a view of another class has one of the wrapper ids, the typed assignment in bind fails with
   * ClassCastException instead of reporting the view as missing.
   */
  @NonNull
  public final LinearLayout presavedPromotionWrapper;

  @NonNull
  public final TextView promotionCode;

  @NonNull
  public final LinearLayout promotionDiscountWrapper;

  @NonNull
  public final LinearLayout promotionInfoWrapper;

  @NonNull
  public final TextView upTo;

  @NonNull
  public final TextView useInformation;

  private LayoutPresavedPromotionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button addPromotion, @NonNull TextView discount, @NonNull TextView discountOff,
      @NonNull TextView expiryInformation, @NonNull LinearLayout presavedPromotionWrapper,
      @NonNull TextView promotionCode, @NonNull LinearLayout promotionDiscountWrapper,
      @NonNull LinearLayout promotionInfoWrapper, @NonNull TextView upTo,
      @NonNull TextView useInformation) {
    this.rootView = rootView;
    this.addPromotion = addPromotion;
    this.discount = discount;
    this.discountOff = discountOff;
    this.expiryInformation = expiryInformation;
    this.presavedPromotionWrapper = presavedPromotionWrapper;
    this.promotionCode = promotionCode;
    this.promotionDiscountWrapper = promotionDiscountWrapper;
    this.promotionInfoWrapper = promotionInfoWrapper;
    this.upTo = upTo;
    this.useInformation = useInformation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPresavedPromotionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container until one adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPresavedPromotionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. attachToRoot is false, so the returned view is this
    // layout's root, which bind casts, and not the parent.
    View root = inflater.inflate(R.layout.layout_presaved_promotions, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPresavedPromotionsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The lookup order decides which id is reported. For example, if discount and use_information
    // are both absent, the block breaks at discount, the second lookup, and use_information is
    // never searched.
    missingId: {
      id = R.id.addPromotion;
      Button addPromotion = ViewBindings.findChildViewById(rootView, id);
      if (addPromotion == null) {
        break missingId;
      }

      id = R.id.discount;
      TextView discount = ViewBindings.findChildViewById(rootView, id);
      if (discount == null) {
        break missingId;
      }

      id = R.id.discountOff;
      TextView discountOff = ViewBindings.findChildViewById(rootView, id);
      if (discountOff == null) {
        break missingId;
      }

      id = R.id.expiry_information;
      TextView expiryInformation = ViewBindings.findChildViewById(rootView, id);
      if (expiryInformation == null) {
        break missingId;
      }

      id = R.id.presavedPromotionWrapper;
      LinearLayout presavedPromotionWrapper = ViewBindings.findChildViewById(rootView, id);
      if (presavedPromotionWrapper == null) {
        break missingId;
      }

      id = R.id.promotion_code;
      TextView promotionCode = ViewBindings.findChildViewById(rootView, id);
      if (promotionCode == null) {
        break missingId;
      }

      id = R.id.promotionDiscountWrapper;
      LinearLayout promotionDiscountWrapper = ViewBindings.findChildViewById(rootView, id);
      if (promotionDiscountWrapper == null) {
        break missingId;
      }

      id = R.id.promotion_info_wrapper;
      LinearLayout promotionInfoWrapper = ViewBindings.findChildViewById(rootView, id);
      if (promotionInfoWrapper == null) {
        break missingId;
      }

      // This layout uses the id upTo for this field, while LayoutPromotionBinding searches up_to
      // for its field of the same name.
      id = R.id.upTo;
      TextView upTo = ViewBindings.findChildViewById(rootView, id);
      if (upTo == null) {
        break missingId;
      }

      id = R.id.use_information;
      TextView useInformation = ViewBindings.findChildViewById(rootView, id);
      if (useInformation == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException; the cast runs
      // only after all ten children are found.
      return new LayoutPresavedPromotionsBinding((ConstraintLayout) rootView, addPromotion,
          discount, discountOff, expiryInformation, presavedPromotionWrapper, promotionCode,
          promotionDiscountWrapper, promotionInfoWrapper, upTo, useInformation);
    }
    // Reached only through a break, when id holds the missing view's id; getResourceName turns
    // that int back into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
