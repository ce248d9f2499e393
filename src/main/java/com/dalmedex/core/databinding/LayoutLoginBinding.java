/*
 * Resolves the login layout's views into typed fields: a ConstraintLayout root holding two text
 * inputs, two buttons, a Play Services SignInButton, two card buttons with logos, divider lines, a
 * container and several text views. inflate builds the tree and passes it to bind, which looks up
 * fifteen children in field order and aborts at the first gap. The root is not looked up but cast,
 * and the same object is stored twice, once privately for getRoot and once in the public
 * loginFormLayout field.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.common.SignInButton;
import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;
import com.dalmedex.core.ui.EditText;
import com.dalmedex.core.ui.HorizontalLine;

/**
 * A view binding to layout_login.xml.
 */
public final class LayoutLoginBinding implements ViewBinding {
  /**
   * Holds the same instance as loginFormLayout; it is kept private and returned through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as com.dalmedex.core.ui.EditText rather than android.widget.EditText, so the view under
   * this ID must be of that class for the lookup assignment to succeed.
   */
  @NonNull
  public final EditText emailEditText;

  /**
   * A card view, not a Button; click handling has to be set on the card itself.
   */
  @NonNull
  public final MaterialCardView fbButton;

  /**
   * Displays the Facebook logo
   */
  @NonNull
  public final ImageView fbLogo;

  @NonNull
  public final TextView forgotPassword;

  /**
   * Another card view, separate from googleSignInButton below; both are required, so the layout
   * must declare each ID.
   */
  @NonNull
  public final MaterialCardView googleButtonForLogin;

  /**
   * The Google logo as a view in the layout.
   */
  @NonNull
  public final ImageView googleLogo;

  /**
   * Default button provided by Google Play Services
   */
  @NonNull
  public final SignInButton googleSignInButton;

  @NonNull
  public final Button loginButton;

  /**
   * The root layout itself.
   */
  @NonNull
  public final ConstraintLayout loginFormLayout;

  @NonNull
  public final TextView noAccount;

  @NonNull
  public final Button orContinueWithButton;

  /**
   * Both divider fields share the HorizontalLine type and are told apart only by their IDs.
   */
  @NonNull
  public final HorizontalLine orContinueWithForLogin;

  @NonNull
  public final HorizontalLine orContinueWithSAS;

  @NonNull
  public final EditText passwordEditText;

  @NonNull
  public final LinearLayout socialButtonsForLogin;

  @NonNull
  public final TextView termsAndConditions;

  /**
   * bind passes the same cast root for both rootView and loginFormLayout, so the two parameters
   * always refer to one object.
   */
  private LayoutLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText emailEditText, @NonNull MaterialCardView fbButton,
      @NonNull ImageView fbLogo, @NonNull TextView forgotPassword,
      @NonNull MaterialCardView googleButtonForLogin, @NonNull ImageView googleLogo,
      @NonNull SignInButton googleSignInButton, @NonNull Button loginButton,
      @NonNull ConstraintLayout loginFormLayout, @NonNull TextView noAccount,
      @NonNull Button orContinueWithButton, @NonNull HorizontalLine orContinueWithForLogin,
      @NonNull HorizontalLine orContinueWithSAS, @NonNull EditText passwordEditText,
      @NonNull LinearLayout socialButtonsForLogin, @NonNull TextView termsAndConditions) {
    this.rootView = rootView;
    this.emailEditText = emailEditText;
    this.fbButton = fbButton;
    this.fbLogo = fbLogo;
    this.forgotPassword = forgotPassword;
    this.googleButtonForLogin = googleButtonForLogin;
    this.googleLogo = googleLogo;
    this.googleSignInButton = googleSignInButton;
    this.loginButton = loginButton;
    this.loginFormLayout = loginFormLayout;
    this.noAccount = noAccount;
    this.orContinueWithButton = orContinueWithButton;
    this.orContinueWithForLogin = orContinueWithForLogin;
    this.orContinueWithSAS = orContinueWithSAS;
    this.passwordEditText = passwordEditText;
    this.socialButtonsForLogin = socialButtonsForLogin;
    this.termsAndConditions = termsAndConditions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root's layout attributes from the XML are not applied
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; attachment is a separate addView call, which needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoginBinding bind(@NonNull View rootView) {
    // Each lookup reassigns id before searching, so at a break it names exactly the view that was
    // not found.
    int id;
    missingId: {
      id = R.id.emailEditText;
      // findChildViewById searches the root's descendants; a null result sends control to the
      // error path below the block.
      EditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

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

      id = R.id.forgotPassword;
      TextView forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.googleButtonForLogin;
      MaterialCardView googleButtonForLogin = ViewBindings.findChildViewById(rootView, id);
      if (googleButtonForLogin == null) {
        break missingId;
      }

      id = R.id.googleLogo;
      ImageView googleLogo = ViewBindings.findChildViewById(rootView, id);
      if (googleLogo == null) {
        break missingId;
      }

      id = R.id.googleSignInButton;
      // The view under this ID must be a SignInButton or a subclass, or the generic assignment
      // throws ClassCastException rather than breaking to the missing-view error.
      SignInButton googleSignInButton = ViewBindings.findChildViewById(rootView, id);
      if (googleSignInButton == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      // Not a lookup: the form layout is the root itself, so no ID is checked and the missing-view
      // error can never name it. If the root is not a ConstraintLayout this cast throws
      // ClassCastException, and only after the eight lookups above have passed.
      ConstraintLayout loginFormLayout = (ConstraintLayout) rootView;

      id = R.id.noAccount;
      TextView noAccount = ViewBindings.findChildViewById(rootView, id);
      if (noAccount == null) {
        break missingId;
      }

      id = R.id.orContinueWithButton;
      Button orContinueWithButton = ViewBindings.findChildViewById(rootView, id);
      if (orContinueWithButton == null) {
        break missingId;
      }

      id = R.id.orContinueWithForLogin;
      HorizontalLine orContinueWithForLogin = ViewBindings.findChildViewById(rootView, id);
      if (orContinueWithForLogin == null) {
        break missingId;
      }

      id = R.id.orContinueWithSAS;
      HorizontalLine orContinueWithSAS = ViewBindings.findChildViewById(rootView, id);
      if (orContinueWithSAS == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      EditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.socialButtonsForLogin;
      LinearLayout socialButtonsForLogin = ViewBindings.findChildViewById(rootView, id);
      if (socialButtonsForLogin == null) {
        break missingId;
      }

      id = R.id.termsAndConditions;
      TextView termsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditions == null) {
        break missingId;
      }

      // The first argument and loginFormLayout are the same root object; the second cast repeats
      // the one made above.
      return new LayoutLoginBinding((ConstraintLayout) rootView, emailEditText, fbButton, fbLogo,
          forgotPassword, googleButtonForLogin, googleLogo, googleSignInButton, loginButton,
          loginFormLayout, noAccount, orContinueWithButton, orContinueWithForLogin,
          orContinueWithSAS, passwordEditText, socialButtonsForLogin, termsAndConditions);
    }
    // Example: a layout lacking noAccount passes the first eight lookups and the root cast, breaks
    // with id equal to R.id.noAccount, and the thrown message names that entry; the six lookups
    // after it never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
