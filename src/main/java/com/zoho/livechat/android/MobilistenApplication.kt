/*
 * Runs three SDK setup calls at application start, each given this Application instance, before
 * the framework's own onCreate.
 */
package com.zoho.livechat.android

import android.app.Application
import com.zoho.livechat.android.modules.calls.domain.initializers.MobilistenCallsAPIsInitializer
import com.zoho.livechat.android.modules.common.ui.lifecycle.SalesIQActivitiesManager
import com.zoho.livechat.android.provider.MobilistenInitProvider

class MobilistenApplication: Application() {
    override fun onCreate() {
        SalesIQActivitiesManager.tryRegisterCallbacks(this)
        MobilistenInitProvider.setApplicationIfAbsent(this)
        MobilistenCallsAPIsInitializer.initializeIfNot(this)
        // The superclass onCreate runs last, after all three setup calls have finished.
        super.onCreate()
    }
}
