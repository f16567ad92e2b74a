package com.zoho.livechat.android.modules.conversations.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.conversations.domain.repositories.BaseConversationsRepository

/**
 * The channel's message for a moment of a chat's flow.
 */
internal class GetFlowMessageUseCase(private val conversationsRepository: BaseConversationsRepository) {

    enum class Type {
        /** Shown while the visitor waits for an operator. */
        Waiting,

        /** Shown when no operator took the chat. */
        Offline,
    }

    operator fun invoke(chatId: String, type: Type): SalesIQResult<String> =
        conversationsRepository.getFlowMessage(chatId, type)
}
