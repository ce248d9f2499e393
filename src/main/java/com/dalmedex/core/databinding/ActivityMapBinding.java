/*
 * Gives typed access to a ConstraintLayout root and the map MapView inside it from the
 * activity_map layout. inflate creates the view tree and passes its root to bind. bind uses the
 * root itself as mapLayout and looks up only the MapView by id.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;
import com.mapbox.maps.MapView;

public final class ActivityMapBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ConstraintLayout mapLayout;

  public final MapView mapView;

  private ActivityMapBinding(ConstraintLayout rootView, ConstraintLayout mapLayout,
      MapView mapView) {
    this.rootView = rootView;
    this.mapLayout = mapLayout;
    this.mapView = mapView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityMapBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMapBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMapBinding bind(View rootView) {
    // The root is cast first, so a root that is not a ConstraintLayout throws ClassCastException
    // before the MapView is searched for. mapLayout and rootView end up as the same object.
    ConstraintLayout mapLayout = (ConstraintLayout) rootView;

    int id = R.id.mapView;
    MapView mapView = ViewBindings.findChildViewById(rootView, id);
    // With a single lookup, the missing-view check is inline instead of inside a labeled block.
    if (mapView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ActivityMapBinding((ConstraintLayout) rootView, mapLayout, mapView);
  }
}
