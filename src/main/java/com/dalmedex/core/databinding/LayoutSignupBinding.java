/*
 * Exposes the children of the layout_signup layout as typed fields. These include name, email,
 * phone and password inputs of the app's own EditText class, a Button, two MaterialCardView
 * buttons with logos, and a Google Play services SignInButton. inflate builds the view tree and
 * passes its root to bind, which fetches every required child by id in a fixed order and calls the
 * private constructor only when all of them are present. The root view is stored twice, as
 * rootView and as signUpFormLayout, so both fields refer to the same ConstraintLayout.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.common.SignInButton;
import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;
import com.dalmedex.core.ui.EditText;
import com.dalmedex.core.ui.HorizontalLine;

/**
 * A view binding class for the layout: R.layout.layout_signup.
 */
public final class LayoutSignupBinding implements ViewBinding {
  /**
   * Returned by getRoot; this is the same object that signUpFormLayout holds.
   */
  private final ConstraintLayout rootView;

  public final TextView alreadyHaveAnAccount;

  /**
   * This is com.dalmedex.core.ui.EditText, not the platform widget. The layout must use that class
   * for these fields, or the lookup throws ClassCastException.
   */
  public final EditText emailEditText;

  public final MaterialCardView fbButton;

  public final ImageView fbLogo;

  public final EditText firstNameEditText;

  public final MaterialCardView googleButtonForSignup;

  public final ImageView googleLogo;

  public final SignInButton googleSignInButton;

  public final EditText lastNameEditText;

  public final LinearLayout nameLayout;

  /**
   * HorizontalLine is the app's own view class from com.dalmedex.core.ui, so the layout must
   * declare that class at this id or the lookup throws ClassCastException.
   */
  public final HorizontalLine orContinueWithForSignup;

  public final EditText passwordEditText;

  public final EditText phoneEditText;

  public final Button signUpButton;

  /**
   * Not looked up by id: bind assigns the root itself here, so this field can never be the id
   * named in a missing-view error.
   */
  public final ConstraintLayout signUpFormLayout;

  public final LinearLayout socialButtonsForSignup;

  public final TextView termsAndConditions;

  /**
   * Private, so bind is the only path to an instance, and every argument it passes has already
   * been checked as non-null.
   */
  private LayoutSignupBinding(ConstraintLayout rootView, TextView alreadyHaveAnAccount,
      EditText emailEditText, MaterialCardView fbButton, ImageView fbLogo,
      EditText firstNameEditText, MaterialCardView googleButtonForSignup, ImageView googleLogo,
      SignInButton googleSignInButton, EditText lastNameEditText, LinearLayout nameLayout,
      HorizontalLine orContinueWithForSignup, EditText passwordEditText, EditText phoneEditText,
      Button signUpButton, ConstraintLayout signUpFormLayout, LinearLayout socialButtonsForSignup,
      TextView termsAndConditions) {
    this.rootView = rootView;
    this.alreadyHaveAnAccount = alreadyHaveAnAccount;
    this.emailEditText = emailEditText;
    this.fbButton = fbButton;
    this.fbLogo = fbLogo;
    this.firstNameEditText = firstNameEditText;
    this.googleButtonForSignup = googleButtonForSignup;
    this.googleLogo = googleLogo;
    this.googleSignInButton = googleSignInButton;
    this.lastNameEditText = lastNameEditText;
    this.nameLayout = nameLayout;
    this.orContinueWithForSignup = orContinueWithForSignup;
    this.passwordEditText = passwordEditText;
    this.phoneEditText = phoneEditText;
    this.signUpButton = signUpButton;
    this.signUpFormLayout = signUpFormLayout;
    this.socialButtonsForSignup = socialButtonsForSignup;
    this.termsAndConditions = termsAndConditions;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout and returns a binding to it.
   */
  public static LayoutSignupBinding inflate(LayoutInflater inflater) {
    // Uses a null parent with no attach, so the caller adds getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and returns a binding to it.
   */
  public static LayoutSignupBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with parent but attach set to false lets the parent's layout params apply to the
    // root, while attaching waits on the flag; passing true with a null parent fails at
    // parent.addView.
    View root = inflater.inflate(R.layout.layout_signup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds a view to it and returns a binding to it.
   */
  public static LayoutSignupBinding bind(View rootView) {
    // A missing child breaks out of the block with its id, which is reported below.
    int id;
    // Each lookup writes id first, so a break leaves behind the id of the first absent child; with
    // both fbLogo and phoneEditText absent, only fbLogo is reported.
    missingId: {
      id = R.id.alreadyHaveAnAccount;
      TextView alreadyHaveAnAccount = ViewBindings.findChildViewById(rootView, id);
      if (alreadyHaveAnAccount == null) {
        break missingId;
      }

      id = R.id.emailEditText;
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

      id = R.id.firstNameEditText;
      EditText firstNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (firstNameEditText == null) {
        break missingId;
      }

      id = R.id.googleButtonForSignup;
      MaterialCardView googleButtonForSignup = ViewBindings.findChildViewById(rootView, id);
      if (googleButtonForSignup == null) {
        break missingId;
      }

      id = R.id.googleLogo;
      ImageView googleLogo = ViewBindings.findChildViewById(rootView, id);
      if (googleLogo == null) {
        break missingId;
      }

      id = R.id.googleSignInButton;
      // The lookup is cast to the Google Play services SignInButton, so a plain Button at this id
      // fails the cast instead of the null check.
      SignInButton googleSignInButton = ViewBindings.findChildViewById(rootView, id);
      if (googleSignInButton == null) {
        break missingId;
      }

      id = R.id.lastNameEditText;
      EditText lastNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (lastNameEditText == null) {
        break missingId;
      }

      id = R.id.nameLayout;
      LinearLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.orContinueWithForSignup;
      HorizontalLine orContinueWithForSignup = ViewBindings.findChildViewById(rootView, id);
      if (orContinueWithForSignup == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      EditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.phoneEditText;
      EditText phoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneEditText == null) {
        break missingId;
      }

      id = R.id.signUpButton;
      Button signUpButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpButton == null) {
        break missingId;
      }

      // This cast runs in the middle of the sequence, so a root that is not a ConstraintLayout
      // throws ClassCastException here, before socialButtonsForSignup and termsAndConditions are
      // ever checked.
      ConstraintLayout signUpFormLayout = (ConstraintLayout) rootView;

      id = R.id.socialButtonsForSignup;
      LinearLayout socialButtonsForSignup = ViewBindings.findChildViewById(rootView, id);
      if (socialButtonsForSignup == null) {
        break missingId;
      }

      id = R.id.termsAndConditions;
      TextView termsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditions == null) {
        break missingId;
      }

      // Casting rootView again cannot fail at this point, because the same cast already succeeded
      // when signUpFormLayout was assigned.
      return new LayoutSignupBinding((ConstraintLayout) rootView, alreadyHaveAnAccount,
          emailEditText, fbButton, fbLogo, firstNameEditText, googleButtonForSignup, googleLogo,
          googleSignInButton, lastNameEditText, nameLayout, orContinueWithForSignup, passwordEditText,
          phoneEditText, signUpButton, signUpFormLayout, socialButtonsForSignup, termsAndConditions);
    }
    // Turns the numeric id of the first missing child into its resource name for the message,
    // which is thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
