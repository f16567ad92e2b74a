package com.zoho.livechat.android.operation;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.zoho.livechat.android.provider.MobilistenInitProvider;

import java.lang.ref.WeakReference;

/**
 * The module's hold on the app: its Application, a main-thread Handler and the resumed activity
 * (recorded by SalesIQActivitiesManager).
 */
public class SalesIQApplicationManager {

    /**
     * Set once the channel details have been requested from the chat service in this process.
     */
    public static boolean channels_api_triggered = false;

    private static SalesIQApplicationManager instance;
    private static WeakReference<Activity> currentActivity;

    private final Application application;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SalesIQApplicationManager(Application application) {
        this.application = application;
    }

    /**
     * Null while the module has no Application; a new manager is made when the Application
     * changes.
     */
    public static synchronized SalesIQApplicationManager getInstance() {
        Application application = MobilistenInitProvider.application();
        if (application == null) {
            return null;
        }
        if (instance == null || instance.application != application) {
            instance = new SalesIQApplicationManager(application);
        }
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public Handler getHandler() {
        return handler;
    }

    public static Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity == null ? null : new WeakReference<>(activity);
    }
}
