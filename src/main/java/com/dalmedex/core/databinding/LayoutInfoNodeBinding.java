/*
 * Binds the info node layout: a LinearLayout root with an ImageView named icon and a TextView
 * named nodeItem. Both inflate overloads load R.layout.layout_info_node and end in bind. bind
 * resolves icon, then nodeItem, and constructs the binding only if both exist.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class LayoutInfoNodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView nodeItem;

  private LayoutInfoNodeBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView nodeItem) {
    this.rootView = rootView;
    this.icon = icon;
    this.nodeItem = nodeItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutInfoNodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutInfoNodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent requires a non-null parent, because parent.addView is then called on
    // it. When it is false, parent only shapes the root's layout params.
    View root = inflater.inflate(R.layout.layout_info_node, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutInfoNodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // icon is searched first, so if both children are absent the exception names icon, not
      // node_item.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.node_item;
      TextView nodeItem = ViewBindings.findChildViewById(rootView, id);
      if (nodeItem == null) {
        break missingId;
      }

      // The LinearLayout cast runs last, after both lookups, and fails with ClassCastException if
      // the layout's root is another type.
      return new LayoutInfoNodeBinding((LinearLayout) rootView, icon, nodeItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
