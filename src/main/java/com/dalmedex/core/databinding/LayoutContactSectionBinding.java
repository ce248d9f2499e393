/*
 * Binds the contact section layout. inflate builds R.layout.layout_contact_section, and bind then
 * resolves a title plus an email group and a phone group, each made of a text, a card and an icon.
 * The ConstraintLayout root is exposed both through getRoot() and as contactSection. Construction
 * succeeds only when all seven children are found; otherwise bind throws with the first missing
 * id.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

public final class LayoutContactSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contactSection;

  @NonNull
  public final TextView contactTitle;

  @NonNull
  public final TextView email;

  @NonNull
  public final MaterialCardView emailCard;

  @NonNull
  public final ImageView emailIcon;

  @NonNull
  public final TextView phone;

  @NonNull
  public final MaterialCardView phoneCard;

  @NonNull
  public final ImageView phoneIcon;

  private LayoutContactSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contactSection, @NonNull TextView contactTitle,
      @NonNull TextView email, @NonNull MaterialCardView emailCard, @NonNull ImageView emailIcon,
      @NonNull TextView phone, @NonNull MaterialCardView phoneCard, @NonNull ImageView phoneIcon) {
    this.rootView = rootView;
    this.contactSection = contactSection;
    this.contactTitle = contactTitle;
    this.email = email;
    this.emailCard = emailCard;
    this.emailIcon = emailIcon;
    this.phone = phone;
    this.phoneCard = phoneCard;
    this.phoneIcon = phoneIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutContactSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutContactSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so bind gets the inflated ConstraintLayout and not the
    // parent; the parent, if any, only contributes layout params.
    View root = inflater.inflate(R.layout.layout_contact_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutContactSectionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // contactSection is the root itself, so it needs no lookup and can never be the reported id.
      // A root that is not a ConstraintLayout throws ClassCastException here, before any child is
      // searched.
      ConstraintLayout contactSection = (ConstraintLayout) rootView;

      // Lookups run in this order: title, email, email_card, email_icon, phone, phone_card,
      // phone_icon. That order decides which id is reported when several are missing.
      id = R.id.contact_title;
      TextView contactTitle = ViewBindings.findChildViewById(rootView, id);
      if (contactTitle == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_card;
      // The lookup's result type follows the variable it is assigned to. A view that has this id
      // but is not a MaterialCardView throws ClassCastException at this assignment rather than
      // taking the missing-view path.
      MaterialCardView emailCard = ViewBindings.findChildViewById(rootView, id);
      if (emailCard == null) {
        break missingId;
      }

      id = R.id.email_icon;
      ImageView emailIcon = ViewBindings.findChildViewById(rootView, id);
      if (emailIcon == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.phone_card;
      MaterialCardView phoneCard = ViewBindings.findChildViewById(rootView, id);
      if (phoneCard == null) {
        break missingId;
      }

      id = R.id.phone_icon;
      ImageView phoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (phoneIcon == null) {
        break missingId;
      }

      // The binding's root and contactSection end up referring to the same ConstraintLayout
      // instance.
      return new LayoutContactSectionBinding((ConstraintLayout) rootView, contactSection,
          contactTitle, email, emailCard, emailIcon, phone, phoneCard, phoneIcon);
    }
    // Example: if email_icon is absent, the title, email and email_card lookups succeed first, and
    // the message names email_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
