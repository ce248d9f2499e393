/*
 * Wraps layout_parking_rate_details, a ConstraintLayout tree with sixteen required children: seven
 * TextViews for availability, enter-after and exit-before labels and values and a description, the
 * bookCarPark Button, the plain View configLine and seven LinearLayout containers. Creation
 * follows the inflate-then-bind path, and bind checks all sixteen ids in field order. A child
 * added to or removed from this binding has to be changed in its field, the constructor, a lookup
 * step and the final constructor call together.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class LayoutParkingRateDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView availability;

  @NonNull
  public final LinearLayout availabilityContainer;

  @NonNull
  public final TextView availabilityValue;

  @NonNull
  public final Button bookCarPark;

  @NonNull
  public final View configLine;

  @NonNull
  public final TextView description;

  /**
   * Exposed as a LinearLayout so callers can add child views to it; this class never adds any, and
   * the same holds for preBookValues, ranges and ratesBreakdown.
   */
  @NonNull
  public final LinearLayout driveUpValues;

  @NonNull
  public final TextView enterAfter;

  @NonNull
  public final LinearLayout enterAfterContainer;

  @NonNull
  public final TextView enterAfterValue;

  @NonNull
  public final TextView exitBefore;

  @NonNull
  public final LinearLayout exitBeforeContainer;

  @NonNull
  public final TextView exitBeforeValue;

  @NonNull
  public final LinearLayout preBookValues;

  @NonNull
  public final LinearLayout ranges;

  @NonNull
  public final LinearLayout ratesBreakdown;

  /**
   * Parameters are positional and many share a type, seven TextViews and seven LinearLayouts, so
   * swapping two in the call in bind still compiles but binds fields to the wrong views.
   */
  private LayoutParkingRateDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView availability, @NonNull LinearLayout availabilityContainer,
      @NonNull TextView availabilityValue, @NonNull Button bookCarPark, @NonNull View configLine,
      @NonNull TextView description, @NonNull LinearLayout driveUpValues,
      @NonNull TextView enterAfter, @NonNull LinearLayout enterAfterContainer,
      @NonNull TextView enterAfterValue, @NonNull TextView exitBefore,
      @NonNull LinearLayout exitBeforeContainer, @NonNull TextView exitBeforeValue,
      @NonNull LinearLayout preBookValues, @NonNull LinearLayout ranges,
      @NonNull LinearLayout ratesBreakdown) {
    this.rootView = rootView;
    this.availability = availability;
    this.availabilityContainer = availabilityContainer;
    this.availabilityValue = availabilityValue;
    this.bookCarPark = bookCarPark;
    this.configLine = configLine;
    this.description = description;
    this.driveUpValues = driveUpValues;
    this.enterAfter = enterAfter;
    this.enterAfterContainer = enterAfterContainer;
    this.enterAfterValue = enterAfterValue;
    this.exitBefore = exitBefore;
    this.exitBeforeContainer = exitBeforeContainer;
    this.exitBeforeValue = exitBeforeValue;
    this.preBookValues = preBookValues;
    this.ranges = ranges;
    this.ratesBreakdown = ratesBreakdown;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutParkingRateDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutParkingRateDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation and attachment are split so the binding is always built from the returned root
    // itself; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_parking_rate_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutParkingRateDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Sixteen checks run in field order; each writes id before searching, so a break from any of
    // them leaves id naming the failing view. For example, if only ranges is missing, fourteen
    // lookups succeed, the fifteenth breaks, and the message names ranges, with rates_breakdown
    // never searched.
    missingId: {
      id = R.id.availability;
      TextView availability = ViewBindings.findChildViewById(rootView, id);
      if (availability == null) {
        break missingId;
      }

      id = R.id.availability_container;
      LinearLayout availabilityContainer = ViewBindings.findChildViewById(rootView, id);
      if (availabilityContainer == null) {
        break missingId;
      }

      id = R.id.availability_value;
      TextView availabilityValue = ViewBindings.findChildViewById(rootView, id);
      if (availabilityValue == null) {
        break missingId;
      }

      id = R.id.bookCarPark;
      Button bookCarPark = ViewBindings.findChildViewById(rootView, id);
      if (bookCarPark == null) {
        break missingId;
      }

      // configLine is typed as plain View, so any widget class with this id satisfies the lookup.
      id = R.id.config_line;
      View configLine = ViewBindings.findChildViewById(rootView, id);
      if (configLine == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.drive_up_values;
      LinearLayout driveUpValues = ViewBindings.findChildViewById(rootView, id);
      if (driveUpValues == null) {
        break missingId;
      }

      id = R.id.enter_after;
      TextView enterAfter = ViewBindings.findChildViewById(rootView, id);
      if (enterAfter == null) {
        break missingId;
      }

      id = R.id.enter_after_container;
      LinearLayout enterAfterContainer = ViewBindings.findChildViewById(rootView, id);
      if (enterAfterContainer == null) {
        break missingId;
      }

      id = R.id.enter_after_value;
      TextView enterAfterValue = ViewBindings.findChildViewById(rootView, id);
      if (enterAfterValue == null) {
        break missingId;
      }

      id = R.id.exit_before;
      TextView exitBefore = ViewBindings.findChildViewById(rootView, id);
      if (exitBefore == null) {
        break missingId;
      }

      id = R.id.exit_before_container;
      LinearLayout exitBeforeContainer = ViewBindings.findChildViewById(rootView, id);
      if (exitBeforeContainer == null) {
        break missingId;
      }

      id = R.id.exit_before_value;
      TextView exitBeforeValue = ViewBindings.findChildViewById(rootView, id);
      if (exitBeforeValue == null) {
        break missingId;
      }

      id = R.id.pre_book_values;
      LinearLayout preBookValues = ViewBindings.findChildViewById(rootView, id);
      if (preBookValues == null) {
        break missingId;
      }

      id = R.id.ranges;
      LinearLayout ranges = ViewBindings.findChildViewById(rootView, id);
      if (ranges == null) {
        break missingId;
      }

      id = R.id.rates_breakdown;
      LinearLayout ratesBreakdown = ViewBindings.findChildViewById(rootView, id);
      if (ratesBreakdown == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed, so no field of the result is null; a root
      // of another type throws ClassCastException at this cast, after the child checks.
      return new LayoutParkingRateDetailsBinding((ConstraintLayout) rootView, availability,
          availabilityContainer, availabilityValue, bookCarPark, configLine, description,
          driveUpValues, enterAfter, enterAfterContainer, enterAfterValue, exitBefore,
          exitBeforeContainer, exitBeforeValue, preBookValues, ranges, ratesBreakdown);
    }
    // getResourceName gives the package:type/entry form of the failing id, which is appended to
    // the message of the thrown NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
