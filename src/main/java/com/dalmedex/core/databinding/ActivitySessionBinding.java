/*
 * Holds typed references to the views of the session screen layout, so callers reach each widget
 * and included section without looking it up again. inflate builds the view tree from
 * R.layout.activity_session, attaches it to a parent if asked, and passes the tree to bind. bind
 * finds each required child by id, binds each included section through that section's own bind
 * method, and only then calls the private constructor. All references are final and set once, so
 * an instance always describes the one tree given to bind. If any required child is missing, bind
 * throws instead of returning an incomplete object.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.dalmedex.core.R;
import com.mapbox.maps.MapView;
import com.ncorti.slidetoact.SlideToActView;

/**
 * Unchecked warnings are silenced for the whole class. Each typed lookup in bind assumes the view
 * under an id has the declared type; a mismatch shows up as a ClassCastException at that
 * assignment.
 */
@SuppressWarnings("unchecked")
public final class ActivitySessionBinding implements ViewBinding {
    /**
     * This field is private and read only through getRoot. It is typed CoordinatorLayout because
     * bind casts the root to that type before calling the constructor.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final MaterialCardView bottomCard;

    @NonNull
    public final LinearLayout chargeInfo;

    @NonNull
    public final Button closeParking;

    @NonNull
    public final LinearLayout closeParkingContainer;

    /**
     * Plain View fields such as this line are found without a narrower type, so only View methods
     * like visibility or layout params are available on them.
     */
    @NonNull
    public final View closeParkingContainerLine;

    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final LinearLayout infoBox;

    @NonNull
    public final TextView infoText;

    @NonNull
    public final View instructionLine;

    /**
     * Included sections are stored as their own binding objects, not raw views. Their inner
     * widgets are reached through these objects, for example layoutCurrentCharge's fields, and
     * each was bound from the child found under its include id.
     */
    @NonNull
    public final LayoutCurrentChargeSectionBinding layoutCurrentCharge;

    @NonNull
    public final LayoutDurationSectionBinding layoutDuration;

    @NonNull
    public final LayoutGatedDurationSectionBinding layoutGatedDuration;

    @NonNull
    public final LayoutNumberplateSectionBinding layoutNumberplateSection;

    @NonNull
    public final LayoutPromotionsSectionBinding layoutPromotion;

    @NonNull
    public final LayoutSippiDurationBinding layoutSippiDuration;

    @NonNull
    public final LayoutSiteDetailsSectionBinding layoutSiteDetails;

    @NonNull
    public final LayoutSpecialInstructionsSectionBinding layoutSpecialInstructions;

    @NonNull
    public final LayoutValidationBinding layoutValidation;

    @NonNull
    public final NestedScrollView nestedScrollView;

    @NonNull
    public final LinearLayout nestedViewBody;

    /**
     * The slider comes from the SlideToActView library and is found like any other child. This
     * class only stores it and adds no listeners.
     */
    @NonNull
    public final SlideToActView parkingSlider;

    @NonNull
    public final Button payAfterExit;

    @NonNull
    public final Button payAndExitNow;

    @NonNull
    public final Button payAutomatically;

    @NonNull
    public final LinearLayout payOnExitContainer;

    /**
     * This field is typed LayoutVoyagerMenuPillBinding, so code reaches the payment card's
     * contents through that section's fields, not through a View.
     */
    @NonNull
    public final LayoutVoyagerMenuPillBinding paymentCard;

    @NonNull
    public final LinearLayout paymentCardContainer;

    @NonNull
    public final View paymentCardContainerLine;

    @NonNull
    public final View promotionLine;

    /**
     * The map view is only looked up and stored here. Nothing in this class drives its lifecycle,
     * so the owning screen has to do that.
     */
    @NonNull
    public final MapView sessionMapView;

    @NonNull
    public final LinearLayout sippiPayButtonContainer;

    @NonNull
    public final TextView siteClosed;

