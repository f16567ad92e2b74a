package com.zoho.livechat.android.modules.messages.ui.viewmodels

import com.zoho.livechat.android.VisitorChat
import com.zoho.livechat.android.modules.common.ui.result.entities.SalesIQError
import com.zoho.livechat.android.modules.common.ui.result.entities.SalesIQResult
import com.zoho.livechat.android.modules.conversations.ui.ConversationsHelper
import com.zoho.livechat.android.utils.LiveChatUtil

/**
 * Delivers the start-chat callback for the given acknowledgement key: the visitor
 * chat on success, or an unknown error when no matching chat is stored locally.
 */
internal suspend fun ChatViewModel.invokeStartChatCallbackAsync(acknowledgementKey: String?) {
    // An unmatched key gives no chat, which yields UnknownError.
    val chat = LiveChatUtil.getChatWithAnyId(acknowledgementKey)
    val result: SalesIQResult<VisitorChat> =
        if (chat != null) {
            SalesIQResult.success(LiveChatUtil.getVisitorChatObject(chat))
        } else {
            SalesIQResult.failure(SalesIQError.UnknownError)
        }
    // The callback fires for both success and failure.
    ConversationsHelper.invokeStartChatCallback(acknowledgementKey, result)
}
