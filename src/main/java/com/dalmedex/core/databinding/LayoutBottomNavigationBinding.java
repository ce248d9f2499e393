/*
 * Binds the bottom navigation layout, whose root ConstraintLayout wraps one BottomNavigationView.
 * The inflate overloads build the tree from the layout_bottom_navigation layout and pass its root
 * to bind. bind needs only one child lookup, so it checks it inline rather than through a labeled
 * block.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dalmedex.core.R;

public final class LayoutBottomNavigationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomLayoutNavigation;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  private LayoutBottomNavigationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomLayoutNavigation,
      @NonNull BottomNavigationView bottomNavigation) {
    this.rootView = rootView;
    this.bottomLayoutNavigation = bottomLayoutNavigation;
    this.bottomNavigation = bottomNavigation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new root rather than the parent. addView then
    // attaches it, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_bottom_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomNavigationBinding bind(@NonNull View rootView) {
    // Cast before the lookup, so a root of another type throws ClassCastException even if
    // bottomNavigation is present.
    ConstraintLayout bottomLayoutNavigation = (ConstraintLayout) rootView;

    BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, R.id.bottomNavigation);
    if (bottomNavigation == null) {
      String missingId = rootView.getResources().getResourceName(R.id.bottomNavigation);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new LayoutBottomNavigationBinding((ConstraintLayout) rootView, bottomLayoutNavigation,
        bottomNavigation);
  }
}
