/*
 * View binding for the pre-chat form screen. inflate builds the layout and hands its root to bind,
 * which looks up the two required child views by id and keeps them with the root in final fields.
 * Either path throws when a required view is missing, so a created binding always holds non-null
 * views.
 */
package com.zoho.livechat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.livechat.android.R;

/**
 * Holds the views of activity_pre_chat_form, rooted at a LinearLayout: the toolbar and the
 * container the form fragment is placed in.
 */
public final class ActivityPreChatFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final Toolbar siqPreChatFormsToolbar;

  private ActivityPreChatFormBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView fragmentContainerView, @NonNull Toolbar siqPreChatFormsToolbar) {
    this.rootView = rootView;
    this.fragmentContainerView = fragmentContainerView;
    this.siqPreChatFormsToolbar = siqPreChatFormsToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreChatFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreChatFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so that its own root, not the parent, reaches bind.
    // When attachToParent is true, the parent must be non-null, and the root is added to it
    // afterwards.
    View root = inflater.inflate(R.layout.activity_pre_chat_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreChatFormBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the view that was not
    // found.
    missingId: {
      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.siq_pre_chat_forms_toolbar;
      Toolbar siqPreChatFormsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (siqPreChatFormsToolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root fails this cast.
      return new ActivityPreChatFormBinding((LinearLayout) rootView, fragmentContainerView,
          siqPreChatFormsToolbar);
    }
    // getResourceName gives the package:id/name form, so a missing toolbar yields a message ending
    // in id/siq_pre_chat_forms_toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
