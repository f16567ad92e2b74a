package com.zoho.livechat.android.modules.calls.domain.initializers

import android.app.Application
import com.zoho.livechat.android.modules.calls.domain.api.impl.MobilistenCallsApiImpl
import com.zoho.salesiq.mobilisten.calls.core.initializers.MobilistenCallsInitializer

/**
 * Loads the optional calls plug-in once per Application and hands it the calls API.
 */
internal object MobilistenCallsAPIsInitializer {

    val mobilistenCallsApiImpl: MobilistenCallsApiImpl by lazy { MobilistenCallsApiImpl() }

    private var initializedApplication: Application? = null
    private val lock = Any()

    /**
     * The plug-in is looked up only on the first call for an Application; a failed lookup is
     * logged by the handler and not retried.
     */
    fun initializeIfNot(application: Application) = synchronized(lock) {
        if (initializedApplication !== application) {
            initializedApplication = application
            MobilistenCallsInitializer.initialize(MobilistenInitializerResultHandler(application))
        }
    }
}
