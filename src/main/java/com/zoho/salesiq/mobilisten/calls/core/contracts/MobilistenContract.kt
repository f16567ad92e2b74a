/*
 * Defines the callbacks into the calls implementation. setApiInterface gives it the Application
 * and a MobilistenApi, and the other methods report call state, call view opening and closing, and
 * queue position changes.
 */
package com.zoho.salesiq.mobilisten.calls.core.contracts

import android.app.Application
import com.zoho.zsiqcore.av.model.enumTypes.CallAction
import com.zoho.zsiqcore.av.model.enumTypes.CallState

interface MobilistenContract {
    fun setApiInterface(application: Application, mobilistenApi: MobilistenApi)

    fun onCallStatusChanged(callState:CallState, callAction: CallAction?)

    fun onCallViewOpened()

    fun onCallViewClosed()

    fun onQueuePositionChanged(conversationId:String,position:Int)
}
