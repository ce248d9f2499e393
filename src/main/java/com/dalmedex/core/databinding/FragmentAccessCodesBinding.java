/*
 * Gives typed access to a layout with a NestedScrollView root and one required LinearLayout child.
 * inflate creates the tree and passes it to bind, which finds the child, reports it by resource
 * name if it is absent, and otherwise returns a binding holding both views.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class FragmentAccessCodesBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout codes;

  private FragmentAccessCodesBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout codes) {
    this.rootView = rootView;
    this.codes = codes;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccessCodesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccessCodesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation; when attachToParent is true the view is
    // attached explicitly, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.fragment_access_codes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccessCodesBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block and its resource name is reported.
    int id;
    missingId: {
      id = R.id.codes;
      LinearLayout codes = ViewBindings.findChildViewById(rootView, id);
      if (codes == null) {
        break missingId;
      }

      // The root must be a NestedScrollView, or the cast throws ClassCastException even though the
      // child was found.
      return new FragmentAccessCodesBinding((NestedScrollView) rootView, codes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
