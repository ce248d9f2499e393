/*
 * Gives typed access to the layout_banner layout: a CoordinatorLayout root that doubles as the
 * banner field, a MaterialCardView action with its TextView, a content TextView and an icon
 * ImageView. inflate builds the tree and hands it to bind. bind checks the root type, then
 * resolves the four children in the listed order before constructing the binding. Any missing
 * child aborts with a NullPointerException, so code holding a binding can rely on every field
 * being set.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

public final class LayoutBannerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout banner;

  @NonNull
  public final MaterialCardView bannerAction;

  @NonNull
  public final TextView bannerActionText;

  @NonNull
  public final TextView bannerContent;

  @NonNull
  public final ImageView bannerIcon;

  private LayoutBannerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout banner, @NonNull MaterialCardView bannerAction,
      @NonNull TextView bannerActionText, @NonNull TextView bannerContent,
      @NonNull ImageView bannerIcon) {
    this.rootView = rootView;
    this.banner = banner;
    this.bannerAction = bannerAction;
    this.bannerActionText = bannerActionText;
    this.bannerContent = bannerContent;
    this.bannerIcon = bannerIcon;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given so the inflated layout params match it, but attachment is left to the
    // addView below. The single-argument inflate passes null and false, which gives a detached
    // banner that the caller must add itself.
    View root = inflater.inflate(R.layout.layout_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBannerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The banner field is the root itself. It is cast here before any lookup, so a root that is
      // not a CoordinatorLayout fails with ClassCastException ahead of any missing-view check.
      CoordinatorLayout banner = (CoordinatorLayout) rootView;

      id = R.id.bannerAction;
      MaterialCardView bannerAction = ViewBindings.findChildViewById(rootView, id);
      if (bannerAction == null) {
        break missingId;
      }

      id = R.id.bannerActionText;
      TextView bannerActionText = ViewBindings.findChildViewById(rootView, id);
      if (bannerActionText == null) {
        break missingId;
      }

      id = R.id.bannerContent;
      TextView bannerContent = ViewBindings.findChildViewById(rootView, id);
      if (bannerContent == null) {
        break missingId;
      }

      id = R.id.bannerIcon;
      ImageView bannerIcon = ViewBindings.findChildViewById(rootView, id);
      if (bannerIcon == null) {
        break missingId;
      }

      return new LayoutBannerBinding((CoordinatorLayout) rootView, banner, bannerAction,
          bannerActionText, bannerContent, bannerIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
