/*
 * Wraps the layout_error_text layout, whose root is itself a TextView, so the binding's root and
 * its errorText field are the same view object. bind does no child lookup and never throws the
 * missing-id exception; it only casts the view it is given.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmedex.core.R;

public final class LayoutErrorTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView errorText;

  private LayoutErrorTextBinding(@NonNull TextView rootView, @NonNull TextView errorText) {
    this.rootView = rootView;
    this.errorText = errorText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutErrorTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutErrorTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_error_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutErrorTextBinding bind(@NonNull View rootView) {
    // There are two failure paths. A null view is reported as a NullPointerException with the
    // message rootView. A view that is not a TextView fails the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView errorText = (TextView) rootView;

    return new LayoutErrorTextBinding((TextView) rootView, errorText);
  }
}
