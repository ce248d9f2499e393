/*
 * Gives typed, final references to the views of the activity_secure_more_dates layout, so callers
 * do not need to look them up by id again. A caller can inflate the layout through one of the
 * inflate overloads, which hand the new root to bind. A caller can also pass an already inflated
 * root straight to bind. bind searches for each required child by id in a fixed order and wraps
 * the legend child in its own nested binding. It builds an instance only when every lookup
 * succeeds; otherwise it throws, naming the first id it could not find. The root itself must be a
 * CoordinatorLayout, because bind casts it without checking.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dalmedex.core.R;
import com.kizitonwose.calendarview.CalendarView;

/**
 * Instances never change after construction, and only bind creates them, through the private
 * constructor. So every public field of a returned instance holds a non-null view or nested
 * binding taken from the root's hierarchy.
 */
public final class ActivitySecureMoreDatesBinding implements ViewBinding {
  /**
   * Not found by id: this is the exact view passed to bind, and it is exposed only through
   * getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout actions;

  @NonNull
  public final TextView availability;

  /**
   * Holds a nested binding rather than a view. bind builds it from the child with this id, so the
   * legend's own views are reached through this object's fields.
   */
  @NonNull
  public final LayoutCalendarDayLegendBinding calendarDayLegendLayout;

  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final MaterialCardView categoryCard;

  @NonNull
  public final TextView categoryDescription;

  @NonNull
  public final ConstraintLayout categoryInformationContainer;

  @NonNull
  public final TextView categoryTitle;

  @NonNull
  public final SwitchMaterial categoryToggle;

  @NonNull
  public final Button confirm;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView enterAfter;

  @NonNull
  public final MaterialCardView enterAfterEdit;

  @NonNull
  public final LinearLayout enterContainer;

  @NonNull
  public final AppBarLayout exFourAppBarLayout;

  @NonNull
  public final TextView exitBefore;

  @NonNull
  public final MaterialCardView exitBeforeEdit;

  @NonNull
  public final LinearLayout exitContainer;

  @NonNull
  public final MaterialCardView extrasCard;

  @NonNull
  public final ImageView extrasIcon;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final TextView hourlyEnterAfter;

  @NonNull
  public final TextView hourlyEnterAfterTitle;

  @NonNull
  public final TextView hourlyExitBefore;

  @NonNull
  public final TextView hourlyExitBeforeTitle;

  @NonNull
  public final LinearLayout nestedViewBody;

  @NonNull
  public final MaterialCardView parkingIcon;

  @NonNull
  public final TextView siteAddress;

  @NonNull
  public final MaterialCardView siteDetailsCard;

  @NonNull
  public final TextView siteName;

  @NonNull
  public final LinearLayout spacesAvailabilityLayout;

  @NonNull
  public final LinearLayout timesSection;

