/*
 * Holds final, typed fields for the activity_promotions layout: a promotion code entry field with
 * its add button, a message, a list container, and a terms disclaimer card with its text. inflate
 * creates the view tree and passes it to bind. bind resolves the eight ids in a fixed order and
 * returns a finished instance only when all of them are found. Otherwise it throws, naming the
 * first id that could not be found.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

public final class ActivityPromotionsBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view bind received, cast to CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button addPromotion;

  @NonNull
  public final MaterialCardView card;

  /**
   * Typed as EditText, so the view under this id must be an EditText or subclass for the lookup's
   * cast to succeed.
   */
  @NonNull
  public final EditText enterPromotionCode;

  @NonNull
  public final TextView promotionMessage;

  @NonNull
  public final ConstraintLayout promotionsLayout;

  @NonNull
  public final LinearLayout promotionsList;

  @NonNull
  public final MaterialCardView termsAndConditionsDisclaimer;

  /**
   * Looked up from the root like every other field, not from inside termsAndConditionsDisclaimer,
   * so it is found wherever it sits in the tree.
   */
  @NonNull
  public final TextView termsAndConditionsDisclaimerText;

  private ActivityPromotionsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button addPromotion, @NonNull MaterialCardView card,
      @NonNull EditText enterPromotionCode, @NonNull TextView promotionMessage,
      @NonNull ConstraintLayout promotionsLayout, @NonNull LinearLayout promotionsList,
      @NonNull MaterialCardView termsAndConditionsDisclaimer,
      @NonNull TextView termsAndConditionsDisclaimerText) {
    this.rootView = rootView;
    this.addPromotion = addPromotion;
    this.card = card;
    this.enterPromotionCode = enterPromotionCode;
    this.promotionMessage = promotionMessage;
    this.promotionsLayout = promotionsLayout;
    this.promotionsList = promotionsList;
    this.termsAndConditionsDisclaimer = termsAndConditionsDisclaimer;
    this.termsAndConditionsDisclaimerText = termsAndConditionsDisclaimerText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPromotionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root has no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPromotionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only supplies layout params; addView then attaches
    // explicitly, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_promotions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPromotionsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // The first null lookup breaks here to the throw with id still set. For example, if
    // enterPromotionCode is missing, id equals R.id.enterPromotionCode and the later five lookups
    // never run.
    missingId: {
      id = R.id.addPromotion;
      // findChildViewById searches the root's descendants, not the root; a found view whose type
      // does not match the declaration throws ClassCastException at this assignment.
      Button addPromotion = ViewBindings.findChildViewById(rootView, id);
      if (addPromotion == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.enterPromotionCode;
      EditText enterPromotionCode = ViewBindings.findChildViewById(rootView, id);
      if (enterPromotionCode == null) {
        break missingId;
      }

      id = R.id.promotionMessage;
      TextView promotionMessage = ViewBindings.findChildViewById(rootView, id);
      if (promotionMessage == null) {
        break missingId;
      }

      id = R.id.promotionsLayout;
      ConstraintLayout promotionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (promotionsLayout == null) {
        break missingId;
      }

      id = R.id.promotionsList;
      LinearLayout promotionsList = ViewBindings.findChildViewById(rootView, id);
      if (promotionsList == null) {
        break missingId;
      }

      id = R.id.termsAndConditionsDisclaimer;
      MaterialCardView termsAndConditionsDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditionsDisclaimer == null) {
        break missingId;
      }

      id = R.id.termsAndConditionsDisclaimerText;
      TextView termsAndConditionsDisclaimerText = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditionsDisclaimerText == null) {
        break missingId;
      }

      // Built only after all eight lookups succeed; the root must be a CoordinatorLayout or this
      // cast throws.
      return new ActivityPromotionsBinding((CoordinatorLayout) rootView, addPromotion, card,
          enterPromotionCode, promotionMessage, promotionsLayout, promotionsList,
          termsAndConditionsDisclaimer, termsAndConditionsDisclaimerText);
    }
    // Reached only through a break; the resource name of the last id tried becomes part of the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
