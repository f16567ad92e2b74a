/*
 * Passes the leave-as-missed chat to onComplete, then, only for a non-null chat, sends a refresh
 * broadcast with its chid, its convID and true.
 */
package com.zoho.livechat.android.modules.conversations.ui.viewmodels

import com.zoho.livechat.android.models.SalesIQChat

internal class LeaveAsMissedConversationSuccessCallback(
    private val onComplete: (SalesIQChat?) -> Unit,
    private val viewModel: PreChatFormViewModel
) : (Boolean, SalesIQChat?) -> Unit {
    override fun invoke(isSuccess: Boolean, chat: SalesIQChat?) {
        onComplete(chat)

        chat?.let { chat ->
            viewModel.sendRefreshBroadCast(chat.chid, chat.convID, true)
        }
    }
}
