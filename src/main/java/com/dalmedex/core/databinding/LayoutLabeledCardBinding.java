/*
 * Binds the labeled card layout, a LinearLayout root holding two TextView fields, cardText and
 * label. inflate loads R.layout.layout_labeled_card and passes the root to bind. bind looks up
 * cardText, then label, and returns a binding only when both are found.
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

public final class LayoutLabeledCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cardText;

  @NonNull
  public final TextView label;

  private LayoutLabeledCardBinding(@NonNull LinearLayout rootView, @NonNull TextView cardText,
      @NonNull TextView label) {
    this.rootView = rootView;
    this.cardText = cardText;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLabeledCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLabeledCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is this layout's root. When attachToParent is
    // true the root is added to parent afterwards, so parent must not be null.
    View root = inflater.inflate(R.layout.layout_labeled_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLabeledCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cardText;
      TextView cardText = ViewBindings.findChildViewById(rootView, id);
      if (cardText == null) {
        break missingId;
      }

      // Reached only when cardText was found. If label is absent, id now names label and the
      // exception reports it.
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new LayoutLabeledCardBinding((LinearLayout) rootView, cardText, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
