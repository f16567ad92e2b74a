/*
 * Binds the siq_activity_salesiq layout, a CoordinatorLayout root holding an app bar, tabs, a view
 * pager, a fragment container, a FAB, separators and progress/offline views, to typed fields. Both
 * inflate methods inflate the layout without attaching it, optionally add it to the parent, and
 * then call bind. bind checks twelve child ids in a fixed order. It stops at the first missing one
 * and throws a NullPointerException that names it; otherwise it returns an instance whose fields
 * never change. coordinatorLayout and getRoot return the same root object.
 */
package com.zoho.livechat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.modules.common.ui.views.MobilistenToggleFAB;
import com.zoho.livechat.android.ui.customviews.CustomViewPager;

public final class SiqActivitySalesiqBinding implements ViewBinding {
  /**
   * Returned by getRoot and also passed in as coordinatorLayout, so the two never differ.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ConstraintLayout childLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolBar;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * This separator and the next one are typed as plain View, like the scrim view. Callers must
   * cast to reach anything beyond View methods.
   */
  @NonNull
  public final View siqBottomNavigationSeparator;

  @NonNull
  public final View siqBottomTabSeparator;

  @NonNull
  public final ProgressBar siqConversationsProgressBar;

  @NonNull
  public final View siqConversationsScrimView;

  @NonNull
  public final MobilistenToggleFAB siqFabContainer;

  @NonNull
  public final FragmentContainerView siqFragmentContainerView;

  @NonNull
  public final MaterialToolbar siqLiveChatToolbar;

  @NonNull
  public final TextView siqOfflineMessage;

  @NonNull
  public final TabLayout siqTabview;

  @NonNull
  public final CustomViewPager siqViewpager;

  /**
   * Three parameters share the type View, so swapping them at a call site would compile and
   * silently assign the wrong view.
   */
  private SiqActivitySalesiqBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ConstraintLayout childLayout,
      @NonNull CollapsingToolbarLayout collapsingToolBar,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull View siqBottomNavigationSeparator, @NonNull View siqBottomTabSeparator,
      @NonNull ProgressBar siqConversationsProgressBar, @NonNull View siqConversationsScrimView,
      @NonNull MobilistenToggleFAB siqFabContainer,
      @NonNull FragmentContainerView siqFragmentContainerView,
      @NonNull MaterialToolbar siqLiveChatToolbar, @NonNull TextView siqOfflineMessage,
      @NonNull TabLayout siqTabview, @NonNull CustomViewPager siqViewpager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.childLayout = childLayout;
    this.collapsingToolBar = collapsingToolBar;
    this.coordinatorLayout = coordinatorLayout;
    this.siqBottomNavigationSeparator = siqBottomNavigationSeparator;
    this.siqBottomTabSeparator = siqBottomTabSeparator;
    this.siqConversationsProgressBar = siqConversationsProgressBar;
    this.siqConversationsScrimView = siqConversationsScrimView;
    this.siqFabContainer = siqFabContainer;
    this.siqFragmentContainerView = siqFragmentContainerView;
    this.siqLiveChatToolbar = siqLiveChatToolbar;
    this.siqOfflineMessage = siqOfflineMessage;
    this.siqTabview = siqTabview;
    this.siqViewpager = siqViewpager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiqActivitySalesiqBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the caller adds the returned root to a window
    // or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiqActivitySalesiqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the return value as the layout root for bind. The manual addView
    // below does the attaching, and it requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.siq_activity_salesiq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiqActivitySalesiqBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: any break skips the constructor and falls to the throw below, with id still
    // set to the id that failed.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.child_layout;
      ConstraintLayout childLayout = ViewBindings.findChildViewById(rootView, id);
      if (childLayout == null) {
        break missingId;
      }

      id = R.id.collapsing_tool_bar;
      CollapsingToolbarLayout collapsingToolBar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolBar == null) {
        break missingId;
      }

      // The cast sits after three lookups. So if app_bar_layout is missing, the
      // NullPointerException wins; a wrong root type with all three present fails here with
      // ClassCastException.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      // Lookups after the cast keep the same order. For example, if both siq_tabview and
      // siq_viewpager are absent, only siq_tabview appears in the message, because the search
      // stops at the first failure.
      id = R.id.siq_bottom_navigation_separator;
      View siqBottomNavigationSeparator = ViewBindings.findChildViewById(rootView, id);
      if (siqBottomNavigationSeparator == null) {
        break missingId;
      }

      id = R.id.siq_bottom_tab_separator;
      View siqBottomTabSeparator = ViewBindings.findChildViewById(rootView, id);
      if (siqBottomTabSeparator == null) {
        break missingId;
      }

      id = R.id.siq_conversations_progress_bar;
      ProgressBar siqConversationsProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (siqConversationsProgressBar == null) {
        break missingId;
      }

      id = R.id.siq_conversations_scrim_view;
      View siqConversationsScrimView = ViewBindings.findChildViewById(rootView, id);
      if (siqConversationsScrimView == null) {
        break missingId;
      }

      id = R.id.siq_fab_container;
      // The returned view is cast to the declared type on assignment, so a view with this id of
      // another class throws ClassCastException rather than being treated as missing.
      MobilistenToggleFAB siqFabContainer = ViewBindings.findChildViewById(rootView, id);
      if (siqFabContainer == null) {
        break missingId;
      }

      id = R.id.siq_fragment_container_view;
      FragmentContainerView siqFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (siqFragmentContainerView == null) {
        break missingId;
      }

      id = R.id.siq_live_chat_toolbar;
      MaterialToolbar siqLiveChatToolbar = ViewBindings.findChildViewById(rootView, id);
      if (siqLiveChatToolbar == null) {
        break missingId;
      }

      id = R.id.siq_offline_message;
      TextView siqOfflineMessage = ViewBindings.findChildViewById(rootView, id);
      if (siqOfflineMessage == null) {
        break missingId;
      }

      id = R.id.siq_tabview;
      TabLayout siqTabview = ViewBindings.findChildViewById(rootView, id);
      if (siqTabview == null) {
        break missingId;
      }

      id = R.id.siq_viewpager;
      CustomViewPager siqViewpager = ViewBindings.findChildViewById(rootView, id);
      if (siqViewpager == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly, including the three
      // View-typed ones, which the compiler cannot tell apart.
      return new SiqActivitySalesiqBinding((CoordinatorLayout) rootView, appBarLayout, childLayout,
          collapsingToolBar, coordinatorLayout, siqBottomNavigationSeparator,
          siqBottomTabSeparator, siqConversationsProgressBar, siqConversationsScrimView,
          siqFabContainer, siqFragmentContainerView, siqLiveChatToolbar, siqOfflineMessage,
          siqTabview, siqViewpager);
    }
    // getResourceName converts the failing id into its resource name, so the error shows a
    // readable id rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
