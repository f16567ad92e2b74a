// Stand-in for the optional calls plug-in that the chat module loads by name at app start
// (MobilistenCallsInitializer). It replaces the device-level calls module these machines lack: it
// keeps the API it is handed through setApiInterface and records the call and queue events the
// module sends it, so a test can reach the MobilistenApi instance the plug-in received.
package com.zoho.salesiq.mobilisten.calls.impl

import android.app.Application
import com.zoho.salesiq.mobilisten.calls.core.contracts.MobilistenApi
import com.zoho.salesiq.mobilisten.calls.core.contracts.MobilistenContract
import com.zoho.zsiqcore.av.model.enumTypes.CallAction
import com.zoho.zsiqcore.av.model.enumTypes.CallState
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class MobilistenCallsContractImpl : MobilistenContract {

    var application: Application? = null
        private set
    var mobilistenApi: MobilistenApi? = null
        private set
    var isCallViewOpen = false
        private set
    val callStatusChanges = CopyOnWriteArrayList<Pair<CallState, CallAction?>>()
    val queuePositions = ConcurrentHashMap<String, Int>()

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
        isCallViewOpen = true
    }

    override fun onCallViewClosed() {
        isCallViewOpen = false
    }

    override fun onQueuePositionChanged(conversationId: String, position: Int) {
        queuePositions[conversationId] = position
    }

    companion object {
        /** The plug-in the module created last. */
        @JvmStatic
        @Volatile
        var instance: MobilistenCallsContractImpl? = null
            private set
    }
}
