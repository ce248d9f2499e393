/*
 * Wraps the home screen layout: inflate builds fragment_home and hands its root to bind, which
 * looks up eleven required child views by id and stores each in a final public field, so callers
 * reach them without further lookups. The root is held privately and exposed through getRoot,
 * typed as a CoordinatorLayout. Lookups run in a fixed order, and the first one that comes back
 * null stops binding with a NullPointerException naming that id. A binding object therefore exists
 * only when every field is set.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Kept private and returned only by getRoot, which hands back the same view instance that bind
   * received.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout homeLayout;

  @NonNull
  public final TextView noBookings;

  @NonNull
  public final TextView noQuickRebook;

  @NonNull
  public final MaterialCardView parkingNear;

  @NonNull
  public final LinearLayout quickRebook;

  @NonNull
  public final TextView quickRebookTitle;

  @NonNull
  public final MaterialCardView searchBar;

  @NonNull
  public final TextView searchField;

  @NonNull
  public final ImageButton searchIconButton;

  @NonNull
  public final LinearLayout upcomingBookings;

  @NonNull
  public final TextView welcomeMessage;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument
   * before calling it.
   */
  private FragmentHomeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout homeLayout, @NonNull TextView noBookings,
      @NonNull TextView noQuickRebook, @NonNull MaterialCardView parkingNear,
      @NonNull LinearLayout quickRebook, @NonNull TextView quickRebookTitle,
      @NonNull MaterialCardView searchBar, @NonNull TextView searchField,
      @NonNull ImageButton searchIconButton, @NonNull LinearLayout upcomingBookings,
      @NonNull TextView welcomeMessage) {
    this.rootView = rootView;
    this.homeLayout = homeLayout;
    this.noBookings = noBookings;
    this.noQuickRebook = noQuickRebook;
    this.parkingNear = parkingNear;
    this.quickRebook = quickRebook;
    this.quickRebookTitle = quickRebookTitle;
    this.searchBar = searchBar;
    this.searchField = searchField;
    this.searchIconButton = searchIconButton;
    this.upcomingBookings = upcomingBookings;
    this.welcomeMessage = welcomeMessage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout_ attributes are not resolved against any container and
   * the view is never attached.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so the root's layout parameters fit that container;
    // attaching is always left to the addView call below.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // When attachToParent is true the parent must be non-null, because a null parent makes the
    // addView call throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so when a view is missing the root is already in parent at the
    // moment the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each successful lookup falls through to the next, and the order only decides which id is
    // reported: if both no_bookings and welcome_message are absent, no_bookings is named.
    missingId: {
      id = R.id.home_layout;
      ConstraintLayout homeLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeLayout == null) {
        break missingId;
      }

      id = R.id.no_bookings;
      TextView noBookings = ViewBindings.findChildViewById(rootView, id);
      if (noBookings == null) {
        break missingId;
      }

      id = R.id.no_quick_rebook;
      TextView noQuickRebook = ViewBindings.findChildViewById(rootView, id);
      if (noQuickRebook == null) {
        break missingId;
      }

      id = R.id.parking_near;
      MaterialCardView parkingNear = ViewBindings.findChildViewById(rootView, id);
      if (parkingNear == null) {
        break missingId;
      }

      id = R.id.quick_rebook;
      LinearLayout quickRebook = ViewBindings.findChildViewById(rootView, id);
      if (quickRebook == null) {
        break missingId;
      }

      id = R.id.quick_rebook_title;
      TextView quickRebookTitle = ViewBindings.findChildViewById(rootView, id);
      if (quickRebookTitle == null) {
        break missingId;
      }

      id = R.id.search_bar;
      MaterialCardView searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.searchField;
      TextView searchField = ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      id = R.id.searchIconButton;
      ImageButton searchIconButton = ViewBindings.findChildViewById(rootView, id);
      if (searchIconButton == null) {
        break missingId;
      }

      id = R.id.upcoming_bookings;
      LinearLayout upcomingBookings = ViewBindings.findChildViewById(rootView, id);
      if (upcomingBookings == null) {
        break missingId;
      }

      id = R.id.welcome_message;
      TextView welcomeMessage = ViewBindings.findChildViewById(rootView, id);
      if (welcomeMessage == null) {
        break missingId;
      }

      // The cast expects a CoordinatorLayout root; any other root type fails here with
      // ClassCastException, not the missing-view error.
      return new FragmentHomeBinding((CoordinatorLayout) rootView, homeLayout, noBookings,
          noQuickRebook, parkingNear, quickRebook, quickRebookTitle, searchBar, searchField,
          searchIconButton, upcomingBookings, welcomeMessage);
    }
    // getResourceName returns the full package:type/entry name, so a missing no_bookings gives a
    // message ending in id/no_bookings.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
