package com.zoho.livechat.android.modules.conversations.domain.usecases

/**
 * The moments of a chat's flow the channel has a message for (BaseConversationsRepository.getFlowMessage).
 */
internal class GetFlowMessageUseCase {

    enum class Type {
        /** Shown while the visitor waits for an operator. */
        Waiting,

        /** Shown when no operator took the chat. */
        Offline,
    }
}
