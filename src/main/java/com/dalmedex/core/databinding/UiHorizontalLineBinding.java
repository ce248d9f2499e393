/*
 * Binds a layout whose LinearLayout root holds one required text view. Either inflate overload, or
 * bind on an existing tree, yields the binding. bind looks up horizontalLineText and, if it is
 * absent, throws a NullPointerException carrying that resource's name. With a single lookup, any
 * failure names that one id.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

/**
 * Binding for ui_horizontal_line, the labelled divider that HorizontalLine inflates into itself.
 */
public final class UiHorizontalLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView horizontalLineText;

  private UiHorizontalLineBinding(@NonNull LinearLayout rootView,
      @NonNull TextView horizontalLineText) {
    this.rootView = rootView;
    this.horizontalLineText = horizontalLineText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UiHorizontalLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UiHorizontalLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the LinearLayout itself comes back for bind. When attachToParent is
    // true, parent gains it as a child through addView and must be non-null.
    View root = inflater.inflate(R.layout.ui_horizontal_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UiHorizontalLineBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.horizontalLineText;
      TextView horizontalLineText = ViewBindings.findChildViewById(rootView, id);
      if (horizontalLineText == null) {
        break missingId;
      }

      // The cast matches getRoot's LinearLayout return type. A root of another class throws
      // ClassCastException.
      return new UiHorizontalLineBinding((LinearLayout) rootView, horizontalLineText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
