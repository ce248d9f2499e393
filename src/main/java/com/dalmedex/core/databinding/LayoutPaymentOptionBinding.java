/*
 * Wraps the inflated layout_payment_option tree, whose root is a MaterialCardView, and exposes the
 * card plus two text views inside it. The inflate overloads build the tree and pass its root to
 * bind. bind resolves the two text views by id and either returns a complete binding or throws,
 * naming the first id it could not find.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

@SuppressWarnings("unused")
public final class LayoutPaymentOptionBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Holds the same object as the root that getRoot returns, not a separate child view.
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView creditCardNumber;

  @NonNull
  public final TextView defaultText;

  private LayoutPaymentOptionBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView card, @NonNull TextView creditCardNumber,
      @NonNull TextView defaultText) {
    this.rootView = rootView;
    this.card = card;
    this.creditCardNumber = creditCardNumber;
    this.defaultText = defaultText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPaymentOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPaymentOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind receives the card itself; when attaching is asked for,
    // it is done below and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_payment_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPaymentOptionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // The card is the root itself, so no id search is done for it. A root of another type fails
      // this cast with ClassCastException before any child is searched.
      MaterialCardView card = (MaterialCardView) rootView;

      // This view is searched first, so if both text views are missing the exception names
      // credit_card_number.
      id = R.id.credit_card_number;
      TextView creditCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (creditCardNumber == null) {
        break missingId;
      }

      id = R.id.default_text;
      TextView defaultText = ViewBindings.findChildViewById(rootView, id);
      if (defaultText == null) {
        break missingId;
      }

      return new LayoutPaymentOptionBinding((MaterialCardView) rootView, card, creditCardNumber,
          defaultText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
