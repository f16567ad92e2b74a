package com.zoho.livechat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ui.customviews.SalesIQFloatingActionButton;

/**
 * Holds typed references to the views of R.layout.siq_layout_launcher; a binding exists only if
 * both the FAB and the badge were found.
 */
public final class SiqLayoutLauncherBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final SalesIQFloatingActionButton siqFab;

    @NonNull
    public final TextView siqLauncherBadge;

    @NonNull
    public final FrameLayout siqLauncherParentLayout;

    private SiqLayoutLauncherBinding(@NonNull FrameLayout rootView, @NonNull SalesIQFloatingActionButton siqFab,
                                     @NonNull TextView siqLauncherBadge, @NonNull FrameLayout siqLauncherParentLayout) {
        this.rootView = rootView;
        this.siqFab = siqFab;
        this.siqLauncherBadge = siqLauncherBadge;
        this.siqLauncherParentLayout = siqLauncherParentLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SiqLayoutLauncherBinding inflate(@NonNull LayoutInflater layoutInflater) {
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
    public static SiqLayoutLauncherBinding inflate(@NonNull LayoutInflater layoutInflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the new root instead of parent, which bind needs.
        // Attaching is done separately below and throws NullPointerException if parent is null
        // while attachToParent is true.
        final View rootView = layoutInflater.inflate(R.layout.siq_layout_launcher, parent, false);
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
    public static SiqLayoutLauncherBinding bind(@NonNull View rootView) {
        // Tracks the id currently searched for; the failure path reports whichever lookup set it
        // last.
        int id;
        missingId: {
            // Lookup order decides the reported id: with both views absent, siq_fab is named.
            id = R.id.siq_fab;
            SalesIQFloatingActionButton siqFab = ViewBindings.findChildViewById(rootView, id);
            if (siqFab == null) {
                break missingId;
            }

            id = R.id.siq_launcher_badge;
            TextView siqLauncherBadge = ViewBindings.findChildViewById(rootView, id);
            if (siqLauncherBadge == null) {
                break missingId;
            }

            // The root is cast only after both children are found, so a root with missing children
            // fails with NullPointerException before any ClassCastException. This field and
            // getRoot() are the same object.
            FrameLayout siqLauncherParentLayout = (FrameLayout) rootView;

            return new SiqLayoutLauncherBinding((FrameLayout) rootView, siqFab, siqLauncherBadge,
                    siqLauncherParentLayout);
        }
        // getResourceName gives the full package:type/entry name of the missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
