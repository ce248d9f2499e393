/*
 * Holds typed references to the views of the booking bottom sheet layout. Its root is a
 * ConstraintLayout holding a card, a drag handle, a scrollable options area, a duration slider
 * with minus and plus images, start-time texts and a set-booking-time button. Either inflate
 * overload inflates the layout and hands the root to bind, or a caller can call bind directly on a
 * root that is already inflated. bind resolves each child by id in a fixed order. If one is not
 * found, it throws a NullPointerException naming the first such id, so a returned binding has
 * every field set.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.slider.Slider;
import com.dalmedex.core.R;

public final class LayoutBookingBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bookingEnds;

  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final MaterialCardView bottomSheetCard;

  @NonNull
  public final View bottomSheetHandle;

  @NonNull
  public final TextView duration;

  @NonNull
  public final Slider durationSlider;

  @NonNull
  public final ImageView minus;

  @NonNull
  public final NestedScrollView optionsScrollView;

  @NonNull
  public final ImageView plus;

  @NonNull
  public final TextView selectedStartTime;

  @NonNull
  public final Button setBookingTime;

  @NonNull
  public final ConstraintLayout timePicker;

  @NonNull
  public final TextView updateStartTime;

  private LayoutBookingBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bookingEnds, @NonNull ConstraintLayout bottomSheet,
      @NonNull MaterialCardView bottomSheetCard, @NonNull View bottomSheetHandle,
      @NonNull TextView duration, @NonNull Slider durationSlider, @NonNull ImageView minus,
      @NonNull NestedScrollView optionsScrollView, @NonNull ImageView plus,
      @NonNull TextView selectedStartTime, @NonNull Button setBookingTime,
      @NonNull ConstraintLayout timePicker, @NonNull TextView updateStartTime) {
    this.rootView = rootView;
    this.bookingEnds = bookingEnds;
    this.bottomSheet = bottomSheet;
    this.bottomSheetCard = bottomSheetCard;
    this.bottomSheetHandle = bottomSheetHandle;
    this.duration = duration;
    this.durationSlider = durationSlider;
    this.minus = minus;
    this.optionsScrollView = optionsScrollView;
    this.plus = plus;
    this.selectedStartTime = selectedStartTime;
    this.setBookingTime = setBookingTime;
    this.timePicker = timePicker;
    this.updateStartTime = updateStartTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBookingBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBookingBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for the root from the
    // parent's type without adding it; attaching is a separate step below.
    View root = inflater.inflate(R.layout.layout_booking_bottom_sheet, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBookingBottomSheetBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // A null lookup breaks out of this labelled block with id still holding the id that failed,
    // which the code after the block turns into a message. Lookups run in the listed order, so if
    // both minus and plus are absent, the break happens at minus and only minus is named.
    missingId: {
      id = R.id.booking_ends;
      // findChildViewById searches the views below rootView for the id and yields null when none
      // matches.
      TextView bookingEnds = ViewBindings.findChildViewById(rootView, id);
      if (bookingEnds == null) {
        break missingId;
      }

      // The bottom sheet is the root itself rather than a child looked up by id; the cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout bottomSheet = (ConstraintLayout) rootView;

      id = R.id.bottomSheetCard;
      MaterialCardView bottomSheetCard = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetCard == null) {
        break missingId;
      }

      id = R.id.bottomSheetHandle;
      View bottomSheetHandle = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetHandle == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.durationSlider;
      Slider durationSlider = ViewBindings.findChildViewById(rootView, id);
      if (durationSlider == null) {
        break missingId;
      }

      id = R.id.minus;
      ImageView minus = ViewBindings.findChildViewById(rootView, id);
      if (minus == null) {
        break missingId;
      }

      id = R.id.optionsScrollView;
      NestedScrollView optionsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (optionsScrollView == null) {
        break missingId;
      }

      id = R.id.plus;
      ImageView plus = ViewBindings.findChildViewById(rootView, id);
      if (plus == null) {
        break missingId;
      }

      id = R.id.selected_start_time;
      TextView selectedStartTime = ViewBindings.findChildViewById(rootView, id);
      if (selectedStartTime == null) {
        break missingId;
      }

      id = R.id.set_booking_time;
      Button setBookingTime = ViewBindings.findChildViewById(rootView, id);
      if (setBookingTime == null) {
        break missingId;
      }

      id = R.id.timePicker;
      ConstraintLayout timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      id = R.id.update_start_time;
      TextView updateStartTime = ViewBindings.findChildViewById(rootView, id);
      if (updateStartTime == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded, so every field of the new binding is
      // non-null.
      return new LayoutBookingBottomSheetBinding((ConstraintLayout) rootView, bookingEnds,
          bottomSheet, bottomSheetCard, bottomSheetHandle, duration, durationSlider, minus,
          optionsScrollView, plus, selectedStartTime, setBookingTime, timePicker, updateStartTime);
    }
    // getResourceName turns the numeric id back into its resource name, so the exception names the
    // layout element instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
