package com.zoho.livechat.android.modules.calls.domain

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.conversations.models.SalesIQConversation
import com.zoho.livechat.android.modules.conversations.ui.ConversationsHelper
import com.zoho.livechat.android.utils.LiveChatUtil

/**
 * Returns all stored call entries, mapped with their last message
 * to the public [SalesIQConversation] shape.
 */
internal fun getCallConversations(): List<SalesIQConversation> {
    // Only chats of the Call type are fetched here.
    val calls = LiveChatUtil.getAllChats(SalesIQChat.Type.Call)
    // Each call is mapped with its last message, then converted to the public shape.
    return ConversationsHelper.getLastMessageMappedConversations(calls)
        .map { ConversationsHelper.mapToSalesIQConversation(it) }
}
