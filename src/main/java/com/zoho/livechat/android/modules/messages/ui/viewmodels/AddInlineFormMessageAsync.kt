/*
 * Builds two consecutive messages from one template and hands them to syncMessagesAsync in a
 * single list. The first is a text introduction. Its sender and display name come from the
 * triggered chat's attender if present, otherwise from fallbacks. The second is the inline form
 * message, copied from the introduction with a new type, id, text and timestamps.
 */
package com.zoho.livechat.android.modules.messages.ui.viewmodels

import android.app.Application
import com.google.gson.JsonObject
import com.zoho.livechat.android.R
import com.zoho.livechat.android.config.LDChatConfig
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.salesiqembed.ktx.containsReactions
import com.zoho.salesiqembed.ktx.fromJsonSafe

/**
 * Adds the pre-chat form introduction text message followed by the inline form
 * message to the given chat and syncs both.
 */
internal suspend fun ChatViewModel.addInlineFormMessageAsync(
    chat: SalesIQChat,
) {
    // The introduction gets server time plus one and the form gets plus two. For example, a server
    // time of 1000 gives 1001 and 1002, so the two times are distinct and increasing.
    var currentTime = LDChatConfig.getServerTime() + 1
    // Only the meta, with hide_input set to true, is final here; text, sender and display name are
    // filled in by the copy below.
    var newMessage = Message.newInstance(
        chat.convID,
        chat.visitorid,
        chat.chid,
        Message.Type.Text,
        Message.Status.Sent,
        currentTime,
        "",
        null,
        currentTime,
        currentTime,
        null,
        null,
        DataModule.getGson().fromJsonSafe(JsonObject().apply { addProperty("hide_input", true) }, Message.Meta::class.java),
        null
    )

    val form = getCurrentForm(chat.deptid)

    // These stay null and false unless the chat is a triggered chat, which supplies attender
    // details.
    var senderId: String? = null
    var displayName: String? = null
    var isBot = false

    if (chat.isTriggeredChat) {
        displayName = chat.attenderName
        isBot = chat.isBotAttender
        senderId = chat.attenderid
    }

    // A missing or blank attender id becomes the fixed "form_sender" id.
    if (senderId == null || senderId.trim { it <= ' ' }.isEmpty()) {
        senderId = "form_sender"
    }

    // Display name falls back from the attender name to the form's display name and then to the
    // localized introduction name, so it is non-null by the copy below.
    if (displayName == null || displayName.trim { it <= ' ' }.isEmpty()) {
        displayName = form?.displayName
    }
    if (displayName == null || displayName.trim { it <= ' ' }.isEmpty()) {
        displayName = getApplication<Application>().getString(R.string.livechat_messages_prechatform_introduction_name)
    }

    // The greeting resource is only used when the form has no title of its own
    var stringResId: Int? = null
    if (form?.title.isNullOrEmpty()) {
        stringResId = R.string.livechat_messages_prechatform_introduction_greeting_message
    }

    // The text is the greeting resource when the form title is null or empty, otherwise the form
    // title itself.
    newMessage = newMessage.copy(
        status = Message.Status.Sent,
        stringResId = stringResId,
        text = if (stringResId != null) {
            getApplication<Application>().getString(stringResId) ?: form?.title
        } else {
            form?.title
        },
        senderId = senderId,
        displayName = Message.DisplayName(
            displayName!!,
            displayName!!.containsReactions()
        ),
        isBot = isBot
    )
    val messageList = mutableListOf<Message>(newMessage)
    currentTime += 1
    // The form message keeps the introduction's sender, display name, bot flag and meta; its id is
    // the new time as a string.
    newMessage = newMessage.copy(
        type = Message.Type.InlineForm,
        id = currentTime.toString(),
        stringResId = R.string.livechat_messages_prechatform_inline_message,
        text = getApplication<Application>().getString(R.string.livechat_messages_prechatform_inline_message),
        createdTime = currentTime,
        modifiedTime = currentTime,
        messageTime = currentTime
    )

    messageList.add(newMessage)
    syncMessagesAsync(messageList, 1)
}
