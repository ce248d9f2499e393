/*
 * Binds the sign-in screen layout, rooted at a RelativeLayout, to typed fields for two buttons,
 * two images, a text, a dot row, a web view and the included text carousel's binding. inflate
 * builds the tree and hands its root to bind. bind resolves each required view in order, wraps the
 * carousel include in its own binding and constructs the instance, or throws naming the first id
 * it could not find. The root is stored twice: as the private root returned by getRoot and as the
 * public voyagerAuthLayout field.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class ActivityVoyagerAuthBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout activeTextDotList;

  @NonNull
  public final ImageView backgroundFillImage;

  @NonNull
  public final TextView forgotPassword;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final Button signUpButton;

  @NonNull
  public final ImageView signupLogo;

  /**
   * Binding for the carousel include; that layout's inner views are reached through it.
   */
  @NonNull
  public final LayoutTextCarouselBinding textCarouselLayout;

  /**
   * Same object as the root; bind never looks it up, so it can never be the cause of the
   * missing-view error.
   */
  @NonNull
  public final RelativeLayout voyagerAuthLayout;

  @NonNull
  public final WebView voyagerWebView;

  /**
   * Private, so bind is the only way to build an instance, and it checks all lookups first.
   */
  private ActivityVoyagerAuthBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout activeTextDotList, @NonNull ImageView backgroundFillImage,
      @NonNull TextView forgotPassword, @NonNull Button loginButton, @NonNull Button signUpButton,
      @NonNull ImageView signupLogo, @NonNull LayoutTextCarouselBinding textCarouselLayout,
      @NonNull RelativeLayout voyagerAuthLayout, @NonNull WebView voyagerWebView) {
    this.rootView = rootView;
    this.activeTextDotList = activeTextDotList;
    this.backgroundFillImage = backgroundFillImage;
    this.forgotPassword = forgotPassword;
    this.loginButton = loginButton;
    this.signUpButton = signUpButton;
    this.signupLogo = signupLogo;
    this.textCarouselLayout = textCarouselLayout;
    this.voyagerAuthLayout = voyagerAuthLayout;
    this.voyagerWebView = voyagerWebView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoyagerAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the root gets no container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoyagerAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only so the inflater can give the root layout parameters; attaching is
    // done below and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_voyager_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoyagerAuthBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The order of lookups decides which id is reported when several views are missing, because
    // binding stops at the first failure.
    missingId: {
      id = R.id.active_text_dot_list;
      LinearLayout activeTextDotList = ViewBindings.findChildViewById(rootView, id);
      if (activeTextDotList == null) {
        break missingId;
      }

      id = R.id.background_fill_image;
      ImageView backgroundFillImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundFillImage == null) {
        break missingId;
      }

      id = R.id.forgotPassword;
      TextView forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.sign_up_button;
      Button signUpButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpButton == null) {
        break missingId;
      }

      id = R.id.signup_logo;
      ImageView signupLogo = ViewBindings.findChildViewById(rootView, id);
      if (signupLogo == null) {
        break missingId;
      }

      id = R.id.textCarouselLayout;
      // The include is found as a plain View, then wrapped in its own binding for the field.
      View textCarouselLayout = ViewBindings.findChildViewById(rootView, id);
      if (textCarouselLayout == null) {
        break missingId;
      }
      LayoutTextCarouselBinding binding_textCarouselLayout = LayoutTextCarouselBinding.bind(textCarouselLayout);

      // Taken from the root by cast rather than by a lookup, because findChildViewById searches
      // only below the root and would not return the root itself.
      RelativeLayout voyagerAuthLayout = (RelativeLayout) rootView;

      id = R.id.voyager_web_view;
      WebView voyagerWebView = ViewBindings.findChildViewById(rootView, id);
      if (voyagerWebView == null) {
        break missingId;
      }

      // Both this cast and the one above apply to the same root, which must be a RelativeLayout or
      // binding fails with ClassCastException.
      return new ActivityVoyagerAuthBinding((RelativeLayout) rootView, activeTextDotList,
          backgroundFillImage, forgotPassword, loginButton, signUpButton, signupLogo,
          binding_textCarouselLayout, voyagerAuthLayout, voyagerWebView);
    }
    // For example, if every view up to login_button exists but sign_up_button does not, id holds
    // R.id.sign_up_button, and that entry's resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
