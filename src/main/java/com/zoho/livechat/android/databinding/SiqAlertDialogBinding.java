/*
 * Binds the siq_alert_dialog layout, a ConstraintLayout root with a content Placeholder and four
 * MobilistenTextViews for title, subtitle and the two buttons, to typed fields. The inflate
 * methods inflate without attaching, optionally add the root to the parent, and call bind. bind
 * resolves the five children in a fixed order and throws a NullPointerException naming the first
 * one absent. Otherwise it returns an instance whose references never change.
 */
package com.zoho.livechat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Placeholder;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.modules.common.ui.views.MobilistenTextView;

public final class SiqAlertDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Placeholder. It is looked up like any other child, so the layout must
   * declare it with this id.
   */
  @NonNull
  public final Placeholder siqAlertDialogContentPlaceholder;

  @NonNull
  public final MobilistenTextView siqNegativeButton;

  @NonNull
  public final MobilistenTextView siqPositiveButton;

  @NonNull
  public final MobilistenTextView siqSubTitleTextView;

  @NonNull
  public final MobilistenTextView siqTitleTextView;

  /**
   * Four parameters share the type MobilistenTextView, so passing them out of order would compile
   * and mix up the title, subtitle and buttons.
   */
  private SiqAlertDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Placeholder siqAlertDialogContentPlaceholder,
      @NonNull MobilistenTextView siqNegativeButton,
      @NonNull MobilistenTextView siqPositiveButton,
      @NonNull MobilistenTextView siqSubTitleTextView,
      @NonNull MobilistenTextView siqTitleTextView) {
    this.rootView = rootView;
    this.siqAlertDialogContentPlaceholder = siqAlertDialogContentPlaceholder;
    this.siqNegativeButton = siqNegativeButton;
    this.siqPositiveButton = siqPositiveButton;
    this.siqSubTitleTextView = siqSubTitleTextView;
    this.siqTitleTextView = siqTitleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiqAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the caller is responsible for placing the returned
    // root, for example as dialog content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiqAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the layout root as the return value. Attaching happens only through
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.siq_alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiqAlertDialogBinding bind(@NonNull View rootView) {
    int id;
    // Checked in order: placeholder, negative, positive, subtitle, title. If the subtitle is
    // missing, id holds R.id.siq_sub_title_text_view at the break and the title is never searched.
    missingId: {
      id = R.id.siq_alert_dialog_content_placeholder;
      Placeholder siqAlertDialogContentPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (siqAlertDialogContentPlaceholder == null) {
        break missingId;
      }

      id = R.id.siq_negative_button;
      MobilistenTextView siqNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (siqNegativeButton == null) {
        break missingId;
      }

      id = R.id.siq_positive_button;
      MobilistenTextView siqPositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (siqPositiveButton == null) {
        break missingId;
      }

      id = R.id.siq_sub_title_text_view;
      MobilistenTextView siqSubTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (siqSubTitleTextView == null) {
        break missingId;
      }

      id = R.id.siq_title_text_view;
      MobilistenTextView siqTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (siqTitleTextView == null) {
        break missingId;
      }

      // The root cast runs only after all five lookups succeed, so a non-ConstraintLayout root
      // throws ClassCastException here and not earlier.
      return new SiqAlertDialogBinding((ConstraintLayout) rootView,
          siqAlertDialogContentPlaceholder, siqNegativeButton, siqPositiveButton,
          siqSubTitleTextView, siqTitleTextView);
    }
    // Reached only by a break; the message carries the resource name of the first id that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
