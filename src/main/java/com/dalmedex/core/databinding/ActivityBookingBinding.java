/*
 * Holds typed references to every view the activity_booking layout must contain, so callers reach
 * them as fields instead of repeated ID lookups. Both inflate overloads inflate the layout and
 * pass its root to bind. bind finds each required child by ID in a fixed order and throws a
 * NullPointerException naming the first one it cannot find. Two included sub-layouts,
 * addToGoogleWalletButton and vehicleCard, are exposed as their own binding objects rather than as
 * raw views. bind casts the root to CoordinatorLayout, and that same object serves as both
 * getRoot() and bookingLayout.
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

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

/**
 * Every field is final and set once by the private constructor, so a binding object only ever
 * comes from bind and cannot be rewired afterwards.
 */
public final class ActivityBookingBinding implements ViewBinding {
  /**
   * Returned by getRoot(); this is the same object as bookingLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialCardView accessCarContainer;

  @NonNull
  public final TextView accessCarParkWithQrMessage;

  @NonNull
  public final MaterialCardView accessCard;

  @NonNull
  public final MaterialCardView accessDetailsCard;

  /**
   * A nested binding whose own bind already ran on the included view, so the wallet button's
   * children are reached through this object, not through fields here.
   */
  @NonNull
  public final AddToGoogleWalletButtonBinding addToGoogleWalletButton;

  @NonNull
  public final MaterialCardView bookingCard;

  @NonNull
  public final TextView bookingDate;

  /**
   * Not located by ID: bind fills it by casting the root, so it always refers to the same
   * CoordinatorLayout as rootView.
   */
  @NonNull
  public final CoordinatorLayout bookingLayout;

  @NonNull
  public final TextView bookingTitle;

  @NonNull
  public final Button cancelBookingButton;

  @NonNull
  public final TextView categoryBadge;

  @NonNull
  public final Button changeBookingButton;

  @NonNull
  public final MaterialCardView datesCard;

  @NonNull
  public final TextView download;

  @NonNull
  public final View downloadLine;

  @NonNull
  public final ConstraintLayout downloadReceiptContainer;

  @NonNull
  public final TextView endTime;

  @NonNull
  public final TextView endTimeDate;

  @NonNull
  public final TextView enterAfter;

  @NonNull
  public final LinearLayout entry;

  @NonNull
  public final TextView exitBefore;

  @NonNull
  public final LinearLayout feeContainer;

  @NonNull
  public final View line;

  @NonNull
  public final TextView or;

  @NonNull
  public final TextView pinAndQrDescription;

  @NonNull
  public final TextView pinAndQrTitle;

  @NonNull
  public final TextView pinCode;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final MaterialCardView reportCard;

  @NonNull
  public final TextView reportProblem;

  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final TextView siteAddress;

  @NonNull
  public final TextView siteName;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final TextView startTimeDate;

  @NonNull
  public final TextView termsConditions;

  /**
   * Nested binding over the included vehicle_card view; its children are reached through this
   * object.
   */
  @NonNull
  public final LayoutVoyagerMenuPillBinding vehicleCard;

