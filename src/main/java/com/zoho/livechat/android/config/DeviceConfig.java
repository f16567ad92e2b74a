package com.zoho.livechat.android.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.zoho.livechat.android.modules.common.ui.activities.SalesIQActivity;
import com.zoho.livechat.android.operation.SalesIQApplicationManager;
import com.zoho.livechat.android.provider.MobilistenInitProvider;

/**
 * Facts about the device and the app's current screen.
 */
public class DeviceConfig {

    /**
     * For example "Android 15; Google Pixel 8".
     */
    public static String getUserAgentDetails() {
        return "Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * True while the module's chat screen is the resumed activity.
     */
    public static boolean getChatUILive() {
        return SalesIQApplicationManager.getCurrentActivity() instanceof SalesIQActivity;
    }

    /**
     * Title of the resumed activity, or null when none is resumed or it has no title.
     */
    public static String getCurrentAppPageTitle() {
        Activity activity = SalesIQApplicationManager.getCurrentActivity();
        if (activity == null || activity.getTitle() == null) {
            return null;
        }
        return activity.getTitle().toString();
    }

    /**
     * False when no application is known yet or the active network is not connected.
     */
    public static boolean isConnectedToInternet() {
        Application application = MobilistenInitProvider.application();
        if (application == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
