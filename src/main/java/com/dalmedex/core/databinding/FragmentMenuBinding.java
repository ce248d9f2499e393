/*
 * Binds the menu screen: bind locates the menu_list container and the toolbar_root include,
 * wrapping the latter in its own ToolbarBinding so callers reach toolbar views through
 * toolbarRoot. inflate builds fragment_menu and then calls bind. If either id is missing, a
 * NullPointerException naming it is thrown and no binding is created.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class FragmentMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout menuList;

  /**
   * Holds a nested binding rather than a View, so toolbar views are reached through toolbarRoot's
   * own fields.
   */
  @NonNull
  public final ToolbarBinding toolbarRoot;

  private FragmentMenuBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout menuList,
      @NonNull ToolbarBinding toolbarRoot) {
    this.rootView = rootView;
    this.menuList = menuList;
    this.toolbarRoot = toolbarRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.menu_list;
      LinearLayout menuList = ViewBindings.findChildViewById(rootView, id);
      if (menuList == null) {
        break missingId;
      }

      id = R.id.toolbar_root;
      View toolbarRoot = ViewBindings.findChildViewById(rootView, id);
      if (toolbarRoot == null) {
        break missingId;
      }
      // Runs only after both lookups succeed, so anything the nested bind throws passes out of
      // this method unchanged.
      ToolbarBinding binding_toolbarRoot = ToolbarBinding.bind(toolbarRoot);

      // Requires a ConstraintLayout root; another root type throws ClassCastException here.
      return new FragmentMenuBinding((ConstraintLayout) rootView, menuList, binding_toolbarRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
