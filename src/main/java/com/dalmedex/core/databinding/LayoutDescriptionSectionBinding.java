/*
 * Binds a description section made of a title text and a body text under a ConstraintLayout root.
 * Inflate produces the tree without attaching it unless asked, and bind resolves both texts by ID.
 * Bind throws a NullPointerException naming the first text it cannot find.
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

public final class LayoutDescriptionSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView descriptionTitle;

  @NonNull
  public final TextView siteDescription;

  private LayoutDescriptionSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView descriptionTitle, @NonNull TextView siteDescription) {
    this.rootView = rootView;
    this.descriptionTitle = descriptionTitle;
    this.siteDescription = siteDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDescriptionSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDescriptionSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with false gives the root layout params suited to that parent,
    // even when it is never attached.
    View root = inflater.inflate(R.layout.layout_description_section, parent, false);
    // A true flag needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDescriptionSectionBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.descriptionTitle;
      TextView descriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTitle == null) {
        break missingId;
      }

      // This is checked only after descriptionTitle is found, so it is reported only when the
      // title is present.
      id = R.id.siteDescription;
      TextView siteDescription = ViewBindings.findChildViewById(rootView, id);
      if (siteDescription == null) {
        break missingId;
      }

      // A root of any type other than ConstraintLayout throws ClassCastException here.
      return new LayoutDescriptionSectionBinding((ConstraintLayout) rootView, descriptionTitle,
          siteDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
