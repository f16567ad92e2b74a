/*
 * Acts as a (Boolean) -> Unit function that logs each value at debug level, then passes it
 * unchanged to the listener.
 */
package com.zoho.livechat.android.modules.calls.domain

import android.util.Log
import com.zoho.zsiqcore.av.listeners.ZSIQEventCompletionListener

internal class RecordingConsentResultHandler(
    private val listener: ZSIQEventCompletionListener<Boolean>
) : ((Boolean) -> Unit) {
    override fun invoke(accepted: Boolean) {
        Log.d("CallApiImpl", "Recording consent: $accepted")
        listener.onResult(accepted)
    }
}
