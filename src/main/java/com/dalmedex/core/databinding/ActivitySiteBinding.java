/*
 * Holds typed references to the site screen layout's action buttons, card, view pager and notice
 * text, along with the root itself. inflate builds the tree from R.layout.activity_site and passes
 * it to bind, which checks each required id in turn and then builds the object. A missing view
 * ends in a NullPointerException naming the id, so no partial binding is returned.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

@SuppressWarnings("unchecked")
public final class ActivitySiteBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final TextView actionNotice;

    @NonNull
    public final LinearLayout actions;

    @NonNull
    public final Button book;

    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final ConstraintLayout constraintLayout;

    /**
     * coordinator and the private root are the same object, so getRoot() and this field always
     * refer to one view.
     */
    @NonNull
    public final CoordinatorLayout coordinator;

    @NonNull
    public final Button park;

    @NonNull
    public final Button pay;

    @NonNull
    public final ViewPager viewPager;

    private ActivitySiteBinding(@NonNull CoordinatorLayout rootView,
                                @NonNull TextView actionNotice, @NonNull LinearLayout actions,
                                @NonNull Button book, @NonNull MaterialCardView card,
                                @NonNull ConstraintLayout constraintLayout,
                                @NonNull CoordinatorLayout coordinator, @NonNull Button park,
                                @NonNull Button pay, @NonNull ViewPager viewPager) {
        this.rootView = rootView;
        this.actionNotice = actionNotice;
        this.actions = actions;
        this.book = book;
        this.card = card;
        this.constraintLayout = constraintLayout;
        this.coordinator = coordinator;
        this.park = park;
        this.pay = pay;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySiteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySiteBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies LayoutParams; attachToRoot stays false so the layout's root,
        // not the parent, is returned and passed to bind. When attachToParent is true, parent must
        // be non-null.
        View root = inflater.inflate(R.layout.activity_site, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySiteBinding bind(@NonNull View rootView) {
        // Every required child is looked up in turn; the first missing one is reported by its resource name.
        int id;
        // A break skips the return and leaves id set to the lookup that failed, which the code
        // after the block turns into a resource name.
        missingId: {
            id = R.id.actionNotice;
            TextView actionNotice = ViewBindings.findChildViewById(rootView, id);
            if (actionNotice == null) {
                break missingId;
            }

            id = R.id.actions;
            LinearLayout actions = ViewBindings.findChildViewById(rootView, id);
            if (actions == null) {
                break missingId;
            }

            id = R.id.book;
            Button book = ViewBindings.findChildViewById(rootView, id);
            if (book == null) {
                break missingId;
            }

            id = R.id.card;
            MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            id = R.id.constraintLayout;
            ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout == null) {
                break missingId;
            }

            // The coordinator is the root view itself.
            CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

            // The root cast above runs before this lookup. A root that is not a CoordinatorLayout
            // fails with ClassCastException after the first five checks, before park, pay or
            // view_pager are looked up.
            id = R.id.park;
            Button park = ViewBindings.findChildViewById(rootView, id);
            if (park == null) {
                break missingId;
            }

            id = R.id.pay;
            Button pay = ViewBindings.findChildViewById(rootView, id);
            if (pay == null) {
                break missingId;
            }

            // The id is view_pager, but the field is named viewPager. The error message uses the
            // resource name view_pager.
            id = R.id.view_pager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // The root is cast again for the constructor. It is the same object that was stored in
            // coordinator, so both fields hold one reference.
            return new ActivitySiteBinding((CoordinatorLayout) rootView, actionNotice, actions, book,
                    card, constraintLayout, coordinator, park, pay, viewPager);
        }
        // Reached only after a break. For example, a missing pay button leaves id at R.id.pay, and
        // the message ends with that entry's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
