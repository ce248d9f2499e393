/*
 * Binds the secure date selection screen's layout to typed fields. The views include today and
 * tomorrow cards, early-bird and night cards with toggles, an hourly section with enter-after and
 * exit-before texts, a more card, and a continue button. inflate builds the tree from the layout
 * resource and hands it to bind. bind resolves thirty of the thirty-one fields by ID in a fixed
 * order and returns a binding only when all are found; otherwise it throws, naming the first
 * missing ID. The remaining field, dateSelectionContainer, is the root itself, so it and rootView
 * refer to the same view.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dalmedex.core.R;

public final class ActivitySecureDateSelectionBinding implements ViewBinding {
  /**
   * Root of the inflated tree; the same object is also published as dateSelectionContainer.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout actions;

  @NonNull
  public final LinearLayout blocks;

  @NonNull
  public final MaterialCardView bottomCard;

  @NonNull
  public final Button continueButton;

  /**
   * Not found by ID: bind assigns the root here, so this is identical to what getRoot returns.
   */
  @NonNull
  public final ConstraintLayout dateSelectionContainer;

  /**
   * A separate ConstraintLayout found by ID below the root, distinct from dateSelectionContainer.
   */
  @NonNull
  public final ConstraintLayout dateSelectionLayout;

  @NonNull
  public final MaterialCardView earlyBirdCard;

  @NonNull
  public final TextView earlyBirdDescription;

  @NonNull
  public final TextView earlyBirdTitle;

  @NonNull
  public final SwitchMaterial earlyBirdToggle;

  @NonNull
  public final TextView hourlyEnterAfter;

  @NonNull
  public final TextView hourlyEnterAfterTitle;

  @NonNull
  public final TextView hourlyExitBefore;

  @NonNull
  public final TextView hourlyExitBeforeTitle;

  @NonNull
  public final LinearLayout hourlySection;

  @NonNull
  public final MaterialCardView moreCard;

  @NonNull
  public final ImageView moreIcon;

  @NonNull
  public final TextView moreTitle;

  @NonNull
  public final MaterialCardView nightCard;

  @NonNull
  public final TextView nightDescription;

  @NonNull
  public final MaterialCardView nightIcon;

  @NonNull
  public final TextView nightTitle;

  @NonNull
  public final SwitchMaterial nightToggle;

  @NonNull
  public final MaterialCardView parkingIcon;

  @NonNull
  public final TextView question;

  @NonNull
  public final MaterialCardView todayCard;

  @NonNull
  public final TextView todayDate;

  @NonNull
  public final TextView todayTitle;

  @NonNull
  public final MaterialCardView tomorrowCard;

  @NonNull
  public final TextView tomorrowDate;

  @NonNull
  public final TextView tomorrowTitle;

  /**
   * Takes the root followed by the thirty-one views in field order, and dateSelectionContainer
   * receives the same object as rootView.
   */
  private ActivitySecureDateSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout actions, @NonNull LinearLayout blocks,
      @NonNull MaterialCardView bottomCard, @NonNull Button continueButton,
      @NonNull ConstraintLayout dateSelectionContainer, @NonNull ConstraintLayout dateSelectionLayout,
      @NonNull MaterialCardView earlyBirdCard, @NonNull TextView earlyBirdDescription,
      @NonNull TextView earlyBirdTitle, @NonNull SwitchMaterial earlyBirdToggle,
      @NonNull TextView hourlyEnterAfter, @NonNull TextView hourlyEnterAfterTitle,
      @NonNull TextView hourlyExitBefore, @NonNull TextView hourlyExitBeforeTitle,
      @NonNull LinearLayout hourlySection, @NonNull MaterialCardView moreCard,
      @NonNull ImageView moreIcon, @NonNull TextView moreTitle,
      @NonNull MaterialCardView nightCard, @NonNull TextView nightDescription,
      @NonNull MaterialCardView nightIcon, @NonNull TextView nightTitle,
      @NonNull SwitchMaterial nightToggle, @NonNull MaterialCardView parkingIcon,
      @NonNull TextView question, @NonNull MaterialCardView todayCard, @NonNull TextView todayDate,
      @NonNull TextView todayTitle, @NonNull MaterialCardView tomorrowCard,
      @NonNull TextView tomorrowDate, @NonNull TextView tomorrowTitle) {
    this.rootView = rootView;
    this.actions = actions;
    this.blocks = blocks;
    this.bottomCard = bottomCard;
    this.continueButton = continueButton;
    this.dateSelectionContainer = dateSelectionContainer;
    this.dateSelectionLayout = dateSelectionLayout;
    this.earlyBirdCard = earlyBirdCard;
    this.earlyBirdDescription = earlyBirdDescription;
    this.earlyBirdTitle = earlyBirdTitle;
    this.earlyBirdToggle = earlyBirdToggle;
    this.hourlyEnterAfter = hourlyEnterAfter;
    this.hourlyEnterAfterTitle = hourlyEnterAfterTitle;
    this.hourlyExitBefore = hourlyExitBefore;
    this.hourlyExitBeforeTitle = hourlyExitBeforeTitle;
    this.hourlySection = hourlySection;
    this.moreCard = moreCard;
    this.moreIcon = moreIcon;
    this.moreTitle = moreTitle;
    this.nightCard = nightCard;
    this.nightDescription = nightDescription;
    this.nightIcon = nightIcon;
    this.nightTitle = nightTitle;
    this.nightToggle = nightToggle;
    this.parkingIcon = parkingIcon;
    this.question = question;
    this.todayCard = todayCard;
    this.todayDate = todayDate;
    this.todayTitle = todayTitle;
    this.tomorrowCard = tomorrowCard;
    this.tomorrowDate = tomorrowDate;
    this.tomorrowTitle = tomorrowTitle;
  }

  /**
   * Returns the ConstraintLayout root, which is also dateSelectionContainer.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is passed, so the root is inflated without container layout params and stays
   * detached.
   */
  @NonNull
  public static ActivitySecureDateSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, because addView is called on it.
   */
  @NonNull
  public static ActivitySecureDateSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout root itself, which bind requires; a
    // parent only lends layout params.
    View root = inflater.inflate(R.layout.activity_secure_date_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws after root has already been added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivitySecureDateSelectionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    // id is set before every lookup, so after a break it holds the ID that failed. For example, if
    // today_card is found but today_date is absent, the break leaves id equal to R.id.today_date,
    // and today_title through tomorrow_title are never searched.
    missingId: {
      id = R.id.actions;
      LinearLayout actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.blocks;
      LinearLayout blocks = ViewBindings.findChildViewById(rootView, id);
      if (blocks == null) {
        break missingId;
      }

      // These IDs are snake_case resource names while the fields are camelCase, so the error
      // message shows the resource form, such as bottom_card.
      id = R.id.bottom_card;
      MaterialCardView bottomCard = ViewBindings.findChildViewById(rootView, id);
      if (bottomCard == null) {
        break missingId;
      }

      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      // The root is cast here, only after the first four children are found. A missing actions,
      // blocks, bottom_card or continue_button still yields the missing-ID error, but a root that
      // is not a ConstraintLayout then throws ClassCastException. The root is used directly, with
      // no lookup and so no ID to report.
      ConstraintLayout dateSelectionContainer = (ConstraintLayout) rootView;

      id = R.id.date_selection_layout;
      ConstraintLayout dateSelectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateSelectionLayout == null) {
        break missingId;
      }

      id = R.id.early_bird_card;
      MaterialCardView earlyBirdCard = ViewBindings.findChildViewById(rootView, id);
      if (earlyBirdCard == null) {
        break missingId;
      }

      id = R.id.early_bird_description;
      TextView earlyBirdDescription = ViewBindings.findChildViewById(rootView, id);
      if (earlyBirdDescription == null) {
        break missingId;
      }

      id = R.id.early_bird_title;
      TextView earlyBirdTitle = ViewBindings.findChildViewById(rootView, id);
      if (earlyBirdTitle == null) {
        break missingId;
      }

      id = R.id.early_bird_toggle;
      // Assigning to a SwitchMaterial local makes a view of another class with this ID fail here
      // with ClassCastException, not with the missing-ID error.
      SwitchMaterial earlyBirdToggle = ViewBindings.findChildViewById(rootView, id);
      if (earlyBirdToggle == null) {
        break missingId;
      }

      id = R.id.hourly_enter_after;
      TextView hourlyEnterAfter = ViewBindings.findChildViewById(rootView, id);
      if (hourlyEnterAfter == null) {
        break missingId;
      }

      id = R.id.hourly_enter_after_title;
      TextView hourlyEnterAfterTitle = ViewBindings.findChildViewById(rootView, id);
      if (hourlyEnterAfterTitle == null) {
        break missingId;
      }

      id = R.id.hourly_exit_before;
      TextView hourlyExitBefore = ViewBindings.findChildViewById(rootView, id);
      if (hourlyExitBefore == null) {
        break missingId;
      }

      id = R.id.hourly_exit_before_title;
      TextView hourlyExitBeforeTitle = ViewBindings.findChildViewById(rootView, id);
      if (hourlyExitBeforeTitle == null) {
        break missingId;
      }

      id = R.id.hourly_section;
      LinearLayout hourlySection = ViewBindings.findChildViewById(rootView, id);
      if (hourlySection == null) {
        break missingId;
      }

      id = R.id.more_card;
      MaterialCardView moreCard = ViewBindings.findChildViewById(rootView, id);
      if (moreCard == null) {
        break missingId;
      }

      id = R.id.more_icon;
      ImageView moreIcon = ViewBindings.findChildViewById(rootView, id);
      if (moreIcon == null) {
        break missingId;
      }

      id = R.id.more_title;
      TextView moreTitle = ViewBindings.findChildViewById(rootView, id);
      if (moreTitle == null) {
        break missingId;
      }

      id = R.id.night_card;
      MaterialCardView nightCard = ViewBindings.findChildViewById(rootView, id);
      if (nightCard == null) {
        break missingId;
      }

      id = R.id.night_description;
      TextView nightDescription = ViewBindings.findChildViewById(rootView, id);
      if (nightDescription == null) {
        break missingId;
      }

      id = R.id.night_icon;
      // nightIcon and parkingIcon are read as MaterialCardView, not ImageView, so the layout must
      // declare cards for these IDs.
      MaterialCardView nightIcon = ViewBindings.findChildViewById(rootView, id);
      if (nightIcon == null) {
        break missingId;
      }

      id = R.id.night_title;
      TextView nightTitle = ViewBindings.findChildViewById(rootView, id);
      if (nightTitle == null) {
        break missingId;
      }

      id = R.id.night_toggle;
      SwitchMaterial nightToggle = ViewBindings.findChildViewById(rootView, id);
      if (nightToggle == null) {
        break missingId;
      }

      id = R.id.parking_icon;
      MaterialCardView parkingIcon = ViewBindings.findChildViewById(rootView, id);
      if (parkingIcon == null) {
        break missingId;
      }

      id = R.id.question;
      TextView question = ViewBindings.findChildViewById(rootView, id);
      if (question == null) {
        break missingId;
      }

      id = R.id.today_card;
      MaterialCardView todayCard = ViewBindings.findChildViewById(rootView, id);
      if (todayCard == null) {
        break missingId;
      }

      id = R.id.today_date;
      TextView todayDate = ViewBindings.findChildViewById(rootView, id);
      if (todayDate == null) {
        break missingId;
      }

      id = R.id.today_title;
      TextView todayTitle = ViewBindings.findChildViewById(rootView, id);
      if (todayTitle == null) {
        break missingId;
      }

      id = R.id.tomorrow_card;
      MaterialCardView tomorrowCard = ViewBindings.findChildViewById(rootView, id);
      if (tomorrowCard == null) {
        break missingId;
      }

      id = R.id.tomorrow_date;
      TextView tomorrowDate = ViewBindings.findChildViewById(rootView, id);
      if (tomorrowDate == null) {
        break missingId;
      }

      // This is the last lookup, so reaching the return means all thirty looked-up views exist.
      id = R.id.tomorrow_title;
      TextView tomorrowTitle = ViewBindings.findChildViewById(rootView, id);
      if (tomorrowTitle == null) {
        break missingId;
      }

      // The root is cast again for the rootView field. It already passed the same cast for
      // dateSelectionContainer, so this cast cannot fail here.
      return new ActivitySecureDateSelectionBinding((ConstraintLayout) rootView, actions, blocks,
          bottomCard, continueButton, dateSelectionContainer, dateSelectionLayout, earlyBirdCard,
          earlyBirdDescription, earlyBirdTitle, earlyBirdToggle, hourlyEnterAfter,
          hourlyEnterAfterTitle, hourlyExitBefore, hourlyExitBeforeTitle, hourlySection, moreCard,
          moreIcon, moreTitle, nightCard, nightDescription, nightIcon, nightTitle, nightToggle,
          parkingIcon, question, todayCard, todayDate, todayTitle, tomorrowCard, tomorrowDate,
          tomorrowTitle);
    }
    // Resolves the int ID to its full resource name, for example one ending in id/night_toggle, so
    // the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is created on this path; the views already found are dropped along with the
    // throw.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
