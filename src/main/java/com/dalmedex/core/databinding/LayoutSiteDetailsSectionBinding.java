/*
 * Gives typed access to ten views of layout_site_details_section, whose root must be a
 * ConstraintLayout. inflate creates the view tree and passes its root to bind. bind searches for
 * crossRoad, directions, directionsLink and the remaining children in the order the fields are
 * declared. It builds the binding only when all of them are present. The first absent child ends
 * the search with a NullPointerException naming its resource, and children later in the order are
 * then never looked up.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

public final class LayoutSiteDetailsSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView crossRoad;

  @NonNull
  public final ImageView directions;

  @NonNull
  public final TextView directionsLink;

  @NonNull
  public final TextView siteAddress;

  @NonNull
  public final LinearLayout siteDetails;

  @NonNull
  public final LinearLayout siteDetailsWrapper;

  @NonNull
  public final TextView siteDistance;

  @NonNull
  public final ImageView siteImage;

  /**
   * Declared as MaterialCardView, so the view under this id must be that class or a subclass for
   * the cast in the lookup to hold.
   */
  @NonNull
  public final MaterialCardView siteImageWrapper;

  @NonNull
  public final TextView siteName;

  /**
   * Private; bind is the only caller, and it invokes this only after all ten lookups returned
   * non-null views.
   */
  private LayoutSiteDetailsSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView crossRoad, @NonNull ImageView directions,
      @NonNull TextView directionsLink, @NonNull TextView siteAddress,
      @NonNull LinearLayout siteDetails, @NonNull LinearLayout siteDetailsWrapper,
      @NonNull TextView siteDistance, @NonNull ImageView siteImage,
      @NonNull MaterialCardView siteImageWrapper, @NonNull TextView siteName) {
    this.rootView = rootView;
    this.crossRoad = crossRoad;
    this.directions = directions;
    this.directionsLink = directionsLink;
    this.siteAddress = siteAddress;
    this.siteDetails = siteDetails;
    this.siteDetailsWrapper = siteDetailsWrapper;
    this.siteDistance = siteDistance;
    this.siteImage = siteImage;
    this.siteImageWrapper = siteImageWrapper;
    this.siteName = siteName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSiteDetailsSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the root carries no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSiteDetailsSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets layout parameters match that parent; when
    // attachToParent is true the parent must not be null, since addView is called on it.
    View root = inflater.inflate(R.layout.layout_site_details_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSiteDetailsSectionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // id is reassigned before each lookup so the error path knows which one failed; if siteImage
    // is absent, the eight earlier searches succeed, id is R.id.siteImage at the break, and
    // siteImageWrapper and siteName are skipped.
    missingId: {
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

      id = R.id.siteDetailsWrapper;
      LinearLayout siteDetailsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (siteDetailsWrapper == null) {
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

      id = R.id.siteImageWrapper;
      MaterialCardView siteImageWrapper = ViewBindings.findChildViewById(rootView, id);
      if (siteImageWrapper == null) {
        break missingId;
      }

      id = R.id.siteName;
      TextView siteName = ViewBindings.findChildViewById(rootView, id);
      if (siteName == null) {
        break missingId;
      }

      // Casting here requires a ConstraintLayout root; a different root type throws
      // ClassCastException only after all children were found.
      return new LayoutSiteDetailsSectionBinding((ConstraintLayout) rootView, crossRoad, directions,
          directionsLink, siteAddress, siteDetails, siteDetailsWrapper, siteDistance, siteImage,
          siteImageWrapper, siteName);
    }
    // The resource name has the form package:type/entry and is appended to the fixed message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
