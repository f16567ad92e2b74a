/*
 * Binds the siq_bottomsheet_dialog_dept layout, a LinearLayout root with a dragger view and a
 * RecyclerView, to typed fields. inflate creates the layout and calls bind, which finds both
 * children by id or throws on the first missing one.
 */
package com.zoho.livechat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.livechat.android.R;

public final class SiqBottomsheetDialogDeptBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed only as View, so nothing beyond View methods is available without a cast.
   */
  @NonNull
  public final View dragger;

  @NonNull
  public final RecyclerView siqDeptBottomsheet;

  private SiqBottomsheetDialogDeptBinding(@NonNull LinearLayout rootView, @NonNull View dragger,
      @NonNull RecyclerView siqDeptBottomsheet) {
    this.rootView = rootView;
    this.dragger = dragger;
    this.siqDeptBottomsheet = siqDeptBottomsheet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiqBottomsheetDialogDeptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiqBottomsheetDialogDeptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation returns the layout root for bind. A true attachToParent needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.siq_bottomsheet_dialog_dept, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiqBottomsheetDialogDeptBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // dragger is checked first, so if both children are absent the message names dragger.
      id = R.id.dragger;
      View dragger = ViewBindings.findChildViewById(rootView, id);
      if (dragger == null) {
        break missingId;
      }

      id = R.id.siq_dept_bottomsheet;
      RecyclerView siqDeptBottomsheet = ViewBindings.findChildViewById(rootView, id);
      if (siqDeptBottomsheet == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after both lookups succeed; any other root type throws
      // ClassCastException here.
      return new SiqBottomsheetDialogDeptBinding((LinearLayout) rootView, dragger,
          siqDeptBottomsheet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
