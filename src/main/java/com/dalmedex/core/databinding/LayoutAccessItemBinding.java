/*
 * Gives typed access to the views of the layout_access_item layout: an ImageView for the action, a
 * TextView for the name and a LinearLayout for the type, all under a ConstraintLayout root. Both
 * inflate overloads build the tree from that layout and pass it to bind. bind looks up each child
 * by id and only then calls the private constructor, so a binding never exists with a missing
 * view. bind can also be used on a tree inflated elsewhere, as long as its root is a
 * ConstraintLayout.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class LayoutAccessItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView action;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout type;

  private LayoutAccessItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView action,
      @NonNull TextView name, @NonNull LinearLayout type) {
    this.rootView = rootView;
    this.action = action;
    this.name = name;
    this.type = type;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAccessItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAccessItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from it even when not
    // attaching. Because attaching is done by the addView below, a true attachToParent with a null
    // parent fails there.
    View root = inflater.inflate(R.layout.layout_access_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAccessItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.action;
      ImageView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.type;
      LinearLayout type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      return new LayoutAccessItemBinding((ConstraintLayout) rootView, action, name, type);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
