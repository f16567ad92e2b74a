/*
 * Syncs messages for the invite's chat into the messages repository using the chat held in the
 * shared reference.
 */
package com.zoho.livechat.android.modules.calls.data.remote.wms

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.calls.data.model.MediaResponse
import com.zoho.livechat.android.modules.messages.domain.usecases.SyncMessagesTranscriptUseCase
import kotlin.jvm.internal.Ref

internal suspend fun syncInviteMessages(
    handler: CallsEventHandler,
    chat: Ref.ObjectRef<SalesIQChat>,
    response: MediaResponse,
) {
    // chid is forced with !!, so chat.element must already be loaded, for example by
    // fetchInviteConversation. Otherwise this throws NullPointerException. The sync is requested
    // with the Bottom type.
    handler.messagesRepository.syncMessages(
        chat.element?.convID,
        response.conversationId,
        chat.element?.chid!!,
        chat.element?.rchatid,
        null,
        null,
        null,
        false,
        SyncMessagesTranscriptUseCase.MessageSyncType.Bottom,
    )
}
