/*
 * Checks that the Application named in the manifest starts the chat module. It is the same
 * instance that the init provider and the application manager hold. A lifecycle tracker records
 * the resumed Activity and its title, and the calls plug-in is loaded once and not again.
 * Robolectric builds the manifest's Application before the test body runs, which is what this
 * relies on.
 */
package com.zoho.livechat.android

import android.app.Activity
import com.zoho.livechat.android.config.DeviceConfig
import com.zoho.livechat.android.modules.calls.domain.api.impl.MobilistenCallsApisHelper
import com.zoho.livechat.android.modules.calls.domain.initializers.MobilistenCallsAPIsInitializer
import com.zoho.livechat.android.operation.SalesIQApplicationManager
import com.zoho.livechat.android.provider.MobilistenInitProvider
import com.zoho.salesiq.mobilisten.calls.impl.MobilistenCallsContractImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 24: the manifest's MobilistenApplication starts the module. */
@RunWith(RobolectricTestRunner::class)
class FoundationAppStartTest {

    @Test
    fun applicationKeepsItselfTracksTheResumedActivityAndLoadsTheCallsPlugin() {
        val application = RuntimeEnvironment.getApplication()
        assertTrue(application is MobilistenApplication)
        assertSame(application, MobilistenInitProvider.application())
        assertSame(application, ZohoLiveChat.getApplicationManager()?.application)

        // setup resumes a bare Activity, which becomes the current activity and supplies the page
        // title; pausing clears it, so tracking follows resume and pause.
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        assertSame(controller.get(), SalesIQApplicationManager.getCurrentActivity())
        assertEquals(controller.get().title.toString(), DeviceConfig.getCurrentAppPageTitle())
        controller.pause()
        assertNull(SalesIQApplicationManager.getCurrentActivity())

        // The plug-in was found by name and handed the application and the calls API.
        val plugin = MobilistenCallsApisHelper.contract as MobilistenCallsContractImpl
        assertSame(application, plugin.application)
        assertSame(MobilistenCallsAPIsInitializer.mobilistenCallsApiImpl, plugin.mobilistenApi)

        // A second start with the same Application does not load the plug-in again.
        MobilistenCallsAPIsInitializer.initializeIfNot(application)
        // assertSame shows that the second initializeIfNot kept the original instance rather than
        // replacing it.
        assertSame(plugin, MobilistenCallsApisHelper.contract)
    }
}
