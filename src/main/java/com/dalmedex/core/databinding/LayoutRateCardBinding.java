/*
 * Binds the layout_rate_card layout, whose root is a MaterialCardView, to twenty-eight typed
 * fields for its labels, values, containers and badge. inflate inflates the layout and calls bind.
 * bind fills one field by casting the root and the other twenty-seven by ID lookup, then builds
 * the object through the private constructor. A missing view aborts binding with a
 * NullPointerException naming the first absent ID. After construction the object only holds
 * references.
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

public final class LayoutRateCardBinding implements ViewBinding {
  /**
   * Refers to the same object as the card field, since bind fills both from the root view.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView aRangeOfDaysLabel;

  @NonNull
  public final TextView aSelectionOfDaysLabel;

  @NonNull
  public final TextView aSingleDayLabel;

  @NonNull
  public final LinearLayout availableOnDays;

  @NonNull
  public final TextView availableTimeTitle;

  /**
   * Unlike every other field, this one is not looked up by ID, so getRoot() and card return the
   * identical instance.
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView convenienceFees;

  @NonNull
  public final TextView convenienceFeesTitle;

  @NonNull
  public final TextView creditCardFee;

  @NonNull
  public final TextView creditCardFeeTitle;

  @NonNull
  public final LinearLayout dailyFeesExpandable;

  @NonNull
  public final LinearLayout dailyRates;

  @NonNull
  public final TextView enterBetween;

  @NonNull
  public final TextView enterBetweenTitle;

  @NonNull
  public final TextView exitBetween;

  @NonNull
  public final TextView exitBetweenTitle;

  @NonNull
  public final LinearLayout expandable;

  @NonNull
  public final TextView fee;

  @NonNull
  public final ImageView handle;

  /**
   * The field name is camel case, but bind looks it up as R.id.indication_badge, so an error
   * message will show the snake-case resource name.
   */
  @NonNull
  public final ConstraintLayout indicationBadge;

  /**
   * Typed as plain View, so any view class carrying this ID satisfies the lookup.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView maximumPrice;

  @NonNull
  public final TextView maximumPriceTitle;

  @NonNull
  public final TextView name;

  /**
   * A second MaterialCardView found below the root, and therefore a different object from card and
   * rootView.
   */
  @NonNull
  public final MaterialCardView status;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final LinearLayout variedRate;

  @NonNull
  public final TextView variedRateTitle;

  /**
   * Private so that only bind, after all lookups succeed, can create an instance. The argument
   * order must match the call at the end of bind exactly, because many parameters share the
   * TextView type and a swap would still compile.
   */
  private LayoutRateCardBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView aRangeOfDaysLabel, @NonNull TextView aSelectionOfDaysLabel,
      @NonNull TextView aSingleDayLabel, @NonNull LinearLayout availableOnDays,
      @NonNull TextView availableTimeTitle, @NonNull MaterialCardView card,
      @NonNull TextView convenienceFees, @NonNull TextView convenienceFeesTitle,
      @NonNull TextView creditCardFee, @NonNull TextView creditCardFeeTitle,
      @NonNull LinearLayout dailyFeesExpandable, @NonNull LinearLayout dailyRates,
      @NonNull TextView enterBetween, @NonNull TextView enterBetweenTitle,
      @NonNull TextView exitBetween, @NonNull TextView exitBetweenTitle,
      @NonNull LinearLayout expandable, @NonNull TextView fee, @NonNull ImageView handle,
      @NonNull ConstraintLayout indicationBadge, @NonNull View line, @NonNull TextView maximumPrice,
      @NonNull TextView maximumPriceTitle, @NonNull TextView name, @NonNull MaterialCardView status,
      @NonNull TextView statusText, @NonNull LinearLayout variedRate,
      @NonNull TextView variedRateTitle) {
    this.rootView = rootView;
    this.aRangeOfDaysLabel = aRangeOfDaysLabel;
    this.aSelectionOfDaysLabel = aSelectionOfDaysLabel;
    this.aSingleDayLabel = aSingleDayLabel;
    this.availableOnDays = availableOnDays;
    this.availableTimeTitle = availableTimeTitle;
    this.card = card;
    this.convenienceFees = convenienceFees;
    this.convenienceFeesTitle = convenienceFeesTitle;
    this.creditCardFee = creditCardFee;
    this.creditCardFeeTitle = creditCardFeeTitle;
    this.dailyFeesExpandable = dailyFeesExpandable;
    this.dailyRates = dailyRates;
    this.enterBetween = enterBetween;
    this.enterBetweenTitle = enterBetweenTitle;
    this.exitBetween = exitBetween;
    this.exitBetweenTitle = exitBetweenTitle;
    this.expandable = expandable;
    this.fee = fee;
    this.handle = handle;
    this.indicationBadge = indicationBadge;
    this.line = line;
    this.maximumPrice = maximumPrice;
    this.maximumPriceTitle = maximumPriceTitle;
    this.name = name;
    this.status = status;
    this.statusText = statusText;
    this.variedRate = variedRate;
    this.variedRateTitle = variedRateTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the caller must add getRoot() to a container.
   */
  @NonNull
  public static LayoutRateCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRateCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that inflate returns the card itself. The parent, if
    // given, only provides layout params.
    View root = inflater.inflate(R.layout.layout_rate_card, parent, false);
    // Calls addView on parent, so parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRateCardBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup so that, after a break, the code below knows which view
    // was missing.
    int id;
    // Lookups run in declaration order and exit this block at the first null. For example, if
    // creditCardFee is absent, id is left at R.id.creditCardFee, and the later lookups never run.
    missingId: {
      id = R.id.aRangeOfDaysLabel;
      TextView aRangeOfDaysLabel = ViewBindings.findChildViewById(rootView, id);
      if (aRangeOfDaysLabel == null) {
        break missingId;
      }

      id = R.id.aSelectionOfDaysLabel;
      TextView aSelectionOfDaysLabel = ViewBindings.findChildViewById(rootView, id);
      if (aSelectionOfDaysLabel == null) {
        break missingId;
      }

      id = R.id.aSingleDayLabel;
      TextView aSingleDayLabel = ViewBindings.findChildViewById(rootView, id);
      if (aSingleDayLabel == null) {
        break missingId;
      }

      id = R.id.availableOnDays;
      LinearLayout availableOnDays = ViewBindings.findChildViewById(rootView, id);
      if (availableOnDays == null) {
        break missingId;
      }

      id = R.id.availableTimeTitle;
      TextView availableTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (availableTimeTitle == null) {
        break missingId;
      }

      // The card is the root view itself
      MaterialCardView card = (MaterialCardView) rootView;

      // card was taken by cast, not lookup, so it never reaches the missing-ID path. A root of
      // another type fails with ClassCastException at that cast, before any later lookup.
      id = R.id.convenienceFees;
      TextView convenienceFees = ViewBindings.findChildViewById(rootView, id);
      if (convenienceFees == null) {
        break missingId;
      }

      id = R.id.convenienceFeesTitle;
      TextView convenienceFeesTitle = ViewBindings.findChildViewById(rootView, id);
      if (convenienceFeesTitle == null) {
        break missingId;
      }

      id = R.id.creditCardFee;
      TextView creditCardFee = ViewBindings.findChildViewById(rootView, id);
      if (creditCardFee == null) {
        break missingId;
      }

      id = R.id.creditCardFeeTitle;
      TextView creditCardFeeTitle = ViewBindings.findChildViewById(rootView, id);
      if (creditCardFeeTitle == null) {
        break missingId;
      }

      id = R.id.dailyFeesExpandable;
      LinearLayout dailyFeesExpandable = ViewBindings.findChildViewById(rootView, id);
      if (dailyFeesExpandable == null) {
        break missingId;
      }

      id = R.id.dailyRates;
      LinearLayout dailyRates = ViewBindings.findChildViewById(rootView, id);
      if (dailyRates == null) {
        break missingId;
      }

      id = R.id.enterBetween;
      TextView enterBetween = ViewBindings.findChildViewById(rootView, id);
      if (enterBetween == null) {
        break missingId;
      }

      id = R.id.enterBetweenTitle;
      TextView enterBetweenTitle = ViewBindings.findChildViewById(rootView, id);
      if (enterBetweenTitle == null) {
        break missingId;
      }

      id = R.id.exitBetween;
      TextView exitBetween = ViewBindings.findChildViewById(rootView, id);
      if (exitBetween == null) {
        break missingId;
      }

      id = R.id.exitBetweenTitle;
      TextView exitBetweenTitle = ViewBindings.findChildViewById(rootView, id);
      if (exitBetweenTitle == null) {
        break missingId;
      }

      id = R.id.expandable;
      LinearLayout expandable = ViewBindings.findChildViewById(rootView, id);
      if (expandable == null) {
        break missingId;
      }

      id = R.id.fee;
      TextView fee = ViewBindings.findChildViewById(rootView, id);
      if (fee == null) {
        break missingId;
      }

      id = R.id.handle;
      ImageView handle = ViewBindings.findChildViewById(rootView, id);
      if (handle == null) {
        break missingId;
      }

      // The resource name differs from the field name indicationBadge, so layout changes must keep
      // the snake-case ID.
      id = R.id.indication_badge;
      ConstraintLayout indicationBadge = ViewBindings.findChildViewById(rootView, id);
      if (indicationBadge == null) {
        break missingId;
      }

      id = R.id.line;
      // findChildViewById is generic, so the result is assigned straight to View without a cast.
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.maximumPrice;
      TextView maximumPrice = ViewBindings.findChildViewById(rootView, id);
      if (maximumPrice == null) {
        break missingId;
      }

      id = R.id.maximumPriceTitle;
      TextView maximumPriceTitle = ViewBindings.findChildViewById(rootView, id);
      if (maximumPriceTitle == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.status;
      // Because the search covers only descendants of rootView, this lookup cannot return the root
      // card.
      MaterialCardView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.variedRate;
      LinearLayout variedRate = ViewBindings.findChildViewById(rootView, id);
      if (variedRate == null) {
        break missingId;
      }

      id = R.id.variedRateTitle;
      TextView variedRateTitle = ViewBindings.findChildViewById(rootView, id);
      if (variedRateTitle == null) {
        break missingId;
      }

      // Reached only after all twenty-seven lookups succeed. rootView is passed both as the root
      // and, through card, as a field.
      return new LayoutRateCardBinding((MaterialCardView) rootView, aRangeOfDaysLabel,
          aSelectionOfDaysLabel, aSingleDayLabel, availableOnDays, availableTimeTitle, card,
          convenienceFees, convenienceFeesTitle, creditCardFee, creditCardFeeTitle,
          dailyFeesExpandable, dailyRates, enterBetween, enterBetweenTitle, exitBetween,
          exitBetweenTitle, expandable, fee, handle, indicationBadge, line, maximumPrice,
          maximumPriceTitle, name, status, statusText, variedRate, variedRateTitle);
    }
    // Converts the failing numeric ID into its package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Binding either returns a fully populated object or throws; no partly filled binding is ever
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
