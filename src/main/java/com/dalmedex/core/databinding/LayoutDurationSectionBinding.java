/*
 * Holds typed references to the views of the layout_duration_section layout, so callers reach them
 * without their own id lookups. A caller either inflates the layout through one of the inflate
 * overloads, which end in bind, or calls bind on a view it already has. bind resolves fourteen
 * children below a ConstraintLayout root and passes them, with the root, to the private
 * constructor. The first child that cannot be found stops construction with a NullPointerException
 * naming its id.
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

import com.google.android.material.slider.Slider;
import com.dalmedex.core.R;

public final class LayoutDurationSectionBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the view it is given to ConstraintLayout, so a root of another
   * class fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView chargeAtExpiry;

  @NonNull
  public final TextView chargeAtExpiryText;

  @NonNull
  public final TextView durationAtExpiry;

  @NonNull
  public final TextView durationAtExpiryText;

  @NonNull
  public final TextView durationLeft;

  /**
   * A Material Slider, not a platform widget. A view of another class under R.id.durationSlider
   * makes bind throw ClassCastException at that lookup instead of the missing-id exception.
   */
  @NonNull
  public final Slider durationSlider;

  @NonNull
  public final TextView durationTitle;

  @NonNull
  public final LinearLayout leftCol;

  @NonNull
  public final ImageView minus;

  @NonNull
  public final TextView parkUntil;

  @NonNull
  public final LinearLayout parkUntilLayout;

  @NonNull
  public final TextView parkUntilText;

  @NonNull
  public final ImageView plus;

  /**
   * A ConstraintLayout found below the root, so it is a separate object from rootView.
   */
  @NonNull
  public final ConstraintLayout timePicker;

  /**
   * Private, so every instance comes through bind, with each of the fifteen views already checked
   * non-null.
   */
  private LayoutDurationSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView chargeAtExpiry, @NonNull TextView chargeAtExpiryText,
      @NonNull TextView durationAtExpiry, @NonNull TextView durationAtExpiryText,
      @NonNull TextView durationLeft, @NonNull Slider durationSlider,
      @NonNull TextView durationTitle, @NonNull LinearLayout leftCol, @NonNull ImageView minus,
      @NonNull TextView parkUntil, @NonNull LinearLayout parkUntilLayout,
      @NonNull TextView parkUntilText, @NonNull ImageView plus,
      @NonNull ConstraintLayout timePicker) {
    this.rootView = rootView;
    this.chargeAtExpiry = chargeAtExpiry;
    this.chargeAtExpiryText = chargeAtExpiryText;
    this.durationAtExpiry = durationAtExpiry;
    this.durationAtExpiryText = durationAtExpiryText;
    this.durationLeft = durationLeft;
    this.durationSlider = durationSlider;
    this.durationTitle = durationTitle;
    this.leftCol = leftCol;
    this.minus = minus;
    this.parkUntil = parkUntil;
    this.parkUntilLayout = parkUntilLayout;
    this.parkUntilText = parkUntilText;
    this.plus = plus;
    this.timePicker = timePicker;
  }

  /**
   * Returns the view that was handed to bind, which a caller adds to a container itself when it
   * did not attach during inflate.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDurationSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters from the XML are not resolved against any
    // container, and the view comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDurationSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root, which bind expects,
    // rather than the parent. The parent, when given, only supplies layout parameters. With
    // attachToParent true the parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.layout_duration_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDurationSectionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.chargeAtExpiry;
      TextView chargeAtExpiry = ViewBindings.findChildViewById(rootView, id);
      if (chargeAtExpiry == null) {
        break missingId;
      }

      id = R.id.chargeAtExpiryText;
      TextView chargeAtExpiryText = ViewBindings.findChildViewById(rootView, id);
      if (chargeAtExpiryText == null) {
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

      id = R.id.durationSlider;
      Slider durationSlider = ViewBindings.findChildViewById(rootView, id);
      if (durationSlider == null) {
        break missingId;
      }

      id = R.id.durationTitle;
      TextView durationTitle = ViewBindings.findChildViewById(rootView, id);
      if (durationTitle == null) {
        break missingId;
      }

      id = R.id.leftCol;
      LinearLayout leftCol = ViewBindings.findChildViewById(rootView, id);
      if (leftCol == null) {
        break missingId;
      }

      id = R.id.minus;
      ImageView minus = ViewBindings.findChildViewById(rootView, id);
      if (minus == null) {
        break missingId;
      }

      id = R.id.parkUntil;
      TextView parkUntil = ViewBindings.findChildViewById(rootView, id);
      if (parkUntil == null) {
        break missingId;
      }

      id = R.id.parkUntilLayout;
      LinearLayout parkUntilLayout = ViewBindings.findChildViewById(rootView, id);
      if (parkUntilLayout == null) {
        break missingId;
      }

      id = R.id.parkUntilText;
      TextView parkUntilText = ViewBindings.findChildViewById(rootView, id);
      if (parkUntilText == null) {
        break missingId;
      }

      id = R.id.plus;
      ImageView plus = ViewBindings.findChildViewById(rootView, id);
      if (plus == null) {
        break missingId;
      }

      id = R.id.timePicker;
      ConstraintLayout timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups return non-null. The cast of rootView to
      // ConstraintLayout happens only here, so a missing child is reported before a root of the
      // wrong class.
      return new LayoutDurationSectionBinding((ConstraintLayout) rootView, chargeAtExpiry,
          chargeAtExpiryText, durationAtExpiry, durationAtExpiryText, durationLeft, durationSlider,
          durationTitle, leftCol, minus, parkUntil, parkUntilLayout, parkUntilText, plus,
          timePicker);
    }
    // id still holds the lookup that failed, so the message names the first missing child in
    // lookup order. If both minus and plus are absent, minus is reported because it is checked
    // first. getResourceName gives the full package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
