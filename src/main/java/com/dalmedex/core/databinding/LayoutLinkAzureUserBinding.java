/*
 * Binds a ConstraintLayout root holding a MaterialCardView, two TextView fields, two Button fields
 * and a NestedScrollView. inflate creates the view tree, and bind resolves the six children in
 * declaration order, building the instance only after all of them are found. Unlike the
 * instruction binding, where the root is the card, here card is searched among the root's
 * children, so it is a different view from rootView.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

public final class LayoutLinkAzureUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView justification;

  @NonNull
  public final Button laterButton;

  @NonNull
  public final Button linkAccountButton;

  @NonNull
  public final NestedScrollView linkAccountScrollView;

  @NonNull
  public final TextView title;

  private LayoutLinkAzureUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView card, @NonNull TextView justification, @NonNull Button laterButton,
      @NonNull Button linkAccountButton, @NonNull NestedScrollView linkAccountScrollView,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.card = card;
    this.justification = justification;
    this.laterButton = laterButton;
    this.linkAccountButton = linkAccountButton;
    this.linkAccountScrollView = linkAccountScrollView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLinkAzureUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLinkAzureUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns this layout's root even when parent is given.
    // Attaching happens below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_link_azure_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLinkAzureUserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // ViewBindings.findChildViewById searches the root's descendants, not the root itself, so
      // card must be a child view. If it is absent, no later lookup runs and the message names
      // card.
      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.justification;
      TextView justification = ViewBindings.findChildViewById(rootView, id);
      if (justification == null) {
        break missingId;
      }

      id = R.id.laterButton;
      Button laterButton = ViewBindings.findChildViewById(rootView, id);
      if (laterButton == null) {
        break missingId;
      }

      id = R.id.linkAccountButton;
      Button linkAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (linkAccountButton == null) {
        break missingId;
      }

      // This field maps to the snake_case ID link_account_scroll_view, while the buttons above use
      // camelCase IDs. The exception text shows the spelling the layout defines.
      id = R.id.link_account_scroll_view;
      NestedScrollView linkAccountScrollView = ViewBindings.findChildViewById(rootView, id);
      if (linkAccountScrollView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All six lookups succeeded. The cast requires the layout's root to be a ConstraintLayout
      // and throws ClassCastException otherwise.
      return new LayoutLinkAzureUserBinding((ConstraintLayout) rootView, card, justification,
          laterButton, linkAccountButton, linkAccountScrollView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
