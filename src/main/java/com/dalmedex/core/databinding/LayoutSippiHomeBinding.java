/*
 * Binds the views of layout_sippi_home to typed fields in one pass. inflate builds the view tree
 * and hands its root to bind. bind treats that root as a ConstraintLayout that also serves as
 * homeOverlay. It then looks up six required children in a fixed order. The first absent child
 * ends binding with a NullPointerException carrying that child's resource name, so an instance
 * exists only when every child was found.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dalmedex.core.R;

public final class LayoutSippiHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not found by id: it is the root view itself, so this field and getRoot return the same
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout homeOverlay;

  @NonNull
  public final LinearLayout homeOverlayActionControls;

  @NonNull
  public final MaterialCardView homeOverlayCard;

  @NonNull
  public final RelativeLayout homeOverlayLogo;

  @NonNull
  public final ImageView homeOverlayLogoBg;

  @NonNull
  public final TextInputEditText locationCodeInput;

  @NonNull
  public final TextInputLayout locationCodeInputLayout;

  /**
   * Called only from bind, after every lookup has returned a view.
   */
  private LayoutSippiHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout homeOverlay, @NonNull LinearLayout homeOverlayActionControls,
      @NonNull MaterialCardView homeOverlayCard, @NonNull RelativeLayout homeOverlayLogo,
      @NonNull ImageView homeOverlayLogoBg, @NonNull TextInputEditText locationCodeInput,
      @NonNull TextInputLayout locationCodeInputLayout) {
    this.rootView = rootView;
    this.homeOverlay = homeOverlay;
    this.homeOverlayActionControls = homeOverlayActionControls;
    this.homeOverlayCard = homeOverlayCard;
    this.homeOverlayLogo = homeOverlayLogo;
    this.homeOverlayLogoBg = homeOverlayLogoBg;
    this.locationCodeInput = locationCodeInput;
    this.locationCodeInputLayout = locationCodeInputLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSippiHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSippiHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can produce matching layout parameters; adding
    // happens below, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_sippi_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSippiHomeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException even when children are also missing.
      ConstraintLayout homeOverlay = (ConstraintLayout) rootView;

      // The ids in this layout use underscores while the fields use camel case; the lookup depends
      // only on the id, so renaming the field does not affect it.
      id = R.id.home_overlay_action_controls;
      LinearLayout homeOverlayActionControls = ViewBindings.findChildViewById(rootView, id);
      if (homeOverlayActionControls == null) {
        break missingId;
      }

      id = R.id.home_overlay_card;
      MaterialCardView homeOverlayCard = ViewBindings.findChildViewById(rootView, id);
      if (homeOverlayCard == null) {
        break missingId;
      }

      id = R.id.home_overlay_logo;
      RelativeLayout homeOverlayLogo = ViewBindings.findChildViewById(rootView, id);
      if (homeOverlayLogo == null) {
        break missingId;
      }

      id = R.id.home_overlay_logo_bg;
      ImageView homeOverlayLogoBg = ViewBindings.findChildViewById(rootView, id);
      if (homeOverlayLogoBg == null) {
        break missingId;
      }

      id = R.id.location_code_input;
      TextInputEditText locationCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (locationCodeInput == null) {
        break missingId;
      }

      id = R.id.location_code_input_layout;
      TextInputLayout locationCodeInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationCodeInputLayout == null) {
        break missingId;
      }

      return new LayoutSippiHomeBinding((ConstraintLayout) rootView, homeOverlay,
          homeOverlayActionControls, homeOverlayCard, homeOverlayLogo, homeOverlayLogoBg,
          locationCodeInput, locationCodeInputLayout);
    }
    // id holds whichever lookup failed; for example, if homeOverlayCard was found but
    // homeOverlayLogo was not, the name of R.id.home_overlay_logo goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
