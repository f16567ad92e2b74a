/*
 * Holds typed references to the views of the salesiq_center_image_message_action_view layout. Both
 * inflate methods build the layout and pass its root to bind. bind finds three children by id,
 * reuses the root as the fourth view and returns one instance. bind can also be called on a view
 * inflated elsewhere.
 */
package com.zoho.livechat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.zoho.livechat.android.R;

public final class SalesiqCenterImageMessageActionViewBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes this same object in as siqMsgAttImgMiddleview.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircularProgressIndicator siqImgProgressbar;

  @NonNull
  public final ImageView siqImgactionimage;

  @NonNull
  public final RelativeLayout siqImgactionview;

  @NonNull
  public final ConstraintLayout siqMsgAttImgMiddleview;

  private SalesiqCenterImageMessageActionViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircularProgressIndicator siqImgProgressbar, @NonNull ImageView siqImgactionimage,
      @NonNull RelativeLayout siqImgactionview, @NonNull ConstraintLayout siqMsgAttImgMiddleview) {
    this.rootView = rootView;
    this.siqImgProgressbar = siqImgProgressbar;
    this.siqImgactionimage = siqImgactionimage;
    this.siqImgactionview = siqImgactionview;
    this.siqMsgAttImgMiddleview = siqMsgAttImgMiddleview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SalesiqCenterImageMessageActionViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SalesiqCenterImageMessageActionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root rather than the parent, and bind needs
    // that root. The parent still supplies layout params. If attachToParent is true, parent must
    // be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.salesiq_center_image_message_action_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SalesiqCenterImageMessageActionViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id holding the first missing
    // view. For example, if the progress bar is found but siq_imgactionimage is absent, the
    // exception names siq_imgactionimage and the third lookup never runs.
    missingId: {
      id = R.id.siq_img_progressbar;
      CircularProgressIndicator siqImgProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (siqImgProgressbar == null) {
        break missingId;
      }

      id = R.id.siq_imgactionimage;
      ImageView siqImgactionimage = ViewBindings.findChildViewById(rootView, id);
      if (siqImgactionimage == null) {
        break missingId;
      }

      id = R.id.siq_imgactionview;
      RelativeLayout siqImgactionview = ViewBindings.findChildViewById(rootView, id);
      if (siqImgactionview == null) {
        break missingId;
      }

      // The root doubles as the middle view, so getRoot and this field return one object. A root
      // that is not a ConstraintLayout throws ClassCastException here, but only after all three
      // lookups succeed.
      ConstraintLayout siqMsgAttImgMiddleview = (ConstraintLayout) rootView;

      return new SalesiqCenterImageMessageActionViewBinding((ConstraintLayout) rootView,
          siqImgProgressbar, siqImgactionimage, siqImgactionview, siqMsgAttImgMiddleview);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
