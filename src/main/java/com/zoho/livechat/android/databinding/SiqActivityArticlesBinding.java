/*
 * Binds the siq_activity_articles layout to typed fields: a frame layout, a toolbar and a progress
 * indicator, with the root exposed both as getRoot and as parentLayout. The inflate methods create
 * the layout and delegate to bind. bind casts the root first, then resolves each child in turn and
 * throws on the first one it cannot find.
 */
package com.zoho.livechat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.zoho.livechat.android.R;

public final class SiqActivityArticlesBinding implements ViewBinding {
  /**
   * Same object as parentLayout; both come from the single root passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final FrameLayout siqArticlesFramelayout;

  @NonNull
  public final MaterialToolbar siqArticlesToolbar;

  @NonNull
  public final CircularProgressIndicator siqChatProgress;

  private SiqActivityArticlesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout parentLayout, @NonNull FrameLayout siqArticlesFramelayout,
      @NonNull MaterialToolbar siqArticlesToolbar,
      @NonNull CircularProgressIndicator siqChatProgress) {
    this.rootView = rootView;
    this.parentLayout = parentLayout;
    this.siqArticlesFramelayout = siqArticlesFramelayout;
    this.siqArticlesToolbar = siqArticlesToolbar;
    this.siqChatProgress = siqChatProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiqActivityArticlesBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no parent-derived layout params, and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiqActivityArticlesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached guarantees that bind receives the layout root. Attaching is done by
    // hand afterwards, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.siq_activity_articles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiqActivityArticlesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type throws ClassCastException
      // even when every child exists.
      ConstraintLayout parentLayout = (ConstraintLayout) rootView;

      // Lookups run in order: framelayout, toolbar, then progress. If the toolbar is missing, id
      // still holds R.id.siq_articles_toolbar at the break, and the progress lookup is skipped.
      id = R.id.siq_articles_framelayout;
      FrameLayout siqArticlesFramelayout = ViewBindings.findChildViewById(rootView, id);
      if (siqArticlesFramelayout == null) {
        break missingId;
      }

      id = R.id.siq_articles_toolbar;
      MaterialToolbar siqArticlesToolbar = ViewBindings.findChildViewById(rootView, id);
      if (siqArticlesToolbar == null) {
        break missingId;
      }

      id = R.id.siq_chat_progress;
      CircularProgressIndicator siqChatProgress = ViewBindings.findChildViewById(rootView, id);
      if (siqChatProgress == null) {
        break missingId;
      }

      return new SiqActivityArticlesBinding((ConstraintLayout) rootView, parentLayout,
          siqArticlesFramelayout, siqArticlesToolbar, siqChatProgress);
    }
    // Only reachable by a break, so id always names a view that was searched for and not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
