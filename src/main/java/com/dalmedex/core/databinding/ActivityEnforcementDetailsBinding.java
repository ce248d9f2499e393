/*
 * Gives typed access to the views of the activity_enforcement_details layout, whose root is a
 * CoordinatorLayout. Both inflate overloads build the view tree and pass it to bind. bind resolves
 * sixteen required children one after another and wraps the numberplate and site-details includes
 * in their own section bindings. A Mapbox MapView is among the views, and every reference is set
 * once in the private constructor.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;
import com.mapbox.maps.MapView;

public final class ActivityEnforcementDetailsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView durationAtExpiry;

  @NonNull
  public final TextView durationAtExpiryText;

  @NonNull
  public final TextView durationLeft;

  @NonNull
  public final TextView durationTitle;

  @NonNull
  public final View groupLine;

  @NonNull
  public final TextView groupTitle;

  @NonNull
  public final TextView groups;

  /**
   * Holds the binding for the numberplate include rather than its root view. The type is
   * LayoutNumberplateSectionBinding, not the LayoutNumberplateBinding used by the enforcement
   * screen.
   */
  @NonNull
  public final LayoutNumberplateSectionBinding layoutNumberplate;

  /**
   * Holds the binding for the site-details include, and its views are reached through this object.
   */
  @NonNull
  public final LayoutSiteDetailsSectionBinding layoutSiteDetails;

  @NonNull
  public final LinearLayout leftCol;

  /**
   * A Mapbox MapView. This class only stores the reference and calls no map methods.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final LinearLayout nestedViewBody;

  @NonNull
  public final TextView parkUntil;

  @NonNull
  public final LinearLayout parkUntilLayout;

  @NonNull
  public final TextView parkUntilText;

  private ActivityEnforcementDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull TextView durationAtExpiry,
      @NonNull TextView durationAtExpiryText, @NonNull TextView durationLeft,
      @NonNull TextView durationTitle, @NonNull View groupLine, @NonNull TextView groupTitle,
      @NonNull TextView groups, @NonNull LayoutNumberplateSectionBinding layoutNumberplate,
      @NonNull LayoutSiteDetailsSectionBinding layoutSiteDetails, @NonNull LinearLayout leftCol,
      @NonNull MapView mapView, @NonNull NestedScrollView nestedScrollView,
      @NonNull LinearLayout nestedViewBody, @NonNull TextView parkUntil,
      @NonNull LinearLayout parkUntilLayout, @NonNull TextView parkUntilText) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.durationAtExpiry = durationAtExpiry;
    this.durationAtExpiryText = durationAtExpiryText;
    this.durationLeft = durationLeft;
    this.durationTitle = durationTitle;
    this.groupLine = groupLine;
    this.groupTitle = groupTitle;
    this.groups = groups;
    this.layoutNumberplate = layoutNumberplate;
    this.layoutSiteDetails = layoutSiteDetails;
    this.leftCol = leftCol;
    this.mapView = mapView;
    this.nestedScrollView = nestedScrollView;
    this.nestedViewBody = nestedViewBody;
    this.parkUntil = parkUntil;
    this.parkUntilLayout = parkUntilLayout;
    this.parkUntilText = parkUntilText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEnforcementDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEnforcementDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attachToRoot false so the parent only shapes its layout params. It
    // is added to parent afterwards only when attachToParent is true, which then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_enforcement_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEnforcementDetailsBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.constraintLayout;
      // All lookups run against rootView, so a view nested deep inside the scroll view is still
      // found by its id.
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.durationAtExpiry;
      TextView durationAtExpiry = ViewBindings.findChildViewById(rootView, id);
      if (durationAtExpiry == null) {
        break missingId;
      }

      id = R.id.durationAtExpiryText;
      TextView durationAtExpiryText = ViewBindings.findChildViewById(rootView, id);
      if (durationAtExpiryText == null) {
        break missingId;
      }

      id = R.id.durationLeft;
      TextView durationLeft = ViewBindings.findChildViewById(rootView, id);
      if (durationLeft == null) {
        break missingId;
      }

      id = R.id.durationTitle;
      TextView durationTitle = ViewBindings.findChildViewById(rootView, id);
      if (durationTitle == null) {
        break missingId;
      }

      id = R.id.groupLine;
      View groupLine = ViewBindings.findChildViewById(rootView, id);
      if (groupLine == null) {
        break missingId;
      }

      id = R.id.groupTitle;
      TextView groupTitle = ViewBindings.findChildViewById(rootView, id);
      if (groupTitle == null) {
        break missingId;
      }

      id = R.id.groups;
      TextView groups = ViewBindings.findChildViewById(rootView, id);
      if (groups == null) {
        break missingId;
      }

      // The include is found by its layout_numberplate id in this layout, which differs in form
      // from the field name.
      id = R.id.layout_numberplate;
      View layoutNumberplate = ViewBindings.findChildViewById(rootView, id);
      if (layoutNumberplate == null) {
        break missingId;
      }
      // The section binding checks its own required views inside the include. If one is missing,
      // it throws there, and the later lookups in this method are skipped.
      LayoutNumberplateSectionBinding binding_layoutNumberplate = LayoutNumberplateSectionBinding.bind(layoutNumberplate);

      id = R.id.layout_site_details;
      View layoutSiteDetails = ViewBindings.findChildViewById(rootView, id);
      if (layoutSiteDetails == null) {
        break missingId;
      }
      // The site-details include is bound the same way, after the numberplate section, so a fault
      // in both reports the numberplate one first.
      LayoutSiteDetailsSectionBinding binding_layoutSiteDetails = LayoutSiteDetailsSectionBinding.bind(layoutSiteDetails);

      id = R.id.leftCol;
      LinearLayout leftCol = ViewBindings.findChildViewById(rootView, id);
      if (leftCol == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.nestedViewBody;
      LinearLayout nestedViewBody = ViewBindings.findChildViewById(rootView, id);
      if (nestedViewBody == null) {
        break missingId;
      }

      id = R.id.parkUntil;
      TextView parkUntil = ViewBindings.findChildViewById(rootView, id);
      if (parkUntil == null) {
        break missingId;
      }

      // park_until_layout is looked up by an underscored id, while the field beside it is named
      // parkUntilLayout.
      id = R.id.park_until_layout;
      LinearLayout parkUntilLayout = ViewBindings.findChildViewById(rootView, id);
      if (parkUntilLayout == null) {
        break missingId;
      }

      id = R.id.parkUntilText;
      TextView parkUntilText = ViewBindings.findChildViewById(rootView, id);
      if (parkUntilText == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed. The unchecked cast still throws
      // ClassCastException if the root is not a CoordinatorLayout.
      return new ActivityEnforcementDetailsBinding((CoordinatorLayout) rootView, constraintLayout,
          durationAtExpiry, durationAtExpiryText, durationLeft, durationTitle, groupLine, groupTitle,
          groups, binding_layoutNumberplate, binding_layoutSiteDetails, leftCol, mapView,
          nestedScrollView, nestedViewBody, parkUntil, parkUntilLayout, parkUntilText);
    }
    // getResourceName turns the stored int id back into a package:id/name string. For example, a
    // missing mapView yields a message ending in id/mapView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
