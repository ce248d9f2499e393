/*
 * Holds typed references to every view the activity_booking_confirmed layout must contain. It
 * follows the same inflate-then-bind flow: each required child is found by ID in a fixed order,
 * and the first missing one raises a NullPointerException with its resource name. Only
 * addToGoogleWalletButton is wrapped in a nested binding; the rest are plain widget fields. The
 * root must be a CoordinatorLayout because bind casts it, and unlike the layout, scroll view and
 * cards held as fields, the root is not stored under any field of its own.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

/**
 * All fields are final and assigned once in the private constructor; bind is the only way to
 * obtain an instance.
 */
public final class ActivityBookingConfirmedBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView accessCarParkWithQrMessage;

  @NonNull
  public final MaterialCardView accessCard;

  /**
   * Nested binding for the included wallet button; the button's inner views are reached through
   * this object.
   */
  @NonNull
  public final AddToGoogleWalletButtonBinding addToGoogleWalletButton;

  @NonNull
  public final TextView bookingDate;

  @NonNull
  public final TextView categoryBadge;

  /**
   * Found by ID, so it is a descendant of the root and not the root itself, unlike a field that
   * merely aliases the root.
   */
  @NonNull
  public final ConstraintLayout confirmBookingLayout;

  @NonNull
  public final TextView endTime;

  @NonNull
  public final TextView endTimeDate;

  @NonNull
  public final TextView enterAfter;

  @NonNull
  public final LinearLayout entry;

  @NonNull
  public final TextView exitAfter;

  /**
   * Also found by ID below the root; a layout whose scroll container carries a different ID fails
   * in bind with this ID named.
   */
  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final TextView or;

  @NonNull
  public final TextView pinCode;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final TextView resultBanner;

  @NonNull
  public final TextView siteAddress;

  @NonNull
  public final MaterialCardView siteCard;

  @NonNull
  public final TextView siteName;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final TextView startTimeDate;

  /**
   * Arguments are positional with many TextView parameters, so their order in the call from bind
   * must match this list exactly.
   */
  private ActivityBookingConfirmedBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView accessCarParkWithQrMessage, @NonNull MaterialCardView accessCard,
      @NonNull AddToGoogleWalletButtonBinding addToGoogleWalletButton, @NonNull TextView bookingDate,
      @NonNull TextView categoryBadge, @NonNull ConstraintLayout confirmBookingLayout,
      @NonNull TextView endTime, @NonNull TextView endTimeDate, @NonNull TextView enterAfter,
      @NonNull LinearLayout entry, @NonNull TextView exitAfter,
      @NonNull NestedScrollView nestedScrollView, @NonNull TextView or, @NonNull TextView pinCode,
      @NonNull ImageView qrCode, @NonNull TextView resultBanner, @NonNull TextView siteAddress,
      @NonNull MaterialCardView siteCard, @NonNull TextView siteName, @NonNull TextView startTime,
      @NonNull TextView startTimeDate) {
    this.rootView = rootView;
    this.accessCarParkWithQrMessage = accessCarParkWithQrMessage;
    this.accessCard = accessCard;
    this.addToGoogleWalletButton = addToGoogleWalletButton;
    this.bookingDate = bookingDate;
    this.categoryBadge = categoryBadge;
    this.confirmBookingLayout = confirmBookingLayout;
    this.endTime = endTime;
    this.endTimeDate = endTimeDate;
    this.enterAfter = enterAfter;
    this.entry = entry;
    this.exitAfter = exitAfter;
    this.nestedScrollView = nestedScrollView;
    this.or = or;
    this.pinCode = pinCode;
    this.qrCode = qrCode;
    this.resultBanner = resultBanner;
    this.siteAddress = siteAddress;
    this.siteCard = siteCard;
    this.siteName = siteName;
    this.startTime = startTime;
    this.startTimeDate = startTimeDate;
  }

  /**
   * Returns the concrete CoordinatorLayout so callers need no cast when passing it to
   * setContentView.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to passing no parent and no attach, so the root's layout params are not resolved
   * against any parent.
   */
  @NonNull
  public static ActivityBookingConfirmedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null or addView throws. With a parent and false,
   * the parent only shapes layout params.
   */
  @NonNull
  public static ActivityBookingConfirmedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed to false so the inflater returns the layout root itself, which bind
    // requires. Attaching is then done by hand.
    View root = inflater.inflate(R.layout.activity_booking_confirmed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a CoordinatorLayout. The cast happens only once every lookup has succeeded,
   * so a layout with both problems reports the missing view first.
   */
  @NonNull
  public static ActivityBookingConfirmedBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // Each failed lookup breaks out with id left on the ID that failed. Success returns inside the
    // block, so the code after it only runs on failure.
    missingId: {
      id = R.id.access_car_park_with_qr_message;
      // The result type comes from this variable. A view with this ID but another class gives a
      // ClassCastException rather than the missing-view error.
      TextView accessCarParkWithQrMessage = ViewBindings.findChildViewById(rootView, id);
      if (accessCarParkWithQrMessage == null) {
        break missingId;
      }

      id = R.id.access_card;
      MaterialCardView accessCard = ViewBindings.findChildViewById(rootView, id);
      if (accessCard == null) {
        break missingId;
      }

      id = R.id.addToGoogleWalletButton;
      // Looked up as a plain View so the nested binding's bind can check the type and the children
      // inside it.
      View addToGoogleWalletButton = ViewBindings.findChildViewById(rootView, id);
      if (addToGoogleWalletButton == null) {
        break missingId;
      }
      // This nested bind can throw for its own missing children before the later lookups in this
      // method run.
      AddToGoogleWalletButtonBinding binding_addToGoogleWalletButton = AddToGoogleWalletButtonBinding.bind(addToGoogleWalletButton);

      id = R.id.booking_date;
      TextView bookingDate = ViewBindings.findChildViewById(rootView, id);
      if (bookingDate == null) {
        break missingId;
      }

      id = R.id.category_badge;
      TextView categoryBadge = ViewBindings.findChildViewById(rootView, id);
      if (categoryBadge == null) {
        break missingId;
      }

      id = R.id.confirm_booking_layout;
      ConstraintLayout confirmBookingLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmBookingLayout == null) {
        break missingId;
      }

      id = R.id.end_time;
      TextView endTime = ViewBindings.findChildViewById(rootView, id);
      if (endTime == null) {
        break missingId;
      }

      id = R.id.end_time_date;
      TextView endTimeDate = ViewBindings.findChildViewById(rootView, id);
      if (endTimeDate == null) {
        break missingId;
      }

      id = R.id.enter_after;
      TextView enterAfter = ViewBindings.findChildViewById(rootView, id);
      if (enterAfter == null) {
        break missingId;
      }

      id = R.id.entry;
      LinearLayout entry = ViewBindings.findChildViewById(rootView, id);
      if (entry == null) {
        break missingId;
      }

      id = R.id.exit_after;
      TextView exitAfter = ViewBindings.findChildViewById(rootView, id);
      if (exitAfter == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.or;
      TextView or = ViewBindings.findChildViewById(rootView, id);
      if (or == null) {
        break missingId;
      }

      id = R.id.pin_code;
      TextView pinCode = ViewBindings.findChildViewById(rootView, id);
      if (pinCode == null) {
        break missingId;
      }

      id = R.id.qr_code;
      ImageView qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.result_banner;
      TextView resultBanner = ViewBindings.findChildViewById(rootView, id);
      if (resultBanner == null) {
        break missingId;
      }

      id = R.id.site_address;
      TextView siteAddress = ViewBindings.findChildViewById(rootView, id);
      if (siteAddress == null) {
        break missingId;
      }

      id = R.id.site_card;
      MaterialCardView siteCard = ViewBindings.findChildViewById(rootView, id);
      if (siteCard == null) {
        break missingId;
      }

      id = R.id.site_name;
      TextView siteName = ViewBindings.findChildViewById(rootView, id);
      if (siteName == null) {
        break missingId;
      }

      id = R.id.start_time;
      TextView startTime = ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      id = R.id.start_time_date;
      TextView startTimeDate = ViewBindings.findChildViewById(rootView, id);
      if (startTimeDate == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded; the root cast is the last check left and
      // throws if the root is another ViewGroup type.
      return new ActivityBookingConfirmedBinding((CoordinatorLayout) rootView,
          accessCarParkWithQrMessage, accessCard, binding_addToGoogleWalletButton, bookingDate,
          categoryBadge, confirmBookingLayout, endTime, endTimeDate, enterAfter, entry, exitAfter,
          nestedScrollView, or, pinCode, qrCode, resultBanner, siteAddress, siteCard, siteName,
          startTime, startTimeDate);
    }
    // Turns the failed numeric ID into "package:type/name". For example, a missing result_banner
    // gives a message ending in ":id/result_banner".
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here keeps every @NonNull field of a returned binding truly non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
