package com.zoho.livechat.android

/**
 * A conversation as apps see it, built from the stored chat by LiveChatUtil.getVisitorChatObject.
 */
class VisitorChat(
    val chatID: String?,
    val visitorID: String?,
    val question: String?,
    val departmentName: String?,
    val attenderName: String?,
    val attenderId: String?,
    val chatStatus: Int,
    val unreadCount: Int,
    val isBotAttender: Boolean,
)
