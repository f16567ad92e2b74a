package com.zoho.livechat.android.modules.messages.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.domain.repositories.BaseMessagesRepository

/**
 * Brings a conversation's stored messages up to date with the chat service.
 */
internal class SyncMessagesTranscriptUseCase(private val messagesRepository: BaseMessagesRepository) {

    enum class MessageSyncType {
        /** Only the messages newer than the stored ones. */
        Bottom,

        /** The whole transcript, after the connection came back. */
        Reconnection,
    }

    suspend operator fun invoke(
        convID: String?,
        chatId: String,
        rChatId: String?,
        isChatClosed: Boolean,
        syncType: MessageSyncType,
        forceSync: Boolean = false,
    ): SalesIQResult<List<Message>> = messagesRepository.syncMessages(
        convID,
        convID,
        chatId,
        rChatId,
        null,
        null,
        null,
        isChatClosed,
        syncType,
        forceSync = forceSync,
    )
}
