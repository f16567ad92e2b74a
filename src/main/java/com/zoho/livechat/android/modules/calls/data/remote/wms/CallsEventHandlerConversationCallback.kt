/*
 * Callback for a conversation fetch that reloads the response's chat from local storage into the
 * shared reference and then resumes the waiting coroutine.
 */
package com.zoho.livechat.android.modules.calls.data.remote.wms

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.calls.data.model.MediaResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

internal class CallsEventHandlerConversationCallback(
    private val chat: Ref.ObjectRef<SalesIQChat>,
    private val handler: CallsEventHandler,
    private val response: MediaResponse,
    private val continuation: Continuation<Unit>,
) : (Boolean?) -> Unit {
    override fun invoke(result: Boolean?) {
        // The lookup runs on every call and ignores the Boolean result, including null. The
        // reference is refreshed whether or not the fetch reported success.
        chat.element = handler.conversationsLocalDataSource.getChatFromConversationId(response.conversationId)
        // This must run only once, because the continuation from suspendCoroutine throws if it is
        // resumed twice.
        continuation.resume(Unit)
    }
}
