/*
 * Gives typed access to a CoordinatorLayout-rooted layout with ten plain child views, one included
 * toolbar wrapped in a nested ToolbarBinding, and a bookingsLayout field that is the root itself.
 * inflate builds the tree and delegates to bind. bind resolves the children one at a time in field
 * order and builds the nested binding only after its include root is found. The first child that
 * cannot be found stops the process, and its resource name goes into the thrown exception. The
 * finished binding holds every reference in final fields.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

public final class FragmentBookingsBinding implements ViewBinding {
  @NonNull
  private final androidx.coordinatorlayout.widget.CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout bookingItems;

  /**
   * Same object as rootView; bind assigns it from the root cast rather than from a child search.
   */
  @NonNull
  public final androidx.coordinatorlayout.widget.CoordinatorLayout bookingsLayout;

  @NonNull
  public final TextView bookingsMessage;

  @NonNull
  public final LinearLayout filterPanel;

  @NonNull
  public final Button loadMore;

  @NonNull
  public final MaterialCardView pastFilter;

  @NonNull
  public final TextView pastFilterText;

  /**
   * Nested binding over the included toolbar; its own children are resolved by
   * ToolbarBinding.bind.
   */
  @NonNull
  public final ToolbarBinding toolbarLayout;

  @NonNull
  public final LinearLayout topBanner;

  @NonNull
  public final TextView topBannerText;

  @NonNull
  public final MaterialCardView upcomingFilter;

  @NonNull
  public final TextView upcomingFilterText;

  private FragmentBookingsBinding(
      @NonNull androidx.coordinatorlayout.widget.CoordinatorLayout rootView,
      @NonNull LinearLayout bookingItems,
      @NonNull androidx.coordinatorlayout.widget.CoordinatorLayout bookingsLayout,
      @NonNull TextView bookingsMessage, @NonNull LinearLayout filterPanel,
      @NonNull Button loadMore, @NonNull MaterialCardView pastFilter,
      @NonNull TextView pastFilterText, @NonNull ToolbarBinding toolbarLayout,
      @NonNull LinearLayout topBanner, @NonNull TextView topBannerText,
      @NonNull MaterialCardView upcomingFilter, @NonNull TextView upcomingFilterText) {
    this.rootView = rootView;
    this.bookingItems = bookingItems;
    this.bookingsLayout = bookingsLayout;
    this.bookingsMessage = bookingsMessage;
    this.filterPanel = filterPanel;
    this.loadMore = loadMore;
    this.pastFilter = pastFilter;
    this.pastFilterText = pastFilterText;
    this.toolbarLayout = toolbarLayout;
    this.topBanner = topBanner;
    this.topBannerText = topBannerText;
    this.upcomingFilter = upcomingFilter;
    this.upcomingFilterText = upcomingFilterText;
  }

  @Override
  @NonNull
  public androidx.coordinatorlayout.widget.CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the inflater only borrows parent's layout params; the explicit
    // addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_bookings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookingsBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block and its resource name is reported.
    int id;
    missingId: {
      // Lookups run in field order and each sets id first, so only the first missing view is
      // reported. If both past_filter and top_banner are absent, id is R.id.past_filter at the
      // break and top_banner is never searched.
      id = R.id.booking_items;
      LinearLayout bookingItems = ViewBindings.findChildViewById(rootView, id);
      if (bookingItems == null) {
        break missingId;
      }

      // The root cast comes after the booking_items lookup, so when booking_items is missing the
      // missing-view error is thrown before a root of the wrong type can cause ClassCastException.
      androidx.coordinatorlayout.widget.CoordinatorLayout bookingsLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) rootView;

      id = R.id.bookings_message;
      TextView bookingsMessage = ViewBindings.findChildViewById(rootView, id);
      if (bookingsMessage == null) {
        break missingId;
      }

      id = R.id.filter_panel;
      LinearLayout filterPanel = ViewBindings.findChildViewById(rootView, id);
      if (filterPanel == null) {
        break missingId;
      }

      id = R.id.loadMore;
      Button loadMore = ViewBindings.findChildViewById(rootView, id);
      if (loadMore == null) {
        break missingId;
      }

      id = R.id.past_filter;
      MaterialCardView pastFilter = ViewBindings.findChildViewById(rootView, id);
      if (pastFilter == null) {
        break missingId;
      }

      id = R.id.past_filter_text;
      TextView pastFilterText = ViewBindings.findChildViewById(rootView, id);
      if (pastFilterText == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Wrapping happens only after the include root is found, so an absent toolbar is reported
      // under R.id.toolbarLayout by this method.
      ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

      id = R.id.top_banner;
      LinearLayout topBanner = ViewBindings.findChildViewById(rootView, id);
      if (topBanner == null) {
        break missingId;
      }

      id = R.id.top_banner_text;
      TextView topBannerText = ViewBindings.findChildViewById(rootView, id);
      if (topBannerText == null) {
        break missingId;
      }

      id = R.id.upcoming_filter;
      MaterialCardView upcomingFilter = ViewBindings.findChildViewById(rootView, id);
      if (upcomingFilter == null) {
        break missingId;
      }

      id = R.id.upcoming_filter_text;
      TextView upcomingFilterText = ViewBindings.findChildViewById(rootView, id);
      if (upcomingFilterText == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order; several neighbours share
      // a type, such as the two MaterialCardView filters and the TextViews, so a swap would still
      // compile but would bind the wrong views.
      return new FragmentBookingsBinding((androidx.coordinatorlayout.widget.CoordinatorLayout) rootView,
          bookingItems, bookingsLayout, bookingsMessage, filterPanel, loadMore, pastFilter,
          pastFilterText, binding_toolbarLayout, topBanner, topBannerText, upcomingFilter,
          upcomingFilterText);
    }
    // getResourceName turns the numeric id into a package:type/entry string for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
