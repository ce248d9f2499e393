/*
 * Binds the bottom access sheet layout. The inflate overloads build the tree from the
 * layout_bottom_access_sheet layout and pass its root to bind. bind casts the root to
 * ConstraintLayout and then looks up five required children by id. The first child not found ends
 * the lookup and becomes a NullPointerException carrying its resource name. The root is exposed
 * twice, through getRoot and as bottomSheet.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

public final class LayoutBottomAccessSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final MaterialCardView bottomSheetCard;

  @NonNull
  public final View bottomSheetHandle;

  @NonNull
  public final LinearLayout bottomSheetOptions;

  @NonNull
  public final TextView handleHint;

  @NonNull
  public final NestedScrollView optionsScrollView;

  private LayoutBottomAccessSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomSheet, @NonNull MaterialCardView bottomSheetCard,
      @NonNull View bottomSheetHandle, @NonNull LinearLayout bottomSheetOptions,
      @NonNull TextView handleHint, @NonNull NestedScrollView optionsScrollView) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.bottomSheetCard = bottomSheetCard;
    this.bottomSheetHandle = bottomSheetHandle;
    this.bottomSheetOptions = bottomSheetOptions;
    this.handleHint = handleHint;
    this.optionsScrollView = optionsScrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomAccessSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomAccessSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the inflated root, which bind needs, while
    // still using parent to build its layout params. Attaching is done by addView, which requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.layout_bottom_access_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomAccessSheetBinding bind(@NonNull View rootView) {
    // Each lookup that fails leaves the block with the id of the missing view.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException before any missing child is reported.
      ConstraintLayout bottomSheet = (ConstraintLayout) rootView;

      id = R.id.bottomSheetCard;
      MaterialCardView bottomSheetCard = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetCard == null) {
        break missingId;
      }

      id = R.id.bottomSheetHandle;
      View bottomSheetHandle = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetHandle == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_options;
      LinearLayout bottomSheetOptions = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetOptions == null) {
        break missingId;
      }

      id = R.id.handleHint;
      TextView handleHint = ViewBindings.findChildViewById(rootView, id);
      if (handleHint == null) {
        break missingId;
      }

      id = R.id.optionsScrollView;
      NestedScrollView optionsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (optionsScrollView == null) {
        break missingId;
      }

      return new LayoutBottomAccessSheetBinding((ConstraintLayout) rootView, bottomSheet,
          bottomSheetCard, bottomSheetHandle, bottomSheetOptions, handleHint, optionsScrollView);
    }
    // Reached only by a break, with id still holding the id of the lookup that returned null; for
    // example, it holds handleHint's id when the three lookups before it succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
