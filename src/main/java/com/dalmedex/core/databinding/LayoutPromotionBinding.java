/*
 * Wraps the inflated layout_promotion tree and exposes eleven views found beneath its
 * ConstraintLayout root: three wrapper LinearLayouts, a RelativeLayout status wrapper and seven
 * text views. The inflate overloads create the tree and pass its root to bind, and bind can also
 * be given an existing root directly. bind resolves each child by id in a fixed order. It either
 * returns a binding that holds all eleven or throws NullPointerException naming the first id it
 * could not find, so a binding never holds a null field.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

@SuppressWarnings("unused")
public final class LayoutPromotionBinding implements ViewBinding {
  /**
   * Set only from the root that bind was given, after its ConstraintLayout cast succeeds.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView discount;

  @NonNull
  public final TextView discountOff;

  @NonNull
  public final TextView expiryInformation;

  @NonNull
  public final TextView promotionCode;

  @NonNull
  public final LinearLayout promotionDiscountWrapper;

  @NonNull
  public final LinearLayout promotionInfoWrapper;

  @NonNull
  public final LinearLayout promotionWrapper;

  /**
   * The view under the id status is assigned to a TextView, so a view of another class there
   * throws ClassCastException in bind rather than being reported as missing.
   */
  @NonNull
  public final TextView status;

  /**
   * Found by its own id, separately from status, so each of the two must be present on its own.
   */
  @NonNull
  public final RelativeLayout statusWrapper;

  @NonNull
  public final TextView upTo;

  @NonNull
  public final TextView useInformation;

  private LayoutPromotionBinding(@NonNull ConstraintLayout rootView, @NonNull TextView discount,
      @NonNull TextView discountOff, @NonNull TextView expiryInformation,
      @NonNull TextView promotionCode, @NonNull LinearLayout promotionDiscountWrapper,
      @NonNull LinearLayout promotionInfoWrapper, @NonNull LinearLayout promotionWrapper,
      @NonNull TextView status, @NonNull RelativeLayout statusWrapper, @NonNull TextView upTo,
      @NonNull TextView useInformation) {
    this.rootView = rootView;
    this.discount = discount;
    this.discountOff = discountOff;
    this.expiryInformation = expiryInformation;
    this.promotionCode = promotionCode;
    this.promotionDiscountWrapper = promotionDiscountWrapper;
    this.promotionInfoWrapper = promotionInfoWrapper;
    this.promotionWrapper = promotionWrapper;
    this.status = status;
    this.statusWrapper = statusWrapper;
    this.upTo = upTo;
    this.useInformation = useInformation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPromotionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no layout params and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPromotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflated root is what reaches bind rather than the
    // parent; the parent only shapes layout params.
    View root = inflater.inflate(R.layout.layout_promotion, parent, false);
    if (attachToParent) {
      // When attachToParent is true, the parent must be non-null or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPromotionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Because the search stops at the first gap, if promotionWrapper and status are both missing,
    // the error names promotionWrapper, the seventh lookup, and status is never searched.
    missingId: {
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

      id = R.id.promotionWrapper;
      LinearLayout promotionWrapper = ViewBindings.findChildViewById(rootView, id);
      if (promotionWrapper == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.statusWrapper;
      RelativeLayout statusWrapper = ViewBindings.findChildViewById(rootView, id);
      if (statusWrapper == null) {
        break missingId;
      }

      // Searched under up_to, while the presaved promotions layout uses upTo for its field of the
      // same name.
      id = R.id.up_to;
      TextView upTo = ViewBindings.findChildViewById(rootView, id);
      if (upTo == null) {
        break missingId;
      }

      id = R.id.use_information;
      TextView useInformation = ViewBindings.findChildViewById(rootView, id);
      if (useInformation == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a ConstraintLayout, but only after
      // all eleven children are found.
      return new LayoutPromotionBinding((ConstraintLayout) rootView, discount, discountOff,
          expiryInformation, promotionCode, promotionDiscountWrapper, promotionInfoWrapper,
          promotionWrapper, status, statusWrapper, upTo, useInformation);
    }
    // id still holds the id of the lookup that broke out, so the message names exactly the view
    // that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
