/*
 * Binds the two text views of layout_special_instructions_section, chargeTitle and
 * instructionsText, under a ConstraintLayout root. inflate builds the tree and passes its root to
 * bind. bind searches for both children in that order and throws a NullPointerException naming the
 * first one missing. Otherwise it returns a binding that holds both children and the root.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class LayoutSpecialInstructionsSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView chargeTitle;

  @NonNull
  public final TextView instructionsText;

  /**
   * Only bind calls this, after both lookups returned views.
   */
  private LayoutSpecialInstructionsSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView chargeTitle, @NonNull TextView instructionsText) {
    this.rootView = rootView;
    this.chargeTitle = chargeTitle;
    this.instructionsText = instructionsText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSpecialInstructionsSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSpecialInstructionsSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent so layout parameters fit it, then attaches only if asked; a null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.layout_special_instructions_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSpecialInstructionsSectionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // If chargeTitle is missing, id is left at R.id.chargeTitle and instructions_text is never
      // searched.
      id = R.id.chargeTitle;
      TextView chargeTitle = ViewBindings.findChildViewById(rootView, id);
      if (chargeTitle == null) {
        break missingId;
      }

      // The id uses underscores while the first one in this layout does not; the lookup follows
      // the id exactly as written.
      id = R.id.instructions_text;
      TextView instructionsText = ViewBindings.findChildViewById(rootView, id);
      if (instructionsText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException.
      return new LayoutSpecialInstructionsSectionBinding((ConstraintLayout) rootView, chargeTitle,
          instructionsText);
    }
    // id names whichever of the two lookups failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
