/*
 * Holds typed fields for the activity_profile layout: account actions, name, password and phone
 * rows, a CountryCodePicker from the com.hbb20 library, a profile image and two constraint
 * layouts, fourteen views besides the root. Both inflate overloads create the tree and hand it to
 * bind. bind looks the views up one by one in a fixed order and either builds the instance through
 * the private constructor or throws naming the first id it did not find. No nested bindings appear
 * here, so every field is a view taken directly from the tree.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hbb20.CountryCodePicker;
import com.dalmedex.core.R;

public final class ActivityProfileBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; the same object bind received, cast to CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The lookup casts to this third-party type, so the layout must declare a CountryCodePicker or
   * subclass under this id.
   */
  @NonNull
  public final CountryCodePicker countryCodePicker;

  @NonNull
  public final TextView deleteAccount;

  @NonNull
  public final TextView logout;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView password;

  @NonNull
  public final TextView phone;

  /**
   * Typed as FrameLayout, so the view under R.id.phoneContent must be a FrameLayout or subclass
   * for bind to succeed.
   */
  @NonNull
  public final FrameLayout phoneContent;

  @NonNull
  public final LinearLayout phoneRow;

  @NonNull
  public final TextView preferences;

  @NonNull
  public final TextView profileEmail;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final ConstraintLayout profileInfo;

  @NonNull
  public final ConstraintLayout profileLayout;

  @NonNull
  public final TextView profileName;

  private ActivityProfileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CountryCodePicker countryCodePicker, @NonNull TextView deleteAccount,
      @NonNull TextView logout, @NonNull TextView name, @NonNull TextView password,
      @NonNull TextView phone, @NonNull FrameLayout phoneContent, @NonNull LinearLayout phoneRow,
      @NonNull TextView preferences, @NonNull TextView profileEmail,
      @NonNull ImageView profileImage, @NonNull ConstraintLayout profileInfo,
      @NonNull ConstraintLayout profileLayout, @NonNull TextView profileName) {
    this.rootView = rootView;
    this.countryCodePicker = countryCodePicker;
    this.deleteAccount = deleteAccount;
    this.logout = logout;
    this.name = name;
    this.password = password;
    this.phone = phone;
    this.phoneContent = phoneContent;
    this.phoneRow = phoneRow;
    this.preferences = preferences;
    this.profileEmail = profileEmail;
    this.profileImage = profileImage;
    this.profileInfo = profileInfo;
    this.profileLayout = profileLayout;
    this.profileName = profileName;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root receives no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here regardless of attachToParent; addView below does the attaching,
    // which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each null result breaks out of this block with id holding the id just tried. For example, if
    // phone is found but phoneContent is not, id is R.id.phoneContent, the remaining seven lookups
    // are skipped and the message names phoneContent.
    missingId: {
      id = R.id.countryCodePicker;
      // findChildViewById searches only the root's descendants; a view found under this id with a
      // mismatched type throws ClassCastException here instead of returning null.
      CountryCodePicker countryCodePicker = ViewBindings.findChildViewById(rootView, id);
      if (countryCodePicker == null) {
        break missingId;
      }

      id = R.id.deleteAccount;
      TextView deleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccount == null) {
        break missingId;
      }

      id = R.id.logout;
      TextView logout = ViewBindings.findChildViewById(rootView, id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.password;
      TextView password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.phoneContent;
      FrameLayout phoneContent = ViewBindings.findChildViewById(rootView, id);
      if (phoneContent == null) {
        break missingId;
      }

      id = R.id.phoneRow;
      LinearLayout phoneRow = ViewBindings.findChildViewById(rootView, id);
      if (phoneRow == null) {
        break missingId;
      }

      id = R.id.preferences;
      TextView preferences = ViewBindings.findChildViewById(rootView, id);
      if (preferences == null) {
        break missingId;
      }

      id = R.id.profileEmail;
      TextView profileEmail = ViewBindings.findChildViewById(rootView, id);
      if (profileEmail == null) {
        break missingId;
      }

      id = R.id.profileImage;
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.profileInfo;
      ConstraintLayout profileInfo = ViewBindings.findChildViewById(rootView, id);
      if (profileInfo == null) {
        break missingId;
      }

      // The field profileLayout corresponds to the layout id profile_layout; the lookup uses the
      // id exactly as the layout declares it.
      id = R.id.profile_layout;
      ConstraintLayout profileLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileLayout == null) {
        break missingId;
      }

      id = R.id.profileName;
      TextView profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      // The constructor argument order must match the private constructor's parameter order; the
      // cast requires the root to be a CoordinatorLayout.
      return new ActivityProfileBinding((CoordinatorLayout) rootView, countryCodePicker,
          deleteAccount, logout, name, password, phone, phoneContent, phoneRow, preferences,
          profileEmail, profileImage, profileInfo, profileLayout, profileName);
    }
    // getResourceName turns the numeric id into a package:id/entry name, so the exception message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
