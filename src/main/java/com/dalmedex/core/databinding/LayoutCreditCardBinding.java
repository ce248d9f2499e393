/*
 * Binds the credit card layout. inflate builds R.layout.layout_credit_card and passes the root to
 * bind. bind resolves an actions LinearLayout, an inner ConstraintLayout, a TopCropImageView, a
 * MaterialCardView wrapper, delete and edit ImageViews and a last4digits TextView. The
 * ConstraintLayout root is exposed twice, through getRoot() and as card. The binding is built only
 * when every looked-up child exists; otherwise bind throws naming the first one missing.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;
import com.dalmedex.core.ui.TopCropImageView;

public final class LayoutCreditCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout actions;

  @NonNull
  public final ConstraintLayout card;

  @NonNull
  public final ConstraintLayout cardConstraintLayout;

  /**
   * Typed as the project's TopCropImageView, so the view with this id must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TopCropImageView cardImage;

  @NonNull
  public final MaterialCardView cardWrapper;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final ImageView edit;

  @NonNull
  public final TextView last4digits;

  private LayoutCreditCardBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout actions,
      @NonNull ConstraintLayout card, @NonNull ConstraintLayout cardConstraintLayout,
      @NonNull TopCropImageView cardImage, @NonNull MaterialCardView cardWrapper,
      @NonNull ImageView delete, @NonNull ImageView edit, @NonNull TextView last4digits) {
    this.rootView = rootView;
    this.actions = actions;
    this.card = card;
    this.cardConstraintLayout = cardConstraintLayout;
    this.cardImage = cardImage;
    this.cardWrapper = cardWrapper;
    this.delete = delete;
    this.edit = edit;
    this.last4digits = last4digits;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCreditCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCreditCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the card root itself for bind, while a non-null
    // parent still provides layout params; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_credit_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCreditCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // actions is looked up before the root is cast. A layout missing actions is therefore
      // reported as a missing view even when its root is not a ConstraintLayout.
      id = R.id.actions;
      LinearLayout actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      // card is the root view, not a child, so it is never looked up and never reported missing.
      ConstraintLayout card = (ConstraintLayout) rootView;

      id = R.id.cardConstraintLayout;
      ConstraintLayout cardConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardConstraintLayout == null) {
        break missingId;
      }

      id = R.id.cardImage;
      TopCropImageView cardImage = ViewBindings.findChildViewById(rootView, id);
      if (cardImage == null) {
        break missingId;
      }

      id = R.id.cardWrapper;
      MaterialCardView cardWrapper = ViewBindings.findChildViewById(rootView, id);
      if (cardWrapper == null) {
        break missingId;
      }

      id = R.id.delete;
      ImageView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.edit;
      ImageView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.last4digits;
      TextView last4digits = ViewBindings.findChildViewById(rootView, id);
      if (last4digits == null) {
        break missingId;
      }

      // delete and edit are both ImageViews placed next to each other, so swapping these arguments
      // would compile and silently exchange the two fields.
      return new LayoutCreditCardBinding((ConstraintLayout) rootView, actions, card,
          cardConstraintLayout, cardImage, cardWrapper, delete, edit, last4digits);
    }
    // last4digits is checked last, so the message names it only when all six earlier lookups
    // succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
