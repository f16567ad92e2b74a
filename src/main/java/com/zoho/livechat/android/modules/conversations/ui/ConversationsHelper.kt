package com.zoho.livechat.android.modules.conversations.ui

import com.zoho.livechat.android.VisitorChat
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.ui.result.callbacks.ZohoSalesIQResultCallback
import com.zoho.livechat.android.modules.common.ui.result.entities.SalesIQResult
import com.zoho.livechat.android.modules.conversations.models.SalesIQConversation
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.provider.CursorUtility
import com.zoho.livechat.android.utils.LiveChatUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * Conversations as apps see them, and the callbacks of chats apps started, by acknowledgement key.
 */
internal object ConversationsHelper {

    private val startChatCallbacks = ConcurrentHashMap<String, ZohoSalesIQResultCallback<VisitorChat>>()

    @Volatile
    private var startChatAcknowledgementId: String? = null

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

    fun clearStartChatAcknowledgementIdIfMatches(acknowledgementKey: String?) {
        if (acknowledgementKey != null && acknowledgementKey == startChatAcknowledgementId) {
            startChatAcknowledgementId = null
        }
    }

    /** Hands the result to the callback waiting on the key, once; without one it is only logged. */
    fun invokeStartChatCallback(acknowledgementKey: String?, result: SalesIQResult<VisitorChat>) {
        val callback = acknowledgementKey?.let { startChatCallbacks.remove(it) }
        if (callback != null) {
            callback.onComplete(result)
        } else {
            LiveChatUtil.log("Start chat $acknowledgementKey: ${if (result.isSuccess) "started" else result.error}")
        }
    }
}
