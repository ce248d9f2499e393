/*
 * Gives typed access to the nine child views of the layout_enforceable layout, whose root must be
 * a ConstraintLayout. inflate builds the views and defers to bind. bind resolves action,
 * bookingType, expiredType, line, plate, sessionType, site, timestamp and type in that order, and
 * throws NullPointerException naming the first one it cannot find. The resulting object only holds
 * final references; it registers no listeners and keeps no other state.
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

import com.dalmedex.core.R;

public final class LayoutEnforceableBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView action;

  @NonNull
  public final TextView bookingType;

  @NonNull
  public final TextView expiredType;

  /**
   * Declared as a plain View, so any view class under R.id.line is accepted, and this lookup
   * cannot fail with ClassCastException.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView plate;

  @NonNull
  public final TextView sessionType;

  @NonNull
  public final TextView site;

  @NonNull
  public final TextView timestamp;

  /**
   * Held as a LinearLayout, so a view of another class under R.id.type makes bind throw
   * ClassCastException at that lookup.
   */
  @NonNull
  public final LinearLayout type;

  /**
   * Stores the ten views exactly as bind found them. It does no checks of its own and relies on
   * bind having rejected nulls.
   */
  private LayoutEnforceableBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView action,
      @NonNull TextView bookingType, @NonNull TextView expiredType, @NonNull View line,
      @NonNull TextView plate, @NonNull TextView sessionType, @NonNull TextView site,
      @NonNull TextView timestamp, @NonNull LinearLayout type) {
    this.rootView = rootView;
    this.action = action;
    this.bookingType = bookingType;
    this.expiredType = expiredType;
    this.line = line;
    this.plate = plate;
    this.sessionType = sessionType;
    this.site = site;
    this.timestamp = timestamp;
    this.type = type;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEnforceableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEnforceableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps inflate returning the layout root. Passing the parent still lets
    // its layout parameters apply.
    View root = inflater.inflate(R.layout.layout_enforceable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEnforceableBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.action;
      ImageView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.bookingType;
      TextView bookingType = ViewBindings.findChildViewById(rootView, id);
      if (bookingType == null) {
        break missingId;
      }

      id = R.id.expiredType;
      TextView expiredType = ViewBindings.findChildViewById(rootView, id);
      if (expiredType == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.plate;
      TextView plate = ViewBindings.findChildViewById(rootView, id);
      if (plate == null) {
        break missingId;
      }

      id = R.id.sessionType;
      TextView sessionType = ViewBindings.findChildViewById(rootView, id);
      if (sessionType == null) {
        break missingId;
      }

      id = R.id.site;
      TextView site = ViewBindings.findChildViewById(rootView, id);
      if (site == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      id = R.id.type;
      LinearLayout type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      // All nine lookups succeeded. Only now is rootView cast, so a missing child is reported
      // ahead of a root of the wrong class.
      return new LayoutEnforceableBinding((ConstraintLayout) rootView, action, bookingType,
          expiredType, line, plate, sessionType, site, timestamp, type);
    }
    // Example: if plate and timestamp are both absent, id was last set to R.id.plate when the
    // block was left, so the message names plate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
