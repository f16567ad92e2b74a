/*
 * Keeps one Application's activity lifecycle callbacks registered and mirrors the resumed activity
 * into SalesIQApplicationManager. Only the resume and pause events do work, and the other
 * callbacks are empty. tryRegisterCallbacks must have run before any activity is recorded.
 */
package com.zoho.livechat.android.modules.common.ui.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.zoho.livechat.android.operation.SalesIQApplicationManager
import com.zoho.salesiqembed.android.tracking.UTSUtil

/**
 * Records the app's resumed activity in SalesIQApplicationManager: set on resume, cleared when that
 * same activity pauses.
 */
internal object SalesIQActivitiesManager : Application.ActivityLifecycleCallbacks {

    /**
     * The Application that holds these callbacks now; read and written only under lock.
     */
    private var registeredApplication: Application? = null
    private val lock = Any()

    /**
     * Registers once per Application; further calls with the same Application do nothing.
     */
    fun tryRegisterCallbacks(application: Application) = synchronized(lock) {
        // Compared by identity. A different Application first has the callbacks removed from the
        // old one, so they stay registered on one Application at a time.
        if (registeredApplication !== application) {
            registeredApplication?.unregisterActivityLifecycleCallbacks(this)
            application.registerActivityLifecycleCallbacks(this)
            registeredApplication = application
        }
    }

    override fun onActivityResumed(activity: Activity) {
        SalesIQApplicationManager.setCurrentActivity(activity)
        UTSUtil.trackScreen(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        // Cleared only when the pausing activity is still the recorded one, so a record set by a
        // later resume is left in place.
        if (SalesIQApplicationManager.getCurrentActivity() === activity) {
            SalesIQApplicationManager.setCurrentActivity(null)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit
}
