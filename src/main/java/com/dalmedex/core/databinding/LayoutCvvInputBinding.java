/*
 * Binds the CVV entry card, which has an input field and an error text view, to typed fields.
 * Inflate creates the card and passes it to bind. Bind finds both children by ID and stops with a
 * NullPointerException naming the first one it cannot find.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

public final class LayoutCvvInputBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView cvvErrorMessage;

  @NonNull
  public final EditText cvvInput;

  private LayoutCvvInputBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView cvvErrorMessage, @NonNull EditText cvvInput) {
    this.rootView = rootView;
    this.cvvErrorMessage = cvvErrorMessage;
    this.cvvInput = cvvInput;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCvvInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCvvInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; it is attached below, and only when the flag asks
    // for it.
    View root = inflater.inflate(R.layout.layout_cvv_input, parent, false);
    // If attachToParent is true with a null parent, this call throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCvvInputBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported by name.
    int id;
    // Lookups run in a fixed order, so if both views are absent, cvvErrorMessage is the one named
    // in the exception.
    missingId: {
      id = R.id.cvvErrorMessage;
      TextView cvvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (cvvErrorMessage == null) {
        break missingId;
      }

      id = R.id.cvvInput;
      EditText cvvInput = ViewBindings.findChildViewById(rootView, id);
      if (cvvInput == null) {
        break missingId;
      }

      // The root must be a MaterialCardView, or this cast throws ClassCastException.
      return new LayoutCvvInputBinding((MaterialCardView) rootView, cvvErrorMessage, cvvInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
