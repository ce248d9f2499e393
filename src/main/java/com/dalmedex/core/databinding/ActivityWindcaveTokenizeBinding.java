/*
 * Binds the tokenize screen layout: an action button, a MaterialCardView, a WebView and an
 * included toolbar wrapped in its own ToolbarBinding. Both inflate overloads inflate the layout
 * unattached, optionally add it to a parent, and pass the root to bind. bind resolves the four
 * children in order and throws on the first one that is missing. The root must be a
 * ConstraintLayout for the final cast to succeed.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

public final class ActivityWindcaveTokenizeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final MaterialCardView card;

  /**
   * Holds the binding that ToolbarBinding.bind produces for the included view, not the included
   * view itself.
   */
  @NonNull
  public final ToolbarBinding toolbarInclude;

  @NonNull
  public final WebView windcaveTokenizeWebView;

  private ActivityWindcaveTokenizeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button actionButton, @NonNull MaterialCardView card,
      @NonNull ToolbarBinding toolbarInclude, @NonNull WebView windcaveTokenizeWebView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.card = card;
    this.toolbarInclude = toolbarInclude;
    this.windcaveTokenizeWebView = windcaveTokenizeWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWindcaveTokenizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, because the root is added with
   * parent.addView after inflation rather than by the inflater.
   */
  @NonNull
  public static ActivityWindcaveTokenizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_windcave_tokenize, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWindcaveTokenizeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.actionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.toolbarInclude;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // This binding is built before the web view lookup, so it is created even when that lookup
      // then finds nothing and bind throws.
      ToolbarBinding binding_toolbarInclude = ToolbarBinding.bind(toolbarInclude);

      id = R.id.windcave_tokenize_web_view;
      WebView windcaveTokenizeWebView = ViewBindings.findChildViewById(rootView, id);
      if (windcaveTokenizeWebView == null) {
        break missingId;
      }

      return new ActivityWindcaveTokenizeBinding((ConstraintLayout) rootView, actionButton, card,
          binding_toolbarInclude, windcaveTokenizeWebView);
    }
    // id still holds the failing lookup's constant. For example, a missing card yields R.id.card,
    // and its resource name completes the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
