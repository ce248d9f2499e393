/*
 * Binds the authentication screen layout, R.layout.activity_auth, to typed fields: a root
 * RelativeLayout, a web view, logo images and five included sub-layouts, each wrapped in its own
 * binding. inflate builds the layout and delegates to bind. bind checks every required id in a
 * fixed order, binds each include as soon as it is found, and constructs the object only if all of
 * them succeed. Because the constructor is private, every field of an instance is non-null.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class ActivityAuthBinding implements ViewBinding {
  /**
   * rootView and authLayout refer to the same RelativeLayout object, because bind passes the root
   * for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout authLayout;

  @NonNull
  public final ImageView backgroundFillImage;

  /**
   * The included fields are nested bindings; the widgets of each sub-layout are reached through
   * them, not through this class.
   */
  @NonNull
  public final LayoutSocialBottomSheetBinding includedBottomSheet;

  @NonNull
  public final LayoutForgotBinding includedForgot;

  @NonNull
  public final LayoutLoginBinding includedLogin;

  @NonNull
  public final LayoutPhoneBinding includedPhone;

  @NonNull
  public final LayoutSignupBinding includedSignup;

  @NonNull
  public final ImageView signupLogo;

  @NonNull
  public final RelativeLayout signupLogoBackground;

  @NonNull
  public final WebView webView;

  private ActivityAuthBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout authLayout,
      @NonNull ImageView backgroundFillImage,
      @NonNull LayoutSocialBottomSheetBinding includedBottomSheet,
      @NonNull LayoutForgotBinding includedForgot, @NonNull LayoutLoginBinding includedLogin,
      @NonNull LayoutPhoneBinding includedPhone, @NonNull LayoutSignupBinding includedSignup,
      @NonNull ImageView signupLogo, @NonNull RelativeLayout signupLogoBackground,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.authLayout = authLayout;
    this.backgroundFillImage = backgroundFillImage;
    this.includedBottomSheet = includedBottomSheet;
    this.includedForgot = includedForgot;
    this.includedLogin = includedLogin;
    this.includedPhone = includedPhone;
    this.includedSignup = includedSignup;
    this.signupLogo = signupLogo;
    this.signupLogoBackground = signupLogoBackground;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the layout root is returned; with attachToParent true,
    // the parent must be non-null for the addView call below.
    View root = inflater.inflate(R.layout.activity_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block; its id is reported below.
    int id;
    missingId: {
      // The root is cast rather than looked up, since findChildViewById searches only descendants;
      // a root that is not a RelativeLayout fails here with ClassCastException before any child
      // lookup.
      RelativeLayout authLayout = (RelativeLayout) rootView;

      id = R.id.background_fill_image;
      ImageView backgroundFillImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundFillImage == null) {
        break missingId;
      }

      id = R.id.included_bottom_sheet;
      // Include tags are looked up as a plain View and then handed to the matching binding's bind,
      // which takes over resolving the sub-layout's inner ids.
      View includedBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (includedBottomSheet == null) {
        break missingId;
      }
      LayoutSocialBottomSheetBinding binding_includedBottomSheet = LayoutSocialBottomSheetBinding.bind(includedBottomSheet);

      id = R.id.included_forgot;
      View includedForgot = ViewBindings.findChildViewById(rootView, id);
      if (includedForgot == null) {
        break missingId;
      }
      LayoutForgotBinding binding_includedForgot = LayoutForgotBinding.bind(includedForgot);

      id = R.id.included_login;
      View includedLogin = ViewBindings.findChildViewById(rootView, id);
      if (includedLogin == null) {
        break missingId;
      }
      LayoutLoginBinding binding_includedLogin = LayoutLoginBinding.bind(includedLogin);

      id = R.id.included_phone;
      View includedPhone = ViewBindings.findChildViewById(rootView, id);
      if (includedPhone == null) {
        break missingId;
      }
      LayoutPhoneBinding binding_includedPhone = LayoutPhoneBinding.bind(includedPhone);

      id = R.id.included_signup;
      View includedSignup = ViewBindings.findChildViewById(rootView, id);
      if (includedSignup == null) {
        break missingId;
      }
      LayoutSignupBinding binding_includedSignup = LayoutSignupBinding.bind(includedSignup);

      id = R.id.signup_logo;
      ImageView signupLogo = ViewBindings.findChildViewById(rootView, id);
      if (signupLogo == null) {
        break missingId;
      }

      id = R.id.signup_logo_background;
      RelativeLayout signupLogoBackground = ViewBindings.findChildViewById(rootView, id);
      if (signupLogoBackground == null) {
        break missingId;
      }

      id = R.id.webView;
      // A child with this id whose class is not WebView fails at this assignment with
      // ClassCastException instead of taking the null break.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityAuthBinding((RelativeLayout) rootView, authLayout, backgroundFillImage,
          binding_includedBottomSheet, binding_includedForgot, binding_includedLogin,
          binding_includedPhone, binding_includedSignup, signupLogo, signupLogoBackground, webView);
    }
    // id holds the first id in this order whose lookup returned null. For example, if
    // included_login and webView are both absent, only included_login is named, because the break
    // fires there first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
