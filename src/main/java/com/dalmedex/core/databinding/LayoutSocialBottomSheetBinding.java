/*
 * Wraps the views of layout_social_bottom_sheet: a handle view, a social card, and button cards
 * holding an image and a Google Play services SignInButton. inflate passes the inflated root to
 * bind. bind fills six fields by id lookup and sets bottomSheetSocialWrapper to the root itself.
 * Binding either returns an instance with all fields set or throws a NullPointerException naming
 * the first missing child.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.common.SignInButton;
import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

public final class LayoutSocialBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any widget class under this id satisfies the lookup.
   */
  @NonNull
  public final View bottomSheetHandle;

  @NonNull
  public final MaterialCardView bottomSheetSocialCard;

  /**
   * Not a separate child: it is the same ConstraintLayout as rootView.
   */
  @NonNull
  public final ConstraintLayout bottomSheetSocialWrapper;

  @NonNull
  public final MaterialCardView fbButton;

  @NonNull
  public final ImageView fbLogo;

  @NonNull
  public final MaterialCardView googleButtonCard;

  @NonNull
  public final SignInButton googleLoginButton;

  /**
   * Only bind calls this, and only once every lookup has succeeded.
   */
  private LayoutSocialBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomSheetHandle, @NonNull MaterialCardView bottomSheetSocialCard,
      @NonNull ConstraintLayout bottomSheetSocialWrapper, @NonNull MaterialCardView fbButton,
      @NonNull ImageView fbLogo, @NonNull MaterialCardView googleButtonCard,
      @NonNull SignInButton googleLoginButton) {
    this.rootView = rootView;
    this.bottomSheetHandle = bottomSheetHandle;
    this.bottomSheetSocialCard = bottomSheetSocialCard;
    this.bottomSheetSocialWrapper = bottomSheetSocialWrapper;
    this.fbButton = fbButton;
    this.fbLogo = fbLogo;
    this.googleButtonCard = googleButtonCard;
    this.googleLoginButton = googleLoginButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSocialBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSocialBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters but is not attached by the inflater; attachToParent
    // true requires a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.layout_social_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSocialBottomSheetBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.bottomSheetHandle;
      View bottomSheetHandle = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetHandle == null) {
        break missingId;
      }

      id = R.id.bottomSheetSocialCard;
      MaterialCardView bottomSheetSocialCard = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetSocialCard == null) {
        break missingId;
      }

      // The cast sits between lookups. If bottomSheetHandle or bottomSheetSocialCard is missing,
      // the missing-view error is thrown first. Once both are found, a root that is not a
      // ConstraintLayout throws ClassCastException here, before fbButton is searched.
      ConstraintLayout bottomSheetSocialWrapper = (ConstraintLayout) rootView;

      id = R.id.fbButton;
      MaterialCardView fbButton = ViewBindings.findChildViewById(rootView, id);
      if (fbButton == null) {
        break missingId;
      }

      id = R.id.fbLogo;
      ImageView fbLogo = ViewBindings.findChildViewById(rootView, id);
      if (fbLogo == null) {
        break missingId;
      }

      id = R.id.googleButtonCard;
      MaterialCardView googleButtonCard = ViewBindings.findChildViewById(rootView, id);
      if (googleButtonCard == null) {
        break missingId;
      }

      // This id is written with underscores, unlike the others in this layout; the field name does
      // not change which id is searched.
      id = R.id.google_login_button;
      SignInButton googleLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (googleLoginButton == null) {
        break missingId;
      }

      return new LayoutSocialBottomSheetBinding((ConstraintLayout) rootView, bottomSheetHandle,
          bottomSheetSocialCard, bottomSheetSocialWrapper, fbButton, fbLogo, googleButtonCard,
          googleLoginButton);
    }
    // id still names the failed lookup, e.g. R.id.fbLogo when fbButton was found but fbLogo was
    // not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
