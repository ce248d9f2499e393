package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

/**
 * A view binding class for the layout: R.layout.layout_session_option.
 */
public final class LayoutSessionOptionBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LayoutSessionOptionBaseBinding option;

  private LayoutSessionOptionBinding(LinearLayout rootView, LayoutSessionOptionBaseBinding option) {
    this.rootView = rootView;
    this.option = option;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout and returns a binding to it.
   */
  public static LayoutSessionOptionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and returns a binding to it.
   */
  public static LayoutSessionOptionBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_session_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds a view to it and returns a binding to it.
   */
  public static LayoutSessionOptionBinding bind(View rootView) {
    // A missing child breaks out of the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.option;
      // The option id marks an included layout, so it is fetched as a plain View and passed to the
      // nested bind. That bind requires this view to be a LinearLayout and throws naming any
      // missing inner id.
      View option = ViewBindings.findChildViewById(rootView, id);
      if (option == null) {
        break missingId;
      }
      LayoutSessionOptionBaseBinding binding_option = LayoutSessionOptionBaseBinding.bind(option);

      // The outer root must also be a LinearLayout, or this cast throws ClassCastException.
      return new LayoutSessionOptionBinding((LinearLayout) rootView, binding_option);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
