/*
 * Ties the activity_booking_duration layout to typed references, one per required child id, plus
 * two nested bindings for included layouts. Callers use either inflate, which builds the view tree
 * and then hands it to bind, or bind directly on a tree they already have. bind resolves each id
 * in a fixed order and stops at the first one it cannot find, throwing a NullPointerException that
 * names it, so a returned binding has every field non-null. Once built, the object only hands out
 * the same references and holds no other state.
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

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;
import com.kizitonwose.calendarview.CalendarView;

/**
 * Instances come only from bind, since the constructor is private; every public field is final and
 * set once there.
 */
public final class ActivityBookingDurationBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which the ViewBinding interface requires; bind casts
   * the passed root to CoordinatorLayout before storing it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout actions;

  @NonNull
  public final ConstraintLayout activityBookingDuration;

  @NonNull
  public final TextView availability;

  /**
   * Holds a binding object for the included legend layout, not a plain view; bind creates it from
   * the view found under the calendarDayLegendLayout id.
   */
  @NonNull
  public final LayoutCalendarDayLegendBinding calendarDayLegendLayout;

  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final Button confirm;

  @NonNull
  public final TextView daysSelectedLabel;

  @NonNull
  public final TextView daysSelectedValue;

  @NonNull
  public final AppBarLayout exFourAppBarLayout;

  @NonNull
  public final TextView exFourEndDateText;

  @NonNull
  public final TextView exFourStartDateText;

  @NonNull
  public final ConstraintLayout footerDetailsContainer;

  @NonNull
  public final TextView headerTitle;

  /**
   * Likewise a nested binding, built in bind from the view found under the included_bottom_sheet
   * id.
   */
  @NonNull
  public final LayoutBookingBottomSheetBinding includedBottomSheet;

  @NonNull
  public final LinearLayout nestedViewBody;

  @NonNull
  public final LinearLayout spacesAvailabilityLayout;

  @NonNull
  public final TextView totalChargeLabel;

  @NonNull
  public final TextView totalChargeValue;

  /**
   * Only assigns; all lookups and null checks happen in bind, which is the sole caller.
   */
  private ActivityBookingDurationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout actions, @NonNull ConstraintLayout activityBookingDuration,
      @NonNull TextView availability, @NonNull LayoutCalendarDayLegendBinding calendarDayLegendLayout,
      @NonNull CalendarView calendarView, @NonNull MaterialCardView card, @NonNull Button confirm,
      @NonNull TextView daysSelectedLabel, @NonNull TextView daysSelectedValue,
      @NonNull AppBarLayout exFourAppBarLayout, @NonNull TextView exFourEndDateText,
      @NonNull TextView exFourStartDateText, @NonNull ConstraintLayout footerDetailsContainer,
      @NonNull TextView headerTitle, @NonNull LayoutBookingBottomSheetBinding includedBottomSheet,
      @NonNull LinearLayout nestedViewBody, @NonNull LinearLayout spacesAvailabilityLayout,
      @NonNull TextView totalChargeLabel, @NonNull TextView totalChargeValue) {
    this.rootView = rootView;
    this.actions = actions;
    this.activityBookingDuration = activityBookingDuration;
    this.availability = availability;
    this.calendarDayLegendLayout = calendarDayLegendLayout;
    this.calendarView = calendarView;
    this.card = card;
    this.confirm = confirm;
    this.daysSelectedLabel = daysSelectedLabel;
    this.daysSelectedValue = daysSelectedValue;
    this.exFourAppBarLayout = exFourAppBarLayout;
    this.exFourEndDateText = exFourEndDateText;
    this.exFourStartDateText = exFourStartDateText;
    this.footerDetailsContainer = footerDetailsContainer;
    this.headerTitle = headerTitle;
    this.includedBottomSheet = includedBottomSheet;
    this.nestedViewBody = nestedViewBody;
    this.spacesAvailabilityLayout = spacesAvailabilityLayout;
    this.totalChargeLabel = totalChargeLabel;
    this.totalChargeValue = totalChargeValue;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent, so the root gets no LayoutParams from a container and
   * is not attached.
   */
  @NonNull
  public static ActivityBookingDurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookingDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent together with false lets the inflater build the root's LayoutParams from
    // the parent without adding it; attaching happens separately just below.
    View root = inflater.inflate(R.layout.activity_booking_duration, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind then checks the new tree, so an inflated layout missing a required id fails here rather
    // than later at first use.
    return bind(root);
  }

  @NonNull
  public static ActivityBookingDurationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step sets id before the lookup so that, if the lookup returns null, the break leaves
      // id pointing at the view that is missing; for example, with confirm absent, id still equals
      // R.id.confirm when the block is left, and the earlier views have already been found.
      id = R.id.actions;
      LinearLayout actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.activity_booking_duration;
      ConstraintLayout activityBookingDuration = ViewBindings.findChildViewById(rootView, id);
      if (activityBookingDuration == null) {
        break missingId;
      }

      id = R.id.availability;
      TextView availability = ViewBindings.findChildViewById(rootView, id);
      if (availability == null) {
        break missingId;
      }

      id = R.id.calendarDayLegendLayout;
      View calendarDayLegendLayout = ViewBindings.findChildViewById(rootView, id);
      if (calendarDayLegendLayout == null) {
        break missingId;
      }
      // The included layout is bound right after its view is found, so any failure raised by the
      // nested bind surfaces before calendarView and the later ids are looked up.
      LayoutCalendarDayLegendBinding binding_calendarDayLegendLayout = LayoutCalendarDayLegendBinding.bind(calendarDayLegendLayout);

      id = R.id.calendarView;
      CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.confirm;
      Button confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.daysSelectedLabel;
      TextView daysSelectedLabel = ViewBindings.findChildViewById(rootView, id);
      if (daysSelectedLabel == null) {
        break missingId;
      }

      id = R.id.daysSelectedValue;
      TextView daysSelectedValue = ViewBindings.findChildViewById(rootView, id);
      if (daysSelectedValue == null) {
        break missingId;
      }

      id = R.id.exFourAppBarLayout;
      AppBarLayout exFourAppBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (exFourAppBarLayout == null) {
        break missingId;
      }

      id = R.id.exFourEndDateText;
      TextView exFourEndDateText = ViewBindings.findChildViewById(rootView, id);
      if (exFourEndDateText == null) {
        break missingId;
      }

      id = R.id.exFourStartDateText;
      TextView exFourStartDateText = ViewBindings.findChildViewById(rootView, id);
      if (exFourStartDateText == null) {
        break missingId;
      }

      id = R.id.footerDetailsContainer;
      ConstraintLayout footerDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerDetailsContainer == null) {
        break missingId;
      }

      id = R.id.header_title;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.included_bottom_sheet;
      View includedBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (includedBottomSheet == null) {
        break missingId;
      }
      // Same pattern for the bottom sheet include; its nested bind runs before nestedViewBody and
      // the remaining ids are checked.
      LayoutBookingBottomSheetBinding binding_includedBottomSheet = LayoutBookingBottomSheetBinding.bind(includedBottomSheet);

      id = R.id.nestedViewBody;
      LinearLayout nestedViewBody = ViewBindings.findChildViewById(rootView, id);
      if (nestedViewBody == null) {
        break missingId;
      }

      id = R.id.spaces_availability_layout;
      LinearLayout spacesAvailabilityLayout = ViewBindings.findChildViewById(rootView, id);
      if (spacesAvailabilityLayout == null) {
        break missingId;
      }

      id = R.id.totalChargeLabel;
      TextView totalChargeLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalChargeLabel == null) {
        break missingId;
      }

      id = R.id.totalChargeValue;
      TextView totalChargeValue = ViewBindings.findChildViewById(rootView, id);
      if (totalChargeValue == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded. The cast throws ClassCastException if
      // the root of the given tree is not a CoordinatorLayout.
      return new ActivityBookingDurationBinding((CoordinatorLayout) rootView, actions,
          activityBookingDuration, availability, binding_calendarDayLegendLayout, calendarView,
          card, confirm, daysSelectedLabel, daysSelectedValue, exFourAppBarLayout,
          exFourEndDateText, exFourStartDateText, footerDetailsContainer, headerTitle,
          binding_includedBottomSheet, nestedViewBody, spacesAvailabilityLayout, totalChargeLabel,
          totalChargeValue);
    }
    // Reached only through a break. getResourceName gives the full package:type/entry form, so a
    // missing confirm button yields a message ending in ":id/confirm".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
