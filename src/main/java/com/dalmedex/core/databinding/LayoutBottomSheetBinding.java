/*
 * Binds the bottom sheet layout, which combines an options list with a current-session panel
 * holding site-name, fee and time-left text views. The inflate overloads build the tree from the
 * layout_bottom_sheet layout and pass the root to bind. bind casts the root to ConstraintLayout
 * and then looks up eleven required children in a fixed order. The first lookup that returns null
 * ends the labeled block, and its id becomes the resource name in the thrown NullPointerException.
 * After a successful bind every public field is final and non-null, and bottomSheet is the root
 * itself.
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

public final class LayoutBottomSheetBinding implements ViewBinding {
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
  public final ConstraintLayout currentSession;

  @NonNull
  public final LinearLayout currentSessionDetails;

  @NonNull
  public final TextView currentSessionFee;

  @NonNull
  public final TextView currentSessionSiteName;

  @NonNull
  public final TextView handleHint;

  @NonNull
  public final View line;

  @NonNull
  public final NestedScrollView optionsScrollView;

  @NonNull
  public final TextView timeLeft;

  /**
   * Only bind calls this, after every argument has been found, so no null checks are repeated
   * here.
   */
  private LayoutBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomSheet, @NonNull MaterialCardView bottomSheetCard,
      @NonNull View bottomSheetHandle, @NonNull LinearLayout bottomSheetOptions,
      @NonNull ConstraintLayout currentSession, @NonNull LinearLayout currentSessionDetails,
      @NonNull TextView currentSessionFee, @NonNull TextView currentSessionSiteName,
      @NonNull TextView handleHint, @NonNull View line, @NonNull NestedScrollView optionsScrollView,
      @NonNull TextView timeLeft) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.bottomSheetCard = bottomSheetCard;
    this.bottomSheetHandle = bottomSheetHandle;
    this.bottomSheetOptions = bottomSheetOptions;
    this.currentSession = currentSession;
    this.currentSessionDetails = currentSessionDetails;
    this.currentSessionFee = currentSessionFee;
    this.currentSessionSiteName = currentSessionSiteName;
    this.handleHint = handleHint;
    this.line = line;
    this.optionsScrollView = optionsScrollView;
    this.timeLeft = timeLeft;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using parent with attachToRoot false gives the root layout params from parent while
    // returning the root itself for bind. addView then attaches it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomSheetBinding bind(@NonNull View rootView) {
    // Each lookup that fails leaves the block with the id of the missing view.
    int id;
    missingId: {
      // Cast before any lookup, so a root of another type throws ClassCastException and no
      // missing-child message is produced.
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

      // The current-session views are required like the rest: a layout without current_session
      // fails binding here even if every options view exists.
      id = R.id.current_session;
      ConstraintLayout currentSession = ViewBindings.findChildViewById(rootView, id);
      if (currentSession == null) {
        break missingId;
      }

      id = R.id.current_session_details;
      LinearLayout currentSessionDetails = ViewBindings.findChildViewById(rootView, id);
      if (currentSessionDetails == null) {
        break missingId;
      }

      id = R.id.current_session_fee;
      TextView currentSessionFee = ViewBindings.findChildViewById(rootView, id);
      if (currentSessionFee == null) {
        break missingId;
      }

      id = R.id.current_session_site_name;
      TextView currentSessionSiteName = ViewBindings.findChildViewById(rootView, id);
      if (currentSessionSiteName == null) {
        break missingId;
      }

      id = R.id.handleHint;
      TextView handleHint = ViewBindings.findChildViewById(rootView, id);
      if (handleHint == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.optionsScrollView;
      NestedScrollView optionsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (optionsScrollView == null) {
        break missingId;
      }

      id = R.id.timeLeft;
      TextView timeLeft = ViewBindings.findChildViewById(rootView, id);
      if (timeLeft == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list, since neighbouring parameters
      // share a type and a swap would still compile; for example, currentSessionFee and
      // currentSessionSiteName are both TextView.
      return new LayoutBottomSheetBinding((ConstraintLayout) rootView, bottomSheet, bottomSheetCard,
          bottomSheetHandle, bottomSheetOptions, currentSession, currentSessionDetails,
          currentSessionFee, currentSessionSiteName, handleHint, line, optionsScrollView, timeLeft);
    }
    // For example, if only timeLeft is missing, all ten earlier lookups succeed, id holds
    // timeLeft's id here, and the message ends with id/timeLeft.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
