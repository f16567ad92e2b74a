package com.zoho.livechat.android.modules.conversations.domain.entities

import com.google.gson.annotations.SerializedName
import com.zoho.livechat.android.modules.conversations.data.remote.entities.ConversationResponse
import com.zoho.livechat.android.modules.messages.data.remote.entities.MessageResponse

/**
 * The service's answer to a message left on a missed conversation: the conversation, now missed,
 * and the stored message.
 */
internal data class LeaveMessageResponse(
    @SerializedName("conversation") val conversation: ConversationResponse?,
    @SerializedName("message") val message: MessageResponse?,
)
