/*
 * Binds the secure categories screen's layout to typed fields: a CoordinatorLayout root holding a
 * categories container and a skip-to-results text. inflate builds the tree and passes it to bind.
 * bind checks both children, then either constructs the binding or throws, naming the first absent
 * ID.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class ActivitySecureCategoriesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout categories;

  @NonNull
  public final TextView skipToResults;

  private ActivitySecureCategoriesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout categories, @NonNull TextView skipToResults) {
    this.rootView = rootView;
    this.categories = categories;
    this.skipToResults = skipToResults;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecureCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecureCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params. Attaching happens in the next step, so root
    // stays the inflated layout's own root.
    View root = inflater.inflate(R.layout.activity_secure_categories, parent, false);
    // A true attachToParent with a null parent fails on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySecureCategoriesBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    // categories is looked up before skipToResults, so if both are missing the error names
    // categories.
    missingId: {
      id = R.id.categories;
      LinearLayout categories = ViewBindings.findChildViewById(rootView, id);
      if (categories == null) {
        break missingId;
      }

      id = R.id.skipToResults;
      TextView skipToResults = ViewBindings.findChildViewById(rootView, id);
      if (skipToResults == null) {
        break missingId;
      }

      // Casting the root requires the layout's root to be a CoordinatorLayout; any other root type
      // throws ClassCastException.
      return new ActivitySecureCategoriesBinding((CoordinatorLayout) rootView, categories,
          skipToResults);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
