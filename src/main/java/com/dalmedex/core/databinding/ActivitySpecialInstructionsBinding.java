/*
 * Holds typed references to the special instructions screen: a card, a continue button, a linear
 * layout for instructions, and a scroll view. inflate builds the tree from
 * R.layout.activity_special_instructions and calls bind, which checks the four ids in a fixed
 * order before building the object. The first missing view stops the process with a
 * NullPointerException naming its id.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dalmedex.core.R;

@SuppressWarnings("unchecked")
public final class ActivitySpecialInstructionsBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final Button continueToSession;

    @NonNull
    public final LinearLayout instructionLayout;

    @NonNull
    public final NestedScrollView nestedScrollView;

    /**
     * The constructor is private and called only from bind once all four views were found, so
     * every field is non-null.
     */
    private ActivitySpecialInstructionsBinding(@NonNull CoordinatorLayout rootView,
                                               @NonNull MaterialCardView card,
                                               @NonNull Button continueToSession,
                                               @NonNull LinearLayout instructionLayout,
                                               @NonNull NestedScrollView nestedScrollView) {
        this.rootView = rootView;
        this.card = card;
        this.continueToSession = continueToSession;
        this.instructionLayout = instructionLayout;
        this.nestedScrollView = nestedScrollView;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySpecialInstructionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is used only for LayoutParams during inflation. Attaching is done separately so
     * the layout's own root is what gets bound, and attachToParent true with a null parent throws
     * at addView.
     */
    @NonNull
    public static ActivitySpecialInstructionsBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent,
                                                             boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_special_instructions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySpecialInstructionsBinding bind(@NonNull View rootView) {
        // Every required child is looked up in turn; the first missing one is reported by its resource name.
        int id;
        // Each failed lookup breaks out with id left at that view's id. Later lookups never run,
        // so only the first missing view is reported.
        missingId: {
            id = R.id.card;
            MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            id = R.id.continueToSession;
            Button continueToSession = ViewBindings.findChildViewById(rootView, id);
            if (continueToSession == null) {
                break missingId;
            }

            id = R.id.instructionLayout;
            LinearLayout instructionLayout = ViewBindings.findChildViewById(rootView, id);
            if (instructionLayout == null) {
                break missingId;
            }

            // R.id.nestedScrollView is the same constant the session layout uses. The lookup still
            // searches only below this rootView, so it finds this layout's scroll view.
            id = R.id.nestedScrollView;
            NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
            if (nestedScrollView == null) {
                break missingId;
            }

            // The root is cast to CoordinatorLayout only after all lookups pass. A root of another
            // type raises ClassCastException instead of the missing-view error.
            return new ActivitySpecialInstructionsBinding((CoordinatorLayout) rootView, card,
                    continueToSession, instructionLayout, nestedScrollView);
        }
        // getResourceName turns the failed int id back into its package:id/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
