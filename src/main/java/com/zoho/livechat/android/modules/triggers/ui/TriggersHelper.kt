package com.zoho.livechat.android.modules.triggers.ui

import com.zoho.livechat.android.modules.conversations.data.local.entities.WaitingChatDetails
import java.util.concurrent.ConcurrentHashMap

/**
 * Trigger state shared by the trigger routine and the chat screen: the acknowledgement key of a
 * chat the app started with its own id, and the bot each conversation is waiting for.
 */
internal object TriggersHelper {
    @Volatile
    private var customAcknowledgementKey: String? = null
    private val waitingChatDetails = ConcurrentHashMap<String, WaitingChatDetails>()

    @JvmStatic
    fun getCustomAcknowledgementKey(): String? = customAcknowledgementKey

    @JvmStatic
    fun setCustomAcknowledgementKey(key: String?) {
        customAcknowledgementKey = key
    }

    /** A null conversation id finds nothing. */
    @JvmStatic
    fun getWaitingChatDetails(conversationId: String?): WaitingChatDetails? =
        conversationId?.let { waitingChatDetails[it] }

    @JvmStatic
    fun addWaitingChatDetails(conversationId: String?, details: WaitingChatDetails) {
        conversationId?.let { waitingChatDetails[it] = details }
    }

    @JvmStatic
    fun removeWaitingChatDetails(conversationId: String?) {
        conversationId?.let { waitingChatDetails.remove(it) }
    }
}
