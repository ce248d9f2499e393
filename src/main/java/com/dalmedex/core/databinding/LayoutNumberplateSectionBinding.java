/*
 * Inflates or wraps the layout_numberplate_section tree and keeps typed references to its switch,
 * title and switch texts, switch container and a nested LayoutNumberplateBinding. Both inflate
 * overloads end in bind, which looks up each required child by id and either builds the holder or
 * throws, so a finished object always has every field set.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmedex.core.R;

public final class LayoutNumberplateSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchCompat addPlateToAccountSwitch;

  @NonNull
  public final LayoutNumberplateBinding layoutNumberplate;

  @NonNull
  public final TextView numberplateTitle;

  @NonNull
  public final LinearLayout switchContainer;

  @NonNull
  public final TextView switchText;

  private LayoutNumberplateSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchCompat addPlateToAccountSwitch,
      @NonNull LayoutNumberplateBinding layoutNumberplate, @NonNull TextView numberplateTitle,
      @NonNull LinearLayout switchContainer, @NonNull TextView switchText) {
    this.rootView = rootView;
    this.addPlateToAccountSwitch = addPlateToAccountSwitch;
    this.layoutNumberplate = layoutNumberplate;
    this.numberplateTitle = numberplateTitle;
    this.switchContainer = switchContainer;
    this.switchText = switchText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNumberplateSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false leave the root detached, with no parent-derived layout params, for
    // the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNumberplateSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout attributes resolve against it; attachment
    // happens separately below, so attachToParent true needs a non-null parent or addView fails.
    View root = inflater.inflate(R.layout.layout_numberplate_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNumberplateSectionBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id naming the view that was
    // missing; for example, if only switch_container is absent, three checks pass, the fourth
    // breaks, and the message ends with the resource name of switch_container.
    missingId: {
      id = R.id.add_plate_to_account_switch;
      SwitchCompat addPlateToAccountSwitch = ViewBindings.findChildViewById(rootView, id);
      if (addPlateToAccountSwitch == null) {
        break missingId;
      }

      id = R.id.layout_numberplate;
      View layoutNumberplate = ViewBindings.findChildViewById(rootView, id);
      if (layoutNumberplate == null) {
        break missingId;
      }
      // The nested layout is wrapped in its own binding, so callers reach its inner views through
      // layoutNumberplate instead of the raw View.
      LayoutNumberplateBinding binding_layoutNumberplate = LayoutNumberplateBinding.bind(layoutNumberplate);

      id = R.id.numberplateTitle;
      TextView numberplateTitle = ViewBindings.findChildViewById(rootView, id);
      if (numberplateTitle == null) {
        break missingId;
      }

      id = R.id.switch_container;
      LinearLayout switchContainer = ViewBindings.findChildViewById(rootView, id);
      if (switchContainer == null) {
        break missingId;
      }

      id = R.id.switch_text;
      TextView switchText = ViewBindings.findChildViewById(rootView, id);
      if (switchText == null) {
        break missingId;
      }

      return new LayoutNumberplateSectionBinding((ConstraintLayout) rootView, addPlateToAccountSwitch,
          binding_layoutNumberplate, numberplateTitle, switchContainer, switchText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
