/*
 * Holds direct references to the views of the booking card layout so callers read them as fields
 * instead of searching the tree each time. Both inflate overloads build the view tree from the
 * layout_booking_voyager layout and hand its root to bind. bind looks up each required child by
 * id, stops at the first one not found and throws with that id's resource name. The constructor
 * only stores what bind found, so every public field is set once and is non-null after a
 * successful bind. The root must be a MaterialCardView, and it is exposed both through getRoot and
 * as siteCard.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

public final class LayoutBookingVoyagerBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView accessCard;

  @NonNull
  public final TextView bookingDate;

  @NonNull
  public final TextView endTime;

  @NonNull
  public final TextView endTimeDate;

  @NonNull
  public final TextView enterAfter;

  @NonNull
  public final LinearLayout enterExitContainer;

  @NonNull
  public final LinearLayout entry;

  @NonNull
  public final TextView exitAfter;

  @NonNull
  public final TextView leaseStatus;

  @NonNull
  public final MaterialCardView leaseStatusContainer;

  @NonNull
  public final MaterialCardView parkingIcon;

  @NonNull
  public final LinearLayout pinCard;

  @NonNull
  public final TextView pinCode;

  @NonNull
  public final MaterialCardView qrButton;

  @NonNull
  public final TextView siteAddress;

  /**
   * Not a child lookup: bind fills this with the root view itself, so this field and getRoot
   * return the same card.
   */
  @NonNull
  public final MaterialCardView siteCard;

  @NonNull
  public final TextView siteName;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final TextView startTimeDate;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private LayoutBookingVoyagerBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView accessCard, @NonNull TextView bookingDate,
      @NonNull TextView endTime, @NonNull TextView endTimeDate, @NonNull TextView enterAfter,
      @NonNull LinearLayout enterExitContainer, @NonNull LinearLayout entry,
      @NonNull TextView exitAfter, @NonNull TextView leaseStatus,
      @NonNull MaterialCardView leaseStatusContainer, @NonNull MaterialCardView parkingIcon,
      @NonNull LinearLayout pinCard, @NonNull TextView pinCode, @NonNull MaterialCardView qrButton,
      @NonNull TextView siteAddress, @NonNull MaterialCardView siteCard,
      @NonNull TextView siteName, @NonNull TextView startTime, @NonNull TextView startTimeDate) {
    this.rootView = rootView;
    this.accessCard = accessCard;
    this.bookingDate = bookingDate;
    this.endTime = endTime;
    this.endTimeDate = endTimeDate;
    this.enterAfter = enterAfter;
    this.enterExitContainer = enterExitContainer;
    this.entry = entry;
    this.exitAfter = exitAfter;
    this.leaseStatus = leaseStatus;
    this.leaseStatusContainer = leaseStatusContainer;
    this.parkingIcon = parkingIcon;
    this.pinCard = pinCard;
    this.pinCode = pinCode;
    this.qrButton = qrButton;
    this.siteAddress = siteAddress;
    this.siteCard = siteCard;
    this.siteName = siteName;
    this.startTime = startTime;
    this.startTimeDate = startTimeDate;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    // Declared with the narrower MaterialCardView return type, so callers get the card without a
    // cast.
    return rootView;
  }

  @NonNull
  public static LayoutBookingVoyagerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to build layout params from, so the root's layout_
    // attributes in the XML are dropped; use the three-argument form when those matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBookingVoyagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the inflated root rather than the parent, which
    // is what bind needs, while still using parent to build the root's layout params. The addView
    // below does the attaching, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_booking_voyager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBookingVoyagerBinding bind(@NonNull View rootView) {
    // Each lookup that fails leaves the block with the id of the missing view.
    int id;
    // Lookups run in this order, so when several views are missing only the first one here is
    // reported; for example, with both end_time and pin_code absent, the exception names end_time.
    missingId: {
      id = R.id.access_card;
      MaterialCardView accessCard = ViewBindings.findChildViewById(rootView, id);
      if (accessCard == null) {
        break missingId;
      }

      id = R.id.booking_date;
      TextView bookingDate = ViewBindings.findChildViewById(rootView, id);
      if (bookingDate == null) {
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

      id = R.id.enter_exit_container;
      LinearLayout enterExitContainer = ViewBindings.findChildViewById(rootView, id);
      if (enterExitContainer == null) {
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

      id = R.id.leaseStatus;
      TextView leaseStatus = ViewBindings.findChildViewById(rootView, id);
      if (leaseStatus == null) {
        break missingId;
      }

      id = R.id.lease_status_container;
      MaterialCardView leaseStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (leaseStatusContainer == null) {
        break missingId;
      }

      id = R.id.parking_icon;
      MaterialCardView parkingIcon = ViewBindings.findChildViewById(rootView, id);
      if (parkingIcon == null) {
        break missingId;
      }

      id = R.id.pin_card;
      LinearLayout pinCard = ViewBindings.findChildViewById(rootView, id);
      if (pinCard == null) {
        break missingId;
      }

      id = R.id.pin_code;
      TextView pinCode = ViewBindings.findChildViewById(rootView, id);
      if (pinCode == null) {
        break missingId;
      }

      id = R.id.qr_button;
      MaterialCardView qrButton = ViewBindings.findChildViewById(rootView, id);
      if (qrButton == null) {
        break missingId;
      }

      id = R.id.site_address;
      TextView siteAddress = ViewBindings.findChildViewById(rootView, id);
      if (siteAddress == null) {
        break missingId;
      }

      // The cast sits after the site_address lookup. If the root is not a MaterialCardView, a
      // ClassCastException is thrown here, after the first fifteen lookups have succeeded and
      // before site_name is checked.
      MaterialCardView siteCard = (MaterialCardView) rootView;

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

      // Reached only when all eighteen lookups found a view; the root is passed twice, once as the
      // private root and once as siteCard.
      return new LayoutBookingVoyagerBinding((MaterialCardView) rootView, accessCard, bookingDate,
          endTime, endTimeDate, enterAfter, enterExitContainer, entry, exitAfter, leaseStatus,
          leaseStatusContainer, parkingIcon, pinCard, pinCode, qrButton, siteAddress, siteCard,
          siteName, startTime, startTimeDate);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message names
    // the missing view as written in the layout, for example ending in id/pin_code.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
