/*
 * Binds the activity_voyager_preferences layout, turning four text views and the included toolbar
 * into final fields of one object. The two inflate overloads create the view tree and call bind,
 * and bind can also be used on a tree inflated elsewhere. bind checks the five ids in order and
 * throws a NullPointerException carrying the resource name of the first one not found.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class ActivityVoyagerPreferencesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bookingRemindersText;

  @NonNull
  public final TextView marketingText;

  @NonNull
  public final TextView marketingTextBody;

  @NonNull
  public final TextView serviceNotificationsText;

  @NonNull
  public final ToolbarBinding toolbarInclude;

  /**
   * Only bind calls this, after each lookup has returned a non-null view.
   */
  private ActivityVoyagerPreferencesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bookingRemindersText, @NonNull TextView marketingText,
      @NonNull TextView marketingTextBody, @NonNull TextView serviceNotificationsText,
      @NonNull ToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.bookingRemindersText = bookingRemindersText;
    this.marketingText = marketingText;
    this.marketingTextBody = marketingTextBody;
    this.serviceNotificationsText = serviceNotificationsText;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoyagerPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument overload with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoyagerPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false uses the parent only for layout params; the explicit
    // addView below does the attaching, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_voyager_preferences, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoyagerPreferencesBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.booking_reminders_text;
      TextView bookingRemindersText = ViewBindings.findChildViewById(rootView, id);
      if (bookingRemindersText == null) {
        break missingId;
      }

      id = R.id.marketing_text;
      TextView marketingText = ViewBindings.findChildViewById(rootView, id);
      if (marketingText == null) {
        break missingId;
      }

      id = R.id.marketing_text_body;
      TextView marketingTextBody = ViewBindings.findChildViewById(rootView, id);
      if (marketingTextBody == null) {
        break missingId;
      }

      id = R.id.service_notifications_text;
      TextView serviceNotificationsText = ViewBindings.findChildViewById(rootView, id);
      if (serviceNotificationsText == null) {
        break missingId;
      }

      // The include's root is found by its id and passed to ToolbarBinding.bind, whose fields then
      // reach the views inside it.
      id = R.id.toolbarInclude;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      ToolbarBinding toolbarIncludeBinding = ToolbarBinding.bind(toolbarInclude);

      // The cast assumes the root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityVoyagerPreferencesBinding((ConstraintLayout) rootView,
          bookingRemindersText, marketingText, marketingTextBody, serviceNotificationsText,
          toolbarIncludeBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
