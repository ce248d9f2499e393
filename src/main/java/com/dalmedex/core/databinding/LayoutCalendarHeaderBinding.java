/*
 * Binds the calendar header layout, whose root is itself the only TextView it exposes. inflate
 * builds R.layout.layout_calendar_header and hands the result to bind. bind does no child lookup
 * and only checks the root and casts it.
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

public final class LayoutCalendarHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView exFourHeaderText;

  private LayoutCalendarHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView exFourHeaderText) {
    this.rootView = rootView;
    this.exFourHeaderText = exFourHeaderText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCalendarHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCalendarHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only provides layout params here; attaching happens separately below, so bind
    // receives the TextView and not the parent.
    View root = inflater.inflate(R.layout.layout_calendar_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCalendarHeaderBinding bind(@NonNull View rootView) {
    // Without this check a null view would pass the cast and give a binding with null fields; with
    // it, the failure is immediate and names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // exFourHeaderText and getRoot() return the same object. A root that is not a TextView throws
    // ClassCastException.
    TextView exFourHeaderText = (TextView) rootView;

    return new LayoutCalendarHeaderBinding((TextView) rootView, exFourHeaderText);
  }
}
