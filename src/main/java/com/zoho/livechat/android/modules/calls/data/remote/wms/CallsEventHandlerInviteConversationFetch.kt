/*
 * Suspends the caller while a conversation fetch for the response's conversation id runs on an
 * executor. The fetch is given CallsEventHandlerConversationCallback, which fills the shared chat
 * reference and then resumes the coroutine. Callers can read chat.element once this returns.
 */
package com.zoho.livechat.android.modules.calls.data.remote.wms

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.calls.data.model.MediaResponse
import com.zoho.livechat.android.utils.GetConversationsUtil
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref

internal suspend fun fetchInviteConversation(
    chat: Ref.ObjectRef<SalesIQChat>,
    handler: CallsEventHandler,
    response: MediaResponse,
) {
    // The coroutine resumes only when the task invokes its callback. There is no timeout, so a
    // task that never calls back leaves the caller suspended.
    suspendCoroutine { continuation ->
        LiveChatUtil.submitTaskToExecutorServiceSafely(
            GetConversationsUtil(
                LiveChatUtil.getAVUID(),
                LiveChatUtil.getCVUID(),
                CallsEventHandlerConversationCallback(
                    chat = chat,
                    handler = handler,
                    response = response,
                    continuation = continuation,
                ),
            ).apply { setConversationId(response.conversationId) },
        )
    }
}
