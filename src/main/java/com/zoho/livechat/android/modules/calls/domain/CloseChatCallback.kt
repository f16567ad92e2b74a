/*
 * Adapts an ApiResponseCallback so a suspended coroutine resumes when the request completes, while
 * success, error and completion still reach the wrapped callback.
 */
package com.zoho.livechat.android.modules.calls.domain

import com.zoho.livechat.android.api.ApiResponseCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class CloseChatCallback(
    private val continuation: Continuation<Unit>,
    private val closeChatCallback: ApiResponseCallback
) : ApiResponseCallback {
    override fun onComplete() {
        // Only completion resumes the coroutine; success and error just forward.
        continuation.resume(Unit)
        closeChatCallback.onComplete()
    }

    override fun onSuccess() {
        closeChatCallback.onSuccess()
    }

    override fun onError(chatId: String?, errorCode: Int, errorMessage: String?) {
        closeChatCallback.onError(chatId, errorCode, errorMessage)
    }
}
