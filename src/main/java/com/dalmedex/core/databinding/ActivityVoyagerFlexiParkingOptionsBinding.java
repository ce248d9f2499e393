/*
 * Binds the flexible parking options screen layout to three typed fields: a category container, a
 * header text and the included toolbar's binding. Both inflate overloads inflate the layout and
 * end in bind. bind looks the views up in that order, builds the instance only if all three exist,
 * and otherwise throws naming the first missing one.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class ActivityVoyagerFlexiParkingOptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout categories;

  @NonNull
  public final TextView header;

  @NonNull
  public final ToolbarBinding toolbarInclude;

  /**
   * Private, so bind is the only way to get an instance, and it constructs one only after all
   * three lookups succeed.
   */
  private ActivityVoyagerFlexiParkingOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout categories, @NonNull TextView header,
      @NonNull ToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.categories = categories;
    this.header = header;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoyagerFlexiParkingOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoyagerFlexiParkingOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the root itself is returned; the parent, when given, only
    // supplies layout parameters and must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_voyager_flexi_parking_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoyagerFlexiParkingOptionsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.categories;
      LinearLayout categories = ViewBindings.findChildViewById(rootView, id);
      if (categories == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.toolbarInclude;
      // The toolbar include is found as a plain View and then wrapped in ToolbarBinding, which
      // becomes the field.
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarInclude = ToolbarBinding.bind(toolbarInclude);

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityVoyagerFlexiParkingOptionsBinding((ConstraintLayout) rootView, categories,
          header, binding_toolbarInclude);
    }
    // If categories and header exist but the toolbar include does not, id is R.id.toolbarInclude
    // here, and its resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
