package com.dorvidor.ratan.matka;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

/**
 * Shared helpers: string values in the Constants.prefs preferences file (the same file the screens
 * read "mobile" and "session" from and clear on logout), toasts and the bet dialogs.
 */
public class Utility {

    private Context context;
    private SharedPreferences sharedPreferences;

    public Utility(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(Constants.prefs, Context.MODE_PRIVATE);
    }

    /**
     * Returns defValue, which may be null, when nothing is stored under key.
     */
    public String getSharedValue(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public void setSharedValue(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A message with one button that only closes the dialog.
     */
    public void showAlertDialog(Activity activity, String message, String buttonText) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(buttonText, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public void showBetSuccessDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Success")
                .setMessage("Your bet has been placed successfully")
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
