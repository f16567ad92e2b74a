/*
 * Adapts onComplete to the non-nullable chat callback that initiateNewChatCall takes, forwarding
 * each chat unchanged.
 */
package com.zoho.livechat.android.modules.conversations.ui.viewmodels

import com.zoho.livechat.android.models.SalesIQChat

internal class NewChatCallCompleteCallback(
    private val onComplete: (SalesIQChat?) -> Unit
) : (SalesIQChat) -> Unit {
    override fun invoke(chat: SalesIQChat) {
        onComplete(chat)
    }
}
