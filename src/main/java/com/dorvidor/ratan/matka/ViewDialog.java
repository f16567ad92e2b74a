package com.dorvidor.ratan.matka;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * Blocking progress dialog shown while a request runs.
 */
public class ViewDialog {

    private Activity activity;
    private Dialog dialog;

    public ViewDialog(Activity activity) {
        this.activity = activity;
    }

    public void showDialog() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_progress);
        dialog.show();
    }

    /**
     * Callers may call this twice, or after their activity is gone: only a dialog still showing
     * on a live activity is dismissed.
     */
    public void hideDialog() {
        if (dialog != null && dialog.isShowing() && !activity.isDestroyed()) {
            dialog.dismiss();
        }
    }
}
