/*
 * Binds the instruction section layout: a ConstraintLayout root with a title TextView and a
 * LinearLayout named instructions. bind finds the title, takes the root itself as
 * instructionSection, then finds instructions. A caller therefore reaches the same root through
 * both getRoot and instructionSection. inflate loads R.layout.layout_instruction_section and
 * delegates to bind.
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

public final class LayoutInstructionSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView informationTitle;

  /**
   * Refers to the same ConstraintLayout as rootView; no child with its own ID is searched for to
   * fill it.
   */
  @NonNull
  public final ConstraintLayout instructionSection;

  @NonNull
  public final LinearLayout instructions;

  private LayoutInstructionSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView informationTitle, @NonNull ConstraintLayout instructionSection,
      @NonNull LinearLayout instructions) {
    this.rootView = rootView;
    this.informationTitle = informationTitle;
    this.instructionSection = instructionSection;
    this.instructions = instructions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutInstructionSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutInstructionSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned view is the layout's root, not parent, because attachToRoot is false.
    View root = inflater.inflate(R.layout.layout_instruction_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutInstructionSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.informationTitle;
      TextView informationTitle = ViewBindings.findChildViewById(rootView, id);
      if (informationTitle == null) {
        break missingId;
      }

      // The root view itself is the instruction section.
      ConstraintLayout instructionSection = (ConstraintLayout) rootView;

      // The root cast sits between the two lookups. A root that is not a ConstraintLayout passes
      // the informationTitle check, then fails with ClassCastException before instructions is
      // searched.
      id = R.id.instructions;
      LinearLayout instructions = ViewBindings.findChildViewById(rootView, id);
      if (instructions == null) {
        break missingId;
      }

      return new LayoutInstructionSectionBinding((ConstraintLayout) rootView, informationTitle,
          instructionSection, instructions);
    }
    // id holds informationTitle or instructions, whichever search returned null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
