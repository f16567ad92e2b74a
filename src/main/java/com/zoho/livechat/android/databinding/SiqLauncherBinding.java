package com.zoho.livechat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.modules.common.ui.views.MobilistenToggleFAB;

/**
 * Holds typed references to the views of R.layout.siq_launcher; a binding exists only if both
 * required children were found.
 */
public final class SiqLauncherBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MobilistenToggleFAB siqCustomCoreFab;

    @NonNull
    public final ConstraintLayout siqLauncherParentLayout;

    @NonNull
    public final View siqLauncherScrimView;

    private SiqLauncherBinding(@NonNull ConstraintLayout rootView, @NonNull MobilistenToggleFAB siqCustomCoreFab,
                               @NonNull ConstraintLayout siqLauncherParentLayout, @NonNull View siqLauncherScrimView) {
        this.rootView = rootView;
        this.siqCustomCoreFab = siqCustomCoreFab;
        this.siqLauncherParentLayout = siqLauncherParentLayout;
        this.siqLauncherScrimView = siqLauncherScrimView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SiqLauncherBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates a new view hierarchy from the specified xml resource. Throws
     * {@link android.view.InflateException} if there is an error.
     *
     * @param layoutInflater The layout inflater used to inflate the view.
     * @param parent Optional view to be the parent of the generated hierarchy (if
     * {@code attachToParent} is true), or else simply an object that
     * provides a set of LayoutParams values for root of the returned hierarchy
     * (if {@code attachToParent} is false.)
     * @param attachToParent Whether the inflated hierarchy should be attached to
     * the {@code parent} (if true) or false (if false).
     * @return A binding bound to the root view of the inflated hierarchy.
     */
    @NonNull
    public static SiqLauncherBinding inflate(@NonNull LayoutInflater layoutInflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach false even when attachToParent is true, so the returned view is the
        // inflated root rather than the parent. The root is then added by hand, so parent must be
        // non-null when attachToParent is true.
        final View rootView = layoutInflater.inflate(R.layout.siq_launcher, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    /**
     * Binds a view (typically obtained from inflating {@link #getRoot}) to a
     * ViewBinding class. This is a utility method for binding to views
     * that have already been inflated, rather than inflating them again from
     * XML. The layout may not include <merge> tags.
     *
     * @param rootView A root view obtained by inflating {@link #getRoot}.
     * @return A ViewBinding instance bound to the provided view.
     * @throws NullPointerException when a required child view is missing.
     */
    @NonNull
    public static SiqLauncherBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a break the error message names the view that was
        // missing.
        int id;
        missingId: {
            // The FAB is checked first; if both children are missing, only its id is reported.
            id = R.id.siq_custom_core_fab;
            MobilistenToggleFAB siqCustomCoreFab = ViewBindings.findChildViewById(rootView, id);
            if (siqCustomCoreFab == null) {
                break missingId;
            }

            // The root itself must be a ConstraintLayout, or this cast throws ClassCastException;
            // siqLauncherParentLayout and getRoot() return the same object.
            ConstraintLayout siqLauncherParentLayout = (ConstraintLayout) rootView;

            id = R.id.siq_launcher_scrim_view;
            View siqLauncherScrimView = ViewBindings.findChildViewById(rootView, id);
            if (siqLauncherScrimView == null) {
                break missingId;
            }

            return new SiqLauncherBinding((ConstraintLayout) rootView, siqCustomCoreFab,
                    siqLauncherParentLayout, siqLauncherScrimView);
        }
        // Reached only through a break, that is, when a required child was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
