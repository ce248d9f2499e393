/*
 * Binds the four views of layout_special_instruction (an icon, an instruction text, a card and a
 * title) under a LinearLayout root. inflate produces the tree and hands the root to bind. bind
 * looks up each child and creates the binding through the private constructor only if none is
 * missing. Otherwise it throws a NullPointerException naming the first absent child.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

public final class LayoutSpecialInstructionBinding implements ViewBinding {
  /**
   * The view given to bind, cast to LinearLayout and exposed by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView instruction;

  @NonNull
  public final MaterialCardView instructionCard;

  @NonNull
  public final TextView title;

  /**
   * Reached only from bind with four non-null children.
   */
  private LayoutSpecialInstructionBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView instruction, @NonNull MaterialCardView instructionCard,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.instruction = instruction;
    this.instructionCard = instructionCard;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSpecialInstructionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSpecialInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout parameters here; attaching is done separately, and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_special_instruction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSpecialInstructionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // id is updated before every search so that a break reports the right child; with icon present
    // but instruction absent, id is R.id.instruction and the card and title are not searched.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.instruction;
      TextView instruction = ViewBindings.findChildViewById(rootView, id);
      if (instruction == null) {
        break missingId;
      }

      id = R.id.instructionCard;
      MaterialCardView instructionCard = ViewBindings.findChildViewById(rootView, id);
      if (instructionCard == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Requires a LinearLayout root; any other type throws ClassCastException after all four
      // children were found.
      return new LayoutSpecialInstructionBinding((LinearLayout) rootView, icon, instruction,
          instructionCard, title);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
