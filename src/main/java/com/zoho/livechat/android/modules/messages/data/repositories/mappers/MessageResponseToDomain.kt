package com.zoho.livechat.android.modules.messages.data.repositories.mappers

import com.zoho.livechat.android.modules.messages.data.remote.entities.MessageResponse
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.salesiqembed.ktx.containsReactions

/**
 * The service's message as stored on the device, under the conversation's acknowledgement key.
 */
internal fun MessageResponse.toDomainEntity(acknowledgementKey: String?, visitorId: String?): Message = Message(
    id = id,
    conversationId = acknowledgementKey,
    visitorId = visitorId,
    chatId = chatId,
    type = if (type == "question") Message.Type.Question else Message.Type.Text,
    status = Message.Status.Sent,
    content = text,
    senderId = senderId,
    displayName = displayName?.let { Message.DisplayName(it, it.containsReactions()) },
    createdTime = time,
    modifiedTime = time,
    messageTime = time,
)
