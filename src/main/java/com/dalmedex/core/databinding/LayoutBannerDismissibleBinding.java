/*
 * Gives typed access to the layout_banner_dismissible layout, which has the same fields as
 * LayoutBannerBinding plus a dismiss TextView. Those fields are the root CoordinatorLayout (also
 * exposed as banner), the action card, the action text, the content and the icon. inflate builds
 * the tree and calls bind, which resolves five children in the listed order and constructs the
 * binding only when all are present. This class shares no code with LayoutBannerBinding, so a view
 * added to both layouts needs a matching field and lookup in each class.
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

public final class LayoutBannerDismissibleBinding implements ViewBinding {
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

  @NonNull
  public final TextView dismiss;

  private LayoutBannerDismissibleBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout banner, @NonNull MaterialCardView bannerAction,
      @NonNull TextView bannerActionText, @NonNull TextView bannerContent,
      @NonNull ImageView bannerIcon, @NonNull TextView dismiss) {
    this.rootView = rootView;
    this.banner = banner;
    this.bannerAction = bannerAction;
    this.bannerActionText = bannerActionText;
    this.bannerContent = bannerContent;
    this.bannerIcon = bannerIcon;
    this.dismiss = dismiss;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBannerDismissibleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBannerDismissibleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_banner_dismissible, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBannerDismissibleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The block holds the success path. A break from any null check jumps straight to the throw
    // after it, leaving id set to the view that was missing.
    missingId: {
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

      // dismiss is checked last, so a layout missing both bannerIcon and dismiss reports only
      // bannerIcon.
      id = R.id.dismiss;
      TextView dismiss = ViewBindings.findChildViewById(rootView, id);
      if (dismiss == null) {
        break missingId;
      }

      return new LayoutBannerDismissibleBinding((CoordinatorLayout) rootView, banner, bannerAction,
          bannerActionText, bannerContent, bannerIcon, dismiss);
    }
    // getResourceName turns the numeric id into a readable package:id/entry string, so the
    // exception names the view rather than printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