  /**
   * Private, so bind's null checks are the only path to an instance. The parameters follow the
   * same order as the fields and the arguments in bind, so adding a view means changing all three
   * places together.
   */
  private ActivitySecureMoreDatesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout actions, @NonNull TextView availability,
      @NonNull LayoutCalendarDayLegendBinding calendarDayLegendLayout,
      @NonNull CalendarView calendarView, @NonNull MaterialCardView card,
      @NonNull MaterialCardView categoryCard, @NonNull TextView categoryDescription,
      @NonNull ConstraintLayout categoryInformationContainer, @NonNull TextView categoryTitle,
      @NonNull SwitchMaterial categoryToggle, @NonNull Button confirm,
      @NonNull ConstraintLayout constraintLayout, @NonNull TextView enterAfter,
      @NonNull MaterialCardView enterAfterEdit, @NonNull LinearLayout enterContainer,
      @NonNull AppBarLayout exFourAppBarLayout, @NonNull TextView exitBefore,
      @NonNull MaterialCardView exitBeforeEdit, @NonNull LinearLayout exitContainer,
      @NonNull MaterialCardView extrasCard, @NonNull ImageView extrasIcon,
      @NonNull TextView headerTitle, @NonNull TextView hourlyEnterAfter,
      @NonNull TextView hourlyEnterAfterTitle, @NonNull TextView hourlyExitBefore,
      @NonNull TextView hourlyExitBeforeTitle, @NonNull LinearLayout nestedViewBody,
      @NonNull MaterialCardView parkingIcon, @NonNull TextView siteAddress,
      @NonNull MaterialCardView siteDetailsCard, @NonNull TextView siteName,
      @NonNull LinearLayout spacesAvailabilityLayout, @NonNull LinearLayout timesSection) {
    this.rootView = rootView;
    this.actions = actions;
    this.availability = availability;
    this.calendarDayLegendLayout = calendarDayLegendLayout;
    this.calendarView = calendarView;
    this.card = card;
    this.categoryCard = categoryCard;
    this.categoryDescription = categoryDescription;
    this.categoryInformationContainer = categoryInformationContainer;
    this.categoryTitle = categoryTitle;
    this.categoryToggle = categoryToggle;
    this.confirm = confirm;
    this.constraintLayout = constraintLayout;
    this.enterAfter = enterAfter;
    this.enterAfterEdit = enterAfterEdit;
    this.enterContainer = enterContainer;
    this.exFourAppBarLayout = exFourAppBarLayout;
    this.exitBefore = exitBefore;
    this.exitBeforeEdit = exitBeforeEdit;
    this.exitContainer = exitContainer;
    this.extrasCard = extrasCard;
    this.extrasIcon = extrasIcon;
    this.headerTitle = headerTitle;
    this.hourlyEnterAfter = hourlyEnterAfter;
    this.hourlyEnterAfterTitle = hourlyEnterAfterTitle;
    this.hourlyExitBefore = hourlyExitBefore;
    this.hourlyExitBeforeTitle = hourlyExitBeforeTitle;
    this.nestedViewBody = nestedViewBody;
    this.parkingIcon = parkingIcon;
    this.siteAddress = siteAddress;
    this.siteDetailsCard = siteDetailsCard;
    this.siteName = siteName;
    this.spacesAvailabilityLayout = spacesAvailabilityLayout;
    this.timesSection = timesSection;
  }

  /**
   * The covariant CoordinatorLayout return type still satisfies the ViewBinding contract and
   * spares callers a cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument overload with no parent and no attach. The inflated root
   * therefore gets no layout params from a container.
   */
  @NonNull
  public static ActivitySecureMoreDatesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because addView is then
   * called on it directly.
   */
  @NonNull
  public static ActivitySecureMoreDatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to LayoutInflater keeps the returned view as the layout's own root rather than
    // the parent. bind relies on this, because it casts that view to CoordinatorLayout. The parent
    // still supplies the layout params used during inflation.
    View root = inflater.inflate(R.layout.activity_secure_more_dates, parent, false);
    if (attachToParent) {
      // Attaching by hand appends the root as the parent's last child, which gives the same
      // placement that inflating with attach set to true would give.
      parent.addView(root);
    }
    // bind runs after the optional attach. If a required view is missing, the exception propagates
    // while the root is already added to the parent.
    return bind(root);
  }

  /**
   * rootView must be the root of this layout. Each lookup goes through
   * ViewBindings.findChildViewById, which searches the children of rootView by id. The root must
   * be a CoordinatorLayout, or the final cast throws ClassCastException.
   */
  @NonNull
  public static ActivitySecureMoreDatesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step assigns id before its lookup, so a break leaves id holding the id that failed. For
    // example, if actions and availability are found but the legend is not, id equals
    // R.id.calendarDayLegendLayout when the block exits, and the message names it. The order of
    // the steps decides which id is reported when several are absent; only the first missing one
    // is reported.
    missingId: {
      id = R.id.actions;
      // findChildViewById is generic, and the assignment to a LinearLayout local adds a cast. A
      // view that has the right id but a different class therefore throws ClassCastException here
      // instead of breaking out of the block.
      LinearLayout actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.availability;
      TextView availability = ViewBindings.findChildViewById(rootView, id);
      if (availability == null) {
        break missingId;
      }

      id = R.id.calendarDayLegendLayout;
      // Looked up as a plain View, because it is only handed to the nested binding's bind below
      // and never used as a specific widget type.
      View calendarDayLegendLayout = ViewBindings.findChildViewById(rootView, id);
      if (calendarDayLegendLayout == null) {
        break missingId;
      }
      // The nested bind makes its own required-view checks. If a view inside the legend is
      // missing, its exception propagates from here, before any of the lookups below run.
      LayoutCalendarDayLegendBinding binding_calendarDayLegendLayout = LayoutCalendarDayLegendBinding.bind(calendarDayLegendLayout);

      id = R.id.calendarView;
      // The calendar widget comes from the kizitonwose calendar library. The cast from the generic
      // lookup checks that class as well.
      CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.category_card;
      MaterialCardView categoryCard = ViewBindings.findChildViewById(rootView, id);
      if (categoryCard == null) {
        break missingId;
      }

      id = R.id.category_description;
      TextView categoryDescription = ViewBindings.findChildViewById(rootView, id);
      if (categoryDescription == null) {
        break missingId;
      }

      id = R.id.category_information_container;
      ConstraintLayout categoryInformationContainer = ViewBindings.findChildViewById(rootView, id);
      if (categoryInformationContainer == null) {
        break missingId;
      }

      id = R.id.category_title;
      TextView categoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (categoryTitle == null) {
        break missingId;
      }

      id = R.id.category_toggle;
      SwitchMaterial categoryToggle = ViewBindings.findChildViewById(rootView, id);
      if (categoryToggle == null) {
        break missingId;
      }

      id = R.id.confirm;
      Button confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.enter_after;
      TextView enterAfter = ViewBindings.findChildViewById(rootView, id);
      if (enterAfter == null) {
        break missingId;
      }

      id = R.id.enter_after_edit;
      MaterialCardView enterAfterEdit = ViewBindings.findChildViewById(rootView, id);
      if (enterAfterEdit == null) {
        break missingId;
      }

      id = R.id.enter_container;
      LinearLayout enterContainer = ViewBindings.findChildViewById(rootView, id);
      if (enterContainer == null) {
        break missingId;
      }

      // The id name is used exactly as declared, so the field, local and R.id entry all keep this
      // spelling.
      id = R.id.exFourAppBarLayout;
      AppBarLayout exFourAppBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (exFourAppBarLayout == null) {
        break missingId;
      }

      id = R.id.exit_before;
      TextView exitBefore = ViewBindings.findChildViewById(rootView, id);
      if (exitBefore == null) {
        break missingId;
      }

      id = R.id.exit_before_edit;
      MaterialCardView exitBeforeEdit = ViewBindings.findChildViewById(rootView, id);
      if (exitBeforeEdit == null) {
        break missingId;
      }

      id = R.id.exit_container;
      LinearLayout exitContainer = ViewBindings.findChildViewById(rootView, id);
      if (exitContainer == null) {
        break missingId;
      }

      id = R.id.extras_card;
      MaterialCardView extrasCard = ViewBindings.findChildViewById(rootView, id);
      if (extrasCard == null) {
        break missingId;
      }

      id = R.id.extras_icon;
      ImageView extrasIcon = ViewBindings.findChildViewById(rootView, id);
      if (extrasIcon == null) {
        break missingId;
      }

      id = R.id.header_title;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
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

      id = R.id.nestedViewBody;
      LinearLayout nestedViewBody = ViewBindings.findChildViewById(rootView, id);
      if (nestedViewBody == null) {
        break missingId;
      }

      id = R.id.parking_icon;
      MaterialCardView parkingIcon = ViewBindings.findChildViewById(rootView, id);
      if (parkingIcon == null) {
        break missingId;
      }

      id = R.id.site_address;
      TextView siteAddress = ViewBindings.findChildViewById(rootView, id);
      if (siteAddress == null) {
        break missingId;
      }

      id = R.id.site_details_card;
      MaterialCardView siteDetailsCard = ViewBindings.findChildViewById(rootView, id);
      if (siteDetailsCard == null) {
        break missingId;
      }

      id = R.id.site_name;
      TextView siteName = ViewBindings.findChildViewById(rootView, id);
      if (siteName == null) {
        break missingId;
      }

      id = R.id.spaces_availability_layout;
      LinearLayout spacesAvailabilityLayout = ViewBindings.findChildViewById(rootView, id);
      if (spacesAvailabilityLayout == null) {
        break missingId;
      }

      id = R.id.times_section;
      LinearLayout timesSection = ViewBindings.findChildViewById(rootView, id);
      if (timesSection == null) {
        break missingId;
      }

      // At this point every local has passed its null check, so the constructor receives only
      // non-null views. The cast on rootView is the only type check the root itself gets.
      return new ActivitySecureMoreDatesBinding((CoordinatorLayout) rootView, actions, availability,
          binding_calendarDayLegendLayout, calendarView, card, categoryCard, categoryDescription,
          categoryInformationContainer, categoryTitle, categoryToggle, confirm, constraintLayout,
          enterAfter, enterAfterEdit, enterContainer, exFourAppBarLayout, exitBefore,
          exitBeforeEdit, exitContainer, extrasCard, extrasIcon, headerTitle, hourlyEnterAfter,
          hourlyEnterAfterTitle, hourlyExitBefore, hourlyExitBeforeTitle, nestedViewBody,
          parkingIcon, siteAddress, siteDetailsCard, siteName, spacesAvailabilityLayout,
          timesSection);
    }
    // Turns the numeric id into its full resource name, in the package:type/entry form, so the
    // message shows a readable name instead of an integer. getResourceName throws
    // Resources.NotFoundException for an unknown id, but id here always holds one of the R.id
    // values assigned above.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException with a fixed prefix, so callers see the
    // failure at bind time and not later as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