  /**
   * Parameters are positional and many share the type TextView, so if two are swapped in the call
   * from bind, it still compiles but wires the wrong views to the fields.
   */
  private ActivityBookingBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialCardView accessCarContainer, @NonNull TextView accessCarParkWithQrMessage,
      @NonNull MaterialCardView accessCard, @NonNull MaterialCardView accessDetailsCard,
      @NonNull AddToGoogleWalletButtonBinding addToGoogleWalletButton,
      @NonNull MaterialCardView bookingCard, @NonNull TextView bookingDate,
      @NonNull CoordinatorLayout bookingLayout, @NonNull TextView bookingTitle,
      @NonNull Button cancelBookingButton, @NonNull TextView categoryBadge,
      @NonNull Button changeBookingButton, @NonNull MaterialCardView datesCard,
      @NonNull TextView download, @NonNull View downloadLine,
      @NonNull ConstraintLayout downloadReceiptContainer, @NonNull TextView endTime,
      @NonNull TextView endTimeDate, @NonNull TextView enterAfter, @NonNull LinearLayout entry,
      @NonNull TextView exitBefore, @NonNull LinearLayout feeContainer, @NonNull View line,
      @NonNull TextView or, @NonNull TextView pinAndQrDescription, @NonNull TextView pinAndQrTitle,
      @NonNull TextView pinCode, @NonNull ImageView qrCode, @NonNull MaterialCardView reportCard,
      @NonNull TextView reportProblem, @NonNull ConstraintLayout rootContainer,
      @NonNull TextView siteAddress, @NonNull TextView siteName, @NonNull TextView startTime,
      @NonNull TextView startTimeDate, @NonNull TextView termsConditions,
      @NonNull LayoutVoyagerMenuPillBinding vehicleCard) {
    this.rootView = rootView;
    this.accessCarContainer = accessCarContainer;
    this.accessCarParkWithQrMessage = accessCarParkWithQrMessage;
    this.accessCard = accessCard;
    this.accessDetailsCard = accessDetailsCard;
    this.addToGoogleWalletButton = addToGoogleWalletButton;
    this.bookingCard = bookingCard;
    this.bookingDate = bookingDate;
    this.bookingLayout = bookingLayout;
    this.bookingTitle = bookingTitle;
    this.cancelBookingButton = cancelBookingButton;
    this.categoryBadge = categoryBadge;
    this.changeBookingButton = changeBookingButton;
    this.datesCard = datesCard;
    this.download = download;
    this.downloadLine = downloadLine;
    this.downloadReceiptContainer = downloadReceiptContainer;
    this.endTime = endTime;
    this.endTimeDate = endTimeDate;
    this.enterAfter = enterAfter;
    this.entry = entry;
    this.exitBefore = exitBefore;
    this.feeContainer = feeContainer;
    this.line = line;
    this.or = or;
    this.pinAndQrDescription = pinAndQrDescription;
    this.pinAndQrTitle = pinAndQrTitle;
    this.pinCode = pinCode;
    this.qrCode = qrCode;
    this.reportCard = reportCard;
    this.reportProblem = reportProblem;
    this.rootContainer = rootContainer;
    this.siteAddress = siteAddress;
    this.siteName = siteName;
    this.startTime = startTime;
    this.startTimeDate = startTimeDate;
    this.termsConditions = termsConditions;
    this.vehicleCard = vehicleCard;
  }

  /**
   * Satisfies ViewBinding with the narrower CoordinatorLayout type, so callers can pass it
   * straight to setContentView or use it as a CoordinatorLayout without a cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attach, so layout params on the XML root
   * are not resolved against any parent.
   */
  @NonNull
  public static ActivityBookingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, or addView throws. A non-null parent with
   * false is used only to build layout params.
   */
  @NonNull
  public static ActivityBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach fixed to false so the inflater returns the layout's own root, not the
    // parent, which bind needs. Attaching is then done by hand below.
    View root = inflater.inflate(R.layout.activity_booking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView must be a CoordinatorLayout, or a ClassCastException is thrown. All
   * lookups are required; there is no optional view here, so one missing ID rejects the whole
   * layout.
   */
  @NonNull
  public static ActivityBookingBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // The labelled block keeps id equal to the lookup that failed. Success returns from inside the
    // block, so the code after it runs only when some view is missing.
    missingId: {
      id = R.id.access_car_container;
      // findChildViewById searches the views below rootView and its result type is inferred from
      // this variable. A view with this ID but a different class fails with a ClassCastException,
      // not with the missing-view error.
      MaterialCardView accessCarContainer = ViewBindings.findChildViewById(rootView, id);
      if (accessCarContainer == null) {
        break missingId;
      }

      id = R.id.access_car_park_with_qr_message;
      TextView accessCarParkWithQrMessage = ViewBindings.findChildViewById(rootView, id);
      if (accessCarParkWithQrMessage == null) {
        break missingId;
      }

      id = R.id.access_card;
      MaterialCardView accessCard = ViewBindings.findChildViewById(rootView, id);
      if (accessCard == null) {
        break missingId;
      }

      id = R.id.access_details_card;
      MaterialCardView accessDetailsCard = ViewBindings.findChildViewById(rootView, id);
      if (accessDetailsCard == null) {
        break missingId;
      }

      id = R.id.addToGoogleWalletButton;
      // Kept as a plain View because the nested binding's own bind checks the type and the views
      // inside it. That call can throw for its own missing children before the remaining lookups
      // here run.
      View addToGoogleWalletButton = ViewBindings.findChildViewById(rootView, id);
      if (addToGoogleWalletButton == null) {
        break missingId;
      }
      AddToGoogleWalletButtonBinding binding_addToGoogleWalletButton = AddToGoogleWalletButtonBinding.bind(addToGoogleWalletButton);

      id = R.id.booking_card;
      MaterialCardView bookingCard = ViewBindings.findChildViewById(rootView, id);
      if (bookingCard == null) {
        break missingId;
      }

      id = R.id.booking_date;
      TextView bookingDate = ViewBindings.findChildViewById(rootView, id);
      if (bookingDate == null) {
        break missingId;
      }

      // No lookup and no null check, because the root is used directly. The cast throws only if
      // the root is not a CoordinatorLayout, and only when every earlier lookup succeeded. For
      // example, a root that lacks access_car_container gets the missing-view error first.
      CoordinatorLayout bookingLayout = (CoordinatorLayout) rootView;

      id = R.id.booking_title;
      TextView bookingTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookingTitle == null) {
        break missingId;
      }

      id = R.id.cancel_booking_button;
      Button cancelBookingButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelBookingButton == null) {
        break missingId;
      }

      id = R.id.category_badge;
      TextView categoryBadge = ViewBindings.findChildViewById(rootView, id);
      if (categoryBadge == null) {
        break missingId;
      }

      id = R.id.change_booking_button;
      Button changeBookingButton = ViewBindings.findChildViewById(rootView, id);
      if (changeBookingButton == null) {
        break missingId;
      }

      id = R.id.dates_card;
      MaterialCardView datesCard = ViewBindings.findChildViewById(rootView, id);
      if (datesCard == null) {
        break missingId;
      }

      id = R.id.download;
      TextView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.download_line;
      View downloadLine = ViewBindings.findChildViewById(rootView, id);
      if (downloadLine == null) {
        break missingId;
      }

      id = R.id.download_receipt_container;
      ConstraintLayout downloadReceiptContainer = ViewBindings.findChildViewById(rootView, id);
      if (downloadReceiptContainer == null) {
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

      id = R.id.exit_before;
      TextView exitBefore = ViewBindings.findChildViewById(rootView, id);
      if (exitBefore == null) {
        break missingId;
      }

      id = R.id.fee_container;
      LinearLayout feeContainer = ViewBindings.findChildViewById(rootView, id);
      if (feeContainer == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.or;
      TextView or = ViewBindings.findChildViewById(rootView, id);
      if (or == null) {
        break missingId;
      }

      id = R.id.pin_and_qr_description;
      TextView pinAndQrDescription = ViewBindings.findChildViewById(rootView, id);
      if (pinAndQrDescription == null) {
        break missingId;
      }

      id = R.id.pin_and_qr_title;
      TextView pinAndQrTitle = ViewBindings.findChildViewById(rootView, id);
      if (pinAndQrTitle == null) {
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

      id = R.id.report_card;
      MaterialCardView reportCard = ViewBindings.findChildViewById(rootView, id);
      if (reportCard == null) {
        break missingId;
      }

      id = R.id.report_problem;
      TextView reportProblem = ViewBindings.findChildViewById(rootView, id);
      if (reportProblem == null) {
        break missingId;
      }

      id = R.id.rootContainer;
      ConstraintLayout rootContainer = ViewBindings.findChildViewById(rootView, id);
      if (rootContainer == null) {
        break missingId;
      }

      id = R.id.site_address;
      TextView siteAddress = ViewBindings.findChildViewById(rootView, id);
      if (siteAddress == null) {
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

      id = R.id.terms_conditions;
      TextView termsConditions = ViewBindings.findChildViewById(rootView, id);
      if (termsConditions == null) {
        break missingId;
      }

      id = R.id.vehicle_card;
      View vehicleCard = ViewBindings.findChildViewById(rootView, id);
      if (vehicleCard == null) {
        break missingId;
      }
      // Same nested-binding handling as the wallet button; this is the last required lookup, so
      // reaching the return below means every view was found.
      LayoutVoyagerMenuPillBinding binding_vehicleCard = LayoutVoyagerMenuPillBinding.bind(vehicleCard);

      // This cast repeats the one already done for bookingLayout, so it cannot fail at this point.
      return new ActivityBookingBinding((CoordinatorLayout) rootView, accessCarContainer,
          accessCarParkWithQrMessage, accessCard, accessDetailsCard, binding_addToGoogleWalletButton,
          bookingCard, bookingDate, bookingLayout, bookingTitle, cancelBookingButton, categoryBadge,
          changeBookingButton, datesCard, download, downloadLine, downloadReceiptContainer, endTime,
          endTimeDate, enterAfter, entry, exitBefore, feeContainer, line, or, pinAndQrDescription,
          pinAndQrTitle, pinCode, qrCode, reportCard, reportProblem, rootContainer, siteAddress,
          siteName, startTime, startTimeDate, termsConditions, binding_vehicleCard);
    }
    // getResourceName turns the numeric ID into its full "package:type/name" form. For example, a
    // missing pin_code yields a name ending in ":id/pin_code", which makes the error readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never holds a binding with a null field,
    // which matches the @NonNull promise on every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
