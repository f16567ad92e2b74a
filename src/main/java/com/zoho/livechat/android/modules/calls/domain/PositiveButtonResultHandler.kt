/*
 * Lets a ZSIQEventCompletionListener serve as a (Boolean) -> Unit function by passing each result
 * unchanged to its onResult.
 */
package com.zoho.livechat.android.modules.calls.domain

import com.zoho.zsiqcore.av.listeners.ZSIQEventCompletionListener

internal class PositiveButtonResultHandler(
    private val listener: ZSIQEventCompletionListener<Boolean>
) : ((Boolean) -> Unit) {
    override fun invoke(result: Boolean) {
        listener.onResult(result)
    }
}
