package com.zoho.livechat.android.modules.messages.data.remote.entities

import com.google.gson.annotations.SerializedName

/**
 * A message as the chat service returns it; type "question" or "text".
 */
internal data class MessageResponse(
    @SerializedName("id") val id: String,
    @SerializedName("chat_id") val chatId: String?,
    @SerializedName("sender_id") val senderId: String?,
    @SerializedName("display_name") val displayName: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("text") val text: String?,
    @SerializedName("time") val time: Long,
)
