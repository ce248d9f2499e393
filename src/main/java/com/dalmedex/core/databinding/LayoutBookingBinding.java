/*
 * Gives typed access to the layout_booking layout: a MaterialCardView root holding text, image,
 * button and container views for the site, plate, dates, fee, status, cancellation, payment
 * schedule and event info. inflate builds the tree and passes it to bind. bind walks 26 child ids
 * in field order, takes card from the root itself, and builds the binding only when every lookup
 * succeeds. Every field is required, so a layout that omits any of these views makes bind throw. A
 * section a screen does not need must therefore stay in the layout rather than be removed from it.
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
import com.dalmedex.core.R;

public final class LayoutBookingBinding implements ViewBinding {
  /**
   * Same object as card; it is kept private and returned through getRoot to satisfy ViewBinding.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Button action;

  @NonNull
  public final TextView bookedAt;

  @NonNull
  public final LinearLayout bookingInfo;

  @NonNull
  public final LinearLayout bookingValidUntil;

  @NonNull
  public final TextView bookingValidUntilText;

  @NonNull
  public final LinearLayout cancellationLayout;

  @NonNull
  public final LinearLayout cancellationTitle;

  @NonNull
  public final LinearLayout cancelledAt;

  @NonNull
  public final TextView cancelledAtText;

  /**
   * Public alias of the root view: bind fills it by casting rootView, so this field and getRoot
   * return the same MaterialCardView.
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView changePlate;

  @NonNull
  public final TextView endDate;

  @NonNull
  public final LinearLayout eventInfo;

  @NonNull
  public final ImageView eventInfoIcon;

  @NonNull
  public final TextView eventInfoText;

  @NonNull
  public final TextView fee;

  @NonNull
  public final LinearLayout paymentSchedule;

  @NonNull
  public final LinearLayout paymentScheduleDates;

  @NonNull
  public final LinearLayout paymentScheduleFees;

  @NonNull
  public final LinearLayout paymentScheduleLayout;

  @NonNull
  public final LinearLayout paymentScheduleTitle;

  @NonNull
  public final TextView plate;

  @NonNull
  public final TextView siteName;

  @NonNull
  public final TextView startDate;

  /**
   * A nested MaterialCardView found by id and distinct from the root card; statusText is looked up
   * separately.
   */
  @NonNull
  public final MaterialCardView status;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final ConstraintLayout topSection;

  /**
   * Private, so the only way to get a binding is through bind, which has already checked every
   * argument for null before this runs.
   */
  private LayoutBookingBinding(@NonNull MaterialCardView rootView, @NonNull Button action,
      @NonNull TextView bookedAt, @NonNull LinearLayout bookingInfo,
      @NonNull LinearLayout bookingValidUntil, @NonNull TextView bookingValidUntilText,
      @NonNull LinearLayout cancellationLayout, @NonNull LinearLayout cancellationTitle,
      @NonNull LinearLayout cancelledAt, @NonNull TextView cancelledAtText,
      @NonNull MaterialCardView card, @NonNull TextView changePlate, @NonNull TextView endDate,
      @NonNull LinearLayout eventInfo, @NonNull ImageView eventInfoIcon,
      @NonNull TextView eventInfoText, @NonNull TextView fee,
      @NonNull LinearLayout paymentSchedule, @NonNull LinearLayout paymentScheduleDates,
      @NonNull LinearLayout paymentScheduleFees, @NonNull LinearLayout paymentScheduleLayout,
      @NonNull LinearLayout paymentScheduleTitle, @NonNull TextView plate,
      @NonNull TextView siteName, @NonNull TextView startDate, @NonNull MaterialCardView status,
      @NonNull TextView statusText, @NonNull ConstraintLayout topSection) {
    this.rootView = rootView;
    this.action = action;
    this.bookedAt = bookedAt;
    this.bookingInfo = bookingInfo;
    this.bookingValidUntil = bookingValidUntil;
    this.bookingValidUntilText = bookingValidUntilText;
    this.cancellationLayout = cancellationLayout;
    this.cancellationTitle = cancellationTitle;
    this.cancelledAt = cancelledAt;
    this.cancelledAtText = cancelledAtText;
    this.card = card;
    this.changePlate = changePlate;
    this.endDate = endDate;
    this.eventInfo = eventInfo;
    this.eventInfoIcon = eventInfoIcon;
    this.eventInfoText = eventInfoText;
    this.fee = fee;
    this.paymentSchedule = paymentSchedule;
    this.paymentScheduleDates = paymentScheduleDates;
    this.paymentScheduleFees = paymentScheduleFees;
    this.paymentScheduleLayout = paymentScheduleLayout;
    this.paymentScheduleTitle = paymentScheduleTitle;
    this.plate = plate;
    this.siteName = siteName;
    this.startDate = startDate;
    this.status = status;
    this.statusText = statusText;
    this.topSection = topSection;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBookingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater ignores the root's layout_ attributes, so the caller must
    // supply layout params when adding the card to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching inside inflate would make it return the parent instead of the inflated root, so
    // attaching is done by the addView below. A true attachToParent therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.layout_booking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBookingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the same order as the fields, and each assigns id first so that a break
    // leaves id naming the view that was not found. Reordering the lookups only changes which view
    // is reported when several are missing.
    missingId: {
      id = R.id.action;
      // The variable's type picks the generic return type. If action is not a Button in the
      // layout, this assignment throws ClassCastException instead of reaching the null check.
      Button action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.booked_at;
      TextView bookedAt = ViewBindings.findChildViewById(rootView, id);
      if (bookedAt == null) {
        break missingId;
      }

      id = R.id.booking_info;
      LinearLayout bookingInfo = ViewBindings.findChildViewById(rootView, id);
      if (bookingInfo == null) {
        break missingId;
      }

      id = R.id.booking_valid_until;
      LinearLayout bookingValidUntil = ViewBindings.findChildViewById(rootView, id);
      if (bookingValidUntil == null) {
        break missingId;
      }

      id = R.id.booking_valid_until_text;
      TextView bookingValidUntilText = ViewBindings.findChildViewById(rootView, id);
      if (bookingValidUntilText == null) {
        break missingId;
      }

      id = R.id.cancellation_layout;
      LinearLayout cancellationLayout = ViewBindings.findChildViewById(rootView, id);
      if (cancellationLayout == null) {
        break missingId;
      }

      id = R.id.cancellation_title;
      LinearLayout cancellationTitle = ViewBindings.findChildViewById(rootView, id);
      if (cancellationTitle == null) {
        break missingId;
      }

      id = R.id.cancelled_at;
      LinearLayout cancelledAt = ViewBindings.findChildViewById(rootView, id);
      if (cancelledAt == null) {
        break missingId;
      }

      id = R.id.cancelled_at_text;
      TextView cancelledAtText = ViewBindings.findChildViewById(rootView, id);
      if (cancelledAtText == null) {
        break missingId;
      }

      // card needs no lookup: it is the root, and findChildViewById searches only below rootView.
      // The cast also fails fast with ClassCastException if the layout's root is not a
      // MaterialCardView.
      MaterialCardView card = (MaterialCardView) rootView;

      id = R.id.change_plate;
      TextView changePlate = ViewBindings.findChildViewById(rootView, id);
      if (changePlate == null) {
        break missingId;
      }

      id = R.id.end_date;
      TextView endDate = ViewBindings.findChildViewById(rootView, id);
      if (endDate == null) {
        break missingId;
      }

      id = R.id.event_info;
      LinearLayout eventInfo = ViewBindings.findChildViewById(rootView, id);
      if (eventInfo == null) {
        break missingId;
      }

      id = R.id.event_info_icon;
      ImageView eventInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (eventInfoIcon == null) {
        break missingId;
      }

      id = R.id.event_info_text;
      TextView eventInfoText = ViewBindings.findChildViewById(rootView, id);
      if (eventInfoText == null) {
        break missingId;
      }

      id = R.id.fee;
      TextView fee = ViewBindings.findChildViewById(rootView, id);
      if (fee == null) {
        break missingId;
      }

      id = R.id.payment_schedule;
      LinearLayout paymentSchedule = ViewBindings.findChildViewById(rootView, id);
      if (paymentSchedule == null) {
        break missingId;
      }

      id = R.id.payment_schedule_dates;
      LinearLayout paymentScheduleDates = ViewBindings.findChildViewById(rootView, id);
      if (paymentScheduleDates == null) {
        break missingId;
      }

      id = R.id.payment_schedule_fees;
      LinearLayout paymentScheduleFees = ViewBindings.findChildViewById(rootView, id);
      if (paymentScheduleFees == null) {
        break missingId;
      }

      id = R.id.payment_schedule_layout;
      LinearLayout paymentScheduleLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentScheduleLayout == null) {
        break missingId;
      }

      id = R.id.payment_schedule_title;
      LinearLayout paymentScheduleTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentScheduleTitle == null) {
        break missingId;
      }

      id = R.id.plate;
      TextView plate = ViewBindings.findChildViewById(rootView, id);
      if (plate == null) {
        break missingId;
      }

      id = R.id.site_name;
      TextView siteName = ViewBindings.findChildViewById(rootView, id);
      if (siteName == null) {
        break missingId;
      }

      id = R.id.start_date;
      TextView startDate = ViewBindings.findChildViewById(rootView, id);
      if (startDate == null) {
        break missingId;
      }

      id = R.id.status;
      MaterialCardView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // This id is camelCase while its neighbours use snake_case; the layout must keep exactly
      // R.id.statusText for this lookup to succeed.
      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.top_section;
      ConstraintLayout topSection = ViewBindings.findChildViewById(rootView, id);
      if (topSection == null) {
        break missingId;
      }

      // rootView is passed twice, as the private root and as card after the earlier cast. Argument
      // order must match the constructor's 28 parameters exactly, since many share a type and a
      // swap would still compile.
      return new LayoutBookingBinding((MaterialCardView) rootView, action, bookedAt, bookingInfo,
          bookingValidUntil, bookingValidUntilText, cancellationLayout, cancellationTitle,
          cancelledAt, cancelledAtText, card, changePlate, endDate, eventInfo, eventInfoIcon,
          eventInfoText, fee, paymentSchedule, paymentScheduleDates, paymentScheduleFees,
          paymentScheduleLayout, paymentScheduleTitle, plate, siteName, startDate, status,
          statusText, topSection);
    }
    // Reached only after a break. For example, a layout without end_date stops at that check, so
    // the message reports end_date even if later views such as fee are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
