/*
 * Turns a fired trigger into a triggered chat on the device. handleTrigger stores the chat with
 * status 5 and the trigger's message. It then either runs HandleTriggerBroadcast for a bot trigger
 * with an attender, or acknowledges the trigger and tells a waiting screen through
 * sendTriggerBroadcast. getInstance hands out one shared instance, made under a lock.
 */
package com.zoho.livechat.android.modules.conversations.data.uts.handlers

import android.app.Application
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.livechat.android.config.LDChatConfig
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.conversations.data.local.entities.WaitingChatDetails
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.triggers.data.repository.TriggersRepository
import com.zoho.livechat.android.modules.triggers.ui.TriggersHelper
import com.zoho.livechat.android.provider.CursorUtility
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.android.tracking.UTSUtil
import com.zoho.salesiqembed.ktx.containsReactions
import java.util.Hashtable
import java.util.UUID

/**
 * Turns the triggers the visitor's tracked activity fired into triggered chats on the device.
 */
internal class ConversationUtsEventsHandler private constructor(internal val application: Application?) {

    /**
     * Needs a non-null application at construction; getInstance always passes one.
     */
    internal val triggersRepository = TriggersRepository.getInstance(application!!)

    /**
     * Stores the triggered chat (status 5) under the acknowledgement key, with the trigger's
     * message from its bot or operator, and tells the chat screen. The chat id stays the key until
     * the visitor answers and the service starts the conversation.
     */
    suspend fun handleTrigger(type: Int, acknowledgementKey: String?, hasCustomChatId: Boolean, triggerInfo: Hashtable<String, Any>?) {
        // A trigger without "triggerid" is ignored, and nothing is stored or sent.
        val triggerId = triggerInfo?.get("triggerid")?.toString() ?: return
        // Only a Boolean true counts; a missing value or a string such as "true" gives false.
        val isBot = triggerInfo["is_bot"] as? Boolean == true
        val attenderId = triggerInfo["attender"] as? String
        val attenderName = triggerInfo["attender_name"] as? String
        // Read before this chat is stored, so it tells whether any chat was open before the
        // trigger.
        val hasNoConversations = LiveChatUtil.getAllOpenChatIds().isEmpty()
        // Without an acknowledgement key, a random UUID becomes both the conversation id and the
        // chat id.
        val key = acknowledgementKey ?: UUID.randomUUID().toString()
        val time = LDChatConfig.getServerTime()
        // A chat already stored under the key is reused, and the fields below overwrite its
        // status, attender and time.
        val chat = LiveChatUtil.getChatFromConvID(key)
            ?: SalesIQChat(key, key, LiveChatUtil.getAVUID(), null, 5)
        chat.status = 5
        chat.isTriggeredChat = true
        chat.isBotAttender = isBot
        chat.attenderid = attenderId
        chat.attenderName = attenderName
        (triggerInfo["department_id"] as? String)?.let { chat.deptid = it }
        // The same server time stamps the chat, and also the message's id and times.
        chat.lastModifiedTime = time
        CursorUtility.syncConversation(chat)
        (triggerInfo["message"] as? String)?.let { text ->
            CursorUtility.syncMessage(
                Message(
                    id = time.toString(),
                    conversationId = key,
                    visitorId = chat.visitorid,
                    chatId = chat.chid,
                    type = Message.Type.Text,
                    status = Message.Status.Sent,
                    content = text,
                    senderId = attenderId ?: triggerId,
                    displayName = attenderName?.let { Message.DisplayName(it, it.containsReactions()) },
                    isBot = isBot,
                    createdTime = time,
                    modifiedTime = time,
                    messageTime = time,
                ),
            )
        }
        LiveChatUtil.log("ConversationUtsEventsHandler, trigger $triggerId of type $type opened chat $key (custom id: $hasCustomChatId)")
        val waitingChatDetails = TriggersHelper.getWaitingChatDetails(key)
        // A bot trigger with an attender goes through HandleTriggerBroadcast with the custom
        // acknowledgement key. Any other trigger is acknowledged here, and a screen is told only
        // when waiting details exist for the key.
        if (isBot && attenderId != null) {
            HandleTriggerBroadcast(attenderId, triggerId, waitingChatDetails, this, hasNoConversations, TriggersHelper.getCustomAcknowledgementKey(), key).invoke()
        } else {
            UTSUtil.sendTriggerAcknowledgement(triggerId)
            waitingChatDetails?.let { sendTriggerBroadcast(it) }
        }
    }

    /** Tells the chat screen waiting for this bot that its triggered chat is there. */
    fun sendTriggerBroadcast(waitingChatDetails: WaitingChatDetails) {
        val intent = Intent("receivelivechat").apply {
            putExtra("message", "triggered_chat")
            putExtra("bot_id", waitingChatDetails.attenderId)
            putExtra("bot_name", waitingChatDetails.attenderName)
            putExtra("is_intelligent_trigger", waitingChatDetails.isIntelligentTrigger)
        }
        // Nothing is sent when the handler has no application.
        application?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
    }

    companion object {
        private var instance: ConversationUtsEventsHandler? = null
        private val lock = Any()

        /**
         * Later calls keep the first application.
         */
        internal fun getInstance(application: Application): ConversationUtsEventsHandler = synchronized(lock) {
            instance ?: ConversationUtsEventsHandler(application).also { instance = it }
        }
    }
}
