/*
 * Binds the park screen, which combines a Mapbox MapView with two included layouts. bind wraps the
 * layoutHomeOverlay and layoutMapControls views in their own binding objects, keeps the map view
 * directly, then builds the holder; inflate creates fragment_park and delegates to bind. The first
 * missing id ends binding with a NullPointerException naming that id, so a returned object always
 * has all three fields set.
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

import com.dalmedex.core.R;
import com.mapbox.maps.MapView;

public final class FragmentParkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LayoutSippiHomeBinding layoutHomeOverlay;

  @NonNull
  public final LayoutMapControlsBinding layoutMapControls;

  /**
   * Found by id like the other children and stored as is; nothing in this binding configures the
   * map.
   */
  @NonNull
  public final MapView mapView;

  private FragmentParkBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutSippiHomeBinding layoutHomeOverlay,
      @NonNull LayoutMapControlsBinding layoutMapControls, @NonNull MapView mapView) {
    this.rootView = rootView;
    this.layoutHomeOverlay = layoutHomeOverlay;
    this.layoutMapControls = layoutMapControls;
    this.mapView = mapView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentParkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentParkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_park, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentParkBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.layoutHomeOverlay;
      View layoutHomeOverlay = ViewBindings.findChildViewById(rootView, id);
      if (layoutHomeOverlay == null) {
        break missingId;
      }
      // The overlay is bound before layoutMapControls and mapView are looked up, so anything that
      // nested bind throws surfaces first, even if later ids are also missing.
      LayoutSippiHomeBinding binding_layoutHomeOverlay = LayoutSippiHomeBinding.bind(layoutHomeOverlay);

      id = R.id.layoutMapControls;
      View layoutMapControls = ViewBindings.findChildViewById(rootView, id);
      if (layoutMapControls == null) {
        break missingId;
      }
      LayoutMapControlsBinding binding_layoutMapControls = LayoutMapControlsBinding.bind(layoutMapControls);

      // Looked up last, so a missing mapView is reported only after both included layouts were
      // found and bound.
      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      return new FragmentParkBinding((ConstraintLayout) rootView, binding_layoutHomeOverlay,
          binding_layoutMapControls, mapView);
    }
    // When the map is absent the message ends in id/mapView, since getResourceName returns the
    // full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
