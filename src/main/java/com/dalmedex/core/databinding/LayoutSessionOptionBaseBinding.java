/*
 * Ties the views of the layout_session_option_base layout to typed fields, so callers can reach
 * them without doing their own lookups. A caller gets an instance either by inflating the layout
 * through inflate, which hands the new root to bind, or by passing an already inflated root
 * straight to bind. bind looks up each required child by id in a fixed order and wraps the two
 * action-button children in their own nested bindings. Only then does it call the private
 * constructor, and the first child it cannot find stops the whole bind with an exception naming
 * that id. Every field is final and set once, so a binding always reflects the view tree it was
 * built from.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;
import com.ncorti.slidetoact.SlideToActView;

/**
 * A view binding class for the layout: R.layout.layout_session_option_base.
 */
public final class LayoutSessionOptionBaseBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot; when inflate was called without attaching, this
   * root is the view the caller must add to a container.
   */
  private final LinearLayout rootView;

  public final View accessButtonLine;

  public final LinearLayout accessButtonWrapper;

  public final TextView actionNotice;

  public final Button bookButton;

  /**
   * closeButton and openButton are not raw views but nested bindings built from the child found
   * under their ids, so callers reach that child's own fields through them.
   */
  public final LayoutBottomSheetActionButtonBinding closeButton;

  public final ImageView crossRoad;

  public final ImageView directions;

  public final TextView directionsLink;

  public final TextView forUnit;

  public final TextView fromUnit;

  public final TextView gateName;

  public final LinearLayout linearLayout2;

  public final LinearLayout locationInfo;

  public final LayoutBottomSheetActionButtonBinding openButton;

  public final Button parkButton;

  public final SlideToActView parkingSlider;

  public final Button payButton;

  public final TextView previewFee;

  public final MaterialCardView previewFeeWrapper;

  public final TextView siteAddress;

  public final LinearLayout siteDetails;

  public final TextView siteDistance;

  public final TextView siteName;

  public final TextView surchargeInfo;

  /**
   * Only bind calls this constructor, and only after every lookup has returned a view, so none of
   * the fields it sets is null.
   */
  private LayoutSessionOptionBaseBinding(LinearLayout rootView, View accessButtonLine,
      LinearLayout accessButtonWrapper, TextView actionNotice, Button bookButton,
      LayoutBottomSheetActionButtonBinding closeButton, ImageView crossRoad, ImageView directions,
      TextView directionsLink, TextView forUnit, TextView fromUnit, TextView gateName,
      LinearLayout linearLayout2, LinearLayout locationInfo,
      LayoutBottomSheetActionButtonBinding openButton, Button parkButton,
      SlideToActView parkingSlider, Button payButton, TextView previewFee,
      MaterialCardView previewFeeWrapper, TextView siteAddress, LinearLayout siteDetails,
      TextView siteDistance, TextView siteName, TextView surchargeInfo) {
    this.rootView = rootView;
    this.accessButtonLine = accessButtonLine;
    this.accessButtonWrapper = accessButtonWrapper;
    this.actionNotice = actionNotice;
    this.bookButton = bookButton;
    this.closeButton = closeButton;
    this.crossRoad = crossRoad;
    this.directions = directions;
    this.directionsLink = directionsLink;
    this.forUnit = forUnit;
    this.fromUnit = fromUnit;
    this.gateName = gateName;
    this.linearLayout2 = linearLayout2;
    this.locationInfo = locationInfo;
    this.openButton = openButton;
    this.parkButton = parkButton;
    this.parkingSlider = parkingSlider;
    this.payButton = payButton;
    this.previewFee = previewFee;
    this.previewFeeWrapper = previewFeeWrapper;
    this.siteAddress = siteAddress;
    this.siteDetails = siteDetails;
    this.siteDistance = siteDistance;
    this.siteName = siteName;
    this.surchargeInfo = surchargeInfo;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout and returns a binding to it.
   */
  public static LayoutSessionOptionBaseBinding inflate(LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root gets no parent layout params and the caller
    // must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and returns a binding to it.
   */
  public static LayoutSessionOptionBaseBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent with attach set to false lets the parent supply layout params for
    // the root, while the attach decision waits for the flag below; if attachToParent is true and
    // parent is null, parent.addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.layout_session_option_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds a view to it and returns a binding to it.
   */
  public static LayoutSessionOptionBaseBinding bind(View rootView) {
    // A missing child breaks out of the block with its id, which is reported below.
    int id;
    // Each step sets id before its lookup, so when a lookup returns null the break leaves id
    // holding that child's id for the message below. The order of the steps decides which id is
    // reported when several are absent: with both directions and payButton gone, only directions
    // is named.
    missingId: {
      id = R.id.access_button_line;
      View accessButtonLine = ViewBindings.findChildViewById(rootView, id);
      if (accessButtonLine == null) {
        break missingId;
      }

      id = R.id.access_button_wrapper;
      // findChildViewById searches the views below rootView and the result is cast to the declared
      // type, so a child with this id but another class fails with ClassCastException instead of
      // reaching the null check.
      LinearLayout accessButtonWrapper = ViewBindings.findChildViewById(rootView, id);
      if (accessButtonWrapper == null) {
        break missingId;
      }

      id = R.id.actionNotice;
      TextView actionNotice = ViewBindings.findChildViewById(rootView, id);
      if (actionNotice == null) {
        break missingId;
      }

      id = R.id.bookButton;
      Button bookButton = ViewBindings.findChildViewById(rootView, id);
      if (bookButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }
      // The found view is passed to the nested binding's own bind before the remaining ids are
      // checked, so anything that bind raises surfaces ahead of a missing later child.
      LayoutBottomSheetActionButtonBinding binding_closeButton = LayoutBottomSheetActionButtonBinding.bind(closeButton);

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

      id = R.id.forUnit;
      TextView forUnit = ViewBindings.findChildViewById(rootView, id);
      if (forUnit == null) {
        break missingId;
      }

      id = R.id.fromUnit;
      TextView fromUnit = ViewBindings.findChildViewById(rootView, id);
      if (fromUnit == null) {
        break missingId;
      }

      id = R.id.gateName;
      TextView gateName = ViewBindings.findChildViewById(rootView, id);
      if (gateName == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.location_info;
      LinearLayout locationInfo = ViewBindings.findChildViewById(rootView, id);
      if (locationInfo == null) {
        break missingId;
      }

      id = R.id.open_button;
      View openButton = ViewBindings.findChildViewById(rootView, id);
      if (openButton == null) {
        break missingId;
      }
      // Same pattern as closeButton: the openButton field receives this nested binding, not the
      // raw view.
      LayoutBottomSheetActionButtonBinding binding_openButton = LayoutBottomSheetActionButtonBinding.bind(openButton);

      id = R.id.parkButton;
      Button parkButton = ViewBindings.findChildViewById(rootView, id);
      if (parkButton == null) {
        break missingId;
      }

      id = R.id.parkingSlider;
      // The lookup only proves that a view with this id exists and has the SlideToActView class
      // from the com.ncorti.slidetoact library; it sets nothing on the slider.
      SlideToActView parkingSlider = ViewBindings.findChildViewById(rootView, id);
      if (parkingSlider == null) {
        break missingId;
      }

      id = R.id.payButton;
      Button payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.previewFee;
      TextView previewFee = ViewBindings.findChildViewById(rootView, id);
      if (previewFee == null) {
        break missingId;
      }

      id = R.id.previewFeeWrapper;
      MaterialCardView previewFeeWrapper = ViewBindings.findChildViewById(rootView, id);
      if (previewFeeWrapper == null) {
        break missingId;
      }

      id = R.id.siteAddress;
      TextView siteAddress = ViewBindings.findChildViewById(rootView, id);
      if (siteAddress == null) {
        break missingId;
      }

      id = R.id.siteDetails;
      LinearLayout siteDetails = ViewBindings.findChildViewById(rootView, id);
      if (siteDetails == null) {
        break missingId;
      }

      id = R.id.siteDistance;
      TextView siteDistance = ViewBindings.findChildViewById(rootView, id);
      if (siteDistance == null) {
        break missingId;
      }

      id = R.id.siteName;
      TextView siteName = ViewBindings.findChildViewById(rootView, id);
      if (siteName == null) {
        break missingId;
      }

      id = R.id.surcharge_info;
      TextView surchargeInfo = ViewBindings.findChildViewById(rootView, id);
      if (surchargeInfo == null) {
        break missingId;
      }

      // The cast of the root to LinearLayout happens only here, after all twenty-four lookups, so
      // a root of another type passes every lookup and then fails with ClassCastException.
      return new LayoutSessionOptionBaseBinding((LinearLayout) rootView, accessButtonLine,
          accessButtonWrapper, actionNotice, bookButton, binding_closeButton, crossRoad, directions,
          directionsLink, forUnit, fromUnit, gateName, linearLayout2, locationInfo, binding_openButton,
          parkButton, parkingSlider, payButton, previewFee, previewFeeWrapper, siteAddress,
          siteDetails, siteDistance, siteName, surchargeInfo);
    }
    // getResourceName turns the numeric id back into its package:type/entry name, so the message
    // names the absent layout child rather than a raw number; the failure is raised as a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
