package com.zoho.livechat.android.modules.conversations.data.repositories.mappers

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.conversations.data.remote.entities.ConversationResponse

/**
 * The service's conversation as a new stored chat; what the service does not tell is kept from
 * [existing], the chat stored before.
 */
internal fun ConversationResponse.toSalesIQChat(existing: SalesIQChat?): SalesIQChat =
    SalesIQChat(
        acknowledgementKey ?: id ?: existing?.convID,
        chatId,
        visitorId ?: existing?.visitorid,
        departmentId ?: existing?.deptid,
        status,
    ).also { chat ->
        chat.rchatid = wmsChatId ?: existing?.rchatid
        chat.deptname = departmentName ?: existing?.deptname
        chat.question = question ?: existing?.question
        chat.attenderName = attenderName ?: existing?.attenderName
        chat.attenderid = attenderId ?: existing?.attenderid
        chat.lastModifiedTime = lastMessage?.time ?: existing?.lastModifiedTime ?: 0
        existing?.let {
            chat.type = it.type
            chat.isBotAttender = it.isBotAttender
            chat.isTriggeredChat = it.isTriggeredChat
            chat.attenderEmail = it.attenderEmail
            chat.unreadCount = it.unreadCount
            chat.queuePosition = it.queuePosition
            chat.waitingTimerStartTime = it.waitingTimerStartTime
            chat.timerStartTime = it.timerStartTime
            chat.timerEndTime = it.timerEndTime
        }
        // A waiting chat counts its waiting time from the service's start of the conversation.
        if (status == 1 && chat.waitingTimerStartTime == 0L) {
            chat.waitingTimerStartTime = createdTime ?: 0
        }
    }
