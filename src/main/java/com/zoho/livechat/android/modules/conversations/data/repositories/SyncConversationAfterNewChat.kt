/*
 * Syncs a new chat's messages once it has been created. Triggered chats with a bot attender first
 * pause so their typing messages can play out. The pause is three seconds plus one second for each
 * unit of the count returned by the local typing-message query. Messages then sync as a
 * reconnection without forcing.
 */
package com.zoho.livechat.android.modules.conversations.data.repositories

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.conversations.data.remote.entities.ConversationResponse
import com.zoho.livechat.android.modules.messages.domain.usecases.SyncMessagesTranscriptUseCase
import com.zoho.salesiqembed.ktx.toLongOrZero
import kotlinx.coroutines.delay

internal suspend fun ConversationsRepository.syncConversationAfterNewChat(
    existingConversation: SalesIQChat,
    acknowledgementKey: String,
    response: ConversationResponse
) {
    if (existingConversation.isBotAttender && existingConversation.isTriggeredChat) {
        delay(3000)
        val typingTimeResult =
            messagesLocalDataSource.getTypingMessagesCount(
                acknowledgementKey,
                response.chatId
            )
        // Wait until the bot's typing messages have been shown
        val timeout = typingTimeResult.data.toLongOrZero() * 1000
        // For a count of 4 the wait is 4000 ms, on top of the 3000 ms already waited.
        delay(timeout)
    }
    messagesRepository.syncMessages(
        accountKey = acknowledgementKey,
        conversationId = response.id,
        chatId = response.chatId,
        wmsChatId = response.wmsChatId,
        null,
        null,
        null,
        false,
        messageSyncType = SyncMessagesTranscriptUseCase.MessageSyncType.Reconnection,
        forceSync = false
    )
}
