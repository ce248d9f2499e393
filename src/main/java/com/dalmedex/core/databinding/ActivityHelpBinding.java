/*
 * Gives typed access to the views of the activity_help layout, whose root is a CoordinatorLayout.
 * Both inflate overloads build the view tree and pass it to bind. bind resolves the labels, the
 * support image and its container, and finally the included toolbar, which it wraps in a
 * ToolbarBinding. It then calls the private constructor. Instances are created only through bind,
 * and the fields never change after construction.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class ActivityHelpBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView build;

  @NonNull
  public final TextView contact;

  @NonNull
  public final TextView faq;

  @NonNull
  public final TextView privacy;

  @NonNull
  public final TextView report;

  /**
   * support is an ImageView, unlike the TextView entries around it, so the lookup is typed
   * accordingly.
   */
  @NonNull
  public final ImageView support;

  @NonNull
  public final LinearLayout supportLayout;

  @NonNull
  public final TextView terms;

  /**
   * Holds the toolbar include's binding, not the include's root view, and the toolbar's views are
   * reached through it.
   */
  @NonNull
  public final ToolbarBinding toolbarHelp;

  private ActivityHelpBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView build,
      @NonNull TextView contact, @NonNull TextView faq, @NonNull TextView privacy,
      @NonNull TextView report, @NonNull ImageView support, @NonNull LinearLayout supportLayout,
      @NonNull TextView terms, @NonNull ToolbarBinding toolbarHelp) {
    this.rootView = rootView;
    this.build = build;
    this.contact = contact;
    this.faq = faq;
    this.privacy = privacy;
    this.report = report;
    this.support = support;
    this.supportLayout = supportLayout;
    this.terms = terms;
    this.toolbarHelp = toolbarHelp;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that addView below decides placement. A true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelpBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.build;
      // Lookups search beneath rootView in the order of the fields, and each failure stops at the
      // first missing id.
      TextView build = ViewBindings.findChildViewById(rootView, id);
      if (build == null) {
        break missingId;
      }

      id = R.id.contact;
      TextView contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }

      id = R.id.faq;
      TextView faq = ViewBindings.findChildViewById(rootView, id);
      if (faq == null) {
        break missingId;
      }

      id = R.id.privacy;
      TextView privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.report;
      TextView report = ViewBindings.findChildViewById(rootView, id);
      if (report == null) {
        break missingId;
      }

      id = R.id.support;
      ImageView support = ViewBindings.findChildViewById(rootView, id);
      if (support == null) {
        break missingId;
      }

      id = R.id.supportLayout;
      LinearLayout supportLayout = ViewBindings.findChildViewById(rootView, id);
      if (supportLayout == null) {
        break missingId;
      }

      id = R.id.terms;
      TextView terms = ViewBindings.findChildViewById(rootView, id);
      if (terms == null) {
        break missingId;
      }

      id = R.id.toolbarHelp;
      // The toolbar is checked last. So a layout missing both terms and the toolbar reports terms,
      // and the toolbar is never searched.
      View toolbarHelp = ViewBindings.findChildViewById(rootView, id);
      if (toolbarHelp == null) {
        break missingId;
      }
      // ToolbarBinding.bind applies its own required-view checks to the toolbar subtree, and those
      // can throw after every lookup here has succeeded.
      ToolbarBinding binding_toolbarHelp = ToolbarBinding.bind(toolbarHelp);

      // The root is cast without a check, so a view that is not a CoordinatorLayout fails with
      // ClassCastException instead of the missing-view message.
      return new ActivityHelpBinding((CoordinatorLayout) rootView, build, contact, faq, privacy,
          report, support, supportLayout, terms, binding_toolbarHelp);
    }
    // id holds the last id tried, the one that failed. For example, a missing faq view gives a
    // message naming id/faq.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