    @NonNull
    public final ConstraintLayout slideToStartParkingContainer;

    @NonNull
    public final TextView totalCharge;

    @NonNull
    public final View validationLine;

    /**
     * The constructor is private, and bind is its only caller, reached only after every lookup
     * succeeded. That is why every argument can be marked non-null.
     */
    private ActivitySessionBinding(@NonNull CoordinatorLayout rootView,
                                   @NonNull MaterialCardView bottomCard, @NonNull LinearLayout chargeInfo,
                                   @NonNull Button closeParking, @NonNull LinearLayout closeParkingContainer,
                                   @NonNull View closeParkingContainerLine,
                                   @NonNull ConstraintLayout constraintLayout, @NonNull LinearLayout infoBox,
                                   @NonNull TextView infoText, @NonNull View instructionLine,
                                   @NonNull LayoutCurrentChargeSectionBinding layoutCurrentCharge,
                                   @NonNull LayoutDurationSectionBinding layoutDuration,
                                   @NonNull LayoutGatedDurationSectionBinding layoutGatedDuration,
                                   @NonNull LayoutNumberplateSectionBinding layoutNumberplateSection,
                                   @NonNull LayoutPromotionsSectionBinding layoutPromotion,
                                   @NonNull LayoutSippiDurationBinding layoutSippiDuration,
                                   @NonNull LayoutSiteDetailsSectionBinding layoutSiteDetails,
                                   @NonNull LayoutSpecialInstructionsSectionBinding layoutSpecialInstructions,
                                   @NonNull LayoutValidationBinding layoutValidation,
                                   @NonNull NestedScrollView nestedScrollView,
                                   @NonNull LinearLayout nestedViewBody, @NonNull SlideToActView parkingSlider,
                                   @NonNull Button payAfterExit, @NonNull Button payAndExitNow,
                                   @NonNull Button payAutomatically, @NonNull LinearLayout payOnExitContainer,
                                   @NonNull LayoutVoyagerMenuPillBinding paymentCard,
                                   @NonNull LinearLayout paymentCardContainer,
                                   @NonNull View paymentCardContainerLine, @NonNull View promotionLine,
                                   @NonNull MapView sessionMapView, @NonNull LinearLayout sippiPayButtonContainer,
                                   @NonNull TextView siteClosed,
                                   @NonNull ConstraintLayout slideToStartParkingContainer,
                                   @NonNull TextView totalCharge, @NonNull View validationLine) {
        this.rootView = rootView;
        this.bottomCard = bottomCard;
        this.chargeInfo = chargeInfo;
        this.closeParking = closeParking;
        this.closeParkingContainer = closeParkingContainer;
        this.closeParkingContainerLine = closeParkingContainerLine;
        this.constraintLayout = constraintLayout;
        this.infoBox = infoBox;
        this.infoText = infoText;
        this.instructionLine = instructionLine;
        this.layoutCurrentCharge = layoutCurrentCharge;
        this.layoutDuration = layoutDuration;
        this.layoutGatedDuration = layoutGatedDuration;
        this.layoutNumberplateSection = layoutNumberplateSection;
        this.layoutPromotion = layoutPromotion;
        this.layoutSippiDuration = layoutSippiDuration;
        this.layoutSiteDetails = layoutSiteDetails;
        this.layoutSpecialInstructions = layoutSpecialInstructions;
        this.layoutValidation = layoutValidation;
        this.nestedScrollView = nestedScrollView;
        this.nestedViewBody = nestedViewBody;
        this.parkingSlider = parkingSlider;
        this.payAfterExit = payAfterExit;
        this.payAndExitNow = payAndExitNow;
        this.payAutomatically = payAutomatically;
        this.payOnExitContainer = payOnExitContainer;
        this.paymentCard = paymentCard;
        this.paymentCardContainer = paymentCardContainer;
        this.paymentCardContainerLine = paymentCardContainerLine;
        this.promotionLine = promotionLine;
        this.sessionMapView = sessionMapView;
        this.sippiPayButtonContainer = sippiPayButtonContainer;
        this.siteClosed = siteClosed;
        this.slideToStartParkingContainer = slideToStartParkingContainer;
        this.totalCharge = totalCharge;
        this.validationLine = validationLine;
    }

