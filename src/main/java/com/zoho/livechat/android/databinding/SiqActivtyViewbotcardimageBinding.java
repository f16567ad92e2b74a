/*
 * Binds the siq_activty_viewbotcardimage layout, a FrameLayout root holding a toolbar, a
 * ZoomableImageView and a status-bar view, to typed fields. The inflate methods create the layout
 * and call bind. bind resolves the three children in order, reuses the root as
 * viewBotImagesParentLayout and throws on the first missing child.
 */
package com.zoho.livechat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ui.customviews.ZoomableImageView;

public final class SiqActivtyViewbotcardimageBinding implements ViewBinding {
  /**
   * Same object as viewBotImagesParentLayout, since bind passes the root for both.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the AndroidX appcompat Toolbar, so the layout's view with this id must be that class,
   * or a subclass of it.
   */
  @NonNull
  public final Toolbar botcardimageviewtoolbar;

  @NonNull
  public final ZoomableImageView botcardimageviewzoom;

  @NonNull
  public final View siqImageViewerStatusBarView;

  @NonNull
  public final FrameLayout viewBotImagesParentLayout;

  private SiqActivtyViewbotcardimageBinding(@NonNull FrameLayout rootView,
      @NonNull Toolbar botcardimageviewtoolbar,
      @NonNull ZoomableImageView botcardimageviewzoom,
      @NonNull View siqImageViewerStatusBarView,
      @NonNull FrameLayout viewBotImagesParentLayout) {
    this.rootView = rootView;
    this.botcardimageviewtoolbar = botcardimageviewtoolbar;
    this.botcardimageviewzoom = botcardimageviewzoom;
    this.siqImageViewerStatusBarView = siqImageViewerStatusBarView;
    this.viewBotImagesParentLayout = viewBotImagesParentLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiqActivtyViewbotcardimageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiqActivtyViewbotcardimageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the root as the return value for bind. When attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.siq_activty_viewbotcardimage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiqActivtyViewbotcardimageBinding bind(@NonNull View rootView) {
    int id;
    // Order of checks: toolbar, zoom view, status-bar view. If only the zoom view is missing, id
    // equals R.id.botcardimageviewzoom at the break and the status-bar lookup does not run.
    missingId: {
      id = R.id.botcardimageviewtoolbar;
      // A view with this id of a different class fails the implicit cast with ClassCastException,
      // not with the missing-view error.
      Toolbar botcardimageviewtoolbar = ViewBindings.findChildViewById(rootView, id);
      if (botcardimageviewtoolbar == null) {
        break missingId;
      }

      id = R.id.botcardimageviewzoom;
      ZoomableImageView botcardimageviewzoom = ViewBindings.findChildViewById(rootView, id);
      if (botcardimageviewzoom == null) {
        break missingId;
      }

      id = R.id.siq_image_viewer_status_bar_view;
      View siqImageViewerStatusBarView = ViewBindings.findChildViewById(rootView, id);
      if (siqImageViewerStatusBarView == null) {
        break missingId;
      }

      // The cast comes after all lookups succeed, so a non-FrameLayout root throws
      // ClassCastException here.
      FrameLayout viewBotImagesParentLayout = (FrameLayout) rootView;

      return new SiqActivtyViewbotcardimageBinding((FrameLayout) rootView,
          botcardimageviewtoolbar, botcardimageviewzoom, siqImageViewerStatusBarView,
          viewBotImagesParentLayout);
    }
    // Runs only after a break, turning the failed id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
