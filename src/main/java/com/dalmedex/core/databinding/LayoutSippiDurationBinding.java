/*
 * Gives typed, ready-made references to the views of layout_sippi_duration so callers skip
 * repeated lookups. Both inflate overloads feed the inflated root into bind. bind finds seven
 * required children under a root that must be a LinearLayout, then passes them to the private
 * constructor. If any child is absent, binding stops with a NullPointerException naming that
 * child's resource, so an instance that is returned has every field set.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class LayoutSippiDurationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView durationTitle;

  @NonNull
  public final TextView durationValue;

  @NonNull
  public final TextView entryTitle;

  @NonNull
  public final TextView entryValue;

  @NonNull
  public final LinearLayout exitRow;

  @NonNull
  public final TextView exitTitle;

  @NonNull
  public final TextView exitValue;

  /**
   * Reached only from bind after all seven lookups succeeded, so no argument is null at this
   * point.
   */
  private LayoutSippiDurationBinding(@NonNull LinearLayout rootView, @NonNull TextView durationTitle,
      @NonNull TextView durationValue, @NonNull TextView entryTitle, @NonNull TextView entryValue,
      @NonNull LinearLayout exitRow, @NonNull TextView exitTitle, @NonNull TextView exitValue) {
    this.rootView = rootView;
    this.durationTitle = durationTitle;
    this.durationValue = durationValue;
    this.entryTitle = entryTitle;
    this.entryValue = entryValue;
    this.exitRow = exitRow;
    this.exitTitle = exitTitle;
    this.exitValue = exitValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a container, so the root gets no layout parameters from a parent and stays
   * detached.
   */
  @NonNull
  public static LayoutSippiDurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSippiDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout parameters for that
    // parent while leaving the attaching to the next step; when attachToParent is true, parent
    // must be non-null because addView is then called on it.
    View root = inflater.inflate(R.layout.layout_sippi_duration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSippiDurationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // The label lets each failed lookup jump straight past the return with id still holding the
    // identifier being searched; if durationValue is absent, for example, id equals
    // R.id.durationValue when the block is left and the later children are never looked up.
    missingId: {
      id = R.id.durationTitle;
      TextView durationTitle = ViewBindings.findChildViewById(rootView, id);
      if (durationTitle == null) {
        break missingId;
      }

      id = R.id.durationValue;
      TextView durationValue = ViewBindings.findChildViewById(rootView, id);
      if (durationValue == null) {
        break missingId;
      }

      id = R.id.entryTitle;
      TextView entryTitle = ViewBindings.findChildViewById(rootView, id);
      if (entryTitle == null) {
        break missingId;
      }

      id = R.id.entryValue;
      TextView entryValue = ViewBindings.findChildViewById(rootView, id);
      if (entryValue == null) {
        break missingId;
      }

      id = R.id.exitRow;
      LinearLayout exitRow = ViewBindings.findChildViewById(rootView, id);
      if (exitRow == null) {
        break missingId;
      }

      id = R.id.exitTitle;
      TextView exitTitle = ViewBindings.findChildViewById(rootView, id);
      if (exitTitle == null) {
        break missingId;
      }

      id = R.id.exitValue;
      TextView exitValue = ViewBindings.findChildViewById(rootView, id);
      if (exitValue == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root type fails here with
      // ClassCastException instead of the missing-view error.
      return new LayoutSippiDurationBinding((LinearLayout) rootView, durationTitle, durationValue,
          entryTitle, entryValue, exitRow, exitTitle, exitValue);
    }
    // getResourceName gives the full package:type/entry form, which becomes the tail of the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