    /**
     * The return type is narrowed to CoordinatorLayout, so callers can use coordinator features
     * without casting. It returns the same object that was passed to bind.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is passed here, so the layout_* attributes on the layout's root get no parent to
     * build LayoutParams from. This form suits a root that will be handed to something like
     * setContentView.
     */
    @NonNull
    public static ActivitySessionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySessionBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the inflater can build LayoutParams from it, but with
        // attachToRoot false. That way inflate returns the layout's own root; with true it would
        // return the parent, and bind would then search and cast the wrong view.
        View root = inflater.inflate(R.layout.activity_session, parent, false);
        // Attaching is done by hand after inflation. When attachToParent is true, parent must be
        // non-null, or addView throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the root of this layout, a CoordinatorLayout containing every id below. The
     * root itself is not matched by any lookup, because the search runs only through its
     * descendants.
     */
    @NonNull
    public static ActivitySessionBinding bind(@NonNull View rootView) {
        // Every required child is looked up in turn; the first missing one is reported by its resource name.
        int id;
        // Each break leaves this labelled block and skips the return, landing on the error path
        // with id still holding the lookup that failed. For example, if chargeInfo is absent, id
        // equals R.id.chargeInfo when the break runs.
        missingId: {
            // The checks run in a fixed order. When several views are missing, only the first one
            // in this order is reported, so reordering changes which id appears in the error
            // message.
            id = R.id.bottom_card;
            MaterialCardView bottomCard = ViewBindings.findChildViewById(rootView, id);
            if (bottomCard == null) {
                break missingId;
            }

            id = R.id.chargeInfo;
            LinearLayout chargeInfo = ViewBindings.findChildViewById(rootView, id);
            if (chargeInfo == null) {
                break missingId;
            }

            id = R.id.close_parking;
            Button closeParking = ViewBindings.findChildViewById(rootView, id);
            if (closeParking == null) {
                break missingId;
            }

            id = R.id.close_parking_container;
            LinearLayout closeParkingContainer = ViewBindings.findChildViewById(rootView, id);
            if (closeParkingContainer == null) {
                break missingId;
            }

            id = R.id.close_parking_container_line;
            View closeParkingContainerLine = ViewBindings.findChildViewById(rootView, id);
            if (closeParkingContainerLine == null) {
                break missingId;
            }

            id = R.id.constraintLayout;
            ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout == null) {
                break missingId;
            }

            id = R.id.infoBox;
            LinearLayout infoBox = ViewBindings.findChildViewById(rootView, id);
            if (infoBox == null) {
                break missingId;
            }

            id = R.id.infoText;
            TextView infoText = ViewBindings.findChildViewById(rootView, id);
            if (infoText == null) {
                break missingId;
            }

            id = R.id.instruction_line;
            View instructionLine = ViewBindings.findChildViewById(rootView, id);
            if (instructionLine == null) {
                break missingId;
            }

            id = R.id.layout_current_charge;
            View layoutCurrentCharge = ViewBindings.findChildViewById(rootView, id);
            // The binding local has no initial value. The compiler still accepts it because the
            // only path that skips the assignment is a break out of the whole block.
            LayoutCurrentChargeSectionBinding binding_layoutCurrentCharge;
            if (layoutCurrentCharge != null) {
                // The section's bind checks that section's own children. If one is missing, its
                // exception carries the section's missing id and passes straight out of this
                // method.
                binding_layoutCurrentCharge = LayoutCurrentChargeSectionBinding.bind(layoutCurrentCharge);
            } else {
                break missingId;
            }

            id = R.id.layout_duration;
            View layoutDuration = ViewBindings.findChildViewById(rootView, id);
            LayoutDurationSectionBinding binding_layoutDuration;
            if (layoutDuration != null) {
                binding_layoutDuration = LayoutDurationSectionBinding.bind(layoutDuration);
            } else {
                break missingId;
            }

            id = R.id.layout_gated_duration;
            View layoutGatedDuration = ViewBindings.findChildViewById(rootView, id);
            LayoutGatedDurationSectionBinding binding_layoutGatedDuration;
            if (layoutGatedDuration != null) {
                binding_layoutGatedDuration = LayoutGatedDurationSectionBinding.bind(layoutGatedDuration);
            } else {
                break missingId;
            }

            id = R.id.layout_numberplate_section;
            View layoutNumberplateSection = ViewBindings.findChildViewById(rootView, id);
            LayoutNumberplateSectionBinding binding_layoutNumberplateSection;
            if (layoutNumberplateSection != null) {
                binding_layoutNumberplateSection = LayoutNumberplateSectionBinding.bind(layoutNumberplateSection);
            } else {
                break missingId;
            }

            id = R.id.layout_promotion;
            View layoutPromotion = ViewBindings.findChildViewById(rootView, id);
            LayoutPromotionsSectionBinding binding_layoutPromotion;
            if (layoutPromotion != null) {
                binding_layoutPromotion = LayoutPromotionsSectionBinding.bind(layoutPromotion);
            } else {
                break missingId;
            }

            id = R.id.layout_sippi_duration;
            View layoutSippiDuration = ViewBindings.findChildViewById(rootView, id);
            LayoutSippiDurationBinding binding_layoutSippiDuration;
            if (layoutSippiDuration != null) {
                binding_layoutSippiDuration = LayoutSippiDurationBinding.bind(layoutSippiDuration);
            } else {
                break missingId;
            }

            id = R.id.layout_site_details;
            View layoutSiteDetails = ViewBindings.findChildViewById(rootView, id);
            LayoutSiteDetailsSectionBinding binding_layoutSiteDetails;
            if (layoutSiteDetails != null) {
                binding_layoutSiteDetails = LayoutSiteDetailsSectionBinding.bind(layoutSiteDetails);
            } else {
                break missingId;
            }

            id = R.id.layout_special_instructions;
            View layoutSpecialInstructions = ViewBindings.findChildViewById(rootView, id);
            LayoutSpecialInstructionsSectionBinding binding_layoutSpecialInstructions;
            if (layoutSpecialInstructions != null) {
                binding_layoutSpecialInstructions = LayoutSpecialInstructionsSectionBinding.bind(layoutSpecialInstructions);
            } else {
                break missingId;
            }

            id = R.id.layout_validation;
            View layoutValidation = ViewBindings.findChildViewById(rootView, id);
            LayoutValidationBinding binding_layoutValidation;
            if (layoutValidation != null) {
                binding_layoutValidation = LayoutValidationBinding.bind(layoutValidation);
            } else {
                break missingId;
            }

            id = R.id.nestedScrollView;
            NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
            if (nestedScrollView == null) {
                break missingId;
            }

            id = R.id.nestedViewBody;
            LinearLayout nestedViewBody = ViewBindings.findChildViewById(rootView, id);
            if (nestedViewBody == null) {
                break missingId;
            }

            id = R.id.parkingSlider;
            SlideToActView parkingSlider = ViewBindings.findChildViewById(rootView, id);
            if (parkingSlider == null) {
                break missingId;
            }

            id = R.id.payAfterExit;
            Button payAfterExit = ViewBindings.findChildViewById(rootView, id);
            if (payAfterExit == null) {
                break missingId;
            }

            id = R.id.pay_and_exit_now;
            Button payAndExitNow = ViewBindings.findChildViewById(rootView, id);
            if (payAndExitNow == null) {
                break missingId;
            }

            id = R.id.pay_automatically;
            Button payAutomatically = ViewBindings.findChildViewById(rootView, id);
            if (payAutomatically == null) {
                break missingId;
            }

            id = R.id.payOnExitContainer;
            LinearLayout payOnExitContainer = ViewBindings.findChildViewById(rootView, id);
            if (payOnExitContainer == null) {
                break missingId;
            }

            // Like the other included sections, the payment card is found as a plain View and only
            // then wrapped in its binding. A missing payment_card is reported under that id.
            id = R.id.payment_card;
            View paymentCard = ViewBindings.findChildViewById(rootView, id);
            LayoutVoyagerMenuPillBinding binding_paymentCard;
            if (paymentCard != null) {
                binding_paymentCard = LayoutVoyagerMenuPillBinding.bind(paymentCard);
            } else {
                break missingId;
            }

            id = R.id.payment_card_container;
            LinearLayout paymentCardContainer = ViewBindings.findChildViewById(rootView, id);
            if (paymentCardContainer == null) {
                break missingId;
            }

            id = R.id.payment_card_container_line;
            View paymentCardContainerLine = ViewBindings.findChildViewById(rootView, id);
            if (paymentCardContainerLine == null) {
                break missingId;
            }

            id = R.id.promotion_line;
            View promotionLine = ViewBindings.findChildViewById(rootView, id);
            if (promotionLine == null) {
                break missingId;
            }

            id = R.id.sessionMapView;
            MapView sessionMapView = ViewBindings.findChildViewById(rootView, id);
            if (sessionMapView == null) {
                break missingId;
            }

            id = R.id.sippi_pay_button_container;
            LinearLayout sippiPayButtonContainer = ViewBindings.findChildViewById(rootView, id);
            if (sippiPayButtonContainer == null) {
                break missingId;
            }

            id = R.id.siteClosed;
            TextView siteClosed = ViewBindings.findChildViewById(rootView, id);
            if (siteClosed == null) {
                break missingId;
            }

            id = R.id.slide_to_start_parking_container;
            ConstraintLayout slideToStartParkingContainer = ViewBindings.findChildViewById(rootView, id);
            if (slideToStartParkingContainer == null) {
                break missingId;
            }

            id = R.id.totalCharge;
            TextView totalCharge = ViewBindings.findChildViewById(rootView, id);
            if (totalCharge == null) {
                break missingId;
            }

            id = R.id.validation_line;
            View validationLine = ViewBindings.findChildViewById(rootView, id);
            if (validationLine == null) {
                break missingId;
            }

            // The root is cast only here, after all lookups succeeded. A root that is not a
            // CoordinatorLayout therefore fails with ClassCastException, not with the missing-view
            // message.
            return new ActivitySessionBinding((CoordinatorLayout) rootView, bottomCard, chargeInfo,
                    closeParking, closeParkingContainer, closeParkingContainerLine, constraintLayout,
                    infoBox, infoText, instructionLine, binding_layoutCurrentCharge,
                    binding_layoutDuration, binding_layoutGatedDuration,
                    binding_layoutNumberplateSection, binding_layoutPromotion,
                    binding_layoutSippiDuration, binding_layoutSiteDetails,
                    binding_layoutSpecialInstructions, binding_layoutValidation, nestedScrollView,
                    nestedViewBody, parkingSlider, payAfterExit, payAndExitNow, payAutomatically,
                    payOnExitContainer, binding_paymentCard, paymentCardContainer,
                    paymentCardContainerLine, promotionLine, sessionMapView, sippiPayButtonContainer,
                    siteClosed, slideToStartParkingContainer, totalCharge, validationLine);
        }
        // This line runs only after a break. getResourceName turns the int id into a readable name
        // of the form package:id/entry, for example ending in id/chargeInfo, so the message names
        // the absent view rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as a NullPointerException with the resource name appended.
        // Callers that want to recover must catch that type, which the inflate methods also let
        // through.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
