package com.zoho.livechat.android.modules.messages.domain.entities

import androidx.annotation.StringRes
import com.google.gson.annotations.SerializedName

/**
 * A message of a conversation.
 *
 * [conversationId] is the conversation's device id (SalesIQChat.convID), [chatId] the service's
 * chat id. [content] is the message body; [text] is the shown text when it differs from the body
 * (for example a string from [stringResId]).
 */
data class Message(
    val id: String,
    val conversationId: String?,
    val visitorId: String?,
    val chatId: String?,
    val type: Type,
    val status: Status,
    val content: String?,
    val text: String? = null,
    @StringRes val stringResId: Int? = null,
    val senderId: String? = null,
    val displayName: DisplayName? = null,
    val isBot: Boolean = false,
    val comment: String? = null,
    val attachment: Attachment? = null,
    val meta: Meta? = null,
    val markdowns: List<Markdown>? = null,
    val createdTime: Long,
    val modifiedTime: Long,
    val messageTime: Long,
) {
    /** Set by the list that shows the message; not part of the message itself. */
    var isLastMessage: Boolean = false

    enum class Type {
        Text,
        Question,
        InlineForm,
    }

    enum class Status {
        Sent,
    }

    /** Formatting found in the content. */
    enum class Markdown {
        Emojis,
    }

    data class DisplayName(val name: String, val containsReactions: Boolean)

    data class Attachment(
        @SerializedName("file_name") val fileName: String?,
    )

    data class Meta(
        @SerializedName("hide_input") val hideInput: Boolean? = null,
        @SerializedName("display_card") val displayCard: DisplayCard? = null,
    )

    data class DisplayCard(
        @SerializedName("image") val image: String? = null,
        @SerializedName("description") val description: String? = null,
    )

    companion object {
        /**
         * The id is [messageTime] as text; [clientTime] becomes the created time and [serverTime]
         * the modified time.
         */
        @JvmStatic
        fun newInstance(
            conversationId: String?,
            visitorId: String?,
            chatId: String?,
            type: Type,
            status: Status,
            messageTime: Long,
            content: String?,
            senderId: String?,
            clientTime: Long,
            serverTime: Long,
            attachment: Attachment?,
            comment: String?,
            meta: Meta?,
            displayName: DisplayName?,
        ): Message = Message(
            id = messageTime.toString(),
            conversationId = conversationId,
            visitorId = visitorId,
            chatId = chatId,
            type = type,
            status = status,
            content = content,
            senderId = senderId,
            displayName = displayName,
            comment = comment,
            attachment = attachment,
            meta = meta,
            createdTime = clientTime,
            modifiedTime = serverTime,
            messageTime = messageTime,
        )
    }
}
