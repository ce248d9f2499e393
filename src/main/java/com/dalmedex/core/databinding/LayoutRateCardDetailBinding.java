/*
 * Binds the layout_rate_card_detail layout, a LinearLayout root with a single TextView named
 * availability. inflate inflates the layout and delegates to bind. bind either finds that one
 * child and builds the object, or throws a NullPointerException naming the missing ID.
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

public final class LayoutRateCardDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView availability;

  private LayoutRateCardDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView availability) {
    this.rootView = rootView;
    this.availability = availability;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRateCardDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRateCardDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root itself. When attachToParent is true, parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.layout_rate_card_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRateCardDetailBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break here always means availability was not found beneath rootView.
    missingId: {
      id = R.id.availability;
      TextView availability = ViewBindings.findChildViewById(rootView, id);
      if (availability == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; any other type fails the cast with
      // ClassCastException.
      return new LayoutRateCardDetailBinding((LinearLayout) rootView, availability);
    }
    // getResourceName converts the numeric ID into the package:id/name form shown in the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
