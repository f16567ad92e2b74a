/*
 * Keeps the calls-module contract and forwards call-state and queue-position updates to it. While
 * the contract is null, both update calls do nothing.
 */
package com.zoho.livechat.android.modules.calls.domain.api.impl

import com.zoho.salesiq.mobilisten.calls.core.contracts.MobilistenContract
import com.zoho.zsiqcore.av.model.enumTypes.CallAction
import com.zoho.zsiqcore.av.model.enumTypes.CallState

internal object MobilistenCallsApisHelper {
    /**
     * MobilistenInitializerResultHandler.onSuccess assigns this field, and it is left null if
     * initialization fails.
     */
    var contract: MobilistenContract? = null

    @JvmStatic
    fun updateCallStateChange(
        callState: CallState, callAction: CallAction?
    ) {
        contract?.onCallStatusChanged(callState, callAction)
    }

    @JvmStatic
    fun updateQueuePositionChanged(conversationId: String, position: Int) {
        contract?.onQueuePositionChanged(conversationId, position)
    }

}
