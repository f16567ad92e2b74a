package com.zoho.livechat.android.modules.calls.data.remote.wms

import android.app.Application
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.JsonObject
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.calls.data.model.MediaResponse
import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.modules.messages.data.repositories.MessagesRepository
import com.zoho.livechat.android.provider.CursorUtility
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.ktx.asStringSafe
import com.zoho.salesiqembed.ktx.fromJsonSafe
import kotlin.jvm.internal.Ref

/**
 * Handles the chat service's call events (a call's media with its "operation": invite, accept or
 * connected): the event, mapped to the call conversation, updates the call stored on the device,
 * and screens are told to refresh.
 */
internal class CallsEventHandler private constructor(private val application: Application) {

    /** The conversations stored on the device, by the service's conversation id. */
    internal class ConversationsLocalDataSource {
        fun getChatFromConversationId(conversationId: String?): SalesIQChat? = LiveChatUtil.getChatFromConvID(conversationId)
    }

    internal val conversationsLocalDataSource = ConversationsLocalDataSource()
    internal val messagesRepository = MessagesRepository.getInstance(application)

    internal fun sendBroadcast(chid: String?, convId: String?, message: String) {
        val intent = Intent("receivelivechat").apply {
            putExtra("message", message)
            putExtra("chid", chid)
            putExtra("conversation_id", convId)
        }
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent)
    }

    suspend fun onCallEvent(event: JsonObject) {
        val response = DataModule.gson.fromJsonSafe(event, MediaResponse::class.java) ?: return
        val conversation = when (response.operation) {
            "invite" -> CallsEventHandlerInviteOperationMapper(response)(event)
            "accept" -> CallsEventHandlerOperationMapper(event)
            "connected" -> CallsEventHandlerOperationMapper(event)
            else -> return
        }
        val chat = Ref.ObjectRef<SalesIQChat>()
        chat.element = conversationsLocalDataSource.getChatFromConversationId(response.conversationId)
        if (response.operation == "invite") {
            // A call this device does not know yet (an operator's) is fetched first.
            if (chat.element == null) {
                fetchInviteConversation(chat, this, response)
            }
            chat.element?.let { store(it, conversation) }
            if (chat.element?.chid != null) {
                syncInviteMessages(this, chat, response)
            }
            updateInviteUserData(response)
        } else {
            chat.element?.let { store(it, conversation) }
        }
        sendRefreshChatBroadcast(this, response)
    }

    /**
     * The mapped conversation's status as the stored call's: an invite waits for an operator (1),
     * or for the visitor when an operator initiated it (5, triggered); an accepted or connected
     * call is ongoing (2).
     */
    private fun store(chat: SalesIQChat, conversation: JsonObject) {
        chat.type = SalesIQChat.Type.Call
        chat.status = when (conversation.get("status")?.asStringSafe()) {
            "invite" -> if (conversation.get("initiated_by")?.asStringSafe() == "operator") 5 else 1
            else -> 2
        }
        chat.isTriggeredChat = chat.status == 5
        CursorUtility.syncConversation(chat)
    }

    companion object {
        private var instance: CallsEventHandler? = null
        private val lock = Any()

        internal fun getInstance(application: Application): CallsEventHandler = synchronized(lock) {
            instance ?: CallsEventHandler(application).also { instance = it }
        }
    }
}
