/*
 * Binds the activity_confirm_booking_voyager layout to typed references, so callers reach each
 * required view through a final field instead of looking it up by id at every use. Instances come
 * only from bind, which both inflate overloads call after inflating the layout. bind looks up
 * every id in a fixed order, wraps the three included sub-layouts in their own binding objects,
 * and passes all references to the private constructor. If any id is absent, bind throws
 * NullPointerException naming that id, so a returned binding never holds a null field. getRoot
 * returns the CoordinatorLayout at the top of the tree.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.dalmedex.core.R;

/**
 * Holds one final reference per required view of the layout; the object is only a set of pointers
 * into a view tree that the caller owns and can still change.
 */
public final class ActivityConfirmBookingVoyagerBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which is how the ViewBinding contract exposes the
   * top of the tree.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialCardView accessCarContainer;

  @NonNull
  public final LinearLayout actions;

  @NonNull
  public final MaterialCardView bookingCard;

  @NonNull
  public final TextView bookingDate;

  @NonNull
  public final TextView bookingTitle;

  @NonNull
  public final TextView categoryBadge;

  @NonNull
  public final Button confirm;

  @NonNull
  public final MaterialCardView confirmBookingCard;

  @NonNull
  public final ConstraintLayout confirmBookingLayout;

  @NonNull
  public final SwitchMaterial confirmationTermsAndConditions;

  /**
   * Typed as a nested binding rather than a View: its root is the view with id cvv_card, and its
   * own fields reach the children of the included layout.
   */
  @NonNull
  public final LayoutCvvInputBinding cvvCard;

  @NonNull
  public final TextView editBookingDate;

  @NonNull
  public final TextView endTime;

  @NonNull
  public final TextView endTimeDate;

  @NonNull
  public final TextView enterAfter;

  @NonNull
  public final LinearLayout entry;

  @NonNull
  public final TextView exitAfter;

  @NonNull
  public final LinearLayout feeContainer;

  @NonNull
  public final Button giftCardAmountApply;

  @NonNull
  public final EditText giftCardAmountTextBox;

  @NonNull
  public final Button giftCardExpand;

  @NonNull
  public final LinearLayout giftCardExpandedWrapper;

  @NonNull
  public final TextView giftCardSuccessFailureBanner;

  @NonNull
  public final LinearLayout giftCardsAppliedWrapper;

  @NonNull
  public final TextInputLayout giftCardsContainer;

  @NonNull
  public final AutoCompleteTextView giftCardsSpinner;

  @NonNull
  public final MaterialCardView giftCardsWrapper;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final MaterialCardView imageContainer;

  @NonNull
  public final NestedScrollView nestedScrollViewVoyager;

  @NonNull
  public final MaterialCardView parkingIcon;

  /**
   * paymentCard and vehicleCard share one binding type, yet each was bound from its own subtree,
   * so equal child ids inside the two includes resolve to separate views.
   */
  @NonNull
  public final LayoutVoyagerMenuPillBinding paymentCard;

  @NonNull
  public final MaterialCardView pinAndQrCard;

  @NonNull
  public final TextView pinAndQrDescription;

  @NonNull
  public final TextView pinAndQrTitle;

  @NonNull
  public final TextView promotionCodeApplied;

  @NonNull
  public final LinearLayout promotionCodeAppliedWrapper;

  @NonNull
  public final Button promotionCodeApply;

  @NonNull
  public final Button promotionCodeExpand;

  @NonNull
  public final MaterialCardView promotionCodeSection;

  @NonNull
  public final EditText promotionCodeTextBox;

  @NonNull
  public final LinearLayout promotionExpandedWrapper;

  @NonNull
  public final Button promotionRemove;

  @NonNull
  public final TextView siteAddress;

  @NonNull
  public final MaterialCardView siteCard;

  @NonNull
  public final ImageView siteImage;

  @NonNull
  public final TextView siteName;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final TextView startTimeDate;

  @NonNull
  public final TextView successFailureBanner;

  @NonNull
  public final TextView surchargeInfo;

  @NonNull
  public final MaterialCardView termsAndConditionsCard;

  @NonNull
  public final TextView totalTitle;

  @NonNull
  public final TextView totalValue;

  /**
   * Bound from the subtree under vehicle_card, not from rootView, so its children are found only
   * beneath that include and never beneath payment_card.
   */
  @NonNull
  public final LayoutVoyagerMenuPillBinding vehicleCard;

  @NonNull
  public final TextView warningMessage;

  /**
   * Private, so bind is the only way to build an instance. Many parameters share a type, so the
   * argument order in bind must match this list exactly; swapping two TextViews would still
   * compile but would wire each field to the other's view.
   */
  private ActivityConfirmBookingVoyagerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialCardView accessCarContainer, @NonNull LinearLayout actions,
      @NonNull MaterialCardView bookingCard, @NonNull TextView bookingDate,
      @NonNull TextView bookingTitle, @NonNull TextView categoryBadge, @NonNull Button confirm,
      @NonNull MaterialCardView confirmBookingCard, @NonNull ConstraintLayout confirmBookingLayout,
      @NonNull SwitchMaterial confirmationTermsAndConditions, @NonNull LayoutCvvInputBinding cvvCard,
      @NonNull TextView editBookingDate, @NonNull TextView endTime, @NonNull TextView endTimeDate,
      @NonNull TextView enterAfter, @NonNull LinearLayout entry, @NonNull TextView exitAfter,
      @NonNull LinearLayout feeContainer, @NonNull Button giftCardAmountApply,
      @NonNull EditText giftCardAmountTextBox, @NonNull Button giftCardExpand,
      @NonNull LinearLayout giftCardExpandedWrapper,
      @NonNull TextView giftCardSuccessFailureBanner,
      @NonNull LinearLayout giftCardsAppliedWrapper, @NonNull TextInputLayout giftCardsContainer,
      @NonNull AutoCompleteTextView giftCardsSpinner, @NonNull MaterialCardView giftCardsWrapper,
      @NonNull TextView headerText, @NonNull MaterialCardView imageContainer,
      @NonNull NestedScrollView nestedScrollViewVoyager, @NonNull MaterialCardView parkingIcon,
      @NonNull LayoutVoyagerMenuPillBinding paymentCard, @NonNull MaterialCardView pinAndQrCard,
      @NonNull TextView pinAndQrDescription, @NonNull TextView pinAndQrTitle,
      @NonNull TextView promotionCodeApplied,
      @NonNull LinearLayout promotionCodeAppliedWrapper, @NonNull Button promotionCodeApply,
      @NonNull Button promotionCodeExpand, @NonNull MaterialCardView promotionCodeSection,
      @NonNull EditText promotionCodeTextBox, @NonNull LinearLayout promotionExpandedWrapper,
      @NonNull Button promotionRemove, @NonNull TextView siteAddress,
      @NonNull MaterialCardView siteCard, @NonNull ImageView siteImage,
      @NonNull TextView siteName, @NonNull TextView startTime,
      @NonNull TextView startTimeDate, @NonNull TextView successFailureBanner,
      @NonNull TextView surchargeInfo, @NonNull MaterialCardView termsAndConditionsCard,
      @NonNull TextView totalTitle, @NonNull TextView totalValue,
      @NonNull LayoutVoyagerMenuPillBinding vehicleCard, @NonNull TextView warningMessage) {
    // Each field is assigned once here and is final, so the references cannot be repointed later;
    // the views they point to can still be changed.
    this.rootView = rootView;
    this.accessCarContainer = accessCarContainer;
    this.actions = actions;
    this.bookingCard = bookingCard;
    this.bookingDate = bookingDate;
    this.bookingTitle = bookingTitle;
    this.categoryBadge = categoryBadge;
    this.confirm = confirm;
    this.confirmBookingCard = confirmBookingCard;
    this.confirmBookingLayout = confirmBookingLayout;
    this.confirmationTermsAndConditions = confirmationTermsAndConditions;
    this.cvvCard = cvvCard;
    this.editBookingDate = editBookingDate;
    this.endTime = endTime;
    this.endTimeDate = endTimeDate;
    this.enterAfter = enterAfter;
    this.entry = entry;
    this.exitAfter = exitAfter;
    this.feeContainer = feeContainer;
    this.giftCardAmountApply = giftCardAmountApply;
    this.giftCardAmountTextBox = giftCardAmountTextBox;
    this.giftCardExpand = giftCardExpand;
    this.giftCardExpandedWrapper = giftCardExpandedWrapper;
    this.giftCardSuccessFailureBanner = giftCardSuccessFailureBanner;
    this.giftCardsAppliedWrapper = giftCardsAppliedWrapper;
    this.giftCardsContainer = giftCardsContainer;
    this.giftCardsSpinner = giftCardsSpinner;
    this.giftCardsWrapper = giftCardsWrapper;
    this.headerText = headerText;
    this.imageContainer = imageContainer;
    this.nestedScrollViewVoyager = nestedScrollViewVoyager;
    this.parkingIcon = parkingIcon;
    this.paymentCard = paymentCard;
    this.pinAndQrCard = pinAndQrCard;
    this.pinAndQrDescription = pinAndQrDescription;
    this.pinAndQrTitle = pinAndQrTitle;
    this.promotionCodeApplied = promotionCodeApplied;
    this.promotionCodeAppliedWrapper = promotionCodeAppliedWrapper;
    this.promotionCodeApply = promotionCodeApply;
    this.promotionCodeExpand = promotionCodeExpand;
    this.promotionCodeSection = promotionCodeSection;
    this.promotionCodeTextBox = promotionCodeTextBox;
    this.promotionExpandedWrapper = promotionExpandedWrapper;
    this.promotionRemove = promotionRemove;
    this.siteAddress = siteAddress;
    this.siteCard = siteCard;
    this.siteImage = siteImage;
    this.siteName = siteName;
    this.startTime = startTime;
    this.startTimeDate = startTimeDate;
    this.successFailureBanner = successFailureBanner;
    this.surchargeInfo = surchargeInfo;
    this.termsAndConditionsCard = termsAndConditionsCard;
    this.totalTitle = totalTitle;
    this.totalValue = totalValue;
    this.vehicleCard = vehicleCard;
    this.warningMessage = warningMessage;
  }

  /**
   * Narrows the interface's View return type to CoordinatorLayout, so callers get the concrete
   * root without a cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same root instance on every call; it is the view that bind received.
    return rootView;
  }

  @NonNull
  public static ActivityConfirmBookingVoyagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent. With no parent, the layout_ attributes on the
    // layout's root have no container to build layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfirmBookingVoyagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false. LayoutInflater returns the parent rather than the
    // new view when it attaches, and bind would then search and cast the parent instead of this
    // layout's root.
    View root = inflater.inflate(R.layout.activity_confirm_booking_voyager, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws
    // NullPointerException. The view is added before bind runs, so if bind then throws, the view
    // stays attached to the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does the id lookups, so both inflate overloads and direct callers of bind get the same
    // checks.
    return bind(root);
  }

  @NonNull
  public static ActivityConfirmBookingVoyagerBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block, so after a break it still holds the id whose lookup
    // failed, and the message below can name it.
    int id;
    // Every lookup that returns null breaks out of this block; reaching the return inside means
    // all were found. Checks run in a fixed order and stop at the first gap, so only one id is
    // reported: if both actions and confirm are missing, the message names actions.
    missingId: {
      id = R.id.access_car_container;
      // Returns null when no view under rootView has the id. The result is cast to the declared
      // type, so a view with the right id but an unrelated class throws ClassCastException here
      // rather than taking the missing-id path.
      MaterialCardView accessCarContainer = ViewBindings.findChildViewById(rootView, id);
      if (accessCarContainer == null) {
        break missingId;
      }

      id = R.id.actions;
      LinearLayout actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.booking_card;
      MaterialCardView bookingCard = ViewBindings.findChildViewById(rootView, id);
      if (bookingCard == null) {
        break missingId;
      }

      id = R.id.booking_date;
      TextView bookingDate = ViewBindings.findChildViewById(rootView, id);
      if (bookingDate == null) {
        break missingId;
      }

      id = R.id.booking_title;
      TextView bookingTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookingTitle == null) {
        break missingId;
      }

      id = R.id.category_badge;
      TextView categoryBadge = ViewBindings.findChildViewById(rootView, id);
      if (categoryBadge == null) {
        break missingId;
      }

      id = R.id.confirm;
      Button confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.confirm_booking_card;
      MaterialCardView confirmBookingCard = ViewBindings.findChildViewById(rootView, id);
      if (confirmBookingCard == null) {
        break missingId;
      }

      id = R.id.confirm_booking_layout;
      ConstraintLayout confirmBookingLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmBookingLayout == null) {
        break missingId;
      }

      id = R.id.confirmation_terms_and_conditions;
      SwitchMaterial confirmationTermsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (confirmationTermsAndConditions == null) {
        break missingId;
      }

      id = R.id.cvv_card;
      // Looked up as a plain View because the nested binding, not this method, decides how its
      // root and children are typed.
      View cvvCard = ViewBindings.findChildViewById(rootView, id);
      if (cvvCard == null) {
        break missingId;
      }
      // Built right after the null check, so a missing cvv_card still takes the missing-id path
      // before any nested binding is attempted.
      LayoutCvvInputBinding binding_cvvCard = LayoutCvvInputBinding.bind(cvvCard);

      id = R.id.edit_booking_date;
      TextView editBookingDate = ViewBindings.findChildViewById(rootView, id);
      if (editBookingDate == null) {
        break missingId;
      }

      id = R.id.end_time;
      TextView endTime = ViewBindings.findChildViewById(rootView, id);
      if (endTime == null) {
        break missingId;
      }

      id = R.id.end_time_date;
      TextView endTimeDate = ViewBindings.findChildViewById(rootView, id);
      if (endTimeDate == null) {
        break missingId;
      }

      id = R.id.enter_after;
      TextView enterAfter = ViewBindings.findChildViewById(rootView, id);
      if (enterAfter == null) {
        break missingId;
      }

      id = R.id.entry;
      LinearLayout entry = ViewBindings.findChildViewById(rootView, id);
      if (entry == null) {
        break missingId;
      }

      id = R.id.exit_after;
      TextView exitAfter = ViewBindings.findChildViewById(rootView, id);
      if (exitAfter == null) {
        break missingId;
      }

      id = R.id.fee_container;
      LinearLayout feeContainer = ViewBindings.findChildViewById(rootView, id);
      if (feeContainer == null) {
        break missingId;
      }

      id = R.id.giftCardAmountApply;
      Button giftCardAmountApply = ViewBindings.findChildViewById(rootView, id);
      if (giftCardAmountApply == null) {
        break missingId;
      }

      id = R.id.giftCardAmountTextBox;
      EditText giftCardAmountTextBox = ViewBindings.findChildViewById(rootView, id);
      if (giftCardAmountTextBox == null) {
        break missingId;
      }

      id = R.id.giftCardExpand;
      Button giftCardExpand = ViewBindings.findChildViewById(rootView, id);
      if (giftCardExpand == null) {
        break missingId;
      }

      id = R.id.giftCardExpandedWrapper;
      LinearLayout giftCardExpandedWrapper = ViewBindings.findChildViewById(rootView, id);
      if (giftCardExpandedWrapper == null) {
        break missingId;
      }

      id = R.id.giftCardSuccessFailureBanner;
      TextView giftCardSuccessFailureBanner = ViewBindings.findChildViewById(rootView, id);
      if (giftCardSuccessFailureBanner == null) {
        break missingId;
      }

      id = R.id.giftCardsAppliedWrapper;
      LinearLayout giftCardsAppliedWrapper = ViewBindings.findChildViewById(rootView, id);
      if (giftCardsAppliedWrapper == null) {
        break missingId;
      }

      id = R.id.giftCardsContainer;
      TextInputLayout giftCardsContainer = ViewBindings.findChildViewById(rootView, id);
      if (giftCardsContainer == null) {
        break missingId;
      }

      id = R.id.giftCardsSpinner;
      AutoCompleteTextView giftCardsSpinner = ViewBindings.findChildViewById(rootView, id);
      if (giftCardsSpinner == null) {
        break missingId;
      }

      id = R.id.giftCardsWrapper;
      MaterialCardView giftCardsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (giftCardsWrapper == null) {
        break missingId;
      }

      id = R.id.header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      MaterialCardView imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.nestedScrollViewVoyager;
      NestedScrollView nestedScrollViewVoyager = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollViewVoyager == null) {
        break missingId;
      }

      id = R.id.parking_icon;
      MaterialCardView parkingIcon = ViewBindings.findChildViewById(rootView, id);
      if (parkingIcon == null) {
        break missingId;
      }

      // The include's own id is looked up from rootView; the nested binding then searches only
      // beneath the view found here.
      id = R.id.payment_card;
      View paymentCard = ViewBindings.findChildViewById(rootView, id);
      if (paymentCard == null) {
        break missingId;
      }
      // Binds this include's subtree on its own, so its children are kept apart from those of the
      // second include of the same layout under vehicle_card.
      LayoutVoyagerMenuPillBinding binding_paymentCard = LayoutVoyagerMenuPillBinding.bind(paymentCard);

      id = R.id.pin_and_qr_card;
      MaterialCardView pinAndQrCard = ViewBindings.findChildViewById(rootView, id);
      if (pinAndQrCard == null) {
        break missingId;
      }

      id = R.id.pin_and_qr_description;
      TextView pinAndQrDescription = ViewBindings.findChildViewById(rootView, id);
      if (pinAndQrDescription == null) {
        break missingId;
      }

      id = R.id.pin_and_qr_title;
      TextView pinAndQrTitle = ViewBindings.findChildViewById(rootView, id);
      if (pinAndQrTitle == null) {
        break missingId;
      }

      id = R.id.promotionCodeApplied;
      TextView promotionCodeApplied = ViewBindings.findChildViewById(rootView, id);
      if (promotionCodeApplied == null) {
        break missingId;
      }

      id = R.id.promotionCodeAppliedWrapper;
      LinearLayout promotionCodeAppliedWrapper = ViewBindings.findChildViewById(rootView, id);
      if (promotionCodeAppliedWrapper == null) {
        break missingId;
      }

      id = R.id.promotionCodeApply;
      Button promotionCodeApply = ViewBindings.findChildViewById(rootView, id);
      if (promotionCodeApply == null) {
        break missingId;
      }

      id = R.id.promotionCodeExpand;
      Button promotionCodeExpand = ViewBindings.findChildViewById(rootView, id);
      if (promotionCodeExpand == null) {
        break missingId;
      }

      id = R.id.promotion_code_section;
      MaterialCardView promotionCodeSection = ViewBindings.findChildViewById(rootView, id);
      if (promotionCodeSection == null) {
        break missingId;
      }

      id = R.id.promotionCodeTextBox;
      EditText promotionCodeTextBox = ViewBindings.findChildViewById(rootView, id);
      if (promotionCodeTextBox == null) {
        break missingId;
      }

      id = R.id.promotionExpandedWrapper;
      LinearLayout promotionExpandedWrapper = ViewBindings.findChildViewById(rootView, id);
      if (promotionExpandedWrapper == null) {
        break missingId;
      }

      id = R.id.promotionRemove;
      Button promotionRemove = ViewBindings.findChildViewById(rootView, id);
      if (promotionRemove == null) {
        break missingId;
      }

      id = R.id.site_address;
      TextView siteAddress = ViewBindings.findChildViewById(rootView, id);
      if (siteAddress == null) {
        break missingId;
      }

      id = R.id.site_card;
      MaterialCardView siteCard = ViewBindings.findChildViewById(rootView, id);
      if (siteCard == null) {
        break missingId;
      }

      id = R.id.siteImage;
      ImageView siteImage = ViewBindings.findChildViewById(rootView, id);
      if (siteImage == null) {
        break missingId;
      }

      id = R.id.site_name;
      TextView siteName = ViewBindings.findChildViewById(rootView, id);
      if (siteName == null) {
        break missingId;
      }

      id = R.id.start_time;
      TextView startTime = ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      id = R.id.start_time_date;
      TextView startTimeDate = ViewBindings.findChildViewById(rootView, id);
      if (startTimeDate == null) {
        break missingId;
      }

      id = R.id.successFailureBanner;
      TextView successFailureBanner = ViewBindings.findChildViewById(rootView, id);
      if (successFailureBanner == null) {
        break missingId;
      }

      id = R.id.surcharge_info;
      TextView surchargeInfo = ViewBindings.findChildViewById(rootView, id);
      if (surchargeInfo == null) {
        break missingId;
      }

      id = R.id.terms_and_conditions_card;
      MaterialCardView termsAndConditionsCard = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditionsCard == null) {
        break missingId;
      }

      id = R.id.total_title;
      TextView totalTitle = ViewBindings.findChildViewById(rootView, id);
      if (totalTitle == null) {
        break missingId;
      }

      id = R.id.total_value;
      TextView totalValue = ViewBindings.findChildViewById(rootView, id);
      if (totalValue == null) {
        break missingId;
      }

      id = R.id.vehicle_card;
      View vehicleCard = ViewBindings.findChildViewById(rootView, id);
      if (vehicleCard == null) {
        break missingId;
      }
      // Same binding type as paymentCard, built on a different subtree, which keeps the two sets
      // of child references independent.
      LayoutVoyagerMenuPillBinding binding_vehicleCard = LayoutVoyagerMenuPillBinding.bind(vehicleCard);

      // Last lookup; only when this also succeeds does control reach the return below with every
      // reference non-null.
      id = R.id.warning_message;
      TextView warningMessage = ViewBindings.findChildViewById(rootView, id);
      if (warningMessage == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a CoordinatorLayout; any other root class throws
      // ClassCastException here, after all the lookups have succeeded.
      return new ActivityConfirmBookingVoyagerBinding((CoordinatorLayout) rootView,
          accessCarContainer, actions, bookingCard, bookingDate, bookingTitle, categoryBadge,
          confirm, confirmBookingCard, confirmBookingLayout, confirmationTermsAndConditions,
          binding_cvvCard, editBookingDate, endTime, endTimeDate, enterAfter, entry, exitAfter,
          feeContainer, giftCardAmountApply, giftCardAmountTextBox, giftCardExpand,
          giftCardExpandedWrapper, giftCardSuccessFailureBanner, giftCardsAppliedWrapper,
          giftCardsContainer, giftCardsSpinner, giftCardsWrapper, headerText, imageContainer,
          nestedScrollViewVoyager, parkingIcon, binding_paymentCard, pinAndQrCard,
          pinAndQrDescription, pinAndQrTitle, promotionCodeApplied, promotionCodeAppliedWrapper,
          promotionCodeApply, promotionCodeExpand, promotionCodeSection, promotionCodeTextBox,
          promotionExpandedWrapper, promotionRemove, siteAddress, siteCard, siteImage, siteName,
          startTime, startTimeDate, successFailureBanner, surchargeInfo, termsAndConditionsCard,
          totalTitle, totalValue, binding_vehicleCard, warningMessage);
    }
    // Reached only through a break, when id names the first missing view. getResourceName gives
    // the full "package:type/entry" name, so a missing confirm button yields a name ending in
    // "id/confirm". It throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // Appends the resolved name to the fixed prefix, giving a message such as "Missing required
    // view with ID: …id/confirm". No partly filled binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
