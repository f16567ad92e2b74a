// Stand-in for the optional calls plug-in that the chat module loads by name at app start
// (MobilistenCallsInitializer). It replaces the device-level calls module these machines lack: it
// keeps the API it is handed through setApiInterface and records the call state events the module
// sends it, so a test can reach the MobilistenApi instance the plug-in received.
package com.zoho.salesiq.mobilisten.calls.impl

import android.app.Application
import com.zoho.salesiq.mobilisten.calls.core.contracts.MobilistenApi
import com.zoho.salesiq.mobilisten.calls.core.contracts.MobilistenContract
import com.zoho.zsiqcore.av.model.enumTypes.CallAction
import com.zoho.zsiqcore.av.model.enumTypes.CallState
import java.util.concurrent.CopyOnWriteArrayList

class MobilistenCallsContractImpl : MobilistenContract {

    var application: Application? = null
        private set
    var mobilistenApi: MobilistenApi? = null
        private set
    val callStatusChanges = CopyOnWriteArrayList<Pair<CallState, CallAction?>>()

    init {
        instance = this
    }

    override fun setApiInterface(application: Application, mobilistenApi: MobilistenApi) {
        this.application = application
        this.mobilistenApi = mobilistenApi
    }

    override fun onCallStatusChanged(callState: CallState, callAction: CallAction?) {
        callStatusChanges.add(callState to callAction)
    }

    override fun onCallViewOpened() {
    }

    override fun onCallViewClosed() {
    }

    override fun onQueuePositionChanged(conversationId: String, position: Int) {
    }

    companion object {
        /** The plug-in the module created last. */
        @JvmStatic
        @Volatile
        var instance: MobilistenCallsContractImpl? = null
            private set
    }
}
