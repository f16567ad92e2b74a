package com.zoho.livechat.android.modules.calls.domain

import com.zoho.livechat.android.coroutines.MobilistenCoroutine
import com.zoho.zsiqcore.av.model.enumTypes.CallState

/**
 * Sends the call state change callback for [state] on the Main thread and then records it
 * as the current call state.
 */
internal suspend fun updateCallState(state: CallState) {
    // The state is recorded only after this dispatch call returns, and the callback itself is run
    // on the Main thread.
    MobilistenCoroutine.dispatchInMain { ZSIQAVCallHelper.sendCallStateChangeCallback(state, null) }
    ZSIQAVCallHelper.currentCallState = state
}
