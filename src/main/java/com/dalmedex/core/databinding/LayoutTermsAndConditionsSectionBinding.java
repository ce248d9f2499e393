/*
 * Binds layout_terms_and_conditions_section: a ConstraintLayout root holding a view named line, a
 * link text and a title text. inflate creates the tree and hands the root to bind. bind searches
 * for the three children in that order and builds the binding only when all exist. The first
 * missing child produces a NullPointerException with its resource name.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class LayoutTermsAndConditionsSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so the lookup accepts whatever widget class the layout uses under this
   * id.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView link;

  @NonNull
  public final TextView title;

  /**
   * Reached only from bind with three non-null children.
   */
  private LayoutTermsAndConditionsSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull View line, @NonNull TextView link, @NonNull TextView title) {
    this.rootView = rootView;
    this.line = line;
    this.link = link;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTermsAndConditionsSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTermsAndConditionsSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout parameters; when attachToParent is true the root is
    // added afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_terms_and_conditions_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTermsAndConditionsSectionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // id tracks the lookup in progress; if line is found but link is not, id is R.id.link at the
    // break and title is never searched.
    missingId: {
      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.link;
      TextView link = ViewBindings.findChildViewById(rootView, id);
      if (link == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; any other type throws ClassCastException after all three
      // lookups succeeded.
      return new LayoutTermsAndConditionsSectionBinding((ConstraintLayout) rootView, line, link,
          title);
    }
    // Converts the failed id to its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
