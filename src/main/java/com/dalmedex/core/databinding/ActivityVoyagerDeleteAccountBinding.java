/*
 * Binds the account-deletion screen: title, body and footer text, a warning image, the delete
 * button, the root layout and a nested toolbar binding. bind looks up six children by id in a
 * fixed order and breaks out to a single error path on the first absent one. It constructs the
 * instance only when all of them are present, and both inflate overloads end in bind. The root
 * view is cast to ConstraintLayout and stored twice, as rootView and as deleteAccountLayout. The
 * include field holds a ToolbarBinding built from the included view, so the toolbar's children are
 * reached through it.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class ActivityVoyagerDeleteAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView deleteAccountBody;

  @NonNull
  public final Button deleteAccountBtn;

  @NonNull
  public final TextView deleteAccountFooter;

  @NonNull
  public final ConstraintLayout deleteAccountLayout;

  @NonNull
  public final TextView deleteAccountTitle;

  /**
   * This is a nested binding created by ToolbarBinding.bind from the view whose id is include, not
   * that view itself.
   */
  @NonNull
  public final ToolbarBinding include;

  @NonNull
  public final ImageView warningImg;

  private ActivityVoyagerDeleteAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView deleteAccountBody, @NonNull Button deleteAccountBtn,
      @NonNull TextView deleteAccountFooter, @NonNull ConstraintLayout deleteAccountLayout,
      @NonNull TextView deleteAccountTitle, @NonNull ToolbarBinding include,
      @NonNull ImageView warningImg) {
    this.rootView = rootView;
    this.deleteAccountBody = deleteAccountBody;
    this.deleteAccountBtn = deleteAccountBtn;
    this.deleteAccountFooter = deleteAccountFooter;
    this.deleteAccountLayout = deleteAccountLayout;
    this.deleteAccountTitle = deleteAccountTitle;
    this.include = include;
    this.warningImg = warningImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoyagerDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false, so the returned view is the layout root that
   * bind expects. When attachToParent is true, the root is then added to parent, which must be
   * non-null.
   */
  @NonNull
  public static ActivityVoyagerDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_voyager_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoyagerDeleteAccountBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.deleteAccountBody;
      TextView deleteAccountBody = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountBody == null) {
        break missingId;
      }

      id = R.id.deleteAccountBtn;
      Button deleteAccountBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountBtn == null) {
        break missingId;
      }

      id = R.id.deleteAccountFooter;
      TextView deleteAccountFooter = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountFooter == null) {
        break missingId;
      }

      // This value comes from the root by a cast, not by a lookup, so it can never trigger the
      // missing-view path.
      ConstraintLayout deleteAccountLayout = (ConstraintLayout) rootView;

      id = R.id.deleteAccountTitle;
      TextView deleteAccountTitle = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountTitle == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // This runs before warningImg is checked, so the nested bind is attempted even when a later
      // view turns out to be missing.
      ToolbarBinding binding_include = ToolbarBinding.bind(include);

      id = R.id.warningImg;
      ImageView warningImg = ViewBindings.findChildViewById(rootView, id);
      if (warningImg == null) {
        break missingId;
      }

      return new ActivityVoyagerDeleteAccountBinding((ConstraintLayout) rootView, deleteAccountBody,
          deleteAccountBtn, deleteAccountFooter, deleteAccountLayout, deleteAccountTitle,
          binding_include, warningImg);
    }
    // Because the lookups run in order, only the first absent id is named. If both
    // deleteAccountTitle and warningImg are gone, the message names deleteAccountTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
