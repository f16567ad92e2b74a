package com.zoho.livechat.android.modules.messages.domain.repositories

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.domain.usecases.SyncMessagesTranscriptUseCase

internal interface BaseMessagesRepository {
    /**
     * Fetches the conversation's messages from the chat service and stores them under
     * [accountKey] (the conversation's acknowledgement key). [fromTime], [toTime] and [limit]
     * narrow the fetch when given; a closed chat, or a reconnection, fetches the whole transcript,
     * a Bottom sync only what is newer than the stored messages. A sync of a chat already syncing
     * is skipped unless [forceSync] is set.
     */
    suspend fun syncMessages(
        accountKey: String?,
        conversationId: String?,
        chatId: String,
        wmsChatId: String?,
        fromTime: Long?,
        toTime: Long?,
        limit: Int?,
        isChatClosed: Boolean,
        messageSyncType: SyncMessagesTranscriptUseCase.MessageSyncType,
        forceSync: Boolean = false,
    ): SalesIQResult<List<Message>>
}
