/*
 * Binds the site overview page, a NestedScrollView root with seventeen views found by id. bind
 * checks those ids in a fixed order, wraps the event_card view in its own
 * LayoutVoyagerMenuPillBinding, and reuses the root itself as overviewScrollView rather than
 * searching for it. inflate builds fragment_site_overview and delegates to bind. The first missing
 * id stops binding with a NullPointerException naming it, so a returned object always has every
 * field set.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class FragmentSiteOverviewBinding implements ViewBinding {
  /**
   * Same object as overviewScrollView, so getRoot and that field return one reference.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout bookingRates;

  @NonNull
  public final LinearLayout bookingRatesSection;

  @NonNull
  public final TextView bookingRatesTitle;

  @NonNull
  public final TextView casualRatesTitle;

  @NonNull
  public final ImageView crossRoad;

  @NonNull
  public final ImageView directions;

  @NonNull
  public final TextView directionsLink;

  /**
   * A nested binding rather than a View; it was built from the view found under event_card.
   */
  @NonNull
  public final LayoutVoyagerMenuPillBinding eventCard;

  @NonNull
  public final ImageView heightIcon;

  /**
   * Declared as a plain View, so callers need a cast for anything beyond View's own methods.
   */
  @NonNull
  public final View line;

  @NonNull
  public final ConstraintLayout location;

  /**
   * Not found by id: bind assigns the root itself here.
   */
  @NonNull
  public final NestedScrollView overviewScrollView;

  @NonNull
  public final TextView pleaseNoteCharges;

  @NonNull
  public final LinearLayout rates;

  @NonNull
  public final TextView siteAddress;

  @NonNull
  public final TextView siteDistance;

  @NonNull
  public final ImageView siteImage;

  @NonNull
  public final TextView siteMaxHeight;

  /**
   * Private and reached only from bind. Many parameters share a type, so swapping two TextView or
   * LinearLayout arguments still compiles but puts the wrong view in a field; the argument order
   * must match the field list.
   */
  private FragmentSiteOverviewBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout bookingRates, @NonNull LinearLayout bookingRatesSection,
      @NonNull TextView bookingRatesTitle, @NonNull TextView casualRatesTitle,
      @NonNull ImageView crossRoad, @NonNull ImageView directions,
      @NonNull TextView directionsLink, @NonNull LayoutVoyagerMenuPillBinding eventCard,
      @NonNull ImageView heightIcon, @NonNull View line, @NonNull ConstraintLayout location,
      @NonNull NestedScrollView overviewScrollView, @NonNull TextView pleaseNoteCharges,
      @NonNull LinearLayout rates, @NonNull TextView siteAddress, @NonNull TextView siteDistance,
      @NonNull ImageView siteImage, @NonNull TextView siteMaxHeight) {
    this.rootView = rootView;
    this.bookingRates = bookingRates;
    this.bookingRatesSection = bookingRatesSection;
    this.bookingRatesTitle = bookingRatesTitle;
    this.casualRatesTitle = casualRatesTitle;
    this.crossRoad = crossRoad;
    this.directions = directions;
    this.directionsLink = directionsLink;
    this.eventCard = eventCard;
    this.heightIcon = heightIcon;
    this.line = line;
    this.location = location;
    this.overviewScrollView = overviewScrollView;
    this.pleaseNoteCharges = pleaseNoteCharges;
    this.rates = rates;
    this.siteAddress = siteAddress;
    this.siteDistance = siteDistance;
    this.siteImage = siteImage;
    this.siteMaxHeight = siteMaxHeight;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSiteOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSiteOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true the parent must be non-null; with null, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_site_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSiteOverviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The break happens at the first null, so with booking_rates and siteImage both missing,
      // booking_rates is the id named.
      id = R.id.booking_rates;
      LinearLayout bookingRates = ViewBindings.findChildViewById(rootView, id);
      if (bookingRates == null) {
        break missingId;
      }

      id = R.id.booking_rates_section;
      LinearLayout bookingRatesSection = ViewBindings.findChildViewById(rootView, id);
      if (bookingRatesSection == null) {
        break missingId;
      }

      id = R.id.booking_rates_title;
      TextView bookingRatesTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookingRatesTitle == null) {
        break missingId;
      }

      id = R.id.casual_rates_title;
      TextView casualRatesTitle = ViewBindings.findChildViewById(rootView, id);
      if (casualRatesTitle == null) {
        break missingId;
      }

      id = R.id.crossRoad;
      ImageView crossRoad = ViewBindings.findChildViewById(rootView, id);
      if (crossRoad == null) {
        break missingId;
      }

      id = R.id.directions;
      ImageView directions = ViewBindings.findChildViewById(rootView, id);
      if (directions == null) {
        break missingId;
      }

      id = R.id.directionsLink;
      TextView directionsLink = ViewBindings.findChildViewById(rootView, id);
      if (directionsLink == null) {
        break missingId;
      }

      id = R.id.event_card;
      View eventCard = ViewBindings.findChildViewById(rootView, id);
      if (eventCard == null) {
        break missingId;
      }
      // The nested bind runs before heightIcon and the later ids are checked, so anything it
      // throws surfaces before those lookups.
      LayoutVoyagerMenuPillBinding binding_eventCard = LayoutVoyagerMenuPillBinding.bind(eventCard);

      id = R.id.heightIcon;
      ImageView heightIcon = ViewBindings.findChildViewById(rootView, id);
      if (heightIcon == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.location;
      ConstraintLayout location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      // The root is reused instead of searched for, since findChildViewById looks only beneath the
      // root. The cast sits mid-sequence, so a root that is not a NestedScrollView throws
      // ClassCastException before please_note_charges and the later ids are checked.
      NestedScrollView overviewScrollView = (NestedScrollView) rootView;

      id = R.id.please_note_charges;
      TextView pleaseNoteCharges = ViewBindings.findChildViewById(rootView, id);
      if (pleaseNoteCharges == null) {
        break missingId;
      }

      id = R.id.rates;
      LinearLayout rates = ViewBindings.findChildViewById(rootView, id);
      if (rates == null) {
        break missingId;
      }

      id = R.id.siteAddress;
      TextView siteAddress = ViewBindings.findChildViewById(rootView, id);
      if (siteAddress == null) {
        break missingId;
      }

      id = R.id.siteDistance;
      TextView siteDistance = ViewBindings.findChildViewById(rootView, id);
      if (siteDistance == null) {
        break missingId;
      }

      id = R.id.siteImage;
      ImageView siteImage = ViewBindings.findChildViewById(rootView, id);
      if (siteImage == null) {
        break missingId;
      }

      id = R.id.siteMaxHeight;
      TextView siteMaxHeight = ViewBindings.findChildViewById(rootView, id);
      if (siteMaxHeight == null) {
        break missingId;
      }

      // The root is cast again here, so overviewScrollView and rootView hold the same reference.
      return new FragmentSiteOverviewBinding((NestedScrollView) rootView, bookingRates,
          bookingRatesSection, bookingRatesTitle, casualRatesTitle, crossRoad, directions,
          directionsLink, binding_eventCard, heightIcon, line, location, overviewScrollView,
          pleaseNoteCharges, rates, siteAddress, siteDistance, siteImage, siteMaxHeight);
    }
    // If siteMaxHeight is the only missing view, every earlier lookup succeeds and the message
    // ends in id/siteMaxHeight.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
