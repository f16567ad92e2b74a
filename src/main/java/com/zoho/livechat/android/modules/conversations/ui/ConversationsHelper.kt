package com.zoho.livechat.android.modules.conversations.ui

import com.zoho.livechat.android.VisitorChat
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.ui.result.entities.SalesIQResult
import com.zoho.livechat.android.modules.conversations.models.SalesIQConversation
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.provider.CursorUtility
import com.zoho.livechat.android.utils.LiveChatUtil

/**
 * Conversations as apps see them, and the outcome of chats started for a trigger.
 */
internal object ConversationsHelper {

    /** Each chat with its last stored message (null when it has none). */
    fun getLastMessageMappedConversations(chats: List<SalesIQChat>): List<Pair<SalesIQChat, Message?>> =
        chats.map { chat -> chat to chat.convID?.let { CursorUtility.getMessages(it, null).lastOrNull() } }

    fun mapToSalesIQConversation(conversation: Pair<SalesIQChat, Message?>): SalesIQConversation {
        val (chat, lastMessage) = conversation
        return SalesIQConversation(
            id = chat.chid,
            type = chat.type,
            question = chat.question,
            departmentName = chat.deptname,
            attenderName = chat.attenderName,
            attenderId = chat.attenderid,
            status = chat.status,
            unreadCount = chat.unreadCount,
            lastMessage = lastMessage?.content,
            lastMessageTime = lastMessage?.messageTime,
        )
    }

    /** Nothing in the module starts a chat with a callback, so no acknowledgement id is kept to clear. */
    fun clearStartChatAcknowledgementIdIfMatches(acknowledgementKey: String?) = Unit

    /** No app waits on a started chat (nothing registers a callback), so the result is logged. */
    fun invokeStartChatCallback(acknowledgementKey: String?, result: SalesIQResult<VisitorChat>) {
        LiveChatUtil.log("Start chat $acknowledgementKey: ${if (result.isSuccess) "started" else result.error}")
    }
}
