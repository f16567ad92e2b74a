package com.zoho.livechat.android.modules.conversations.models

import com.zoho.livechat.android.models.SalesIQChat

/**
 * A conversation as apps see it, with its last message. status as SalesIQChat.status.
 */
data class SalesIQConversation(
    val id: String?,
    val type: SalesIQChat.Type,
    val question: String?,
    val departmentName: String?,
    val attenderName: String?,
    val attenderId: String?,
    val status: Int,
    val unreadCount: Int,
    val lastMessage: String?,
    val lastMessageTime: Long?,
)
