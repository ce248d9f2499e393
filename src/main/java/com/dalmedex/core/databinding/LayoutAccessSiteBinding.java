/*
 * Gives typed access to the layout_access_site layout: a LinearLayout of access nodes, a plain
 * View named line and a site name TextView under a ConstraintLayout root. inflate builds the tree
 * and defers to bind. bind resolves the three children in field order and throws a
 * NullPointerException naming the first one it cannot find.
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

public final class LayoutAccessSiteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout accessNodes;

  @NonNull
  public final View line;

  @NonNull
  public final TextView siteName;

  private LayoutAccessSiteBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout accessNodes, @NonNull View line, @NonNull TextView siteName) {
    this.rootView = rootView;
    this.accessNodes = accessNodes;
    this.line = line;
    this.siteName = siteName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAccessSiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAccessSiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_access_site, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAccessSiteBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this labelled block and skips the return, so the code after
    // the block runs only when a required view is absent.
    missingId: {
      id = R.id.access_nodes;
      LinearLayout accessNodes = ViewBindings.findChildViewById(rootView, id);
      if (accessNodes == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.site_name;
      TextView siteName = ViewBindings.findChildViewById(rootView, id);
      if (siteName == null) {
        break missingId;
      }

      return new LayoutAccessSiteBinding((ConstraintLayout) rootView, accessNodes, line, siteName);
    }
    // id still holds the last id tried. For a tree lacking site_name, for example, the message
    // ends with that id's full resource name in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
