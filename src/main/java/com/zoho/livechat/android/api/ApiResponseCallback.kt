package com.zoho.livechat.android.api

/**
 * Outcome of a request to the chat service: onSuccess or onError first, then onComplete.
 */
interface ApiResponseCallback {
    fun onComplete()

    fun onSuccess()

    fun onError(chatId: String?, errorCode: Int, errorMessage: String?)
}
